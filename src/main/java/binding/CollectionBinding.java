/*
 * Inflates the collection page's layout with no parent and wraps it in a binding that exposes the
 * ConstraintLayout root and the FragmentContainerView that hosts the page's fragment. The
 * constructor is private, so inflate is the only way to get an instance, and it refuses to build
 * one when the container is absent.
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

/** Binding for activity_collection: the collection page, a ConstraintLayout root holding the fragment container. */
public final class CollectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView collectionFragmentContainer;

  private CollectionBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView collectionFragmentContainer) {
    this.rootView = rootView;
    this.collectionFragmentContainer = collectionFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root gets no parent layout params here;
    // whoever uses getRoot attaches it.
    View root = inflater.inflate(R.layout.activity_collection, null, false);
    // The lookup searches the root's children and their descendants, not the root itself.
    FragmentContainerView container = ViewBindings.findChildViewById(root, R.id.collectionFragmentContainer);
    // A layout without this id fails here, with the resource name in the message, instead of
    // leaving a null in a @NonNull field.
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(R.id.collectionFragmentContainer)));
    }
    // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
    // ClassCastException.
    return new CollectionBinding((ConstraintLayout) root, container);
  }
}
