/*
 * Binds the views of the history edit layout to typed fields once, when the layout is inflated.
 * inflate creates the view tree and hands it to the private constructor. The constructor resolves
 * every view through find, which stops at the first absent id with an exception. The empty-state
 * area gets its own EmptyStateBinding, so its inner views are reached through that field rather
 * than through this class.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.transsion.tvui.R;

import binding.EmptyStateBinding;

/**
 * Binding for fragment_history_edit, the history edit page. The fields name the views by their job:
 * btnClose (id actionEdit) leaves the page, btnEdit (id actionClear) opens the clear dialog
 * (editMask, editDialog with btnCancel and btnConfirm), rvHistory (id historyRecycler) is the grid.
 */
public final class HistoryEditBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;
  @NonNull public final BLConstraintLayout btnClose;
  @NonNull public final TextView tvClose;
  @NonNull public final ImageView ivClose;
  @NonNull public final BLConstraintLayout btnEdit;
  @NonNull public final TextView tvEdit;
  @NonNull public final ImageView ivEdit;
  @NonNull public final BLTextView btnCancel;
  @NonNull public final BLTextView btnConfirm;
  @NonNull public final View editMask;
  @NonNull public final BLConstraintLayout editDialog;
  @NonNull public final TextView historyConfirmTitle;
  @NonNull public final EmptyStateBinding historyEmptyState;
  @NonNull public final TextView historyTitle;
  @NonNull public final RecyclerView rvHistory;
  @NonNull public final BLTextView tabAll;
  @NonNull public final BLTextView tabMovie;
  @NonNull public final BLTextView tabTvShow;

  private HistoryEditBinding(@NonNull View root) {
    // The cast requires the layout's root element to be a ConstraintLayout; any other root type
    // throws ClassCastException here, before a single view is looked up.
    rootView = (ConstraintLayout) root;
    btnClose = find(root, R.id.actionEdit);
    tvClose = find(root, R.id.actionEditText);
    ivClose = find(root, R.id.actionEditIcon);
    btnEdit = find(root, R.id.actionClear);
    tvEdit = find(root, R.id.actionClearText);
    ivEdit = find(root, R.id.actionClearIcon);
    btnCancel = find(root, R.id.btnHistoryConfirmCancel);
    btnConfirm = find(root, R.id.btnHistoryConfirmClear);
    editMask = find(root, R.id.historyConfirmMask);
    editDialog = find(root, R.id.historyConfirmDialog);
    historyConfirmTitle = find(root, R.id.historyConfirmTitle);
    // The view found under historyEmptyState is passed to EmptyStateBinding.bind to get a binding
    // for that included part of the layout.
    historyEmptyState = EmptyStateBinding.bind(find(root, R.id.historyEmptyState));
    historyTitle = find(root, R.id.historyTitle);
    rvHistory = find(root, R.id.historyRecycler);
    tabAll = find(root, R.id.tabAll);
    tabMovie = find(root, R.id.tabMovie);
    tabTvShow = find(root, R.id.tabTvShow);
  }

  /** Throws naming the first id the layout lacks. */
  private static <T extends View> T find(View root, int id) {
    // T is inferred from the field being assigned, so a view of another class only fails at that
    // assignment in the constructor, with ClassCastException rather than the NullPointerException
    // below.
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false leaves the returned root without a parent, and the root
    // element's layout_ attributes are not turned into layout params.
    return new HistoryEditBinding(inflater.inflate(R.layout.fragment_history_edit, null, false));
  }
}
