/*
 * Wraps the fragment_full_screen layout in a ConstraintLayout root holding a TvPlayerView and a
 * VideoLoadingIndicatorView. inflate builds the tree without attaching, optionally adds it to the
 * parent, and passes it to bind. bind looks up the two ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvplayer.TvPlayerView;
import com.transsion.tvui.R;
import com.transsion.tvui.widget.VideoLoadingIndicatorView;

public final class FullScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final VideoLoadingIndicatorView ivVideoLoading;

  @NonNull
  public final TvPlayerView tvPlayerView;

  public FullScreenBinding(@NonNull ConstraintLayout root,
      @NonNull VideoLoadingIndicatorView ivVideoLoading, @NonNull TvPlayerView tvPlayerView) {
    this.root = root;
    this.ivVideoLoading = ivVideoLoading;
    this.tvPlayerView = tvPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root, not parent. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // ivVideoLoading is checked before tvPlayerView, so when both are absent the message names
      // ivVideoLoading.
      id = R.id.ivVideoLoading;
      VideoLoadingIndicatorView ivVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoLoading == null) {
        break missingId;
      }

      id = R.id.tvPlayerView;
      TvPlayerView tvPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a ConstraintLayout.
      return new FullScreenBinding((ConstraintLayout) rootView, ivVideoLoading, tvPlayerView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources()
        .getResourceName(id)));
  }
}
