/*
 * Inflates the language switch layout, or wraps an existing root, and binds three required
 * children. bind tries the ids in order inside a labelled block, and the first missing one breaks
 * out to the throw. Only when all three are found does it cast the root and build the binding.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.subroom.R;

/**
 * View binding for the language switch panel: the dimming scrim (id dimOverlay), the side panel
 * and its language list (id languageRecycler).
 */
public final class FragmentLanguageSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View scrim;

  @NonNull
  public final View languagePanel;

  @NonNull
  public final RecyclerView languageList;

  public FragmentLanguageSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull View scrim,
      @NonNull View languagePanel, @NonNull RecyclerView languageList) {
    this.rootView = rootView;
    this.scrim = scrim;
    this.languagePanel = languagePanel;
    this.languageList = languageList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; the root is added afterwards, and only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_language_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still set to the id that failed. The code after
    // the block runs only on that path, because success returns from inside the block.
    missingId: {
      id = R.id.dimOverlay;
      View scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      id = R.id.languagePanel;
      View languagePanel = ViewBindings.findChildViewById(rootView, id);
      if (languagePanel == null) {
        break missingId;
      }

      id = R.id.languageRecycler;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all three children were found.
      return new FragmentLanguageSwitchBinding((ConstraintLayout) rootView, scrim, languagePanel,
          languageList);
    }
    // If the panel is missing, id is R.id.languagePanel, the message ends with id/languagePanel,
    // and the list is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
