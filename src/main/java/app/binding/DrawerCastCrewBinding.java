/*
 * Binds item_drawer_cast_crew, a ConstraintLayout holding an avatar image and two text views, into
 * final typed fields. inflate creates the layout and passes it to bind. bind looks up the avatar,
 * the name and the role in that order, and constructs the binding only when all three exist below
 * the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.tvui.R;

/**
 * Holds references only and sets no image or text, so tvCastName, tvCastRole and ivCastAvatar are
 * filled by whoever holds the binding.
 */
public final class DrawerCastCrewBinding implements ViewBinding {

    @NonNull

    public final ConstraintLayout root;

    @NonNull

    public final ShapeableImageView ivCastAvatar;

    @NonNull

    public final TextView tvCastName;

    @NonNull

    public final TextView tvCastRole;

    public DrawerCastCrewBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ShapeableImageView ivCastAvatar, @NonNull TextView tvCastName,
                                 @NonNull TextView tvCastRole) {
        this.root = rootView;
        this.ivCastAvatar = ivCastAvatar;
        this.tvCastName = tvCastName;
        this.tvCastRole = tvCastRole;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DrawerCastCrewBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent for layout params, but attaching is done by hand below.
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_drawer_cast_crew, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerCastCrewBinding bind(@NonNull View rootView) {
        // id always holds the id of the most recent lookup, so the throw names the first missing
        // view. With the avatar and name found but no role, it names tvCastRole.
        int id;
        id = R.id.ivCastAvatar;
        ShapeableImageView ivCastAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivCastAvatar != null) {
            id = R.id.tvCastName;
            TextView tvCastName = ViewBindings.findChildViewById(rootView, id);
            if (tvCastName != null) {
                id = R.id.tvCastRole;
                TextView tvCastRole = ViewBindings.findChildViewById(rootView, id);
                if (tvCastRole != null) {
                    // The root is cast only once all three children are found.
                    return new DrawerCastCrewBinding((ConstraintLayout) rootView, ivCastAvatar, tvCastName, tvCastRole);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
