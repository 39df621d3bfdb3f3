/*
 * Keeps typed references to two radio buttons and a text view of the radio_group layout, reached
 * through inflate or bind. Bind checks the three ids in order and throws, naming the first missing
 * one, rather than returning a partial holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

public final class RadioGroupBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RadioButton secondRadio;

  /**
   * Private, so bind is the only path to an instance and no field can be null.
   */
  private RadioGroupBinding(@NonNull final LinearLayout root, @NonNull final RadioButton firstRadio,
      @NonNull final TextView labelText, @NonNull final RadioButton secondRadio) {
    this.root = root;
    this.firstRadio = firstRadio;
    this.labelText = labelText;
    this.secondRadio = secondRadio;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RadioGroupBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView, not by the inflater, so a null parent with attachToParent true
   * throws there.
   */
  @NonNull
  public static RadioGroupBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.radio_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioGroupBinding bind(@NonNull final View rootView) {
    int id;
    // If first_radio and label_text exist but second_radio does not, id ends at R.id.second_radio
    // and the break reaches the throw with that id.
    missingId: {
      id = R.id.first_radio;
      final RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.first_radio);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.label_text;
      final TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_text);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.second_radio;
      final RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.second_radio);
      if (secondRadio == null) {
        break missingId;
      }

      // Casting rootView assumes a LinearLayout root; another type throws ClassCastException.
      return new RadioGroupBinding((LinearLayout) rootView, firstRadio, labelText, secondRadio);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
