/*
 * Exposes the music player's views through final fields, so callers can switch between the
 * expanded and folded rounded layouts and update the cover, play control, progress and text. Only
 * bind exists. It takes an already inflated tree whose root must be a FrameLayout, finds each
 * child in a fixed order and stops at the first absent one. The failure names that child's
 * resource id, so a layout edit that drops or renames an id shows up as soon as bind is called.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.baseui.R;
import com.transsion.baseui.music.RoundedCornerLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the music player view: expand and fold containers, cover images, controls and text. All
 * nine children are required.
 */
public final class MusicPlayerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatImageView coverBg;

  @NonNull
  public final AppCompatImageView playPause;

  @NonNull
  public final ProgressBar progress;

  /**
   * Filled from the roundExpand id, and foldLayout from roundFold. The field names differ from the
   * ids, so renaming either side means keeping the lookup in bind in step.
   */
  @NonNull
  public final RoundedCornerLayout expandLayout;

  @NonNull
  public final RoundedCornerLayout foldLayout;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView title;

  public MusicPlayerBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView close,
      @NonNull AppCompatImageView cover, @NonNull AppCompatImageView coverBg,
      @NonNull AppCompatImageView playPause, @NonNull ProgressBar progress,
      @NonNull RoundedCornerLayout expandLayout, @NonNull RoundedCornerLayout foldLayout,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView title) {
    this.root = root;
    this.close = close;
    this.cover = cover;
    this.coverBg = coverBg;
    this.playPause = playPause;
    this.progress = progress;
    this.expandLayout = expandLayout;
    this.foldLayout = foldLayout;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static MusicPlayerBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so on a break it still names the failed child. For example, it
    // names tvTitle when the eight earlier lookups succeeded.
    int id;
    missingId: {
      // Lookups follow the ids in alphabetical order. That order decides which child a failure
      // names when several are missing.
      id = R.id.ivClose;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ivCover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ivCoverBg;
      AppCompatImageView coverBg = ViewBindings.findChildViewById(rootView, id);
      if (coverBg == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      AppCompatImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.roundExpand;
      RoundedCornerLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandLayout == null) {
        break missingId;
      }

      id = R.id.roundFold;
      RoundedCornerLayout foldLayout = ViewBindings.findChildViewById(rootView, id);
      if (foldLayout == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all children are found. A root that is not a FrameLayout and also
      // has missing children reports the missing id, not a ClassCastException.
      return new MusicPlayerBinding((FrameLayout) rootView, close, cover, coverBg, playPause,
          progress, expandLayout, foldLayout, description, title);
    }
    // The resource name makes the exception readable, instead of showing a raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
