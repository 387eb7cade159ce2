/*
 * Wraps an inflated item_collection_card layout in typed fields. inflate builds the view tree and
 * hands it to bind. bind finds the poster panel among the root's descendants, builds a nested
 * PosterCardBinding from it, and stores the root in two fields. Callers reach the card through
 * getRoot and the poster views through posterCard.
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
import com.transsion.tvui.R;

/**
 * Binding for item_collection_card. collectionCardRoot, named after the root's id, is the same
 * object as root, and posterCard wraps the included poster panel in its own binding.
 */
public final class CollectionCardBinding implements ViewBinding {

    @NonNull

    public final BLFrameLayout root;

    @NonNull

    public final BLFrameLayout collectionCardRoot;

    @NonNull

    public final PosterCardBinding posterCard;

    public CollectionCardBinding(@NonNull BLFrameLayout rootView, @NonNull BLFrameLayout collectionCardRoot,
                                 @NonNull PosterCardBinding posterCard) {
        this.root = rootView;
        this.collectionCardRoot = collectionCardRoot;
        this.posterCard = posterCard;
    }

    @Override
    @NonNull
    public BLFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CollectionCardBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with a parent but attachToRoot false lets the root take its layout params from
        // parent, while the separate addView does the attaching. attachToParent true with a null
        // parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_collection_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectionCardBinding bind(@NonNull View rootView) {
        // The cast runs before the lookup, so a root that is not a BLFrameLayout throws
        // ClassCastException before any missing-view check.
        BLFrameLayout root = (BLFrameLayout) rootView;
        View posterCard = ViewBindings.findChildViewById(rootView, R.id.posterCardPanel);
        if (posterCard == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.posterCardPanel)));
        }
        PosterCardBinding binding = PosterCardBinding.bind(posterCard);
        return new CollectionCardBinding(root, root, binding);
    }
}
