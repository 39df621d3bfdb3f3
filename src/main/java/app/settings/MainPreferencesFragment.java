/*
 * Settings screen built from R.xml.main_preferences that handles clicks on three preference keys
 * itself: the calorie goal key opens a CalorieGoalDialog, the about key starts AboutActivity, and
 * the debug key opens a LanguageDialog titled with the debug-options caption. Clicks on any other
 * key, or on a preference without a key, go to the default handling. onCreate also turns on the
 * options menu and stores the shared preferences.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.dialog.CalorieGoalDialog;
import app.dialog.LanguageDialog;
import app.utils.DateUtils;

import com.fenbetia.caloriescount.R;
import com.fenbetia.caloriescount.activities.about.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainPreferencesFragment extends PreferenceFragmentCompat {

    private SharedPreferences preferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.main_preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Intrinsics.checkNotNullParameter(preference, "preference");

        // A preference without a key skips the switch and goes straight to the superclass.
        final String key = preference.getKey();
        if (key != null) {
            switch (key) {
                case "screen_calorie_goal_key":
                    showCalorieGoalDialog();
                    // Returning true marks the click as handled, so the default handling does not
                    // also run.
                    return true;
                case "screen_about":
                    Intent intent = new Intent(this.getContext(), AboutActivity.class);
                    this.startActivity(intent);
                    return true;
                case "screen_debug_options":
                    LanguageDialog.Companion factory = LanguageDialog.Companion;

                    String title = getResources().getString(R.string.caption_ui_debug_options);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    // Shown in the parent fragment manager under this tag.
                    factory.newInstance(title).show(this.getParentFragmentManager(), "DebugOptionsDialogFragment");
                    return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Opens the goal dialog with the unit label "kcal" and the values from
     * DateUtils.getHundredSteps(), under the tag "maximum calories".
     */
    private void showCalorieGoalDialog() {
        CalorieGoalDialog.Companion factory = CalorieGoalDialog.Companion;

        FragmentManager fragmentManager = this.getParentFragmentManager();
        factory.newInstance("kcal",  DateUtils.getHundredSteps()).show(fragmentManager, "maximum calories");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        // requireActivity throws if the fragment is not attached to an activity.
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        SharedPreferences preferences = DateUtils.getPreferences(activity);
        Intrinsics.checkNotNullExpressionValue(preferences, "<get-defaultSharedPreferences>(...)");
        this.preferences = preferences;
    }
}
