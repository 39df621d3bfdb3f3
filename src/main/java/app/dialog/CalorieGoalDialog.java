/*
 * Lets the user pick a daily calorie goal from a fixed list of offered values and set a
 * weight-loss flag, both kept in the preferences returned by DateUtils.getPreferences. newInstance
 * puts the label text and the values array into plain fields, not into arguments, so they last
 * only as long as the retained instance. When the system restores the dialog after the process has
 * ended, BaseDialogFragment closes it before onCreateDialog can run. onCreateDialog reads the
 * stored goal to place the picker. The switch writes its flag on every change, but the goal is
 * written only when Ok is pressed.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;

import app.binding.SwitchPickerBinding;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.utils.DateUtils;

import java.util.ArrayList;

public final class CalorieGoalDialog extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set only in onCreateDialog; the Ok handler reads it, so Ok cannot work before the dialog has
     * been built.
     */
    private SwitchPickerBinding binding;
    private String title;
    /**
     * Offered goals in picker order: picker index i stands for values[i]. The array must have at
     * least one entry, or the picker range and the Ok lookup have no valid index.
     */
    private Integer[] values;

    /**
     * Runs on each toggle, apart from Ok and Cancel, so cancelling the dialog does not undo a flag
     * already written.
     */
    private static final void onLooseWeightChanged(SharedPreferences sharedPreferences, CompoundButton compoundButton, boolean z) {
        sharedPreferences.edit().putBoolean("goal_loose_weight", z).apply();
    }

    /**
     * Maps the picker index back to a goal, e.g. values {1500, 2000, 2500} with the picker at 1
     * stores 2000; apply() writes the preferences asynchronously.
     */
    private static final void onOkClicked(CalorieGoalDialog calorieGoalDialog, SharedPreferences sharedPreferences, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(calorieGoalDialog, "this$0");
        Integer[] numArr = calorieGoalDialog.values;
        SwitchPickerBinding switchPickerBinding = null;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached.
        if (numArr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("values");
            numArr = null;
        }
        SwitchPickerBinding switchPickerBinding2 = calorieGoalDialog.binding;
        if (switchPickerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            switchPickerBinding = switchPickerBinding2;
        }
        int intValue = numArr[switchPickerBinding.picker.getValue()].intValue();
        sharedPreferences.edit().putInt("calorie_goal", intValue).apply();
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        SwitchPickerBinding inflate = SwitchPickerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        SharedPreferences preferences = DateUtils.getPreferences(requireActivity);
        // 2000 is used when no goal is stored yet, and it goes through the same lookup, so if 2000
        // is not offered the picker starts at index 0.
        int i = preferences.getInt("calorie_goal", 2000);
        SwitchPickerBinding switchPickerBinding = this.binding;
        if (switchPickerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            switchPickerBinding = null;
        }
        NumberPicker numberPicker = switchPickerBinding.picker;
        // Labels are cleared before the range changes and set again only after it, so the old
        // label array is never checked against the new range.
        numberPicker.setDisplayedValues(null);
        Integer[] numArr = this.values;
        if (numArr == null) {
            Intrinsics.throwUninitializedPropertyAccessException("values");
            numArr = null;
        }
        // The range covers indexes, not calories, e.g. three values give 0 to 2.
        numberPicker.setMaxValue(numArr.length - 1);
        numberPicker.setMinValue(0);
        Integer[] numArr2 = this.values;
        if (numArr2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("values");
            numArr2 = null;
        }
        // Index of the saved goal among the offered values, or -1 if it is not offered
        int length = numArr2.length;
        // Linear search that stops at the first exact match, so if a value appears twice, the
        // earlier index is chosen.
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                i2 = -1;
                break;
            }
            if (numArr2[i2].intValue() == i) {
                break;
            }
            i2++;
        }
        // If the saved goal is not among values, the picker starts at index 0; -1 would wrap to
        // the last value once the picker wraps.
        numberPicker.setValue(Math.max(i2, 0));
        Integer[] numArr3 = this.values;
        if (numArr3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("values");
            numArr3 = null;
        }
        // Label i is the decimal text of values[i], in the same order as the indexes.
        ArrayList<String> arrayList = new ArrayList<>(numArr3.length);
        for (Integer num : numArr3) {
            arrayList.add(String.valueOf(num.intValue()));
        }
        numberPicker.setDisplayedValues(arrayList.toArray(new String[0]));
        SwitchPickerBinding switchPickerBinding2 = this.binding;
        if (switchPickerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            switchPickerBinding2 = null;
        }
        Switch toggle = switchPickerBinding2.toggle;
        // A missing flag reads as true.
        toggle.setChecked(preferences.getBoolean("goal_loose_weight", true));
        toggle.setOnCheckedChangeListener((compoundButton, z) -> onLooseWeightChanged(preferences, compoundButton, z));
        SwitchPickerBinding switchPickerBinding3 = this.binding;
        if (switchPickerBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            switchPickerBinding3 = null;
        }
        // The title field, passed to newInstance as the unit, fills the inner label; the dialog
        // title itself is a fixed resource.
        switchPickerBinding3.label.setText(this.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        SwitchPickerBinding switchPickerBinding4 = this.binding;
        if (switchPickerBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            switchPickerBinding4 = null;
        }
        builder.setView(switchPickerBinding4.getRoot());
        builder.setTitle(2131820621);
        // No listener here, so Cancel only closes the dialog and stores no goal.
        builder.setNegativeButton(requireActivity().getResources().getString(2131820595), null);
        builder.setPositiveButton("Ok", (dialogInterface, which) -> onOkClicked(this, preferences, dialogInterface, which));
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    private final void setTitle(String str) {
        this.title = str;
    }

    private final void setValues(Integer[] numArr) {
        this.values = numArr;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Throws at once if either argument is null; the dialog is returned unshown and the caller
         * must show it.
         */
        public final CalorieGoalDialog newInstance(String str, Integer[] numArr) {
            Intrinsics.checkNotNullParameter(str, "unit");
            Intrinsics.checkNotNullParameter(numArr, "values");
            CalorieGoalDialog calorieGoalDialog = new CalorieGoalDialog();
            calorieGoalDialog.setTitle(str);
            calorieGoalDialog.setValues(numArr);
            return calorieGoalDialog;
        }
    }
}
