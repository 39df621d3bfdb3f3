/*
 * Keeps typed references to the four buttons of the button_panel layout. Both inflate overloads
 * end in bind, which looks up each button id in a fixed order and builds the holder only when all
 * four are found; otherwise it throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.fenbetia.caloriescount.R;

/**
 * The constructor is private, so instances come only from bind, and every field has been checked
 * non-null first.
 */
public final class ButtonPanelBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  private ButtonPanelBinding(@NonNull final LinearLayout root, @NonNull final Button firstButton,
      @NonNull final Button secondButton, @NonNull final Button thirdButton,
      @NonNull final Button fourthButton) {
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so parent only supplies layout parameters, then adds the view
   * itself; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ButtonPanelBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull final View rootView) {
    int id;
    // id is set before each lookup so a break leaves it naming the missing view; if second_button
    // is absent, id holds R.id.second_button when control reaches the throw.
    missingId: {
      id = R.id.first_button;
      final Button firstButton = (Button) ViewBindings.findChildViewById(rootView, R.id.first_button);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      final Button secondButton = (Button) ViewBindings.findChildViewById(rootView, R.id.second_button);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      final Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, R.id.third_button);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.fourth_button;
      final Button fourthButton = (Button) ViewBindings.findChildViewById(rootView, R.id.fourth_button);
      if (fourthButton == null) {
        break missingId;
      }

      return new ButtonPanelBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton,
          fourthButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
