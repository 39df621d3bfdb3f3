/*
 * Collects typed references to fourteen views of a LinearLayout-rooted form: ten text views, two
 * text inputs, a seek bar and an AppCompatSpinner. The inflate overloads produce a root view and
 * pass it to bind, which resolves each child in turn. bind constructs the binding only once every
 * lookup has succeeded, and the first failed lookup ends binding with a NullPointerException that
 * carries the view's resource name. The resulting object holds no state beyond these final
 * references and the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import androidx.viewbinding.ViewBindings;

public final class FormLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final TextView sixthText;

    @NonNull
    public final TextView seventhText;

    @NonNull
    public final EditText input;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final AppCompatSpinner spinner;

    @NonNull
    public final TextView eighthText;

    @NonNull
    public final TextView ninthText;

    @NonNull
    public final EditText secondInput;

    @NonNull
    public final TextView tenthText;

    private FormLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView fourthText, @NonNull TextView fifthText, @NonNull TextView sixthText,
            @NonNull TextView seventhText, @NonNull EditText input, @NonNull SeekBar seekBar,
            @NonNull AppCompatSpinner spinner, @NonNull TextView eighthText,
            @NonNull TextView ninthText, @NonNull EditText secondInput,
            @NonNull TextView tenthText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.input = input;
        this.seekBar = seekBar;
        this.spinner = spinner;
        this.eighthText = eighthText;
        this.ninthText = ninthText;
        this.secondInput = secondInput;
        this.tenthText = tenthText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater builds no LayoutParams for the root, so the layout_
        // attributes on the XML root are not applied at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492914, parent, false);
        // Attaching is done here by hand after inflating with attach false, so a non-null parent
        // is required whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296368;
            TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = 2131296379;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = 2131296451;
            TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = 2131296452;
            TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            id = 2131296460;
            TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fifthText == null) {
                break missingId;
            }

            id = 2131296475;
            TextView sixthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sixthText == null) {
                break missingId;
            }

            id = 2131296609;
            TextView seventhText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (seventhText == null) {
                break missingId;
            }

            id = 2131296610;
            EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = 2131296611;
            // The casts are checked only at runtime. A view found under this id that is not a
            // SeekBar throws ClassCastException instead of the missing-view error.
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = 2131296650;
            // The cast targets the AppCompat class, so a view with this id that is a plain Spinner
            // fails the cast.
            AppCompatSpinner spinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = 2131296664;
            TextView eighthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (eighthText == null) {
                break missingId;
            }

            id = 2131296795;
            TextView ninthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (ninthText == null) {
                break missingId;
            }

            id = 2131296809;
            EditText secondInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = 2131296811;
            TextView tenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tenthText == null) {
                break missingId;
            }

            // Reaching this line means none of the fourteen lookups broke out of the block.
            return new FormLayoutBinding((LinearLayout) rootView, firstText, secondText, thirdText,
                    fourthText, fifthText, sixthText, seventhText, input, seekBar, spinner,
                    eighthText, ninthText, secondInput, tenthText);
        }
        // Runs only after a break, and id then holds the lookup that failed. For example, if input
        // is missing, id is 2131296610 and the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException signals a missing required view. getResourceName above can itself
        // throw Resources.NotFoundException if the id is not defined in these resources.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
