/*
 * Keeps typed references to fourteen views of the form layout plus its LinearLayout root: a
 * switch, two multi-autocomplete fields, six text input fields, two text views, a scroll view, a
 * toolbar and a spinner. Both inflate overloads hand the new view to bind. Bind resolves each id
 * in order and either builds the holder with every field set or throws, naming the first id it
 * could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

/**
 * Built only by bind via the private constructor, so each public field refers to a view that was
 * found under its id.
 */
public final class FormBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final MultiAutoCompleteTextView firstAutoComplete;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final MultiAutoCompleteTextView secondAutoComplete;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextInputEditText thirdInput;

  /**
   * Unlike its neighbours, this field is filled from the view with id search_input, not an id
   * matching its own name.
   */
  @NonNull
  public final TextInputEditText fourthInput;

  @NonNull
  public final TextInputEditText fifthInput;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextInputEditText sixthInput;

  @NonNull
  public final TextView hintText;

  /**
   * Arguments are positional and several share TextInputEditText, so reordering them here without
   * the call in bind would silently bind inputs to the wrong fields.
   */
  private FormBinding(@NonNull final LinearLayout root, @NonNull final SwitchCompat enableSwitch,
      @NonNull final MultiAutoCompleteTextView firstAutoComplete,
      @NonNull final TextInputEditText firstInput,
      @NonNull final MultiAutoCompleteTextView secondAutoComplete,
      @NonNull final TextInputEditText secondInput, @NonNull final TextView label,
      @NonNull final TextInputEditText thirdInput, @NonNull final TextInputEditText fourthInput,
      @NonNull final TextInputEditText fifthInput, @NonNull final ScrollView scrollView,
      @NonNull final Toolbar toolbar, @NonNull final Spinner spinner,
      @NonNull final TextInputEditText sixthInput, @NonNull final TextView hintText) {
    this.root = root;
    this.enableSwitch = enableSwitch;
    this.firstAutoComplete = firstAutoComplete;
    this.firstInput = firstInput;
    this.secondAutoComplete = secondAutoComplete;
    this.secondInput = secondInput;
    this.label = label;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.fifthInput = fifthInput;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.spinner = spinner;
    this.sixthInput = sixthInput;
    this.hintText = hintText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FormBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching, so parent, if any, only shapes layout parameters; the optional
    // addView below does the attaching.
    final View root = inflater.inflate(R.layout.form, parent, false);
    // Requires a non-null parent when attachToParent is true; a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull final View rootView) {
    int id;
    // Each step records its id before looking up, so a break carries the missing id to the error
    // code after the block. For example, a layout lacking first_input leaves id at
    // R.id.first_input, and nothing after it is searched.
    missingId: {
      id = R.id.enable_switch;
      final SwitchCompat enableSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, R.id.enable_switch);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.first_auto_complete;
      // A view found under this id must be a MultiAutoCompleteTextView or subclass; any other type
      // throws ClassCastException instead of reaching the missing-view message.
      final MultiAutoCompleteTextView firstAutoComplete = (MultiAutoCompleteTextView) ViewBindings.findChildViewById(rootView, R.id.first_auto_complete);
      if (firstAutoComplete == null) {
        break missingId;
      }

      id = R.id.first_input;
      final TextInputEditText firstInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.first_input);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.second_auto_complete;
      final MultiAutoCompleteTextView secondAutoComplete = (MultiAutoCompleteTextView) ViewBindings.findChildViewById(rootView, R.id.second_auto_complete);
      if (secondAutoComplete == null) {
        break missingId;
      }

      id = R.id.second_input;
      final TextInputEditText secondInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.second_input);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.label;
      final TextView label = (TextView) ViewBindings.findChildViewById(rootView, R.id.label);
      if (label == null) {
        break missingId;
      }

      id = R.id.third_input;
      final TextInputEditText thirdInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.third_input);
      if (thirdInput == null) {
        break missingId;
      }

      id = R.id.search_input;
      // The id searched and recorded here is search_input, so the error message for this step
      // names search_input.
      final TextInputEditText fourthInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.search_input);
      if (fourthInput == null) {
        break missingId;
      }

      id = R.id.fifth_input;
      final TextInputEditText fifthInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.fifth_input);
      if (fifthInput == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      final ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This step takes the appcompat Toolbar class, so a platform Toolbar under this id would
      // fail the cast.
      final Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.spinner;
      final Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.spinner);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.sixth_input;
      final TextInputEditText sixthInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.sixth_input);
      if (sixthInput == null) {
        break missingId;
      }

      id = R.id.hint_text;
      final TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, R.id.hint_text);
      if (hintText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child is found; a root of another
      // type throws ClassCastException at this point.
      return new FormBinding((LinearLayout) rootView, enableSwitch, firstAutoComplete, firstInput,
          secondAutoComplete, secondInput, label, thirdInput, fourthInput, fifthInput, scrollView,
          toolbar, spinner, sixthInput, hintText);
    }
    // Turns the recorded int id into its full resource name for the message, so the exception says
    // which view the layout lacked.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
