/*
 * Binds the network-error layout: a ConstraintLayout root with an error icon, an error message and
 * a retry action drawn by a BLTextView. The inflate overloads build the tree and pass it to bind.
 * bind needs all three children and otherwise throws with the name of the missing id. Callers get
 * typed fields, so no cast is needed to reach the retry view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.noober.background.view.BLTextView;
import com.transsion.baseui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NetworkErrorStateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final BLTextView retryAction;

  public NetworkErrorStateBinding(@NonNull ConstraintLayout root, @NonNull ImageView errorIcon,
      @NonNull TextView errorText, @NonNull BLTextView retryAction) {
    this.root = root;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.retryAction = retryAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NetworkErrorStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the root in the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkErrorStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching happens below. attachToParent set to
    // true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.base_fragment_network_error_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkErrorStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order (icon, text, retry) decides which id a failure reports when more than one
      // child is absent.
      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retryAction;
      BLTextView retryAction = ViewBindings.findChildViewById(rootView, id);
      if (retryAction == null) {
        break missingId;
      }

      // The cast runs last, so a root of another type fails with ClassCastException only when
      // every child exists.
      return new NetworkErrorStateBinding((ConstraintLayout) rootView, errorIcon, errorText,
          retryAction);
    }
    // Reached only through a break, when id holds the child that findChildViewById did not return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
