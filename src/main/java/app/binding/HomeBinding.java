/*
 * Inflates the home fragment layout, or wraps an already inflated root, and exposes its twenty
 * required views. bind looks up each id in IDS in order and stops at the first absent one with a
 * NullPointerException naming it. The found views go as one array to the constructor, which
 * assigns them to fields by index and casts the typed ones, so IDS and those indices must change
 * together.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.tvui.R;
import com.transsion.tvui.widget.BottomActionView;
import com.transsion.tvui.widget.TvFocusStableNestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding of fragment_home: the scrolling page (banner, history row, section rows, bottom actions),
 * the state host over it and the exit dialog.
 */
public final class HomeBinding implements ViewBinding {
  /** The ids of the fields below, in the order they are assigned. */
  private static final int[] IDS = {R.id.homeScrollView, R.id.homeStateHost, R.id.homeHeroBackground,
      R.id.bannerPanel, R.id.bannerMainCard, R.id.bannerTitle, R.id.bannerMetaYear, R.id.bannerMetaVideoType,
      R.id.bannerMetaRating, R.id.bannerMetaGenre, R.id.bannerRecycler, com.transsion.baseui.R.id.historyRow,
      R.id.historyRecycler, R.id.allHistoryIcon, R.id.sectionContainer, R.id.homeBottomActions,
      R.id.exitDialogMask, R.id.exitDialogContainer, R.id.btnExitCancel, R.id.btnExitExit};

  @NonNull
  public final ConstraintLayout rootView;
  @NonNull
  public final TvFocusStableNestedScrollView homeScrollView;
  @NonNull
  public final FragmentContainerView homeStateHost;
  @NonNull
  public final ImageView homeHeroBackground;
  @NonNull
  public final View bannerPanel;
  @NonNull
  public final View bannerMainCard;
  @NonNull
  public final TextView bannerTitle;
  @NonNull
  public final TextView bannerMetaYear;
  @NonNull
  public final ImageView bannerMetaVideoType;
  @NonNull
  public final TextView bannerMetaRating;
  @NonNull
  public final TextView bannerMetaGenre;
  @NonNull
  public final RecyclerView bannerRecycler;
  @NonNull
  public final View historyRow;
  @NonNull
  public final RecyclerView historyRecycler;
  @NonNull
  public final View allHistoryIcon;
  @NonNull
  public final LinearLayout sectionContainer;
  @NonNull
  public final BottomActionView homeBottomActions;
  @NonNull
  public final View exitDialogMask;
  @NonNull
  public final View exitDialogContainer;
  @NonNull
  public final View btnExitCancel;
  @NonNull
  public final View btnExitExit;

  /**
   * v is indexed by position in IDS, so v[7] is the view for R.id.bannerMetaVideoType, cast to
   * ImageView. Inserting an id into IDS without shifting these indices puts views into the wrong
   * fields or fails a cast.
   */
  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull View[] v) {
    this.rootView = rootView;
    homeScrollView = (TvFocusStableNestedScrollView) v[0];
    homeStateHost = (FragmentContainerView) v[1];
    homeHeroBackground = (ImageView) v[2];
    bannerPanel = v[3];
    bannerMainCard = v[4];
    bannerTitle = (TextView) v[5];
    bannerMetaYear = (TextView) v[6];
    bannerMetaVideoType = (ImageView) v[7];
    bannerMetaRating = (TextView) v[8];
    bannerMetaGenre = (TextView) v[9];
    bannerRecycler = (RecyclerView) v[10];
    // historyRow's id comes from the baseui module's R class, unlike the other ids.
    historyRow = v[11];
    historyRecycler = (RecyclerView) v[12];
    allHistoryIcon = v[13];
    sectionContainer = (LinearLayout) v[14];
    homeBottomActions = (BottomActionView) v[15];
    exitDialogMask = v[16];
    exitDialogContainer = v[17];
    btnExitCancel = v[18];
    btnExitExit = v[19];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root is inflated detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false, so the parent only lends layout params; the root is
    // attached below when requested.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // The array is sized from IDS, and the constructor reads indices 0 to 19, so IDS must keep at
    // least twenty ids in field order.
    View[] views = new View[IDS.length];
    for (int i = 0; i < IDS.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, IDS[i]);
      // This fails fast: ids after the missing one are never looked up, and the message names only
      // that id, for example one ending in id/bannerTitle.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(IDS[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
    // ClassCastException, but only after all twenty lookups succeed.
    return new HomeBinding((ConstraintLayout) rootView, views);
  }
}
