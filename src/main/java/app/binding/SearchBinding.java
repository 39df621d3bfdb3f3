/*
 * Holds typed references to the search layout's header, list, search field, overlay, progress bar,
 * empty-state text, action button, footer and toolbar. The root LinearLayout is stored twice, as
 * root and as bodyLayout, since both are set from the same rootView. Both inflate overloads end in
 * bind, which resolves the child ids in order and throws, naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

public final class SearchBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  /**
   * Refers to the same view object as root, so changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * bind passes one LinearLayout for both root and bodyLayout; the constructor itself does not
   * enforce that they are equal.
   */
  private SearchBinding(@NonNull final LinearLayout root, @NonNull final LinearLayout headerLayout,
      @NonNull final RecyclerView recyclerView, @NonNull final EditText searchInput,
      @NonNull final LinearLayout bodyLayout, @NonNull final RelativeLayout overlayLayout,
      @NonNull final ProgressBar progressBar, @NonNull final TextView emptyText,
      @NonNull final AppCompatButton actionButton, @NonNull final LinearLayout footerLayout,
      @NonNull final Toolbar toolbar) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.bodyLayout = bodyLayout;
    this.overlayLayout = overlayLayout;
    this.progressBar = progressBar;
    this.emptyText = emptyText;
    this.actionButton = actionButton;
    this.footerLayout = footerLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater never attaches; parent, if given, only supplies layout parameters, and addView
    // below attaches when asked, which requires parent to be non-null.
    final View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull final View rootView) {
    int id;
    // The ids for the list, progress bar, empty text, action button and footer carry a search_
    // prefix, while header_layout, search_input, overlay_layout and toolbar do not. Each lookup
    // records its id first, so a break reports the exact one absent.
    missingId: {
      id = R.id.header_layout;
      final LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.header_layout);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.search_recycler_view;
      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.search_recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_input;
      final EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, R.id.search_input);
      if (searchInput == null) {
        break missingId;
      }

      // The root view itself doubles as the body layout
      final LinearLayout bodyLayout = (LinearLayout) rootView;

      // No id is set for bodyLayout because it is the root itself, so id still holds
      // R.id.search_input until the overlay lookup overwrites it. A root that is not a
      // LinearLayout throws ClassCastException just above, before overlay_layout is searched.
      id = R.id.overlay_layout;
      // The overlay is expected to be a RelativeLayout, unlike the LinearLayout containers around
      // it; a view of another type under this id fails the cast.
      final RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.overlay_layout);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.search_progress_bar;
      final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.search_progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_empty_text;
      final TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.search_empty_text);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.search_action_button;
      final AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.search_action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.search_footer_layout;
      final LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.search_footer_layout);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // bodyLayout is passed in both the root and bodyLayout positions, so getRoot and bodyLayout
      // return the same view.
      return new SearchBinding(bodyLayout, headerLayout, recyclerView, searchInput,
          bodyLayout, overlayLayout, progressBar, emptyText, actionButton, footerLayout, toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
