/*
 * Binds fragment_search, a FrameLayout screen, into the root plus twenty-eight final child fields.
 * The children include an AppCompatEditText, three RecyclerViews, two NestedScrollViews, a
 * FragmentContainerView, seven ConstraintLayouts, two BLConstraintLayout actions and three
 * BLTextView tabs. Either inflate overload creates the tree and passes it to bind. bind searches
 * for each child in a fixed sequence and constructs the binding only after every one is found. The
 * binding holds references only; it sets no adapters, text or listeners.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.transsion.tvui.R;

public final class SearchBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    /**
     * actionClear and actionDelete each come with their own icon and text fields. Those are looked
     * up from rootView like every other view, so they are found wherever they sit under the root,
     * not only inside the action container.
     */
    public final BLConstraintLayout actionClear;
    public final ImageView actionClearIcon;
    public final TextView actionClearText;
    public final BLConstraintLayout actionDelete;
    public final ImageView actionDeleteIcon;
    public final TextView actionDeleteText;
    /**
     * The seven ConstraintLayout fields share one type, so only the id used for each in bind
     * decides which view a field holds.
     */
    public final ConstraintLayout contentPanel;
    public final ConstraintLayout filterTabsContainer;
    /**
     * The three RecyclerViews are hotWordRecycler, searchKeyboardRecycler and
     * searchResultRecycler. bind attaches no adapter or layout manager to any of them.
     */
    public final RecyclerView hotWordRecycler;
    public final View idTestBg;
    public final ConstraintLayout keyboardPanel;
    public final NestedScrollView keyboardScrollView;
    /**
     * resultPanel and suggestPanel are separate panels. The binding sets no visibility on either,
     * so which one shows is up to the holder of the binding.
     */
    public final ConstraintLayout resultPanel;
    /**
     * resultStateHost is kept only as a view; a fragment placed in it is not reachable through
     * this binding.
     */
    public final FragmentContainerView resultStateHost;
    public final ImageView searchBackIcon;
    public final ConstraintLayout searchInputContainer;
    /**
     * Typed as AppCompatEditText, so callers get the text field without a cast.
     */
    public final AppCompatEditText searchInputEditText;
    public final ImageView searchInputIcon;
    /**
     * Like idTestBg, this is typed as a plain View and accepts any view class with its id.
     */
    public final View searchInputUnderline;
    public final RecyclerView searchKeyboardRecycler;
    public final RecyclerView searchResultRecycler;
    public final NestedScrollView searchResultScroll;
    public final ConstraintLayout searchScrollContent;
    public final ConstraintLayout suggestPanel;
    public final TextView suggestTitle;
    /**
     * The three filter tabs are BLTextViews; nothing here marks one as selected.
     */
    public final BLTextView tabAll;
    public final BLTextView tabMovie;
    public final BLTextView tabTvShow;

    /**
     * Twenty-nine positional parameters in field order. Several share a type, such as the seven
     * ConstraintLayouts or the three RecyclerViews, so a swapped argument compiles and silently
     * stores the wrong view in a field.
     */
    public SearchBinding(@NonNull FrameLayout rootView, BLConstraintLayout actionClear, ImageView actionClearIcon,
            TextView actionClearText, BLConstraintLayout actionDelete, ImageView actionDeleteIcon,
            TextView actionDeleteText, ConstraintLayout contentPanel, ConstraintLayout filterTabsContainer,
            RecyclerView hotWordRecycler, View idTestBg, ConstraintLayout keyboardPanel,
            NestedScrollView keyboardScrollView, ConstraintLayout resultPanel, FragmentContainerView resultStateHost,
            ImageView searchBackIcon, ConstraintLayout searchInputContainer, AppCompatEditText searchInputEditText,
            ImageView searchInputIcon, View searchInputUnderline, RecyclerView searchKeyboardRecycler,
            RecyclerView searchResultRecycler, NestedScrollView searchResultScroll,
            ConstraintLayout searchScrollContent, ConstraintLayout suggestPanel, TextView suggestTitle,
            BLTextView tabAll, BLTextView tabMovie, BLTextView tabTvShow) {
        // Plain assignments with no null checks, so the binding keeps exactly the view objects it
        // was given.
        this.root = rootView;
        this.actionClear = actionClear;
        this.actionClearIcon = actionClearIcon;
        this.actionClearText = actionClearText;
        this.actionDelete = actionDelete;
        this.actionDeleteIcon = actionDeleteIcon;
        this.actionDeleteText = actionDeleteText;
        this.contentPanel = contentPanel;
        this.filterTabsContainer = filterTabsContainer;
        this.hotWordRecycler = hotWordRecycler;
        this.idTestBg = idTestBg;
        this.keyboardPanel = keyboardPanel;
        this.keyboardScrollView = keyboardScrollView;
        this.resultPanel = resultPanel;
        this.resultStateHost = resultStateHost;
        this.searchBackIcon = searchBackIcon;
        this.searchInputContainer = searchInputContainer;
        this.searchInputEditText = searchInputEditText;
        this.searchInputIcon = searchInputIcon;
        this.searchInputUnderline = searchInputUnderline;
        this.searchKeyboardRecycler = searchKeyboardRecycler;
        this.searchResultRecycler = searchResultRecycler;
        this.searchResultScroll = searchResultScroll;
        this.searchScrollContent = searchScrollContent;
        this.suggestPanel = suggestPanel;
        this.suggestTitle = suggestTitle;
        this.tabAll = tabAll;
        this.tabMovie = tabMovie;
        this.tabTvShow = tabTvShow;
    }

    /**
     * Looks up each required view under rootView in a fixed order and stops at the first one
     * missing. The typed locals assume the layout declares each id with the listed class, and a
     * mismatch throws ClassCastException rather than the missing-view error.
     */
    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        // viewId is reassigned right before each lookup and read only by the throw, so it always
        // names the lookup that failed. Example: if the first eight views exist and
        // hotWordRecycler is absent, viewId ends as R.id.hotWordRecycler and the later views are
        // never searched.
        int viewId = R.id.actionClear;
        // findChildViewById returns null when rootView is not a ViewGroup, so a root with no
        // children fails at this first step with the actionClear message.
        BLConstraintLayout actionClear = ViewBindings.findChildViewById(rootView, R.id.actionClear);
        if (actionClear != null) {
            viewId = R.id.actionClearIcon;
            ImageView actionClearIcon = ViewBindings.findChildViewById(rootView, R.id.actionClearIcon);
            if (actionClearIcon != null) {
                viewId = R.id.actionClearText;
                TextView actionClearText = ViewBindings.findChildViewById(rootView, R.id.actionClearText);
                if (actionClearText != null) {
                    viewId = R.id.actionDelete;
                    BLConstraintLayout actionDelete = ViewBindings.findChildViewById(rootView, R.id.actionDelete);
                    if (actionDelete != null) {
                        viewId = R.id.actionDeleteIcon;
                        ImageView actionDeleteIcon = ViewBindings.findChildViewById(rootView, R.id.actionDeleteIcon);
                        if (actionDeleteIcon != null) {
                            viewId = R.id.actionDeleteText;
                            TextView actionDeleteText = ViewBindings.findChildViewById(rootView, R.id.actionDeleteText);
                            if (actionDeleteText != null) {
                                // Each lookup starts a fresh search from the root's children, so
                                // one bind walks the tree up to 28 times. Keeping the returned
                                // binding avoids repeating these searches.
                                viewId = R.id.contentPanel;
                                ConstraintLayout contentPanel = ViewBindings.findChildViewById(rootView, R.id.contentPanel);
                                if (contentPanel != null) {
                                    viewId = R.id.filterTabsContainer;
                                    ConstraintLayout filterTabsContainer = ViewBindings.findChildViewById(rootView, R.id.filterTabsContainer);
                                    if (filterTabsContainer != null) {
                                        viewId = R.id.hotWordRecycler;
                                        RecyclerView hotWordRecycler = ViewBindings.findChildViewById(rootView, R.id.hotWordRecycler);
                                        if (hotWordRecycler != null) {
                                            // This is the only id in the chain written with
                                            // underscores, and the field name differs from it. A
                                            // rename of the field must leave both viewId and the
                                            // lookup on R.id.id_test_bg.
                                            viewId = R.id.id_test_bg;
                                            // Typed as a plain View, so any view type carrying this
                                            // id is accepted.
                                            View idTestBg = ViewBindings.findChildViewById(rootView, R.id.id_test_bg);
                                            if (idTestBg != null) {
                                                // The keyboard views come after idTestBg, so a
                                                // missing idTestBg stops bind before either keyboard
                                                // view is searched.
                                                viewId = R.id.keyboardPanel;
                                                ConstraintLayout keyboardPanel = ViewBindings.findChildViewById(rootView, R.id.keyboardPanel);
                                                if (keyboardPanel != null) {
                                                    viewId = R.id.keyboardScrollView;
                                                    NestedScrollView keyboardScrollView = ViewBindings.findChildViewById(rootView, R.id.keyboardScrollView);
                                                    if (keyboardScrollView != null) {
                                                        viewId = R.id.resultPanel;
                                                        ConstraintLayout resultPanel = ViewBindings.findChildViewById(rootView, R.id.resultPanel);
                                                        if (resultPanel != null) {
                                                            viewId = R.id.resultStateHost;
                                                            FragmentContainerView resultStateHost = ViewBindings.findChildViewById(rootView, R.id.resultStateHost);
                                                            if (resultStateHost != null) {
                                                                viewId = R.id.searchBackIcon;
                                                                ImageView searchBackIcon = ViewBindings.findChildViewById(rootView, R.id.searchBackIcon);
                                                                if (searchBackIcon != null) {
                                                                    viewId = R.id.searchInputContainer;
                                                                    ConstraintLayout searchInputContainer = ViewBindings.findChildViewById(rootView, R.id.searchInputContainer);
                                                                    if (searchInputContainer != null) {
                                                                        viewId = R.id.searchInputEditText;
                                                                        AppCompatEditText searchInputEditText = ViewBindings.findChildViewById(rootView, R.id.searchInputEditText);
                                                                        if (searchInputEditText != null) {
                                                                            viewId = R.id.searchInputIcon;
                                                                            ImageView searchInputIcon = ViewBindings.findChildViewById(rootView, R.id.searchInputIcon);
                                                                            if (searchInputIcon != null) {
                                                                                viewId = R.id.searchInputUnderline;
                                                                                View searchInputUnderline = ViewBindings.findChildViewById(rootView, R.id.searchInputUnderline);
                                                                                if (searchInputUnderline != null) {
                                                                                    viewId = R.id.searchKeyboardRecycler;
                                                                                    RecyclerView searchKeyboardRecycler = ViewBindings.findChildViewById(rootView, R.id.searchKeyboardRecycler);
                                                                                    if (searchKeyboardRecycler != null) {
                                                                                        viewId = R.id.searchResultRecycler;
                                                                                        RecyclerView searchResultRecycler = ViewBindings.findChildViewById(rootView, R.id.searchResultRecycler);
                                                                                        if (searchResultRecycler != null) {
                                                                                            viewId = R.id.searchResultScroll;
                                                                                            NestedScrollView searchResultScroll = ViewBindings.findChildViewById(rootView, R.id.searchResultScroll);
                                                                                            if (searchResultScroll != null) {
                                                                                                viewId = R.id.searchScrollContent;
                                                                                                ConstraintLayout searchScrollContent = ViewBindings.findChildViewById(rootView, R.id.searchScrollContent);
                                                                                                if (searchScrollContent != null) {
                                                                                                    viewId = R.id.suggestPanel;
                                                                                                    ConstraintLayout suggestPanel = ViewBindings.findChildViewById(rootView, R.id.suggestPanel);
                                                                                                    if (suggestPanel != null) {
                                                                                                        viewId = R.id.suggestTitle;
                                                                                                        TextView suggestTitle = ViewBindings.findChildViewById(rootView, R.id.suggestTitle);
                                                                                                        if (suggestTitle != null) {
                                                                                                            viewId = R.id.tabAll;
                                                                                                            // The three tabs are the last lookups, so any
                                                                                                            // earlier missing view is reported before a missing
                                                                                                            // tab.
                                                                                                            BLTextView tabAll = ViewBindings.findChildViewById(rootView, R.id.tabAll);
                                                                                                            if (tabAll != null) {
                                                                                                                viewId = R.id.tabMovie;
                                                                                                                BLTextView tabMovie = ViewBindings.findChildViewById(rootView, R.id.tabMovie);
                                                                                                                if (tabMovie != null) {
                                                                                                                    viewId = R.id.tabTvShow;
                                                                                                                    BLTextView tabTvShow = ViewBindings.findChildViewById(rootView, R.id.tabTvShow);
                                                                                                                    if (tabTvShow != null) {
                                                                                                                        // The root is cast to FrameLayout only after all 28
                                                                                                                        // lookups succeed. The found views are passed in the
                                                                                                                        // same order as the constructor parameters.
                                                                                                                        return new SearchBinding((FrameLayout) rootView, actionClear, actionClearIcon, actionClearText, actionDelete, actionDeleteIcon, actionDeleteText, contentPanel, filterTabsContainer, hotWordRecycler, idTestBg, keyboardPanel, keyboardScrollView, resultPanel, resultStateHost, searchBackIcon, searchInputContainer, searchInputEditText, searchInputIcon, searchInputUnderline, searchKeyboardRecycler, searchResultRecycler, searchResultScroll, searchScrollContent, suggestPanel, suggestTitle, tabAll, tabMovie, tabTvShow);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling out of the nested ifs after the first null. The message is the fixed
        // prefix followed by the full resource name of viewId.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    /**
     * Convenience overload with no parent; it delegates to the three-argument form.
     */
    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so the layout_
        // attributes on the XML root are not applied. attachToParent false keeps addView from
        // running on null.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the fragment_search root rather
        // than parent, and attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            // Needs a non-null parent; attachToParent true with a null parent throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after attaching, so if a view is missing the root stays attached to parent
        // when the exception propagates.
        return bind(root);
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
