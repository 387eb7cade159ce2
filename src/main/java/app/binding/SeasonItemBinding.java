/*
 * Binds the item_season layout, a ConstraintLayout root holding one TextView. inflate creates the
 * layout and passes its root to bind, which finds the label by id or throws a NullPointerException
 * naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.tvui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SeasonItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSeasonLabel;

  public SeasonItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvSeasonLabel) {
    this.rootView = rootView;
    this.tvSeasonLabel = tvSeasonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the root itself is returned. Parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The single lookup means a break always points at tvSeasonLabel.
    missingId: {
      id = R.id.tvSeasonLabel;
      TextView tvSeasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSeasonLabel == null) {
        break missingId;
      }

      return new SeasonItemBinding((ConstraintLayout) rootView, tvSeasonLabel);
    }
    // Produces a message ending in id/tvSeasonLabel when the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
