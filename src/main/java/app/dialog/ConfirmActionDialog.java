/*
 * Asks the user to confirm an action and to choose between two scopes. One option is labelled with
 * the sum of own and imported foods, the other with own foods only. Ok hands okAction a single
 * boolean that is true only when the second, own-only option is checked. Every input sits in a
 * field set by newInstance, with no arguments, so it lasts only while the instance is retained.
 * When the system restores the dialog without arguments, BaseDialogFragment closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import app.binding.RadioGroupBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;

public final class ConfirmActionDialog extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreateDialog and read later by the Ok handler for the radio state.
     */
    private RadioGroupBinding binding;
    /**
     * Boxed counts, always set by newInstance; onCreateDialog checks them for null and throws if
     * either is missing.
     */
    private Integer ownFoodCount;
    private Integer importedFoodCount;
    /**
     * Called with a Boolean on Ok; whatever it returns is ignored.
     */
    private Function1 okAction;
    private String title;

    /**
     * Closes the dialog without calling okAction.
     */
    private static final void onCancelClicked(ConfirmActionDialog confirmActionDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(confirmActionDialog, "this$0");
        confirmActionDialog.dismiss();
    }

    /**
     * Passes false whenever the second option is not checked, so the first option and a state with
     * neither option checked give the same result.
     */
    private static final void onOkClicked(ConfirmActionDialog confirmActionDialog, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(confirmActionDialog, "this$0");
        Function1 confirmAction = confirmActionDialog.okAction;
        RadioGroupBinding radioGroupBinding = null;
        if (confirmAction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("okAction");
            confirmAction = null;
        }
        RadioGroupBinding radioGroupBinding2 = confirmActionDialog.binding;
        if (radioGroupBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            radioGroupBinding = radioGroupBinding2;
        }
        // AlertDialog closes itself after a button click, so nothing else needs to happen here
        // once the action has run.
        confirmAction.invoke(radioGroupBinding.secondRadio.isChecked());
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        RadioGroupBinding inflate = RadioGroupBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        // The activity context supplies the two format strings, and each one gets exactly one
        // number.
        final Context requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        RadioGroupBinding radioGroupBinding = this.binding;
        RadioGroupBinding radioGroupBinding2 = null;
        if (radioGroupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            radioGroupBinding = null;
        }
        builder.setView(radioGroupBinding.getRoot());
        builder.setTitle(this.title);
        RadioGroupBinding radioGroupBinding3 = this.binding;
        if (radioGroupBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            radioGroupBinding3 = null;
        }
        TextView textView = radioGroupBinding3.secondRadio;
        String string = requireActivity.getString(2131820850);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        Integer num = this.ownFoodCount;
        Intrinsics.checkNotNull(num);
        // The second option shows the count of own foods alone.
        String format = String.format(string, Arrays.copyOf(new Object[]{num}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        textView.setText(format);
        RadioGroupBinding radioGroupBinding4 = this.binding;
        if (radioGroupBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            radioGroupBinding4 = null;
        }
        TextView textView2 = radioGroupBinding4.firstRadio;
        String string2 = requireActivity.getString(2131820664);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        Integer num2 = this.ownFoodCount;
        Intrinsics.checkNotNull(num2);
        int intValue = num2.intValue();
        Integer imported = this.importedFoodCount;
        Intrinsics.checkNotNull(imported);
        // The first option shows own plus imported foods, e.g. 15 own and 300 imported shows
        // 315.
        String format2 = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf(intValue + imported.intValue())}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
        textView2.setText(format2);
        // Compared through a null check, so a missing count skips this branch instead of throwing.
        Integer num3 = this.ownFoodCount;
        // With no own foods the second option makes no sense, so it is disabled and the first
        // preselected.
        if (num3 != null && num3.intValue() == 0) {
            RadioGroupBinding radioGroupBinding5 = this.binding;
            if (radioGroupBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                radioGroupBinding5 = null;
            }
            // Disabling alone would leave no option checked, so the first option is checked here
            // as well.
            radioGroupBinding5.secondRadio.setEnabled(false);
            RadioGroupBinding radioGroupBinding6 = this.binding;
            if (radioGroupBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                radioGroupBinding2 = radioGroupBinding6;
            }
            radioGroupBinding2.firstRadio.setChecked(true);
        }
        // Both lambdas capture this dialog, and the Ok handler reads the radio state when the
        // button is clicked, not when it is built.
        builder.setPositiveButton(getString(2131820791), (dialogInterface, i) -> onOkClicked(this, dialogInterface, i));
        // Cancel runs no action; okAction is reached only through the positive button.
        builder.setNegativeButton(getString(2131820595), (dialogInterface, i) -> onCancelClicked(this, dialogInterface, i));
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    /**
     * The setters are private, so newInstance is the only way to fill these fields.
     */
    private final void setOwnFoodCount(Integer num) {
        this.ownFoodCount = num;
    }

    private final void setImportedFoodCount(Integer num) {
        this.importedFoodCount = num;
    }

    private final void setOkAction(Function1 confirmAction) {
        this.okAction = confirmAction;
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
         * The third argument counts imported foods and the fourth own foods; swapping them
         * changes both labels and the zero check.
         */
        public final ConfirmActionDialog newInstance(String str, Function1<? super Boolean, Unit> confirmAction, int importedFoodCount, int ownFoodCount) {
            // The counts are primitive ints, so only the title and the action can be null; both
            // are checked and throw at once.
            Intrinsics.checkNotNullParameter(str, "title");
            Intrinsics.checkNotNullParameter(confirmAction, "okAction");
            ConfirmActionDialog confirmActionDialog = new ConfirmActionDialog();
            confirmActionDialog.setTitle(str);
            // Passing the arguments in the wrong order here would swap the two labels and change
            // which count the zero check tests.
            confirmActionDialog.setImportedFoodCount(Integer.valueOf(importedFoodCount));
            confirmActionDialog.setOwnFoodCount(Integer.valueOf(ownFoodCount));
            confirmActionDialog.setOkAction(confirmAction);
            return confirmActionDialog;
        }
    }
}
