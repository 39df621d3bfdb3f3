/*
 * Lets the user choose how the food list is sorted. onCreateDialog reads the stored order under
 * "sortOrder" and checks the matching option. A click on any option goes to saveSortOrder, which
 * writes the new order, passes it to the SettingsView given to newInstance and closes the dialog.
 * The title and the view live in fields, not arguments, so BaseDialogFragment closes a dialog the
 * system restores after the process has ended.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.binding.SortOrderBinding;
import app.food.view.SettingsView;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.utils.DateUtils;

public final class SortOrderDialog extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    private SortOrderBinding binding;
    /**
     * Receives each new order right after it is stored; it is kept only in this retained field.
     */
    private SettingsView foodListPresenter;
    private String title;

    /**
     * Stores first and notifies second, so the view and the next opening of the dialog see the
     * same value; the dialog closes last.
     */
    private final void saveSortOrder(String str) {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        DateUtils.getPreferences(requireActivity).edit().putString("sortOrder", str).apply();
        SettingsView settingsView = this.foodListPresenter;
        if (settingsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foodListPresenter");
            settingsView = null;
        }
        settingsView.setSortOrder(str);
        dismiss();
    }

    /**
     * The option handlers pass fixed strings, and these must match the strings that onCreateDialog
     * compares against.
     */
    private static final void onAtoZClicked(SortOrderDialog sortOrderDialog, View view) {
        Intrinsics.checkNotNullParameter(sortOrderDialog, "this$0");
        sortOrderDialog.saveSortOrder("A_TO_Z");
    }

    private static final void onZtoAClicked(SortOrderDialog sortOrderDialog, View view) {
        Intrinsics.checkNotNullParameter(sortOrderDialog, "this$0");
        sortOrderDialog.saveSortOrder("Z_TO_A");
    }

    private static final void onMostUsedClicked(SortOrderDialog sortOrderDialog, View view) {
        Intrinsics.checkNotNullParameter(sortOrderDialog, "this$0");
        sortOrderDialog.saveSortOrder("MOST_USED");
    }

    private static final void onRecentlyUsedClicked(SortOrderDialog sortOrderDialog, View view) {
        Intrinsics.checkNotNullParameter(sortOrderDialog, "this$0");
        sortOrderDialog.saveSortOrder("RECENTLY_USED");
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        CompoundButton radioButton;
        SortOrderBinding inflate = SortOrderBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        // With nothing stored, the order defaults to A_TO_Z and the first option is checked.
        String str = DateUtils.getPreferences(requireActivity).getString("sortOrder", "A_TO_Z");
        // The options are not in alphabetical order: first is A_TO_Z, second MOST_USED, third
        // RECENTLY_USED and fourth Z_TO_A; the click listeners below use the same mapping.
        if ("A_TO_Z".equals(str)) {
            SortOrderBinding sortOrderBinding = this.binding;
            if (sortOrderBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sortOrderBinding = null;
            }
            radioButton = sortOrderBinding.firstOption;
        } else if ("MOST_USED".equals(str)) {
            SortOrderBinding sortOrderBinding = this.binding;
            if (sortOrderBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sortOrderBinding = null;
            }
            radioButton = sortOrderBinding.secondOption;
        } else if ("Z_TO_A".equals(str)) {
            SortOrderBinding sortOrderBinding = this.binding;
            if (sortOrderBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sortOrderBinding = null;
            }
            radioButton = sortOrderBinding.fourthOption;
        } else {
            // Any other stored value selects the recently used option
            SortOrderBinding sortOrderBinding = this.binding;
            if (sortOrderBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sortOrderBinding = null;
            }
            radioButton = sortOrderBinding.thirdOption;
        }
        // This runs before any listener is attached, and the listeners are click listeners, so
        // checking an option here saves nothing.
        radioButton.setChecked(true);
        // No buttons are added, so a choice is applied only by clicking an option.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        SortOrderBinding sortOrderBinding2 = this.binding;
        if (sortOrderBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sortOrderBinding2 = null;
        }
        builder.setView(sortOrderBinding2.getRoot());
        builder.setTitle(this.title);
        SortOrderBinding sortOrderBinding3 = this.binding;
        if (sortOrderBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sortOrderBinding3 = null;
        }
        // A click listener fires even on the option that is already checked, so choosing the
        // current order still stores it, notifies the view and closes the dialog.
        sortOrderBinding3.firstOption.setOnClickListener(view -> onAtoZClicked(this, view));
        SortOrderBinding sortOrderBinding4 = this.binding;
        if (sortOrderBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sortOrderBinding4 = null;
        }
        sortOrderBinding4.fourthOption.setOnClickListener(view -> onZtoAClicked(this, view));
        SortOrderBinding sortOrderBinding5 = this.binding;
        if (sortOrderBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sortOrderBinding5 = null;
        }
        sortOrderBinding5.secondOption.setOnClickListener(view -> onMostUsedClicked(this, view));
        SortOrderBinding sortOrderBinding6 = this.binding;
        if (sortOrderBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sortOrderBinding6 = null;
        }
        sortOrderBinding6.thirdOption.setOnClickListener(view -> onRecentlyUsedClicked(this, view));
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    private final void setFoodListPresenter(SettingsView settingsView) {
        this.foodListPresenter = settingsView;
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
         * Throws if either argument is null, and the view is stored as given for the dialog's
         * lifetime.
         */
        public final SortOrderDialog newInstance(String str, SettingsView settingsView) {
            Intrinsics.checkNotNullParameter(str, "title");
            Intrinsics.checkNotNullParameter(settingsView, "foodListPresenter");
            SortOrderDialog sortOrderDialog = new SortOrderDialog();
            sortOrderDialog.setTitle(str);
            sortOrderDialog.setFoodListPresenter(settingsView);
            return sortOrderDialog;
        }
    }
}
