/*
 * Wraps the keyboard key layout by casting its root, since bind has no child to search for.
 * inflate and bind both end in that cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.transsion.tvui.R;

/**
 * Binding for the search page's keyboard character key: the layout is a single TextView.
 */
public final class KeyboardCharacterBinding implements ViewBinding {
    @NonNull
    public final TextView root;

    public KeyboardCharacterBinding(@NonNull TextView root) {
        this.root = root;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static KeyboardCharacterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; the parent, if given, only supplies layout params.
        View root = inflater.inflate(R.layout.item_search_keyboard_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KeyboardCharacterBinding bind(@NonNull View rootView) {
        // A root of any other view type throws ClassCastException here, not the
        // NullPointerException the id-checking bindings throw.
        return new KeyboardCharacterBinding((TextView) rootView);
    }
}
