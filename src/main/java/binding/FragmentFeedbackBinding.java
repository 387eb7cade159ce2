/*
 * Inflates the feedback page layout and binds its three required children, the feedback type list,
 * the submit button and the reference id text, into final fields. Both inflate overloads end in
 * bind, and bind can also wrap a root that was inflated elsewhere. bind stops at the first view it
 * cannot find and throws a NullPointerException naming that view's resource id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.subroom.R;

/**
 * View binding for the feedback page: the feedback type list (id feedbackTypeRecycler), the
 * submit button (id submitAction) and the reference id line.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView referenceIdText;

  public FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView submitButton,
      @NonNull TextView referenceIdText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.submitButton = submitButton;
    this.referenceIdText = referenceIdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params; attaching happens separately
    // below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Inside this labelled block each lookup can break out while id still holds the id that
    // failed. A complete set returns from inside the block, so the code after it runs only when a
    // view is missing.
    missingId: {
      // The lookups run in this order, so the message names the first missing view. If both the
      // list and the button are absent, it names feedbackTypeRecycler.
      id = R.id.feedbackTypeRecycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submitAction;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.referenceIdText;
      TextView referenceIdText = ViewBindings.findChildViewById(rootView, id);
      if (referenceIdText == null) {
        break missingId;
      }

      // bind expects the layout's own ConstraintLayout root, not a parent that contains it; any
      // other view fails this cast.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, recyclerView, submitButton,
          referenceIdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
