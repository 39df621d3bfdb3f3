/*
 * Gives typed access to two text views, an image, a scroll view and a toolbar inside the
 * scroll_toolbar layout. Inflation and binding are split: inflate builds the view tree and
 * optionally attaches it, and bind resolves the five ids in order, throwing on the first one it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

public final class ScrollToolbarBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after checking each argument for null, so the fields stay non-null for
   * the holder's lifetime.
   */
  private ScrollToolbarBinding(@NonNull final LinearLayout root, @NonNull final TextView firstText,
      @NonNull final TextView secondText, @NonNull final ImageView image,
      @NonNull final ScrollView scrollView, @NonNull final Toolbar toolbar) {
    this.root = root;
    this.firstText = firstText;
    this.secondText = secondText;
    this.image = image;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScrollToolbarBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollToolbarBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent then only sets layout parameters for
    // the new root.
    final View root = inflater.inflate(R.layout.scroll_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollToolbarBinding bind(@NonNull final View rootView) {
    int id;
    // A break from here jumps past the return to the throw below, with id still holding the lookup
    // that failed. For instance, a missing image leaves id at R.id.image, and scroll_view and
    // toolbar are not searched.
    missingId: {
      id = R.id.first_text;
      final TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, R.id.first_text);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      final TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, R.id.second_text);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.image;
      final ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image);
      if (image == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      final ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The appcompat Toolbar class is expected under this id; another class fails the cast.
      final Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      return new ScrollToolbarBinding((LinearLayout) rootView, firstText, secondText, image,
          scrollView, toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
