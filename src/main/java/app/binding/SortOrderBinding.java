/*
 * Binds a RadioGroup root and its four radio buttons to typed fields, one per option. Both inflate
 * overloads hand the new tree to bind, which resolves the buttons in a fixed order. bind fails
 * with a NullPointerException naming the first radio button it cannot find. The root is kept and
 * returned as a RadioGroup rather than a generic view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class SortOrderBinding {
    /**
     * Because this is typed as RadioGroup, getRoot gives access to RadioGroup methods such as
     * getCheckedRadioButtonId without a cast.
     */
    @NonNull
    private final RadioGroup rootView;

    @NonNull
    public final RadioButton firstOption;

    @NonNull
    public final RadioButton secondOption;

    @NonNull
    public final RadioButton thirdOption;

    @NonNull
    public final RadioButton fourthOption;

    private SortOrderBinding(@NonNull RadioGroup rootView, @NonNull RadioButton firstOption,
            @NonNull RadioButton secondOption, @NonNull RadioButton thirdOption,
            @NonNull RadioButton fourthOption) {
        this.rootView = rootView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
    }

    @NonNull
    public RadioGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static SortOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SortOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; the group is added to it below when
        // attachToParent is true.
        View root = inflater.inflate(2131492918, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SortOrderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296270;
            // Each of the four options must exist. A view with this id that is not a RadioButton
            // fails the cast.
            RadioButton firstOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = 2131296566;
            RadioButton secondOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            id = 2131296667;
            RadioButton thirdOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdOption == null) {
                break missingId;
            }

            id = 2131296817;
            RadioButton fourthOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (fourthOption == null) {
                break missingId;
            }

            // Here the root is cast to RadioGroup, so a view of any other type passed to bind
            // throws ClassCastException at this point.
            return new SortOrderBinding((RadioGroup) rootView, firstOption, secondOption,
                    thirdOption, fourthOption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
