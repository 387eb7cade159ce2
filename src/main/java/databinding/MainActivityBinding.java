/*
 * Gives typed access to the main screen's top bar views. Both inflate overloads end in bind, which
 * resolves each view from the given root in a fixed order. bind either returns a binding that
 * holds every view or throws an exception naming the first id it could not find. All fields are
 * final and set only in the private constructor, so one binding describes one view tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.baseui.R;

/**
 * Binding of activity_main: the top bar (search, tab strip, favourite, settings) over the tab
 * content container.
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout limitSearchView;

  /**
   * Read from the view with id ivLogo.
   */
  @NonNull
  public final ImageView ivIcon;

  /**
   * Looked up by id topNavBar and kept as a plain View, so only View methods are available through
   * this field.
   */
  @NonNull
  public final View tabBar;

  /**
   * Looked up by id topNavScrim.
   */
  @NonNull
  public final View topGradientView;

  @NonNull
  public final HorizontalScrollView tabScrollView;

  /**
   * Looked up by id tabContainer.
   */
  @NonNull
  public final LinearLayout tabRow;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvSearchLabel;

  @NonNull
  public final FrameLayout favoriteContainer;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final FrameLayout settingContainer;

  @NonNull
  public final ImageView ivSetting;

  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout limitSearchView, @NonNull ImageView ivIcon, @NonNull View tabBar,
      @NonNull View topGradientView, @NonNull HorizontalScrollView tabScrollView,
      @NonNull LinearLayout tabRow, @NonNull LinearLayout searchContainer,
      @NonNull ImageView ivSearch, @NonNull TextView tvSearchLabel,
      @NonNull FrameLayout favoriteContainer, @NonNull ImageView ivFavorite,
      @NonNull FrameLayout settingContainer, @NonNull ImageView ivSetting) {
    this.rootView = rootView;
    this.limitSearchView = limitSearchView;
    this.ivIcon = ivIcon;
    this.tabBar = tabBar;
    this.topGradientView = topGradientView;
    this.tabScrollView = tabScrollView;
    this.tabRow = tabRow;
    this.searchContainer = searchContainer;
    this.ivSearch = ivSearch;
    this.tvSearchLabel = tvSearchLabel;
    this.favoriteContainer = favoriteContainer;
    this.ivFavorite = ivFavorite;
    this.settingContainer = settingContainer;
    this.ivSetting = ivSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a root that has no parent and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from its
    // layout_ attributes; attaching is done separately below, and with a null parent those
    // attributes are dropped.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after a break it still holds the id whose
    // lookup just failed.
    int id;
    // Each lookup sets id first and breaks out on null. For example, if ivSearch is absent, the
    // seven views before it are found, id is left at R.id.ivSearch, and the code after the block
    // reports that name.
    missingId: {
      id = R.id.limitSearchView;
      FrameLayout limitSearchView = ViewBindings.findChildViewById(rootView, id);
      if (limitSearchView == null) {
        break missingId;
      }
      id = R.id.ivLogo;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }
      id = R.id.topNavBar;
      View tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }
      id = R.id.topNavScrim;
      View topGradientView = ViewBindings.findChildViewById(rootView, id);
      if (topGradientView == null) {
        break missingId;
      }
      id = R.id.tabScrollView;
      HorizontalScrollView tabScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tabScrollView == null) {
        break missingId;
      }
      id = R.id.tabContainer;
      LinearLayout tabRow = ViewBindings.findChildViewById(rootView, id);
      if (tabRow == null) {
        break missingId;
      }
      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }
      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }
      id = R.id.tvSearchLabel;
      TextView tvSearchLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchLabel == null) {
        break missingId;
      }
      id = R.id.favoriteContainer;
      FrameLayout favoriteContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteContainer == null) {
        break missingId;
      }
      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }
      id = R.id.settingContainer;
      FrameLayout settingContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingContainer == null) {
        break missingId;
      }
      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }
      // Reached only when all thirteen lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new MainActivityBinding((ConstraintLayout) rootView, limitSearchView, ivIcon, tabBar,
          topGradientView, tabScrollView, tabRow, searchContainer, ivSearch, tvSearchLabel,
          favoriteContainer, ivFavorite, settingContainer, ivSetting);
    }
    // getResourceName returns the package:type/entry form, so the message names the id as the
    // resource table spells it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
