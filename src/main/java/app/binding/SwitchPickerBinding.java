/*
 * Exposes a toggle switch, a number picker and a text label from a LinearLayout-rooted layout as
 * typed fields. inflate builds the tree, adds it to a parent if asked, and calls bind. bind
 * requires all three views and throws a NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class SwitchPickerBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Switch toggle;

    @NonNull
    public final NumberPicker picker;

    @NonNull
    public final TextView label;

    private SwitchPickerBinding(@NonNull LinearLayout rootView, @NonNull Switch toggle,
            @NonNull NumberPicker picker, @NonNull TextView label) {
        this.rootView = rootView;
        this.toggle = toggle;
        this.picker = picker;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false at inflation, so the returned view is this layout's root, which bind
        // expects, rather than the parent.
        View root = inflater.inflate(2131492915, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchPickerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296370;
            Switch toggle = (Switch) ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = 2131296373;
            NumberPicker picker = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }

            id = 2131296795;
            // The same numeric id is looked up for ninthText in FormLayoutBinding. Each bind
            // searches only under its own root, so the two layouts do not interfere.
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            return new SwitchPickerBinding((LinearLayout) rootView, toggle, picker, label);
        }
        // id is the last value assigned before the break, for example 2131296373 if the toggle was
        // found but the picker was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
