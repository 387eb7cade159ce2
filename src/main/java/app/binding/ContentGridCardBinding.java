/*
 * Binds item_content_grid_card into typed fields: a background BLView, the root frame and a nested
 * PosterCardBinding for the poster panel. inflate hands the new tree to bind. bind finds the
 * background first and the poster panel second, and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLView;
import com.transsion.tvui.R;

/**
 * Binding for item_content_grid_card: a background view plus the poster panel. contentCardRoot,
 * named after the root's id, is the same object as root.
 */
public final class ContentGridCardBinding implements ViewBinding {

    @NonNull

    public final BLFrameLayout root;

    @NonNull

    public final BLView contentCardBackground;

    @NonNull

    public final BLFrameLayout contentCardRoot;

    @NonNull

    public final PosterCardBinding posterCard;

    public ContentGridCardBinding(@NonNull BLFrameLayout rootView,
                                  @NonNull BLView contentCardBackground, @NonNull BLFrameLayout contentCardRoot,
                                  @NonNull PosterCardBinding posterCard) {
        this.root = rootView;
        this.contentCardBackground = contentCardBackground;
        this.contentCardRoot = contentCardRoot;
        this.posterCard = posterCard;
    }

    @Override
    @NonNull
    public BLFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContentGridCardBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_content_grid_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentGridCardBinding bind(@NonNull View rootView) {
        // id is set before each lookup rather than in else branches, so whichever lookup returns
        // null leaves its own id for the message at the end. Example: with the background present
        // and the poster panel absent, id stays at R.id.posterCardPanel.
        int id;
        id = R.id.contentCardBackground;
        BLView contentCardBackground = ViewBindings.findChildViewById(rootView, id);
        if (contentCardBackground != null) {
            // The cast sits between the two lookups, so a missing background is reported before
            // any ClassCastException from a root that is not a BLFrameLayout.
            BLFrameLayout root = (BLFrameLayout) rootView;

            id = R.id.posterCardPanel;
            View posterCard = ViewBindings.findChildViewById(rootView, id);
            if (posterCard != null) {
                PosterCardBinding binding = PosterCardBinding.bind(posterCard);
                // The nested PosterCardBinding is built only after both views are found, so a
                // partial binding is never returned.
                return new ContentGridCardBinding(root, contentCardBackground, root, binding);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
