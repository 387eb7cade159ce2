/*
 * Binds a poster card view whose root is a RoundedConstraintLayout holding a cover image, a title
 * and a corner badge. Only bind is offered, so the caller must already have inflated the view.
 * bind finds the three children by id in order and throws a NullPointerException naming the first
 * one that is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;
import com.noober.background.view.BLTextView;
import com.transsion.baseui.widget.RoundedConstraintLayout;
import com.transsion.tvui.R;
import com.transsion.tvui.widget.TvPosterCornerBadge;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PosterCardBinding implements ViewBinding {
  @NonNull
  public final RoundedConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView posterCardCover;

  @NonNull
  public final BLTextView posterCardTitle;

  @NonNull
  public final TvPosterCornerBadge posterCornerBadge;

  public PosterCardBinding(@NonNull RoundedConstraintLayout rootView,
      @NonNull ShapeableImageView posterCardCover, @NonNull BLTextView posterCardTitle,
      @NonNull TvPosterCornerBadge posterCornerBadge) {
    this.rootView = rootView;
    this.posterCardCover = posterCardCover;
    this.posterCardTitle = posterCardTitle;
    this.posterCornerBadge = posterCornerBadge;
  }

  @Override
  @NonNull
  public RoundedConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the card's RoundedConstraintLayout root; its type is checked only at
   * the cast after all three lookups.
   */
  @NonNull
  public static PosterCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.posterCardCover;
      ShapeableImageView posterCardCover = ViewBindings.findChildViewById(rootView, id);
      if (posterCardCover == null) {
        break missingId;
      }

      id = R.id.posterCardTitle;
      BLTextView posterCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (posterCardTitle == null) {
        break missingId;
      }

      id = R.id.posterCornerBadge;
      TvPosterCornerBadge posterCornerBadge = ViewBindings.findChildViewById(rootView, id);
      if (posterCornerBadge == null) {
        break missingId;
      }

      // Reached only when cover, title and badge were all found.
      return new PosterCardBinding((RoundedConstraintLayout) rootView, posterCardCover,
          posterCardTitle, posterCornerBadge);
    }
    // For example, a card lacking the badge yields a message ending in id/posterCornerBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
