/*
 * Holds typed references to twenty-five views of the fab_recycler layout plus its root, among them
 * a floating action button, a RecyclerView, a Toolbar, text views, image buttons and a progress
 * bar. Both inflate overloads funnel into bind, which looks up each id in the same order as the
 * fields and constructor parameters. It either returns a fully populated holder or throws, naming
 * the first id that was not found. Callers reach the layout through getRoot and the public final
 * fields, which never change after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

/**
 * Instances are made only by bind through the private constructor, so none of the twenty-five
 * child fields is ever null.
 */
public final class FabRecyclerBinding {
  /**
   * Private, unlike the child fields, and exposed only through getRoot; it is the same view object
   * that was passed to bind.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Public final fields are set once in the constructor; callers may change the views' state but
   * cannot swap a field for another view.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerTextOne;

  @NonNull
  public final TextView footerTextTwo;

  @NonNull
  public final TextView footerTextThree;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final ImageButton firstImageButton;

  @NonNull
  public final ImageButton secondImageButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout extraLayout;

  /**
   * Parameter order matches the order in which bind resolves the ids, and the call in bind passes
   * them positionally. Adding or moving a view means keeping the field list, this list and that
   * call in step; two swapped neighbours of the same type would still compile.
   */
  private FabRecyclerBinding(@NonNull final LinearLayout root,
      @NonNull final FloatingActionButton fab, @NonNull final LinearLayout topLayout,
      @NonNull final TextView titleText, @NonNull final TextView subtitleText,
      @NonNull final LinearLayout detailsLayout, @NonNull final TextView detailsText,
      @NonNull final LinearLayout actionsLayout, @NonNull final LinearLayout footerLayout,
      @NonNull final TextView footerTextOne, @NonNull final TextView footerTextTwo,
      @NonNull final TextView footerTextThree, @NonNull final AppCompatButton actionButton,
      @NonNull final ImageView thumbnail, @NonNull final TextView captionText,
      @NonNull final RecyclerView recyclerView, @NonNull final LinearLayout leftLayout,
      @NonNull final LinearLayout rightLayout, @NonNull final ImageButton firstImageButton,
      @NonNull final ImageButton secondImageButton, @NonNull final ProgressBar progressBar,
      @NonNull final TextView statusText, @NonNull final TextView emptyText,
      @NonNull final LinearLayout bottomLayout, @NonNull final Toolbar toolbar,
      @NonNull final LinearLayout extraLayout) {
    this.root = root;
    this.fab = fab;
    this.topLayout = topLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailsLayout = detailsLayout;
    this.detailsText = detailsText;
    this.actionsLayout = actionsLayout;
    this.footerLayout = footerLayout;
    this.footerTextOne = footerTextOne;
    this.footerTextTwo = footerTextTwo;
    this.footerTextThree = footerTextThree;
    this.actionButton = actionButton;
    this.thumbnail = thumbnail;
    this.captionText = captionText;
    this.recyclerView = recyclerView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.firstImageButton = firstImageButton;
    this.secondImageButton = secondImageButton;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.emptyText = emptyText;
    this.bottomLayout = bottomLayout;
    this.toolbar = toolbar;
    this.extraLayout = extraLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Convenience overload with no parent: the root gets no layout parameters from a parent and is
   * not attached anywhere.
   */
  @NonNull
  public static FabRecyclerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabRecyclerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is always false here; parent, when given, is only used to build the root's
    // layout parameters, and attaching is done separately below.
    final View root = inflater.inflate(R.layout.fab_recycler, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, as long as its top element is a LinearLayout holding
   * every required id.
   */
  @NonNull
  public static FabRecyclerBinding bind(@NonNull final View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path; id is updated
    // before each lookup so that, after a break, it still names the view that was missing.
    missingId: {
      id = R.id.fab;
      // The cast trusts the layout: a view found under this id but of another type throws
      // ClassCastException rather than taking the missing-view path.
      final FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, R.id.fab);
      if (fab == null) {
        break missingId;
      }

      id = R.id.top_layout;
      final LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.top_layout);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      final TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.details_layout;
      final LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.details_layout);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.details_text;
      final TextView detailsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.details_text);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      final LinearLayout actionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.actions_layout);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      final LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.footer_layout);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text_one;
      final TextView footerTextOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_text_one);
      if (footerTextOne == null) {
        break missingId;
      }

      id = R.id.footer_text_two;
      final TextView footerTextTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_text_two);
      if (footerTextTwo == null) {
        break missingId;
      }

      id = R.id.footer_text_three;
      final TextView footerTextThree = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_text_three);
      if (footerTextThree == null) {
        break missingId;
      }

      id = R.id.action_button;
      // Typed as the AppCompat button class, so the view with this id must be that class or a
      // subclass for the cast to pass.
      final AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.action_button);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      final ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, R.id.thumbnail);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.caption_text;
      final TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.caption_text);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Lookups stop at the first miss: if recycler_view is absent, the views after it such as
      // left_layout are never searched, and the error names only recycler_view even if later ids
      // are missing too.
      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.left_layout;
      final LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.left_layout);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      final LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.right_layout);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.first_image_button;
      final ImageButton firstImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.first_image_button);
      if (firstImageButton == null) {
        break missingId;
      }

      id = R.id.second_image_button;
      final ImageButton secondImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.second_image_button);
      if (secondImageButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status_text;
      final TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.status_text);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.empty_text;
      final TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.empty_text);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      final LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the appcompat Toolbar, not the platform one, so the layout must use that class
      // under the toolbar id.
      final Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.extra_layout;
      final LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.extra_layout);
      if (extraLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded; rootView is cast to LinearLayout
      // here, so a root of any other type throws ClassCastException even with every child present.
      return new FabRecyclerBinding((LinearLayout) rootView, fab, topLayout, titleText, subtitleText,
          detailsLayout, detailsText, actionsLayout, footerLayout, footerTextOne, footerTextTwo,
          footerTextThree, actionButton, thumbnail, captionText, recyclerView, leftLayout,
          rightLayout, firstImageButton, secondImageButton, progressBar, statusText, emptyText,
          bottomLayout, toolbar, extraLayout);
    }
    // getResourceName turns the stored int into the resource's full name, package and type
    // included, so the message names the missing view in readable form.
    final String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown rather than null returned, so callers never receive a partly bound
    // holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
