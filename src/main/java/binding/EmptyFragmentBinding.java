/*
 * Inflates the empty fragment's layout and wraps its FrameLayout root. The layout has no children
 * to look up, so inflate only casts the root, and unlike the page bindings the constructor is
 * public.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.baseui.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of base_fragment_empty, the layout of EmptyFragment: a root FrameLayout with no children.
 */
public final class EmptyFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  public EmptyFragmentBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no parent layout params until it is attached.
    View root = inflater.inflate(R.layout.base_fragment_empty, null, false);
    return new EmptyFragmentBinding((FrameLayout) root);
  }
}
