/*
 * Inflates or wraps the banner card layout and keeps its four required child views in final
 * fields. inflate always inflates the layout detached, adds the root to the parent itself when
 * asked, and then passes the root to bind. bind checks each id in turn and throws on the first one
 * it cannot find, so a returned binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;
import com.transsion.tvui.widget.TvPosterCornerBadge;

/**
 * Binding for item_home_banner_card: a banner thumbnail with its corner badge, the overlay and the
 * frame shown while it has focus.
 */
public final class BannerCardBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final ImageView bannerCardCover;

  /**
   * Found under R.id.posterCornerBadge, and focusFrame under R.id.bannerFocusStroke, so search the
   * layout by those ids, not by the field names.
   */
  @NonNull
  public final TvPosterCornerBadge cornerBadge;

  @NonNull
  public final View focusOverlay;

  @NonNull
  public final View focusFrame;

  private BannerCardBinding(@NonNull View root, @NonNull ImageView bannerCardCover,
      @NonNull TvPosterCornerBadge cornerBadge, @NonNull View focusOverlay, @NonNull View focusFrame) {
    this.root = root;
    this.bannerCardCover = bannerCardCover;
    this.cornerBadge = cornerBadge;
    this.focusOverlay = focusOverlay;
    this.focusFrame = focusFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static BannerCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, but the parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.item_home_banner_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerCardBinding bind(@NonNull View rootView) {
    int id;
    // This is a labelled block. Each failed lookup breaks out past the return, and id still holds
    // the id that failed, which the throw below names.
    missingId: {
      id = R.id.bannerCardCover;
      ImageView bannerCardCover = ViewBindings.findChildViewById(rootView, id);
      if (bannerCardCover == null) {
        break missingId;
      }
      id = R.id.posterCornerBadge;
      TvPosterCornerBadge cornerBadge = ViewBindings.findChildViewById(rootView, id);
      if (cornerBadge == null) {
        break missingId;
      }
      // This id comes from the baseui module's R class, not from tvui's.
      id = com.transsion.baseui.R.id.focusOverlay;
      View focusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (focusOverlay == null) {
        break missingId;
      }
      id = R.id.bannerFocusStroke;
      View focusFrame = ViewBindings.findChildViewById(rootView, id);
      if (focusFrame == null) {
        break missingId;
      }
      return new BannerCardBinding(rootView, bannerCardCover, cornerBadge, focusOverlay, focusFrame);
    }
    // getResourceName gives the full package:type/entry name, so a missing badge yields a message
    // ending in id/posterCornerBadge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
