/*
 * Inflates the history page's layout and wraps it in a binding holding the ConstraintLayout root
 * and the FragmentContainerView where the history fragment goes. Instances come only from inflate,
 * since the constructor is private, and inflate throws rather than build one without the
 * container.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/** Binding for activity_history: the history page, a ConstraintLayout root holding the fragment container. */
public final class HistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView historyFragmentContainer;

  private HistoryBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView historyFragmentContainer) {
    this.rootView = rootView;
    this.historyFragmentContainer = historyFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so layout params from a parent are applied only once the caller
    // attaches the root.
    View root = inflater.inflate(R.layout.activity_history, null, false);
    // The search covers the root's children and their descendants, but not the root view itself.
    FragmentContainerView container = ViewBindings.findChildViewById(root, R.id.historyFragmentContainer);
    // The failure names the missing resource, so a layout edit that drops the container shows up
    // at inflation time.
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(R.id.historyFragmentContainer)));
    }
    // The layout's root must be a ConstraintLayout; any other type fails this cast with
    // ClassCastException.
    return new HistoryBinding((ConstraintLayout) root, container);
  }
}
