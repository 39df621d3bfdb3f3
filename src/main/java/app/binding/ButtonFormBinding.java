/*
 * Binds a layout whose root is a LinearLayout to typed references for its label, three buttons,
 * two text inputs and spinner. Both inflate methods lead into bind, which looks up every child by
 * resource id and builds the object only after all seven are found. Otherwise it throws a
 * NullPointerException naming the first missing view, so no partly bound instance exists. Fields
 * are final and set once by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;

public final class ButtonFormBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView label;

    @NonNull
    public final AppCompatButton thirdButton;

    @NonNull
    public final EditText firstInput;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final EditText secondInput;

    private ButtonFormBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton firstButton,
            @NonNull Button secondButton, @NonNull TextView label,
            @NonNull AppCompatButton thirdButton, @NonNull EditText firstInput,
            @NonNull Spinner spinner, @NonNull EditText secondInput) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.label = label;
        this.thirdButton = thirdButton;
        this.firstInput = firstInput;
        this.spinner = spinner;
        this.secondInput = secondInput;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets LayoutInflater derive the root's layout
        // parameters from it. It also keeps root as the inflated view rather than the parent,
        // which inflate returns when it attaches by itself.
        View root = inflater.inflate(2131492916, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonFormBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296271;
            // Lookups run in this fixed order, so when several views are missing only the first is
            // reported. If a view with this id exists but is of another type, the cast throws
            // ClassCastException.
            AppCompatButton firstButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296418;
            Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296505;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131296613;
            AppCompatButton thirdButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = 2131296645;
            EditText firstInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = 2131296648;
            Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = 2131296800;
            EditText secondInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the view given to bind is not a
            // LinearLayout, even after every child was found.
            return new ButtonFormBinding((LinearLayout) rootView, firstButton, secondButton, label,
                    thirdButton, firstInput, spinner, secondInput);
        }
        // getResourceName gives the id in its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
