/*
 * Binds the widget_focusable_card layout, whose BLFrameLayout root holds a background view, a
 * cover image, a progress bar and a title. inflate creates the layout and passes the root to bind.
 * bind finds the four children by id in order and fails on the first absent one with a
 * NullPointerException naming it. The root is stored twice, as rootView and as frameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;
import com.noober.background.view.BLView;
import com.transsion.tvui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FocusableCardBinding implements ViewBinding {
  @NonNull
  public final BLFrameLayout rootView;

  @NonNull
  public final BLView cardBackground;

  @NonNull
  public final BLImageView ivCover;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BLFrameLayout frameLayout;

  @NonNull
  public final BLTextView tvTitle;

  public FocusableCardBinding(@NonNull BLFrameLayout rootView, @NonNull BLView cardBackground,
      @NonNull BLImageView ivCover, @NonNull ProgressBar progressBar,
      @NonNull BLFrameLayout frameLayout, @NonNull BLTextView tvTitle) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.ivCover = ivCover;
    this.progressBar = progressBar;
    this.frameLayout = frameLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public BLFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here; a caller without a parent passes null and false.
   */
  @NonNull
  public static FocusableCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_focusable_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a BLFrameLayout, because it is cast to that type to fill frameLayout.
   */
  @NonNull
  public static FocusableCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cardBackground;
      BLView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.ivCover;
      BLImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for. In a binding built here, frameLayout
      // and rootView are the same object and need no id check.
      BLFrameLayout frameLayout = (BLFrameLayout) rootView;

      id = R.id.tvTitle;
      BLTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed for both the rootView and frameLayout parameters.
      return new FocusableCardBinding(frameLayout, cardBackground, ivCover, progressBar, frameLayout, tvTitle);
    }
    // Names the absent id; for example, a card without tvTitle yields a message ending in
    // id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
