/*
 * Binds item_history_card into final typed fields: the root frame and eight child views found
 * below it. inflate creates the tree and passes it to bind. bind checks the children in a fixed
 * order and returns a binding only when all of them are present. The views are only referenced
 * here, never configured.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLView;
import com.transsion.tvui.R;

/**
 * Binding for item_history_card with nine views: icon, background, cover, title, focus ring,
 * progress fill and track, and the progress text. historyCardRoot, named after the root's id, is
 * the same object as root.
 */
public final class HistoryCardBinding implements ViewBinding {

    @NonNull

    public final BLFrameLayout root;

    @NonNull

    public final ImageView historyActionIcon;

    @NonNull

    public final BLView historyCardBackground;

    @NonNull

    public final ShapeableImageView historyCardCover;

    @NonNull

    public final BLFrameLayout historyCardRoot;

    @NonNull

    public final TextView historyCardTitle;
    /**
     * Typed as a plain View, so any view class carrying this id is accepted.
     */
    @NonNull
    public final View historyFocusRing;
    /**
     * The fill and track are two separate BLViews. This binding only holds them and does not size
     * either one.
     */
    @NonNull
    public final BLView historyProgressFill;
    @NonNull
    public final BLView historyProgressTrack;
    @NonNull
    public final TextView historyWatchProgress;

    /**
     * Parameters are positional. historyCardBackground, historyProgressFill and
     * historyProgressTrack share the type BLView, and historyCardTitle and historyWatchProgress
     * share TextView. Swapping any of them compiles but stores the wrong view in a field.
     */
    public HistoryCardBinding(@NonNull BLFrameLayout rootView, @NonNull ImageView historyActionIcon,
                              @NonNull BLView historyCardBackground, @NonNull ShapeableImageView historyCardCover,
                              @NonNull BLFrameLayout historyCardRoot, @NonNull TextView historyCardTitle,
                              @NonNull View historyFocusRing, @NonNull BLView historyProgressFill,
                              @NonNull BLView historyProgressTrack, @NonNull TextView historyWatchProgress) {
        this.root = rootView;
        this.historyActionIcon = historyActionIcon;
        this.historyCardBackground = historyCardBackground;
        this.historyCardCover = historyCardCover;
        this.historyCardRoot = historyCardRoot;
        this.historyCardTitle = historyCardTitle;
        this.historyFocusRing = historyFocusRing;
        this.historyProgressFill = historyProgressFill;
        this.historyProgressTrack = historyProgressTrack;
        this.historyWatchProgress = historyWatchProgress;
    }

    @Override
    @NonNull
    public BLFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static HistoryCardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the card root itself, which is what bind must
        // receive.
        View root = inflater.inflate(R.layout.item_history_card, parent, false);
        if (attachToParent) {
            // Reached with a null parent when attachToParent is true, this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryCardBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup. When a lookup returns null, control falls out of
        // every enclosing if to the throw, carrying that id. Example: if the icon, background and
        // cover are found but the title is missing, the message names historyCardTitle and the
        // four later views are not searched.
        int id;
        id = R.id.historyActionIcon;
        ImageView historyActionIcon = ViewBindings.findChildViewById(rootView, id);
        if (historyActionIcon != null) {
            id = R.id.historyCardBackground;
            BLView historyCardBackground = ViewBindings.findChildViewById(rootView, id);
            if (historyCardBackground != null) {
                id = R.id.historyCardCover;
                ShapeableImageView historyCardCover = ViewBindings.findChildViewById(rootView, id);
                if (historyCardCover != null) {
                    // The cast sits after the cover lookup. A missing icon, background or cover is
                    // reported ahead of a wrong root class, while a wrong root class is reported
                    // ahead of a missing title or any later view.
                    BLFrameLayout root = (BLFrameLayout) rootView;

                    id = R.id.historyCardTitle;
                    TextView historyCardTitle = ViewBindings.findChildViewById(rootView, id);
                    if (historyCardTitle != null) {
                        id = R.id.historyFocusRing;
                        View historyFocusRing = ViewBindings.findChildViewById(rootView, id);
                        if (historyFocusRing != null) {
                            id = R.id.historyProgressFill;
                            BLView historyProgressFill = ViewBindings.findChildViewById(rootView, id);
                            if (historyProgressFill != null) {
                                id = R.id.historyProgressTrack;
                                BLView historyProgressTrack = ViewBindings.findChildViewById(rootView, id);
                                if (historyProgressTrack != null) {
                                    id = R.id.historyWatchProgress;
                                    TextView historyWatchProgress = ViewBindings.findChildViewById(rootView, id);
                                    if (historyWatchProgress != null) {
                                        // root goes in twice, as rootView and as historyCardRoot, so
                                        // both fields hold the same object.
                                        return new HistoryCardBinding(root, historyActionIcon, historyCardBackground,
                                                historyCardCover, root, historyCardTitle, historyFocusRing,
                                                historyProgressFill, historyProgressTrack, historyWatchProgress);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name of the failing id, which is
        // appended to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
