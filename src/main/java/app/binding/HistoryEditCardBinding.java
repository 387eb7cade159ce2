/*
 * Inflates the history edit card, and the constructor looks up its seven child views through find,
 * which throws at the first id the layout lacks. Several fields carry names that differ from their
 * ids, so search the layout by the id passed to find. inflate is the only way to build an
 * instance.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.noober.background.view.BLFrameLayout;
import com.transsion.tvui.R;

/**
 * Binding for item_history_edit_card, the history card of the edit page: the delete icon over
 * its background, the cover, title, progress track with its fill, and the progress text.
 */
public final class HistoryEditCardBinding implements ViewBinding {
  @NonNull public final BLFrameLayout root;
  @NonNull public final View bgView;
  @NonNull public final ImageView ivDelete;
  @NonNull public final ShapeableImageView historyCardCover;
  @NonNull public final TextView titleView;
  @NonNull public final View progressTrack;
  @NonNull public final View historyProgressFill;
  @NonNull public final TextView progressText;

  private HistoryEditCardBinding(@NonNull View rootView) {
    // The root must be a BLFrameLayout, or this cast throws ClassCastException before any child
    // lookup.
    root = (BLFrameLayout) rootView;
    bgView = find(rootView, R.id.bgView);
    ivDelete = find(rootView, R.id.ivDelete);
    historyCardCover = find(rootView, R.id.historyCardCover);
    // titleView is looked up as historyCardTitle, progressTrack as historyProgressTrack and
    // progressText as historyWatchProgress.
    titleView = find(rootView, R.id.historyCardTitle);
    progressTrack = find(rootView, R.id.historyProgressTrack);
    historyProgressFill = find(rootView, R.id.historyProgressFill);
    progressText = find(rootView, R.id.historyWatchProgress);
  }

  /**
   * Same contract as the lookups in the other bindings: it returns the child or throws a
   * NullPointerException naming the missing id's full resource name.
   */
  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public BLFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HistoryEditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The root is added to it below,
    // after inflation, and only when attachToParent is set.
    View root = inflater.inflate(R.layout.item_history_edit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new HistoryEditCardBinding(root);
  }
}
