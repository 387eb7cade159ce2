/*
 * Binds the views of the fragment_settings layout to typed final fields so callers can reach them
 * without looking them up again. Both inflate methods build the layout and pass its root to bind.
 * bind looks up each required child by id in a fixed order and casts each result to its field's
 * type. If every lookup succeeds, bind passes all of them to the constructor, together with the
 * root cast to ConstraintLayout. The first id that is not found stops the search and raises a
 * NullPointerException naming that resource.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLTextView;
import com.transsion.subroom.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is R.id.btnExitExit, not R.id.btnExit.
   */
  @NonNull
  public final BLTextView btnExit;

  @NonNull
  public final BLTextView btnUpdate;

  /**
   * The four settingFeedback views are all required; bind fails if any one is absent from the
   * layout.
   */
  @NonNull
  public final ImageView settingFeedbackArrow;

  @NonNull
  public final ImageView settingFeedbackIcon;

  @NonNull
  public final BLConstraintLayout settingFeedbackItem;

  @NonNull
  public final TextView settingFeedbackText;

  /**
   * The six settingLanguage views, including the settingLanguageRight container and the value
   * text, are all required by bind.
   */
  @NonNull
  public final ImageView settingLanguageArrow;

  @NonNull
  public final ImageView settingLanguageIcon;

  @NonNull
  public final BLConstraintLayout settingLanguageItem;

  @NonNull
  public final LinearLayout settingLanguageRight;

  @NonNull
  public final TextView settingLanguageText;

  @NonNull
  public final TextView settingLanguageValue;

  /**
   * The four settingPrivacy views are required, in the same pattern as the feedback group.
   */
  @NonNull
  public final ImageView settingPrivacyArrow;

  @NonNull
  public final ImageView settingPrivacyIcon;

  @NonNull
  public final BLConstraintLayout settingPrivacyItem;

  @NonNull
  public final TextView settingPrivacyText;

  /**
   * Version views: bind looks up this icon, the text and the update item, in that order.
   */
  @NonNull
  public final ImageView settingVersionIcon;

  @NonNull
  public final TextView settingVersionText;

  @NonNull
  public final BLConstraintLayout settingVersionUpdateItem;

  /**
   * The back-hint container and its icon, prefix and suffix are looked up one after another in
   * bind.
   */
  @NonNull
  public final LinearLayout settingsBackHint;

  @NonNull
  public final AppCompatImageView settingsBackHintIcon;

  @NonNull
  public final TextView settingsBackHintPrefix;

  @NonNull
  public final TextView settingsBackHintSuffix;

  @NonNull
  public final TextView settingsTitle;

  /**
   * The three updateDialog views are looked up last, just before versionNameTv.
   */
  @NonNull
  public final BLFrameLayout updateDialogContainer;

  @NonNull
  public final BLFrameLayout updateDialogMask;

  @NonNull
  public final TextView updateDialogTitle;

  @NonNull
  public final TextView versionNameTv;

  /**
   * Stores each view as given, with no null checks of its own. bind calls it only after every
   * lookup has returned non-null, so callers that construct directly must keep that guarantee
   * themselves.
   */
  public FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull BLTextView btnExit,
      @NonNull BLTextView btnUpdate, @NonNull ImageView settingFeedbackArrow,
      @NonNull ImageView settingFeedbackIcon, @NonNull BLConstraintLayout settingFeedbackItem,
      @NonNull TextView settingFeedbackText, @NonNull ImageView settingLanguageArrow,
      @NonNull ImageView settingLanguageIcon, @NonNull BLConstraintLayout settingLanguageItem,
      @NonNull LinearLayout settingLanguageRight, @NonNull TextView settingLanguageText,
      @NonNull TextView settingLanguageValue, @NonNull ImageView settingPrivacyArrow,
      @NonNull ImageView settingPrivacyIcon, @NonNull BLConstraintLayout settingPrivacyItem,
      @NonNull TextView settingPrivacyText, @NonNull ImageView settingVersionIcon,
      @NonNull TextView settingVersionText, @NonNull BLConstraintLayout settingVersionUpdateItem,
      @NonNull LinearLayout settingsBackHint, @NonNull AppCompatImageView settingsBackHintIcon,
      @NonNull TextView settingsBackHintPrefix, @NonNull TextView settingsBackHintSuffix,
      @NonNull TextView settingsTitle, @NonNull BLFrameLayout updateDialogContainer,
      @NonNull BLFrameLayout updateDialogMask, @NonNull TextView updateDialogTitle,
      @NonNull TextView versionNameTv) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnUpdate = btnUpdate;
    this.settingFeedbackArrow = settingFeedbackArrow;
    this.settingFeedbackIcon = settingFeedbackIcon;
    this.settingFeedbackItem = settingFeedbackItem;
    this.settingFeedbackText = settingFeedbackText;
    this.settingLanguageArrow = settingLanguageArrow;
    this.settingLanguageIcon = settingLanguageIcon;
    this.settingLanguageItem = settingLanguageItem;
    this.settingLanguageRight = settingLanguageRight;
    this.settingLanguageText = settingLanguageText;
    this.settingLanguageValue = settingLanguageValue;
    this.settingPrivacyArrow = settingPrivacyArrow;
    this.settingPrivacyIcon = settingPrivacyIcon;
    this.settingPrivacyItem = settingPrivacyItem;
    this.settingPrivacyText = settingPrivacyText;
    this.settingVersionIcon = settingVersionIcon;
    this.settingVersionText = settingVersionText;
    this.settingVersionUpdateItem = settingVersionUpdateItem;
    this.settingsBackHint = settingsBackHint;
    this.settingsBackHintIcon = settingsBackHintIcon;
    this.settingsBackHintPrefix = settingsBackHintPrefix;
    this.settingsBackHintSuffix = settingsBackHintSuffix;
    this.settingsTitle = settingsTitle;
    this.updateDialogContainer = updateDialogContainer;
    this.updateDialogMask = updateDialogMask;
    this.updateDialogTitle = updateDialogTitle;
    this.versionNameTv = versionNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object on every call; it is set once in the constructor.
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no parent to resolve the root's layout_*
    // attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params come from it. Passing false makes inflate
    // return the inflated root itself rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after addView, so with attachToParent true the root is already in parent if bind
    // then throws.
    return bind(root);
  }

  /**
   * Looks up each child view by id beneath rootView and stops at the first one that is missing.
   * Only the first missing id is reported. For example, if both btnUpdate and versionNameTv were
   * absent, the message would name R.id.btnUpdate alone.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the id of the missing view.
    int id;
    // A labelled block: every break jumps past the return to the throw below, with id still
    // holding the id of the lookup that failed.
    missingId: {
      id = R.id.btnExitExit;
      // findChildViewById is generic, so the result is cast to the variable's type here. A view of
      // another class under this id throws ClassCastException rather than the NullPointerException
      // below.
      BLTextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      BLTextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.settingFeedbackArrow;
      ImageView settingFeedbackArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedbackArrow == null) {
        break missingId;
      }

      id = R.id.settingFeedbackIcon;
      ImageView settingFeedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedbackIcon == null) {
        break missingId;
      }

      id = R.id.settingFeedbackItem;
      // Typed as BLConstraintLayout, so a plain ConstraintLayout under this id would fail the cast
      // at this point.
      BLConstraintLayout settingFeedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedbackItem == null) {
        break missingId;
      }

      id = R.id.settingFeedbackText;
      TextView settingFeedbackText = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedbackText == null) {
        break missingId;
      }

      id = R.id.settingLanguageArrow;
      ImageView settingLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageArrow == null) {
        break missingId;
      }

      id = R.id.settingLanguageIcon;
      ImageView settingLanguageIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageIcon == null) {
        break missingId;
      }

      id = R.id.settingLanguageItem;
      BLConstraintLayout settingLanguageItem = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageItem == null) {
        break missingId;
      }

      id = R.id.settingLanguageRight;
      // One of the two LinearLayout lookups; the other is settingsBackHint.
      LinearLayout settingLanguageRight = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageRight == null) {
        break missingId;
      }

      id = R.id.settingLanguageText;
      TextView settingLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageText == null) {
        break missingId;
      }

      id = R.id.settingLanguageValue;
      TextView settingLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageValue == null) {
        break missingId;
      }

      id = R.id.settingPrivacyArrow;
      ImageView settingPrivacyArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyArrow == null) {
        break missingId;
      }

      // Trace: if this view is absent, id keeps R.id.settingPrivacyIcon, the null check breaks
      // out, and the thrown message names that id's resource.
      id = R.id.settingPrivacyIcon;
      ImageView settingPrivacyIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyIcon == null) {
        break missingId;
      }

      id = R.id.settingPrivacyItem;
      BLConstraintLayout settingPrivacyItem = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyItem == null) {
        break missingId;
      }

      id = R.id.settingPrivacyText;
      TextView settingPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyText == null) {
        break missingId;
      }

      id = R.id.settingVersionIcon;
      ImageView settingVersionIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingVersionIcon == null) {
        break missingId;
      }

      id = R.id.settingVersionText;
      TextView settingVersionText = ViewBindings.findChildViewById(rootView, id);
      if (settingVersionText == null) {
        break missingId;
      }

      id = R.id.settingVersionUpdateItem;
      // The update row is typed BLConstraintLayout, like the feedback, language and privacy items.
      BLConstraintLayout settingVersionUpdateItem = ViewBindings.findChildViewById(rootView, id);
      if (settingVersionUpdateItem == null) {
        break missingId;
      }

      id = R.id.settingsBackHint;
      LinearLayout settingsBackHint = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackHint == null) {
        break missingId;
      }

      id = R.id.settingsBackHintIcon;
      // The only lookup typed AppCompatImageView; the other icons are read as plain ImageView.
      AppCompatImageView settingsBackHintIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackHintIcon == null) {
        break missingId;
      }

      id = R.id.settingsBackHintPrefix;
      TextView settingsBackHintPrefix = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackHintPrefix == null) {
        break missingId;
      }

      id = R.id.settingsBackHintSuffix;
      TextView settingsBackHintSuffix = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackHintSuffix == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.updateDialogContainer;
      BLFrameLayout updateDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogContainer == null) {
        break missingId;
      }

      id = R.id.updateDialogMask;
      BLFrameLayout updateDialogMask = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogMask == null) {
        break missingId;
      }

      id = R.id.updateDialogTitle;
      TextView updateDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogTitle == null) {
        break missingId;
      }

      // This is the final lookup, so reaching the return means no break has fired.
      id = R.id.versionNameTv;
      TextView versionNameTv = ViewBindings.findChildViewById(rootView, id);
      if (versionNameTv == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnExit, btnUpdate,
          settingFeedbackArrow, settingFeedbackIcon, settingFeedbackItem, settingFeedbackText,
          settingLanguageArrow, settingLanguageIcon, settingLanguageItem, settingLanguageRight,
          settingLanguageText, settingLanguageValue, settingPrivacyArrow, settingPrivacyIcon,
          settingPrivacyItem, settingPrivacyText, settingVersionIcon, settingVersionText,
          settingVersionUpdateItem, settingsBackHint, settingsBackHintIcon, settingsBackHintPrefix,
          settingsBackHintSuffix, settingsTitle, updateDialogContainer, updateDialogMask,
          updateDialogTitle, versionNameTv);
    }
    // Reached only through a break. getResourceName gives the "package:type/entry" form, for
    // example "<package>:id/settingPrivacyIcon".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name; no partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
