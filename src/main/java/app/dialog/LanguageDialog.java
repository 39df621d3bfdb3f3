/*
 * Shows a panel of four buttons. English and German change the app language, one button clears
 * every stored preference, and one only closes the dialog. A language choice passes the language
 * code to DateUtils.setAppLocale, starts DailyLogActivity and shows a toast, but it does not close
 * the dialog itself. The title is kept in a field set by newInstance, with no arguments, so a
 * dialog restored after the process has ended is closed by BaseDialogFragment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.binding.ButtonPanelBinding;

import androidx.fragment.app.FragmentActivity;

import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.utils.DateUtils;

import java.util.Locale;

import org.joda.time.DateTime;

public final class LanguageDialog extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    private ButtonPanelBinding binding;
    private String title;

    /**
     * Builds a Locale from a bare language code; its toString gives that same code, e.g. "de",
     * which is passed on to setAppLocale.
     */
    private final void changeLanguage(String str) {
        String locale = new Locale(str).toString();
        Intrinsics.checkNotNullExpressionValue(locale, "toString(...)");
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        DateUtils.setAppLocale(locale, requireActivity, true);
        // A plain intent with no flags, sent after the locale has been set so the started activity
        // is created under the new language.
        startActivity(new Intent(getContext(), DailyLogActivity.class));
        // Length 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getContext(), getString(2131820668), 0).show();
    }

    private static final void onCancelClicked(LanguageDialog languageDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(languageDialog, "this$0");
        languageDialog.dismiss();
    }

    /**
     * Only closes the dialog.
     */
    private static final void onDateClicked(LanguageDialog languageDialog, View view) {
        Intrinsics.checkNotNullParameter(languageDialog, "this$0");
        new DateTime();
        languageDialog.dismiss();
    }

    /**
     * Locale.ENGLISH.getLanguage() is "en", and Locale.GERMAN gives "de" below.
     */
    private static final void onEnglishClicked(LanguageDialog languageDialog, View view) {
        Intrinsics.checkNotNullParameter(languageDialog, "this$0");
        String language = Locale.ENGLISH.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage(...)");
        languageDialog.changeLanguage(language);
    }

    private static final void onGermanClicked(LanguageDialog languageDialog, View view) {
        Intrinsics.checkNotNullParameter(languageDialog, "this$0");
        String language = Locale.GERMAN.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage(...)");
        languageDialog.changeLanguage(language);
    }

    /**
     * Clears every key in these preferences, including the calorie goal, weight flag and sort
     * order that the other dialogs store there, then closes the dialog.
     */
    private static final void onResetClicked(LanguageDialog languageDialog, View view) {
        Intrinsics.checkNotNullParameter(languageDialog, "this$0");
        FragmentActivity requireActivity = languageDialog.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        DateUtils.getPreferences(requireActivity).edit().clear().apply();
        // The toast text is fixed English and does not come from a resource.
        Toast.makeText(languageDialog.requireActivity(), "All SharedPreferences have been reset!", 0).show();
        languageDialog.dismiss();
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        ButtonPanelBinding inflate = ButtonPanelBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        ButtonPanelBinding buttonPanelBinding = null;
        ButtonPanelBinding buttonPanelBinding2 = this.binding;
        if (buttonPanelBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            buttonPanelBinding2 = null;
        }
        // The button roles: third is English, fourth is German, second is reset and first only
        // closes.
        buttonPanelBinding2.thirdButton.setOnClickListener(view -> onEnglishClicked(this, view));
        ButtonPanelBinding buttonPanelBinding3 = this.binding;
        if (buttonPanelBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            buttonPanelBinding3 = null;
        }
        buttonPanelBinding3.fourthButton.setOnClickListener(view -> onGermanClicked(this, view));
        ButtonPanelBinding buttonPanelBinding4 = this.binding;
        if (buttonPanelBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            buttonPanelBinding4 = null;
        }
        buttonPanelBinding4.secondButton.setOnClickListener(view -> onResetClicked(this, view));
        ButtonPanelBinding buttonPanelBinding5 = this.binding;
        if (buttonPanelBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            buttonPanelBinding5 = null;
        }
        buttonPanelBinding5.firstButton.setOnClickListener(view -> onDateClicked(this, view));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ButtonPanelBinding buttonPanelBinding6 = this.binding;
        if (buttonPanelBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            buttonPanelBinding = buttonPanelBinding6;
        }
        builder.setView(buttonPanelBinding.getRoot());
        builder.setTitle(this.title);
        // The only dialog button; it closes without changing anything.
        builder.setNegativeButton(getString(2131820604), (dialogInterface, i) -> onCancelClicked(this, dialogInterface, i));
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    private final void setTitle(String str) {
        this.title = str;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Throws if the title is null; the caller must show the returned dialog.
         */
        public final LanguageDialog newInstance(String str) {
            Intrinsics.checkNotNullParameter(str, "title");
            LanguageDialog languageDialog = new LanguageDialog();
            languageDialog.setTitle(str);
            return languageDialog;
        }
    }
}
