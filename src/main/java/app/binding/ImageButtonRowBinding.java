/*
 * Maps a LinearLayout row made of an icon, a text label and three AppCompat buttons to typed
 * fields. Inflation, standalone or into a parent, ends in bind, which resolves the five children
 * in order. bind constructs the binding only when none is missing; when one is, it throws a
 * NullPointerException carrying that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;

public final class ImageButtonRowBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final AppCompatButton thirdButton;

    private ImageButtonRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextView label, @NonNull AppCompatButton firstButton,
            @NonNull AppCompatButton secondButton, @NonNull AppCompatButton thirdButton) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageButtonRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached row with no layout parameters taken from a parent; the three-argument
        // overload supplies a parent for those.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageButtonRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate is told not to attach, so it returns the inflated row itself. If it attached, it
        // would return parent, and bind would search from the parent instead of the row.
        View root = inflater.inflate(2131492919, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageButtonRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296501;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131296557;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131296600;
            // The buttons are required in this order, so a missing first button is reported even
            // when the later ones are missing too.
            AppCompatButton firstButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296657;
            AppCompatButton secondButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296714;
            AppCompatButton thirdButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // All five references are non-null here, matching the @NonNull fields.
            return new ImageButtonRowBinding((LinearLayout) rootView, icon, label, firstButton,
                    secondButton, thirdButton);
        }
        // Turns the stored id into its resource name, so the error shows a readable identifier
        // instead of the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
