/*
 * Binds the fragment_user_prefer layout, whose root is its only bound view. Both inflate methods
 * build the layout and pass its root to bind. bind performs no child lookup and only casts the
 * root to FrameLayout.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.transsion.subroom.R;

public final class FragmentUserPreferBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Refers to the same object as rootView; bind passes that one view for both fields.
   */
  @NonNull
  public final FrameLayout rootAlias;

  public FragmentUserPreferBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserPreferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserPreferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root itself, which bind expects.
    View root = inflater.inflate(R.layout.fragment_user_prefer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserPreferBinding bind(@NonNull View rootView) {
    // An explicit check, so a null root fails with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root itself, not a child, throws ClassCastException if the layout's root is not
    // a FrameLayout.
    FrameLayout rootAlias = (FrameLayout) rootView;

    return new FragmentUserPreferBinding((FrameLayout) rootView, rootAlias);
  }
}
