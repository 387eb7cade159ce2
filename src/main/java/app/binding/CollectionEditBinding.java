/*
 * Provides final, typed references to the views of the fragment_collection_edit layout, sparing
 * callers repeated id lookups. inflate creates the layout and forwards its root to bind; a caller
 * holding an inflated root can call bind directly. bind searches for seventeen ids in a fixed
 * order and wraps the empty-state child in a binding of its own. It constructs the instance only
 * once every search has returned a view. The first absent id ends the search with a
 * NullPointerException carrying that id's resource name.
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

public final class CollectionEditBinding implements ViewBinding {
  /**
   * Root of the layout, cast to ConstraintLayout by bind and returned unchanged by getRoot.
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
   * Stores the binding made over the collectionEmptyHint view, not that view itself.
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
   * Performs no checks; the non-null values come from bind, which calls this only after all
   * lookups succeed.
   */
  public CollectionEditBinding(@NonNull ConstraintLayout rootView,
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
   * Returns the rootView field itself, so this one view carries every view the fields reference.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent with no attaching leaves the root without layout params derived from a parent.
   */
  @NonNull
  public static CollectionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root instead of parent, which bind
    // needs. A given parent still shapes the root's layout params, and attaching follows on the
    // next step.
    View root = inflater.inflate(R.layout.fragment_collection_edit, parent, false);
    // With true here, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing all the listed ids. Another root type is caught
   * only by the cast in the return, after the searches, with ClassCastException.
   */
  @NonNull
  public static CollectionEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Because id is assigned before each search, a break leaves it naming the absent view. For
    // example, if the first six views are found but btnCollectionConfirmCancel is not, id holds
    // R.id.btnCollectionConfirmCancel and nothing after it is searched.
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

      // Kept as a plain View since only the binding made from it is stored.
      id = R.id.collectionEmptyHint;
      View collectionEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (collectionEmptyHint == null) {
        break missingId;
      }
      // Runs before collectionRecycler and the later ids are searched; whatever this call throws
      // escapes directly, not as the missing-view message below.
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

      // Reached only when all seventeen searches found a view.
      return new CollectionEditBinding((ConstraintLayout) rootView, actionClear, actionClearIcon,
          actionClearText, actionEdit, actionEditIcon, actionEditText, btnCollectionConfirmCancel,
          btnCollectionConfirmClear, collectionConfirmDialog, collectionConfirmTitle,
          binding_collectionEmptyHint, collectionRecycler, collectionTitle, tabAll, tabMovie,
          tabTvShow, topLayout);
    }
    // Converts the numeric id into its package:type/entry name, so the message shows the layout's
    // id rather than an integer. For example, it ends in id/topLayout when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
