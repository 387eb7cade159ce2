package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.transsion.tvui.R;
import com.transsion.tvui.widget.TvFocusStableNestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding of fragment_home: the scrolling page and the state host over it.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TvFocusStableNestedScrollView homeScrollView;

  @NonNull
  public final FragmentContainerView homeStateHost;

  private HomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TvFocusStableNestedScrollView homeScrollView,
      @NonNull FragmentContainerView homeStateHost) {
    this.rootView = rootView;
    this.homeScrollView = homeScrollView;
    this.homeStateHost = homeStateHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.homeScrollView;
      TvFocusStableNestedScrollView homeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollView == null) {
        break missingId;
      }
      id = R.id.homeStateHost;
      FragmentContainerView homeStateHost = ViewBindings.findChildViewById(rootView, id);
      if (homeStateHost == null) {
        break missingId;
      }
      return new HomeBinding((ConstraintLayout) rootView, homeScrollView, homeStateHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
