/*
 * Collects typed references to the views of the fragment_content_list layout: a scroll view, five
 * RecyclerViews, a fragment host, a plain view and a bottom action view. Either inflate creates
 * the layout and passes its root to bind, or bind is given an existing root. bind searches the
 * root for the nine required ids in order and constructs the instance only when all are found. The
 * first absent id is reported by name in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class ContentListBinding implements ViewBinding {
  /**
   * The root, cast from bind's argument to ConstraintLayout; getRoot returns this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BottomActionView contentBottomActions;

  @NonNull
  public final RecyclerView contentGridRecycler;

  @NonNull
  public final TvFocusStableNestedScrollView contentScrollView;

  @NonNull
  public final FragmentContainerView contentStateHost;

  /**
   * Typed as plain View, so bind accepts whatever view class carries this id.
   */
  @NonNull
  public final View contentTopGradient;

  @NonNull
  public final RecyclerView countryFilterRecycler;

  @NonNull
  public final RecyclerView genreFilterRecycler;

  @NonNull
  public final RecyclerView sortFilterRecycler;

  @NonNull
  public final RecyclerView yearFilterRecycler;

  /**
   * Keeps the arguments unchecked; bind supplies them only after each one was found.
   */
  public ContentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomActionView contentBottomActions, @NonNull RecyclerView contentGridRecycler,
      @NonNull TvFocusStableNestedScrollView contentScrollView,
      @NonNull FragmentContainerView contentStateHost, @NonNull View contentTopGradient,
      @NonNull RecyclerView countryFilterRecycler, @NonNull RecyclerView genreFilterRecycler,
      @NonNull RecyclerView sortFilterRecycler, @NonNull RecyclerView yearFilterRecycler) {
    this.rootView = rootView;
    this.contentBottomActions = contentBottomActions;
    this.contentGridRecycler = contentGridRecycler;
    this.contentScrollView = contentScrollView;
    this.contentStateHost = contentStateHost;
    this.contentTopGradient = contentTopGradient;
    this.countryFilterRecycler = countryFilterRecycler;
    this.genreFilterRecycler = genreFilterRecycler;
    this.sortFilterRecycler = sortFilterRecycler;
    this.yearFilterRecycler = yearFilterRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root itself, which bind
    // needs. Attaching is done below when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, and the first one that returns null ends the block with id
      // still holding that view's id.
      id = R.id.contentBottomActions;
      BottomActionView contentBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (contentBottomActions == null) {
        break missingId;
      }

      id = R.id.contentGridRecycler;
      RecyclerView contentGridRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentGridRecycler == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      // The view found is cast to the declared local type, so a view of a different class under
      // this id fails with ClassCastException rather than the missing-view message.
      TvFocusStableNestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.contentStateHost;
      FragmentContainerView contentStateHost = ViewBindings.findChildViewById(rootView, id);
      if (contentStateHost == null) {
        break missingId;
      }

      id = R.id.contentTopGradient;
      View contentTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (contentTopGradient == null) {
        break missingId;
      }

      id = R.id.countryFilterRecycler;
      RecyclerView countryFilterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (countryFilterRecycler == null) {
        break missingId;
      }

      id = R.id.genreFilterRecycler;
      RecyclerView genreFilterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (genreFilterRecycler == null) {
        break missingId;
      }

      id = R.id.sortFilterRecycler;
      RecyclerView sortFilterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sortFilterRecycler == null) {
        break missingId;
      }

      id = R.id.yearFilterRecycler;
      RecyclerView yearFilterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (yearFilterRecycler == null) {
        break missingId;
      }

      // Reached only after all nine ids were found; the root itself must be a ConstraintLayout for
      // this cast.
      return new ContentListBinding((ConstraintLayout) rootView, contentBottomActions,
          contentGridRecycler, contentScrollView, contentStateHost, contentTopGradient,
          countryFilterRecycler, genreFilterRecycler, sortFilterRecycler, yearFilterRecycler);
    }
    // Converts the numeric id to its package:type/entry resource name so the exception names the
    // absent view. For example, the message ends in id/sortFilterRecycler when that list is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
