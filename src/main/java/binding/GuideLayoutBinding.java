/*
 * Holds the guide layout's root view and its six required children: two image views, two text
 * views and two frame layouts. Only bind is offered, so the caller must supply a tree that is
 * already inflated. bind looks up each child by id in a fixed order and throws on the first one
 * that is absent. The root is kept as a plain View with no cast, so a root of any type is
 * accepted.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.baseui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuideLayoutBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView guideLine;

  @NonNull
  public final AppCompatImageView guideTarget;

  @NonNull
  public final AppCompatTextView guideButton;

  @NonNull
  public final AppCompatTextView guideTips;

  @NonNull
  public final FrameLayout animaBg;

  @NonNull
  public final FrameLayout bg;

  public GuideLayoutBinding(@NonNull View rootView, @NonNull AppCompatImageView guideLine,
      @NonNull AppCompatImageView guideTarget, @NonNull AppCompatTextView guideButton,
      @NonNull AppCompatTextView guideTips, @NonNull FrameLayout animaBg,
      @NonNull FrameLayout bg) {
    this.rootView = rootView;
    this.guideLine = guideLine;
    this.guideTarget = guideTarget;
    this.guideButton = guideButton;
    this.guideTips = guideTips;
    this.animaBg = animaBg;
    this.bg = bg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_guide_line;
      AppCompatImageView guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.iv_guide_target;
      AppCompatImageView guideTarget = ViewBindings.findChildViewById(rootView, id);
      if (guideTarget == null) {
        break missingId;
      }

      id = R.id.tv_guide_button;
      AppCompatTextView guideButton = ViewBindings.findChildViewById(rootView, id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.tv_guide_tips;
      AppCompatTextView guideTips = ViewBindings.findChildViewById(rootView, id);
      if (guideTips == null) {
        break missingId;
      }

      // The two frame layouts are looked up last, so a missing one is reported only when all four
      // image and text views exist.
      id = R.id.v_guide_anima_bg;
      FrameLayout animaBg = ViewBindings.findChildViewById(rootView, id);
      if (animaBg == null) {
        break missingId;
      }

      id = R.id.v_guide_bg;
      FrameLayout bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed.
      return new GuideLayoutBinding(rootView, guideLine, guideTarget, guideButton, guideTips,
          animaBg, bg);
    }
    // getResourceName turns the int id into a readable name for the message. For example, the
    // message names v_guide_bg when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
