/*
 * Gives typed, final references to the views of the fragment_collection layout, so callers avoid
 * repeated id lookups. A caller either inflates the layout with inflate, which passes the new root
 * on to bind, or hands an already inflated root straight to bind. bind searches the root for each
 * required id in a fixed order and wraps the empty-state child in its own binding. It calls the
 * constructor only after every search has succeeded. The first id that cannot be found stops the
 * search and surfaces as a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.transsion.tvui.R;

import binding.EmptyStateBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollectionBinding implements ViewBinding {
  /**
   * The layout's root. bind obtains it by casting its argument to ConstraintLayout, and getRoot
   * returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BLConstraintLayout actionClear;

  @NonNull
  public final ImageView actionClearIcon;

  @NonNull
  public final TextView actionClearText;

  @NonNull
  public final BLConstraintLayout actionEdit;

  @NonNull
  public final ImageView actionEditIcon;

  @NonNull
  public final TextView actionEditText;

  @NonNull
  public final BLTextView btnCollectionConfirmCancel;

  @NonNull
  public final BLTextView btnCollectionConfirmClear;

  @NonNull
  public final BLConstraintLayout collectionConfirmDialog;

  @NonNull
  public final TextView collectionConfirmTitle;

  /**
   * Holds a binding built over the view found under collectionEmptyHint, not the raw view itself.
   */
  @NonNull
  public final EmptyStateBinding collectionEmptyHint;

  @NonNull
  public final RecyclerView collectionRecycler;

  @NonNull
  public final TextView collectionTitle;

  @NonNull
  public final BLTextView tabAll;

  @NonNull
  public final BLTextView tabMovie;

  @NonNull
  public final BLTextView tabTvShow;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Stores each argument as given and checks nothing; when built through bind, every argument has
   * already been found non-null.
   */
  public CollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BLConstraintLayout actionClear, @NonNull ImageView actionClearIcon,
      @NonNull TextView actionClearText, @NonNull BLConstraintLayout actionEdit,
      @NonNull ImageView actionEditIcon, @NonNull TextView actionEditText,
      @NonNull BLTextView btnCollectionConfirmCancel, @NonNull BLTextView btnCollectionConfirmClear,
      @NonNull BLConstraintLayout collectionConfirmDialog,
      @NonNull TextView collectionConfirmTitle, @NonNull EmptyStateBinding collectionEmptyHint,
      @NonNull RecyclerView collectionRecycler, @NonNull TextView collectionTitle,
      @NonNull BLTextView tabAll, @NonNull BLTextView tabMovie, @NonNull BLTextView tabTvShow,
      @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.actionClear = actionClear;
    this.actionClearIcon = actionClearIcon;
    this.actionClearText = actionClearText;
    this.actionEdit = actionEdit;
    this.actionEditIcon = actionEditIcon;
    this.actionEditText = actionEditText;
    this.btnCollectionConfirmCancel = btnCollectionConfirmCancel;
    this.btnCollectionConfirmClear = btnCollectionConfirmClear;
    this.collectionConfirmDialog = collectionConfirmDialog;
    this.collectionConfirmTitle = collectionConfirmTitle;
    this.collectionEmptyHint = collectionEmptyHint;
    this.collectionRecycler = collectionRecycler;
    this.collectionTitle = collectionTitle;
    this.tabAll = tabAll;
    this.tabMovie = tabMovie;
    this.tabTvShow = tabTvShow;
    this.topLayout = topLayout;
  }

  /**
   * Returns the object held in rootView, so attaching it to a window or parent shows all the views
   * the fields refer to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater has no parent from which to derive
   * layout params for the root.
   */
  @NonNull
  public static CollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here so the inflater returns the layout's own root rather than
    // parent. A non-null parent still supplies the root's layout params, and attaching is done on
    // the next step.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    // Passing true with a null parent fails, since addView is then called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a ConstraintLayout root that contains every listed id. A root of another type is caught
   * only by the cast in the return, after the lookups, and fails with ClassCastException.
   */
  @NonNull
  public static CollectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The id is written before each search, so on a break it still names the absent view. For
    // example, if actionClear and actionClearIcon are found but actionClearText is not, id ends as
    // R.id.actionClearText and the lookups after it never run.
    missingId: {
      id = R.id.actionClear;
      BLConstraintLayout actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.actionClearIcon;
      ImageView actionClearIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionClearIcon == null) {
        break missingId;
      }

      id = R.id.actionClearText;
      TextView actionClearText = ViewBindings.findChildViewById(rootView, id);
      if (actionClearText == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      BLConstraintLayout actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionEditIcon;
      ImageView actionEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionEditIcon == null) {
        break missingId;
      }

      id = R.id.actionEditText;
      TextView actionEditText = ViewBindings.findChildViewById(rootView, id);
      if (actionEditText == null) {
        break missingId;
      }

      id = R.id.btnCollectionConfirmCancel;
      BLTextView btnCollectionConfirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectionConfirmCancel == null) {
        break missingId;
      }

      id = R.id.btnCollectionConfirmClear;
      BLTextView btnCollectionConfirmClear = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectionConfirmClear == null) {
        break missingId;
      }

      id = R.id.collectionConfirmDialog;
      BLConstraintLayout collectionConfirmDialog = ViewBindings.findChildViewById(rootView, id);
      if (collectionConfirmDialog == null) {
        break missingId;
      }

      id = R.id.collectionConfirmTitle;
      TextView collectionConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (collectionConfirmTitle == null) {
        break missingId;
      }

      // Looked up as a plain View because only the binding wrapped around it is kept.
      id = R.id.collectionEmptyHint;
      View collectionEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (collectionEmptyHint == null) {
        break missingId;
      }
      // This nested bind runs before collectionRecycler and the later ids are searched, so
      // anything it throws leaves this method directly instead of through the message below.
      EmptyStateBinding binding_collectionEmptyHint = EmptyStateBinding.bind(collectionEmptyHint);

      id = R.id.collectionRecycler;
      RecyclerView collectionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (collectionRecycler == null) {
        break missingId;
      }

      id = R.id.collectionTitle;
      TextView collectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (collectionTitle == null) {
        break missingId;
      }

      id = R.id.tabAll;
      BLTextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabMovie;
      BLTextView tabMovie = ViewBindings.findChildViewById(rootView, id);
      if (tabMovie == null) {
        break missingId;
      }

      id = R.id.tabTvShow;
      BLTextView tabTvShow = ViewBindings.findChildViewById(rootView, id);
      if (tabTvShow == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned a view.
      return new CollectionBinding((ConstraintLayout) rootView, actionClear, actionClearIcon,
          actionClearText, actionEdit, actionEditIcon, actionEditText, btnCollectionConfirmCancel,
          btnCollectionConfirmClear, collectionConfirmDialog, collectionConfirmTitle,
          binding_collectionEmptyHint, collectionRecycler, collectionTitle, tabAll, tabMovie,
          tabTvShow, topLayout);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message shows the id as named in the layout rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without tabMovie produces a message ending in id/tabMovie.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
