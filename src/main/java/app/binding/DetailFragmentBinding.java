/*
 * Wraps the fragment_detail layout in one object holding its ConstraintLayout root, forty-six
 * typed views found beneath it, and an EmptyStateBinding built from an included layout. Both
 * inflate overloads inflate the layout without attaching, optionally add it to the parent, then
 * pass the root to bind. bind resolves the ids one after another in a fixed order and calls the
 * constructor only when every one is present. The first missing id ends the call with a
 * NullPointerException carrying that id's resource name. An instance keeps only final references
 * into the tree it was given and shares nothing with other instances.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.EmptyStateBinding;

import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLTextView;
import com.transsion.tvui.R;
import com.transsion.tvui.widget.VideoLoadingIndicatorView;

public final class DetailFragmentBinding implements ViewBinding {
  /**
   * Holds the view handed to bind after the cast, and getRoot returns it. All other fields refer
   * to views below it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BLFrameLayout addedDialogContainer;

  @NonNull
  public final BLFrameLayout addedDialogMask;

  @NonNull
  public final LinearLayout btnBackToTop;

  @NonNull
  public final LinearLayout btnCollection;

  /**
   * Its declared class is the cast the lookup applies, so the view with this id must be a
   * BLTextView or a subclass.
   */
  @NonNull
  public final BLTextView btnExitExit;

  @NonNull
  public final LinearLayout btnMoreDetails;

  @NonNull
  public final LinearLayout btnNavHistory;

  @NonNull
  public final LinearLayout btnNavHome;

  @NonNull
  public final LinearLayout btnNavSearch;

  @NonNull
  public final LinearLayout btnPlayFullScreen;

  @NonNull
  public final LinearLayout btnSearch;

  @NonNull
  public final AppCompatImageView ivBackIcon;

  @NonNull
  public final AppCompatImageView ivCollection;

  @NonNull
  public final AppCompatImageView ivFullscreenIcon;

  @NonNull
  public final AppCompatImageView ivOkIcon;

  @NonNull
  public final AppCompatImageView ivPlayerCover;

  @NonNull
  public final AppCompatImageView ivStar;

  /**
   * Despite the iv prefix, this field is typed VideoLoadingIndicatorView, and its lookup casts to
   * that class rather than to an image view.
   */
  @NonNull
  public final VideoLoadingIndicatorView ivVideoLoading;

  @NonNull
  public final AppCompatImageView ivVideoType;

  @NonNull
  public final LinearLayout layoutBackHint;

  @NonNull
  public final LinearLayout layoutBottomActions;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutMeta;

  @NonNull
  public final ConstraintLayout layoutNavBar;

  @NonNull
  public final LinearLayout layoutPressOkHint;

  @NonNull
  public final ConstraintLayout layoutRightContent;

  /**
   * Typed as plain View, so whatever class carries this id is accepted.
   */
  @NonNull
  public final View playerAnchor;

  @NonNull
  public final FrameLayout playerClickArea;

  /**
   * This is a nested binding, not a view. bind creates it from the view carrying the
   * recommendEmptyState id, and this class keeps only the nested binding, not that view in a field
   * of its own.
   */
  @NonNull
  public final EmptyStateBinding recommendEmptyState;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final RecyclerView rvSeasons;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvBackHintPrefix;

  @NonNull
  public final TextView tvBackHintSuffix;

  @NonNull
  public final TextView tvCollection;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEpisodesTitle;

  @NonNull
  public final TextView tvForYouTitle;

  @NonNull
  public final TextView tvGenre;

  /**
   * Unlike the other text fields, this one is typed AppCompatTextView, so a plain TextView under
   * this id fails the lookup's cast.
   */
  @NonNull
  public final AppCompatTextView tvNavLogo;

  @NonNull
  public final TextView tvPressOkHint;

  @NonNull
  public final TextView tvPressOkHintEnd;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvSeasonsCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  /**
   * Parameters follow the field order and are assigned without checks. bind calls this only after
   * each of its lookups has found a view, so instances built that way have no null fields.
   */
  public DetailFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull BLFrameLayout addedDialogContainer, @NonNull BLFrameLayout addedDialogMask,
      @NonNull LinearLayout btnBackToTop, @NonNull LinearLayout btnCollection,
      @NonNull BLTextView btnExitExit, @NonNull LinearLayout btnMoreDetails,
      @NonNull LinearLayout btnNavHistory, @NonNull LinearLayout btnNavHome,
      @NonNull LinearLayout btnNavSearch, @NonNull LinearLayout btnPlayFullScreen,
      @NonNull LinearLayout btnSearch, @NonNull AppCompatImageView ivBackIcon,
      @NonNull AppCompatImageView ivCollection, @NonNull AppCompatImageView ivFullscreenIcon,
      @NonNull AppCompatImageView ivOkIcon, @NonNull AppCompatImageView ivPlayerCover,
      @NonNull AppCompatImageView ivStar, @NonNull VideoLoadingIndicatorView ivVideoLoading,
      @NonNull AppCompatImageView ivVideoType, @NonNull LinearLayout layoutBackHint,
      @NonNull LinearLayout layoutBottomActions, @NonNull LinearLayout layoutDescription,
      @NonNull LinearLayout layoutMeta, @NonNull ConstraintLayout layoutNavBar,
      @NonNull LinearLayout layoutPressOkHint, @NonNull ConstraintLayout layoutRightContent,
      @NonNull View playerAnchor, @NonNull FrameLayout playerClickArea,
      @NonNull EmptyStateBinding recommendEmptyState, @NonNull RecyclerView rvEpisodes,
      @NonNull RecyclerView rvRecommend, @NonNull RecyclerView rvSeasons,
      @NonNull ScrollView scrollView, @NonNull TextView tvBackHintPrefix,
      @NonNull TextView tvBackHintSuffix, @NonNull TextView tvCollection,
      @NonNull TextView tvDescription, @NonNull TextView tvEpisodesTitle,
      @NonNull TextView tvForYouTitle, @NonNull TextView tvGenre,
      @NonNull AppCompatTextView tvNavLogo, @NonNull TextView tvPressOkHint,
      @NonNull TextView tvPressOkHintEnd, @NonNull TextView tvRating,
      @NonNull TextView tvSeasonsCount, @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.root = root;
    this.addedDialogContainer = addedDialogContainer;
    this.addedDialogMask = addedDialogMask;
    this.btnBackToTop = btnBackToTop;
    this.btnCollection = btnCollection;
    this.btnExitExit = btnExitExit;
    this.btnMoreDetails = btnMoreDetails;
    this.btnNavHistory = btnNavHistory;
    this.btnNavHome = btnNavHome;
    this.btnNavSearch = btnNavSearch;
    this.btnPlayFullScreen = btnPlayFullScreen;
    this.btnSearch = btnSearch;
    this.ivBackIcon = ivBackIcon;
    this.ivCollection = ivCollection;
    this.ivFullscreenIcon = ivFullscreenIcon;
    this.ivOkIcon = ivOkIcon;
    this.ivPlayerCover = ivPlayerCover;
    this.ivStar = ivStar;
    this.ivVideoLoading = ivVideoLoading;
    this.ivVideoType = ivVideoType;
    this.layoutBackHint = layoutBackHint;
    this.layoutBottomActions = layoutBottomActions;
    this.layoutDescription = layoutDescription;
    this.layoutMeta = layoutMeta;
    this.layoutNavBar = layoutNavBar;
    this.layoutPressOkHint = layoutPressOkHint;
    this.layoutRightContent = layoutRightContent;
    this.playerAnchor = playerAnchor;
    this.playerClickArea = playerClickArea;
    this.recommendEmptyState = recommendEmptyState;
    this.rvEpisodes = rvEpisodes;
    this.rvRecommend = rvRecommend;
    this.rvSeasons = rvSeasons;
    this.scrollView = scrollView;
    this.tvBackHintPrefix = tvBackHintPrefix;
    this.tvBackHintSuffix = tvBackHintSuffix;
    this.tvCollection = tvCollection;
    this.tvDescription = tvDescription;
    this.tvEpisodesTitle = tvEpisodesTitle;
    this.tvForYouTitle = tvForYouTitle;
    this.tvGenre = tvGenre;
    this.tvNavLogo = tvNavLogo;
    this.tvPressOkHint = tvPressOkHint;
    this.tvPressOkHintEnd = tvPressOkHintEnd;
    this.tvRating = tvRating;
    this.tvSeasonsCount = tvSeasonsCount;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object that bind received.
    return root;
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The result is a detached tree whose root layout_
    // attributes have not been turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true LayoutInflater returns parent, not the new root,
    // and bind would search the wrong tree. The parent argument still shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here; a null parent with attachToParent true throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    // This runs after the optional addView. If a required view is missing, bind throws while the
    // new tree is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static DetailFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the view that was not found. The
      // first absent id in this order is the one reported: a layout lacking both addedDialogMask
      // and tvYear reports addedDialogMask.
      id = R.id.addedDialogContainer;
      BLFrameLayout addedDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (addedDialogContainer == null) {
        break missingId;
      }

      id = R.id.addedDialogMask;
      BLFrameLayout addedDialogMask = ViewBindings.findChildViewById(rootView, id);
      if (addedDialogMask == null) {
        break missingId;
      }

      id = R.id.btnBackToTop;
      LinearLayout btnBackToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToTop == null) {
        break missingId;
      }

      id = R.id.btnCollection;
      LinearLayout btnCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnCollection == null) {
        break missingId;
      }

      id = R.id.btnExitExit;
      // The variable's type chooses the cast applied to the lookup's generic result. A view with
      // this id that is not a BLTextView raises ClassCastException here instead of reaching the
      // missing-view throw.
      BLTextView btnExitExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExitExit == null) {
        break missingId;
      }

      id = R.id.btnMoreDetails;
      LinearLayout btnMoreDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreDetails == null) {
        break missingId;
      }

      id = R.id.btnNavHistory;
      LinearLayout btnNavHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnNavHistory == null) {
        break missingId;
      }

      id = R.id.btnNavHome;
      LinearLayout btnNavHome = ViewBindings.findChildViewById(rootView, id);
      if (btnNavHome == null) {
        break missingId;
      }

      id = R.id.btnNavSearch;
      LinearLayout btnNavSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnNavSearch == null) {
        break missingId;
      }

      id = R.id.btnPlayFullScreen;
      LinearLayout btnPlayFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayFullScreen == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      LinearLayout btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.ivBackIcon;
      AppCompatImageView ivBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBackIcon == null) {
        break missingId;
      }

      id = R.id.ivCollection;
      AppCompatImageView ivCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivCollection == null) {
        break missingId;
      }

      id = R.id.ivFullscreenIcon;
      AppCompatImageView ivFullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenIcon == null) {
        break missingId;
      }

      id = R.id.ivOkIcon;
      AppCompatImageView ivOkIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOkIcon == null) {
        break missingId;
      }

      id = R.id.ivPlayerCover;
      AppCompatImageView ivPlayerCover = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerCover == null) {
        break missingId;
      }

      id = R.id.ivStar;
      AppCompatImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.ivVideoLoading;
      VideoLoadingIndicatorView ivVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoLoading == null) {
        break missingId;
      }

      id = R.id.ivVideoType;
      AppCompatImageView ivVideoType = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoType == null) {
        break missingId;
      }

      id = R.id.layoutBackHint;
      LinearLayout layoutBackHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackHint == null) {
        break missingId;
      }

      id = R.id.layoutBottomActions;
      LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.layoutDescription;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layoutMeta;
      LinearLayout layoutMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeta == null) {
        break missingId;
      }

      id = R.id.layoutNavBar;
      // layoutNavBar and layoutRightContent are nested ConstraintLayouts. The lookups reach views
      // at any depth below rootView, not only its direct children, so views inside these
      // containers are still found.
      ConstraintLayout layoutNavBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavBar == null) {
        break missingId;
      }

      id = R.id.layoutPressOkHint;
      LinearLayout layoutPressOkHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPressOkHint == null) {
        break missingId;
      }

      id = R.id.layoutRightContent;
      ConstraintLayout layoutRightContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRightContent == null) {
        break missingId;
      }

      id = R.id.playerAnchor;
      // Only a missing id can fail this step; because the target type is View itself, no cast can
      // reject the result.
      View playerAnchor = ViewBindings.findChildViewById(rootView, id);
      if (playerAnchor == null) {
        break missingId;
      }

      id = R.id.playerClickArea;
      FrameLayout playerClickArea = ViewBindings.findChildViewById(rootView, id);
      if (playerClickArea == null) {
        break missingId;
      }

      id = R.id.recommendEmptyState;
      // The include is looked up as a plain View first. If it is absent, the reported id is
      // recommendEmptyState rather than some id inside the included layout.
      View recommendEmptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (recommendEmptyStateView == null) {
        break missingId;
      }
      // Runs only once the include has been found, and resolves the included layout's own views
      // through EmptyStateBinding.bind. It sits in the middle of the sequence, so it runs before
      // rvEpisodes and every later lookup is checked.
      EmptyStateBinding recommendEmptyState = EmptyStateBinding.bind(recommendEmptyStateView);

      id = R.id.rvEpisodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.rvRecommend;
      RecyclerView rvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R.id.rvSeasons;
      RecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvBackHintPrefix;
      TextView tvBackHintPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvBackHintPrefix == null) {
        break missingId;
      }

      id = R.id.tvBackHintSuffix;
      TextView tvBackHintSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvBackHintSuffix == null) {
        break missingId;
      }

      id = R.id.tvCollection;
      TextView tvCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvCollection == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEpisodesTitle;
      TextView tvEpisodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodesTitle == null) {
        break missingId;
      }

      id = R.id.tvForYouTitle;
      TextView tvForYouTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvForYouTitle == null) {
        break missingId;
      }

      id = R.id.tvGenre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
        break missingId;
      }

      id = R.id.tvNavLogo;
      // The AppCompatTextView cast on this assignment rejects a plain TextView with
      // ClassCastException, separately from the null check below.
      AppCompatTextView tvNavLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvNavLogo == null) {
        break missingId;
      }

      id = R.id.tvPressOkHint;
      TextView tvPressOkHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPressOkHint == null) {
        break missingId;
      }

      id = R.id.tvPressOkHintEnd;
      TextView tvPressOkHintEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPressOkHintEnd == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvSeasonsCount;
      TextView tvSeasonsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSeasonsCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all forty-seven lookups succeed. The root is cast rather than looked up,
      // so a root that is not a ConstraintLayout throws ClassCastException here, after every child
      // has already been found.
      return new DetailFragmentBinding((ConstraintLayout) rootView, addedDialogContainer,
          addedDialogMask, btnBackToTop, btnCollection, btnExitExit, btnMoreDetails, btnNavHistory,
          btnNavHome, btnNavSearch, btnPlayFullScreen, btnSearch, ivBackIcon, ivCollection,
          ivFullscreenIcon, ivOkIcon, ivPlayerCover, ivStar, ivVideoLoading, ivVideoType,
          layoutBackHint, layoutBottomActions, layoutDescription, layoutMeta, layoutNavBar,
          layoutPressOkHint, layoutRightContent, playerAnchor, playerClickArea, recommendEmptyState,
          rvEpisodes, rvRecommend, rvSeasons, scrollView, tvBackHintPrefix, tvBackHintSuffix,
          tvCollection, tvDescription, tvEpisodesTitle, tvForYouTitle, tvGenre, tvNavLogo,
          tvPressOkHint, tvPressOkHintEnd, tvRating, tvSeasonsCount, tvTitle, tvYear);
    }
    // Reached only through a break. getResourceName expands id into its package:type/entry form;
    // for example, when tvYear is the first missing view, the message ends with id/tvYear.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources()
        .getResourceName(id)));
  }
}
