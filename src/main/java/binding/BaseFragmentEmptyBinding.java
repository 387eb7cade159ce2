package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.baseui.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the empty layout: a root FrameLayout with no children.
 */
public final class BaseFragmentEmptyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  public BaseFragmentEmptyBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BaseFragmentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.base_fragment_empty, null, false);
    return new BaseFragmentEmptyBinding((FrameLayout) root);
  }
}
