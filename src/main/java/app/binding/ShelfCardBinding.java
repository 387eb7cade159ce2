/*
 * Inflates or wraps the shelf card and exposes its poster panel as a nested PosterCardBinding
 * rather than a plain View. bind checks the panel's id itself and leaves the panel's own children
 * to PosterCardBinding.bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/**
 * Binding for item_home_shelf_card: a focusable card holding the poster panel.
 */
public final class ShelfCardBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final PosterCardBinding posterCardPanel;

  private ShelfCardBinding(@NonNull View root, @NonNull PosterCardBinding posterCardPanel) {
    this.root = root;
    this.posterCardPanel = posterCardPanel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ShelfCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_shelf_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfCardBinding bind(@NonNull View rootView) {
    // A missing panel throws a NullPointerException naming posterCardPanel before any nested
    // binding is attempted.
    View panel = ViewBindings.findChildViewById(rootView, R.id.posterCardPanel);
    if (panel == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.posterCardPanel)));
    }
    // Any exception from PosterCardBinding.bind propagates from here, after the root and the panel
    // were both found.
    return new ShelfCardBinding(rootView, PosterCardBinding.bind(panel));
  }
}
