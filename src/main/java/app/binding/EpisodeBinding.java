/*
 * Binds item_episode, a ConstraintLayout with a playing-indicator image, a LinearLayout content
 * block and an episode number text. inflate builds the layout and calls bind. bind finds the three
 * children in order and throws, naming the first one absent. The finished binding exposes the
 * three children as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.tvui.R;

/**
 * Only looks views up; which episode is marked as playing and what the number shows are set
 * through these fields by the holder of the binding.
 */
public final class EpisodeBinding implements ViewBinding {

    @NonNull

    public final ConstraintLayout root;

    @NonNull

    public final AppCompatImageView ivPlayingIndicator;

    @NonNull

    public final LinearLayout layoutEpisodeContent;

    @NonNull

    public final TextView tvEpisodeNum;

    public EpisodeBinding(@NonNull ConstraintLayout rootView,
                          @NonNull AppCompatImageView ivPlayingIndicator,
                          @NonNull LinearLayout layoutEpisodeContent,
                          @NonNull TextView tvEpisodeNum) {
        this.root = rootView;
        this.ivPlayingIndicator = ivPlayingIndicator;
        this.layoutEpisodeContent = layoutEpisodeContent;
        this.tvEpisodeNum = tvEpisodeNum;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static EpisodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // attachToRoot is false, so inflate returns the item_episode root rather than parent, and
        // bind always receives that root.
        View root = inflater.inflate(R.layout.item_episode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EpisodeBinding bind(@NonNull View rootView) {
        // Setting id before each lookup lets the failure path do without branches. Example: with
        // the indicator found and layoutEpisodeContent missing, the message shows that layout's
        // resource name.
        int id;
        id = R.id.ivPlayingIndicator;
        AppCompatImageView ivPlayingIndicator = ViewBindings.findChildViewById(rootView, id);
        if (ivPlayingIndicator != null) {
            id = R.id.layoutEpisodeContent;
            LinearLayout layoutEpisodeContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutEpisodeContent != null) {
                id = R.id.tvEpisodeNum;
                TextView tvEpisodeNum = ViewBindings.findChildViewById(rootView, id);
                if (tvEpisodeNum != null) {
                    // The cast comes last, so a missing child is reported ahead of a wrong root
                    // class.
                    return new EpisodeBinding((ConstraintLayout) rootView, ivPlayingIndicator, layoutEpisodeContent,
                            tvEpisodeNum);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
