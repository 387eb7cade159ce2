/*
 * Inflates the collection edit page's layout and wraps it in a binding holding the
 * ConstraintLayout root and the FragmentContainerView that receives the edit fragment. The private
 * constructor leaves inflate as the only entry point, and inflate checks that the container exists
 * before building the binding.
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

/** Binding for activity_collection_edit: the collection edit page, a ConstraintLayout root holding the fragment container. */
public final class CollectionEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView collectionEditFragmentContainer;

  private CollectionEditBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView collectionEditFragmentContainer) {
    this.rootView = rootView;
    this.collectionEditFragmentContainer = collectionEditFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no layout params from a parent until the caller
    // attaches it.
    View root = inflater.inflate(R.layout.activity_collection_edit, null, false);
    // Only the root's children and their descendants are searched; the root itself is not checked
    // against the id.
    FragmentContainerView container = ViewBindings.findChildViewById(root, R.id.collectionEditFragmentContainer);
    // A missing container is reported at once, with its resource name, instead of surfacing later
    // as a null view.
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(R.id.collectionEditFragmentContainer)));
    }
    // Casting the root assumes the layout's top element is a ConstraintLayout; anything else
    // throws ClassCastException.
    return new CollectionEditBinding((ConstraintLayout) root, container);
  }
}
