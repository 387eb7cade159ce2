/*
 * Gives typed access to item_content_filter_chip, whose root is itself the chip text view, so bind
 * does no child lookups and only casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLTextView;
import com.transsion.tvui.R;

/**
 * Binding for a layout that is a single BLTextView with no children, so root and filterChipText
 * (the root's id) always refer to the same view.
 */
public final class ContentFilterChipBinding implements ViewBinding {

    @NonNull

    public final BLTextView root;

    @NonNull

    public final BLTextView filterChipText;

    public ContentFilterChipBinding(@NonNull BLTextView rootView, @NonNull BLTextView filterChipText) {
        this.root = rootView;
        this.filterChipText = filterChipText;
    }

    @Override
    @NonNull
    public BLTextView getRoot() {
        return root;
    }

    @NonNull
    public static ContentFilterChipBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_content_filter_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentFilterChipBinding bind(@NonNull View rootView) {
        // The explicit check turns a null rootView into a NullPointerException with the message
        // rootView, before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other class throws ClassCastException here; this binding has no
        // missing-view error path.
        BLTextView root = (BLTextView) rootView;
        return new ContentFilterChipBinding(root, root);
    }
}
