/*
 * Inflates the history page layout, and the constructor fills every field through find, so
 * construction fails at the first absent view in field order. The empty state is held as a nested
 * binding built from its included root. Only inflate creates an instance, always without a parent,
 * and there is no bind for an already inflated view.
 */
package app.binding;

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

/** Binding for fragment_history, the history page; the fields are named after the view ids. */
public final class HistoryBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;
  @NonNull public final BLConstraintLayout actionEdit;
  @NonNull public final TextView actionEditText;
  @NonNull public final ImageView actionEditIcon;
  @NonNull public final BLConstraintLayout actionClear;
  @NonNull public final TextView actionClearText;
  @NonNull public final ImageView actionClearIcon;
  @NonNull public final BLTextView btnHistoryConfirmCancel;
  @NonNull public final BLTextView btnHistoryConfirmClear;
  @NonNull public final View historyConfirmMask;
  @NonNull public final BLConstraintLayout historyConfirmDialog;
  @NonNull public final TextView historyConfirmTitle;
  @NonNull public final EmptyStateBinding historyEmptyState;
  @NonNull public final TextView historyTitle;
  @NonNull public final RecyclerView historyRecycler;
  @NonNull public final BLTextView tabAll;
  @NonNull public final BLTextView tabMovie;
  @NonNull public final BLTextView tabTvShow;

  /**
   * Lookups run in field order, so when several views are missing the exception names the earliest
   * in this list, for example actionEdit before tabAll.
   */
  private HistoryBinding(@NonNull View root) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before any missing id is reported.
    rootView = (ConstraintLayout) root;
    actionEdit = find(root, R.id.actionEdit);
    actionEditText = find(root, R.id.actionEditText);
    actionEditIcon = find(root, R.id.actionEditIcon);
    actionClear = find(root, R.id.actionClear);
    actionClearText = find(root, R.id.actionClearText);
    actionClearIcon = find(root, R.id.actionClearIcon);
    btnHistoryConfirmCancel = find(root, R.id.btnHistoryConfirmCancel);
    btnHistoryConfirmClear = find(root, R.id.btnHistoryConfirmClear);
    historyConfirmMask = find(root, R.id.historyConfirmMask);
    historyConfirmDialog = find(root, R.id.historyConfirmDialog);
    historyConfirmTitle = find(root, R.id.historyConfirmTitle);
    // The view found under historyEmptyState is handed to EmptyStateBinding.bind, so the field is
    // a binding rather than a View.
    historyEmptyState = EmptyStateBinding.bind(find(root, R.id.historyEmptyState));
    historyTitle = find(root, R.id.historyTitle);
    historyRecycler = find(root, R.id.historyRecycler);
    tabAll = find(root, R.id.tabAll);
    tabMovie = find(root, R.id.tabMovie);
    tabTvShow = find(root, R.id.tabTvShow);
  }

  /** Throws naming the first id the layout lacks. */
  private static <T extends View> T find(View root, int id) {
    // T is inferred from the caller's field type, so a view of the wrong class is not caught here
    // and surfaces as ClassCastException in the constructor.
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
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent, so the root's layout_ attributes get no parent
    // layout params until the caller adds the view.
    return new HistoryBinding(inflater.inflate(R.layout.fragment_history, null, false));
  }
}
