/*
 * Inflates the home history card layout or wraps an existing root, and binds eight required child
 * views. bind looks them up from a local id array, throwing at the first missing one. It then
 * passes the found views to the constructor by index, casting three of them to TextView and the
 * cover to ImageView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/**
 * Binding for item_home_history_card: a "continue watching" card (cover, title, progress) or, for
 * an entry without images, its title alone.
 */
public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final TextView titleOnlyText;

  @NonNull
  public final View titleOnlyOverlay;

  @NonNull
  public final ImageView historyCardCover;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final TextView cardProgress;

  @NonNull
  public final View progressTrack;

  @NonNull
  public final View historyProgressFill;

  /**
   * Found under R.id.historyFocusRing.
   */
  @NonNull
  public final View focusIndicator;

  private ItemHistoryBinding(@NonNull View root, @NonNull TextView titleOnlyText,
      @NonNull View titleOnlyOverlay, @NonNull ImageView historyCardCover, @NonNull TextView cardTitle,
      @NonNull TextView cardProgress, @NonNull View progressTrack, @NonNull View historyProgressFill,
      @NonNull View focusIndicator) {
    this.root = root;
    this.titleOnlyText = titleOnlyText;
    this.titleOnlyOverlay = titleOnlyOverlay;
    this.historyCardCover = historyCardCover;
    this.cardTitle = cardTitle;
    this.cardProgress = cardProgress;
    this.progressTrack = progressTrack;
    this.historyProgressFill = historyProgressFill;
    this.focusIndicator = focusIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only lends layout params here; the root is added below when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.item_home_history_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // The order here fixes the constructor arguments below. The first two ids come from the baseui
    // module's R class, and historyCardTitle, historyWatchProgress and historyFocusRing become
    // cardTitle, cardProgress and focusIndicator.
    int[] ids = {com.transsion.baseui.R.id.titleOnlyText, com.transsion.baseui.R.id.titleOnlyOverlay,
        R.id.historyCardCover, R.id.historyCardTitle, R.id.historyWatchProgress, R.id.historyProgressTrack,
        R.id.historyProgressFill, R.id.historyFocusRing};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The loop stops at the first null, so the message names only that id, and views later in
      // ids are never looked up.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // Index i of views pairs with ids[i]: views[4] is historyWatchProgress, which becomes
    // cardProgress, and views[7] is historyFocusRing, which becomes focusIndicator.
    return new ItemHistoryBinding(rootView, (TextView) views[0], views[1], (ImageView) views[2],
        (TextView) views[3], (TextView) views[4], views[5], views[6], views[7]);
  }
}
