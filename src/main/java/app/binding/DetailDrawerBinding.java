/*
 * Wraps the fragment_detail_drawer layout in one object that holds typed references to its root
 * ConstraintLayout and sixteen views found beneath it. Both inflate overloads build the view tree
 * and pass its root to bind. bind looks up each required id in a fixed order and builds the
 * binding only when all of them are present. Any absent id ends in a NullPointerException whose
 * message carries that id's resource name. There are no static fields, and each inflate or bind
 * call creates a new instance over the tree it was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/**
 * Follows DetailFragmentBinding's scheme for R.layout.fragment_detail_drawer: one final,
 * non-null field per required view, filled only through bind.
 */
public final class DetailDrawerBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout. getRoot returns it, and every other
   * field is a view below it.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Its type is plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View dimOverlay;

  @NonNull
  public final AppCompatImageView ivBackButton;

  @NonNull
  public final AppCompatImageView ivDrawerStar;

  @NonNull
  public final AppCompatImageView ivDrawerVideoType;

  @NonNull
  public final LinearLayout layoutBackHint;

  @NonNull
  public final LinearLayout layoutDrawerMeta;

  @NonNull
  public final RecyclerView rvDrawerCast;

  @NonNull
  public final ScrollView scrollPanel;

  @NonNull
  public final TextView tvBackHintPrefix;

  @NonNull
  public final TextView tvBackHintSuffix;

  @NonNull
  public final TextView tvCastLabel;

  @NonNull
  public final TextView tvDrawerGenre;

  @NonNull
  public final TextView tvDrawerRating;

  @NonNull
  public final TextView tvDrawerTitle;

  @NonNull
  public final TextView tvDrawerYear;

  @NonNull
  public final TextView tvOverviewContent;

  public DetailDrawerBinding(@NonNull ConstraintLayout root, @NonNull View dimOverlay,
      @NonNull AppCompatImageView ivBackButton, @NonNull AppCompatImageView ivDrawerStar,
      @NonNull AppCompatImageView ivDrawerVideoType, @NonNull LinearLayout layoutBackHint,
      @NonNull LinearLayout layoutDrawerMeta, @NonNull RecyclerView rvDrawerCast,
      @NonNull ScrollView scrollPanel, @NonNull TextView tvBackHintPrefix,
      @NonNull TextView tvBackHintSuffix, @NonNull TextView tvCastLabel,
      @NonNull TextView tvDrawerGenre, @NonNull TextView tvDrawerRating,
      @NonNull TextView tvDrawerTitle, @NonNull TextView tvDrawerYear,
      @NonNull TextView tvOverviewContent) {
    this.root = root;
    this.dimOverlay = dimOverlay;
    this.ivBackButton = ivBackButton;
    this.ivDrawerStar = ivDrawerStar;
    this.ivDrawerVideoType = ivDrawerVideoType;
    this.layoutBackHint = layoutBackHint;
    this.layoutDrawerMeta = layoutDrawerMeta;
    this.rvDrawerCast = rvDrawerCast;
    this.scrollPanel = scrollPanel;
    this.tvBackHintPrefix = tvBackHintPrefix;
    this.tvBackHintSuffix = tvBackHintSuffix;
    this.tvCastLabel = tvCastLabel;
    this.tvDrawerGenre = tvDrawerGenre;
    this.tvDrawerRating = tvDrawerRating;
    this.tvDrawerTitle = tvDrawerTitle;
    this.tvDrawerYear = tvDrawerYear;
    this.tvOverviewContent = tvOverviewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from, so layout_
    // attributes on the layout's root have no effect until the caller places the view in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because passing true makes LayoutInflater return the parent
    // instead of the new root, and bind would then search and cast the wrong tree. Passing parent
    // still gives the root layout params suited to that parent.
    View root = inflater.inflate(R.layout.fragment_detail_drawer, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      // Because adding happens before bind, a later missing-view failure leaves the view already
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes id before its lookup, so a break leaves id naming the view that was not
      // found. The step order decides which id is reported when several are absent: if dimOverlay
      // and tvDrawerTitle are both missing, the message names dimOverlay.
      id = R.id.dimOverlay;
      View dimOverlay = ViewBindings.findChildViewById(rootView, id);
      if (dimOverlay == null) {
        break missingId;
      }

      id = R.id.ivBackButton;
      // The lookup's result type is inferred from this variable. A view with this id that is not
      // an AppCompatImageView therefore throws ClassCastException on this assignment instead of
      // taking the missing-view path.
      AppCompatImageView ivBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ivBackButton == null) {
        break missingId;
      }

      id = R.id.ivDrawerStar;
      AppCompatImageView ivDrawerStar = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerStar == null) {
        break missingId;
      }

      id = R.id.ivDrawerVideoType;
      AppCompatImageView ivDrawerVideoType = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerVideoType == null) {
        break missingId;
      }

      id = R.id.layoutBackHint;
      LinearLayout layoutBackHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackHint == null) {
        break missingId;
      }

      id = R.id.layoutDrawerMeta;
      LinearLayout layoutDrawerMeta = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawerMeta == null) {
        break missingId;
      }

      id = R.id.rvDrawerCast;
      RecyclerView rvDrawerCast = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawerCast == null) {
        break missingId;
      }

      id = R.id.scrollPanel;
      ScrollView scrollPanel = ViewBindings.findChildViewById(rootView, id);
      if (scrollPanel == null) {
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

      id = R.id.tvCastLabel;
      TextView tvCastLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCastLabel == null) {
        break missingId;
      }

      id = R.id.tvDrawerGenre;
      TextView tvDrawerGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerGenre == null) {
        break missingId;
      }

      id = R.id.tvDrawerRating;
      TextView tvDrawerRating = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerRating == null) {
        break missingId;
      }

      id = R.id.tvDrawerTitle;
      TextView tvDrawerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerTitle == null) {
        break missingId;
      }

      id = R.id.tvDrawerYear;
      TextView tvDrawerYear = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerYear == null) {
        break missingId;
      }

      id = R.id.tvOverviewContent;
      TextView tvOverviewContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOverviewContent == null) {
        break missingId;
      }

      // This return is reached only after all sixteen lookups succeed. The cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new DetailDrawerBinding((ConstraintLayout) rootView, dimOverlay, ivBackButton,
          ivDrawerStar, ivDrawerVideoType, layoutBackHint, layoutDrawerMeta, rvDrawerCast,
          scrollPanel, tvBackHintPrefix, tvBackHintSuffix, tvCastLabel, tvDrawerGenre,
          tvDrawerRating, tvDrawerTitle, tvDrawerYear, tvOverviewContent);
    }
    // This throw is reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources()
        .getResourceName(id)));
  }
}
