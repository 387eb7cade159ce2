/*
 * Wraps the item_search_keyboard_space_key layout, whose only bound view is its BLFrameLayout
 * root. inflate creates it, and bind casts it without any child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.noober.background.view.BLFrameLayout;
import com.transsion.tvui.R;

import androidx.viewbinding.ViewBinding;

public final class SearchKeyboardSpaceKeyBinding implements ViewBinding {
  @NonNull
  public final BLFrameLayout rootView;

  public SearchKeyboardSpaceKeyBinding(@NonNull BLFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BLFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchKeyboardSpaceKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_keyboard_space_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchKeyboardSpaceKeyBinding bind(@NonNull View rootView) {
    // Checked here because casting null would succeed and store a null root; the message is just
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class fails here with ClassCastException.
    return new SearchKeyboardSpaceKeyBinding((BLFrameLayout) rootView);
  }
}
