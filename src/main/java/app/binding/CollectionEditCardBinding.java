/*
 * Wraps an inflated item_collection_edit_card layout in typed fields: the root, a background view,
 * a delete icon and a nested poster card binding. inflate creates the tree and calls bind. bind
 * checks bgView, ivDelete and the poster panel in that order and builds the binding only when all
 * three are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLFrameLayout;
import com.transsion.tvui.R;

/**
 * Binding for item_collection_edit_card: the poster card plus a background view and a delete icon.
 * collectionCardRoot, named after the root's id, holds the same object as root.
 */
public final class CollectionEditCardBinding implements ViewBinding {

    @NonNull

    public final BLFrameLayout root;

    @NonNull

    public final View bgView;

    @NonNull

    public final BLFrameLayout collectionCardRoot;

    @NonNull

    public final ImageView ivDelete;

    @NonNull

    public final PosterCardBinding posterCard;

    public CollectionEditCardBinding(@NonNull BLFrameLayout rootView, @NonNull View bgView,
                                     @NonNull BLFrameLayout collectionCardRoot, @NonNull ImageView ivDelete, @NonNull PosterCardBinding posterCard) {
        this.root = rootView;
        this.bgView = bgView;
        this.collectionCardRoot = collectionCardRoot;
        this.ivDelete = ivDelete;
        this.posterCard = posterCard;
    }

    @Override
    @NonNull
    public BLFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CollectionEditCardBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // bind runs after addView, so if a required view is missing the exception leaves the root
        // already attached to parent.
        View root = inflater.inflate(R.layout.item_collection_edit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectionEditCardBinding bind(@NonNull View rootView) {
        // id records which lookup failed, because each else branch sets it and the message names
        // that id. Example: if bgView is found and ivDelete is missing, the message gives the
        // resource name of R.id.ivDelete, and the poster panel is never searched.
        int id;
        View bgView = ViewBindings.findChildViewById(rootView, R.id.bgView);
        if (bgView != null) {
            // The root is cast only after bgView is found, so a missing bgView is reported even
            // when the root has the wrong class.
            BLFrameLayout root = (BLFrameLayout) rootView;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, R.id.ivDelete);
            if (ivDelete != null) {
                View posterCard = ViewBindings.findChildViewById(rootView, R.id.posterCardPanel);
                if (posterCard != null) {
                    PosterCardBinding binding = PosterCardBinding.bind(posterCard);
                    // root fills both root slots because findChildViewById searches below
                    // rootView, never rootView itself.
                    return new CollectionEditCardBinding(root, bgView, root, ivDelete, binding);
                }
                id = R.id.posterCardPanel;
            } else {
                id = R.id.ivDelete;
            }
        } else {
            id = R.id.bgView;
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
