/*
 * Binds the loading-state layout: a ConstraintLayout root holding a morphing spinner and a text
 * view. Both inflate overloads go through bind. bind requires both children and names the first
 * absent one in a NullPointerException.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.baseui.R;
import com.transsion.baseui.widget.BaseMorphLoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BaseMorphLoadingView loadingSpinner;

  @NonNull
  public final TextView loadingText;

  public LoadingStateBinding(@NonNull ConstraintLayout root,
      @NonNull BaseMorphLoadingView loadingSpinner, @NonNull TextView loadingText) {
    this.root = root;
    this.loadingSpinner = loadingSpinner;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout params declared on the root in the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and adding the root is done separately.
    // attachToParent set to true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.base_fragment_loading_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The spinner is looked up first, so when both children are absent the message names
      // loadingSpinner.
      id = R.id.loadingSpinner;
      BaseMorphLoadingView loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The root is cast only after both children are found. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new LoadingStateBinding((ConstraintLayout) rootView, loadingSpinner, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
