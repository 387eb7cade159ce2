/*
 * Inflates the detail player layout and binds its two required FrameLayout children along with the
 * root, which bind casts to FrameLayout. bind checks fragmentContainer first and
 * playerViewContainer second, and a missing one ends in a NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/**
 * Binds R.layout.activity_detail_player: the detail page's container and, above it, the player's.
 */
public final class DetailPlayerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout playerViewContainer;

  public DetailPlayerBinding(@NonNull FrameLayout root, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout playerViewContainer) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
    this.playerViewContainer = playerViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DetailPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent, so the root gets no layout params from a container
    // until the caller attaches it.
    return bind(inflater.inflate(R.layout.activity_detail_player, null, false));
  }

  @NonNull
  public static DetailPlayerBinding bind(@NonNull View rootView) {
    int id = R.id.fragmentContainer;
    FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
    if (fragmentContainer != null) {
      id = R.id.playerViewContainer;
      FrameLayout playerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerViewContainer != null) {
        // The root is cast without a lookup, so a layout whose root is not a FrameLayout throws
        // ClassCastException here.
        return new DetailPlayerBinding((FrameLayout) rootView, fragmentContainer, playerViewContainer);
      }
    }
    // id is whichever lookup failed: fragmentContainer's if that view is missing, otherwise
    // playerViewContainer's.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources()
        .getResourceName(id)));
  }
}
