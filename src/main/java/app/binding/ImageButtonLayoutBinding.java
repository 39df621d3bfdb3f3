/*
 * Wraps a LinearLayout-rooted layout that holds an image button and a nested LinearLayout
 * container, giving callers typed access to both. The inflate overloads create the view tree and
 * delegate to bind. bind requires both children to be present and throws a NullPointerException
 * naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ImageButtonLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final LinearLayout container;

    private ImageButtonLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton imageButton, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.container = container;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492921, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageButtonLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = 2131296335;
            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = 2131296400;
            // A second LinearLayout nested inside the root. If the id exists but belongs to a view
            // of another type, the cast throws ClassCastException.
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // Both lookups succeeded here; the root must itself be a LinearLayout or this cast
            // fails.
            return new ImageButtonLayoutBinding((LinearLayout) rootView, imageButton, container);
        }
        // Reached only through a break, with id left at the lookup that returned null, for example
        // 2131296400 when only container is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
