/*
 * Shows a language list as a side panel over a scrim, in a two-column grid, and applies the
 * language the user picks. initView hooks up back handling, anchors the panel, fills languageItems
 * from LanguageManager names and codes plus a stored short name, then animates the panel in.
 * Picking an item rewrites languageItems so only that entry is selected. It then passes the short
 * name to LanguageManager, LocaleChangedHelper and ConfigSwitch, and slides the panel out; the
 * fragment pops itself from the back stack when that animation ends. The isShowing and isHiding
 * flags make each animation run at most once per view, and setupAfterLayout retries over several
 * frames to center the selected item.
 */
package com.transsion.subroom.fragment

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.baselib.locale.LanguageManager
import com.transsion.baselib.locale.LocaleChangedHelper
import com.transsion.baselib.report.launch.LaunchReportStorage
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.subroom.R
import com.transsion.subroom.config.ConfigSwitch
import app.view.binding.FragmentLanguageSwitchBinding
import log.Logger
import toast.ToastHelper

class LanguageSwitchFragment : BaseFragment<FragmentLanguageSwitchBinding>() {

    /**
     * shortName can be null and is passed on unchanged to LanguageManager and LocaleChangedHelper;
     * selected drives the check icon and the idle background in LanguageAdapter.
     */
    data class LanguageItem(val displayName: String, val shortName: String?, val selected: Boolean)

    /**
     * This list is changed in place (clear, add, set by index), and every change is followed by
     * notifyDataSetChanged on languageAdapter.
     */
    private val languageItems = mutableListOf<LanguageItem>()
    /**
     * The selected position, used by setupAfterLayout as its scroll target; it is captured when
     * the post is queued.
     */
    private var selectedIndex = 0
    /**
     * Cleared only in onDestroyView, so a view that is created again can animate in and out once
     * more.
     */
    private var isShowing = false
    private var isHiding = false

    private val languageAdapter by lazy { LanguageAdapter(languageItems) }

    /**
     * Enabled from the start, so back presses always go through hidePanel and its animation
     * instead of popping straight away.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * The callback is already tied to viewLifecycleOwner; removing it here as well is harmless.
     */
    override fun onDestroyView() {
        isShowing = false
        isHiding = false
        backPressedCallback.remove()
        super.onDestroyView()
    }

    override fun createBinding(inflater: LayoutInflater): FragmentLanguageSwitchBinding {
        return FragmentLanguageSwitchBinding.inflate(inflater)
    }

    override fun getDefaultFocusView(): View? = getBinding()?.languageList

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = getBinding() ?: return
        // If the host is not a ComponentActivity there is no dispatcher, and the back key is not
        // intercepted.
        val dispatcher = (activity as? ComponentActivity)?.onBackPressedDispatcher
        dispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)

        applyPanelBias(binding)

        binding.scrim.setOnClickListener { onBackPressed() }
        // An empty listener makes the panel consume clicks, so a tap on blank panel space does not
        // fall through to the scrim and close it.
        binding.languagePanel.setOnClickListener { }

        binding.languageList.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = languageAdapter
            // This guard keeps a second identical decoration from being added if initView runs
            // again on the same RecyclerView.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    GridSpacingDecoration(
                        horizontalSpacing = dpToPx(12),
                        verticalSpacing = dpToPx(12),
                        spanCount = 2
                    )
                )
            }
        }

        languageAdapter.setOnItemClickListener { _, _, position ->
            selectLanguage(position)
        }

        // populateLanguages must run before setupAfterLayout, because it sets the selectedIndex
        // that setupAfterLayout captures.
        populateLanguages()
        languageAdapter.notifyDataSetChanged()
        setupAfterLayout()
        showPanel()
    }

    override fun loadData() = Unit

    private fun onBackPressed(): Boolean {
        hidePanel()
        return true
    }

    /**
     * An out-of-range position is ignored. Each entry is replaced with a copy, so exactly one item
     * ends up with selected set to true.
     */
    private fun selectLanguage(position: Int) {
        val item = languageItems.getOrNull(position) ?: return
        selectedIndex = position
        repeat(languageItems.size) { index ->
            languageItems[index] = languageItems[index].copy(selected = index == position)
        }
        languageAdapter.notifyDataSetChanged()
        // The language is set before the locale change is broadcast and the switch marked, so the
        // change sees the new language.
        LanguageManager.getInstance().setLanguage(item.shortName)
        LocaleChangedHelper.onLocaleChanged(requireContext().applicationContext, item.shortName)
        ConfigSwitch.markChanged()
        ToastHelper.show(R.string.tv_language_switch_toast_success)
        Logger.log("LanguageSwitchFragment", "selectLanguage() -> shortName=${item.shortName}, display=${item.displayName}")
        hidePanel()
    }

    /**
     * The bias is 1 in LTR and 0 in RTL. It matches computePanelTranslation, which moves the panel
     * off by a positive amount in LTR and a negative amount in RTL.
     */
    private fun applyPanelBias(binding: FragmentLanguageSwitchBinding) {
        val params = binding.languagePanel.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.horizontalBias = if (isRtl()) 0f else 1f
        binding.languagePanel.layoutParams = params
    }

    /**
     * The scrim starts transparent. The panel is placed off-screen before its first draw and then
     * animated to translation 0, with the scrim fading in over the same 220 ms.
     */
    private fun showPanel() {
        if (isShowing) return
        val binding = getBinding() ?: return
        isShowing = true
        binding.scrim.alpha = 0f
        // Slide in once the panel is measured, so its width is known
        binding.languagePanel.doOnPreDraw {
            // The fragment may be detached, or its view destroyed, before the pre-draw callback
            // fires.
            if (!isAdded || getBinding() == null) return@doOnPreDraw
            binding.languagePanel.translationX = computePanelTranslation(binding)
            binding.scrim.animate().alpha(1f).setDuration(220L).start()
            binding.languagePanel.animate()
                .translationX(0f)
                .setDuration(220L)
                .start()
        }
    }

    /**
     * isHiding is never cleared while the view lives, so repeated back presses or scrim taps
     * cannot start a second animation or pop the stack twice.
     */
    private fun hidePanel() {
        if (isHiding) return
        val binding = getBinding() ?: return
        isHiding = true
        val targetTranslation = computePanelTranslation(binding)
        binding.scrim.animate().alpha(0f).setDuration(220L).start()
        binding.languagePanel.animate()
            .translationX(targetTranslation)
            .setDuration(220L)
            .withEndAction {
                // If the fragment was removed during the animation, popBackStack is skipped,
                // because parentFragmentManager would throw.
                if (isAdded) {
                    parentFragmentManager.popBackStack()
                }
            }
            .start()
    }

    private fun computePanelTranslation(binding: FragmentLanguageSwitchBinding): Float {
        // Before measurement the width is 0, so half the screen width is used instead; for
        // example, a 1920 px display gives 960.
        val panelWidth = binding.languagePanel.width.takeIf { it > 0 }?.toFloat()
            ?: resources.displayMetrics.widthPixels * 0.5f
        return if (isRtl()) -panelWidth else panelWidth
    }

    /**
     * Posting lets the list finish layout first. scrollToPosition brings the target row into view
     * so findViewByPosition can find it, and then scrollToIndexWithRetry centers it.
     */
    private fun setupAfterLayout() {
        val binding = getBinding() ?: return
        val index = selectedIndex
        binding.languageList.post {
            if (isAdded && getBinding() != null) {
                binding.languageList.scrollToPosition(index)
                scrollToIndexWithRetry(index, 4)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display this runs a second time after the call from initView; both paths
        // compute the same scroll target.
        setupAfterLayout()
    }

    /**
     * Centers the target row. Example: item height 100, spacing 12 at density 1 gives a row height
     * of 112, and the visible height is 400. For targetIndex 5 (row 2), the offset is 224 − 144 =
     * 80. With 10 items, lastRow is 4, the content height is 548 and maxOffset is 148, so the list
     * scrolls to 80.
     */
    private fun scrollToIndexWithRetry(targetIndex: Int, attemptLeft: Int) {
        val boundBinding = getBinding() ?: return
        val recyclerView = boundBinding.languageList
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager
        val targetView = layoutManager
            ?.takeIf { recyclerView.width > 0 && recyclerView.height > 0 }
            ?.findViewByPosition(targetIndex)
        // Up to five tries in total: the first call plus four posted retries. After that the
        // method gives up without scrolling.
        if (targetView == null || targetView.height <= 0) {
            // Layout is not ready yet; try again on the next frame
            if (attemptLeft > 0) {
                recyclerView.post { scrollToIndexWithRetry(targetIndex, attemptLeft - 1) }
            }
            return
        }
        val itemHeight = targetView.height
        val rawRowHeight = itemHeight + dpToPx(12)
        val visibleHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        val targetOffset = (targetIndex / 2) * rawRowHeight -
            ((visibleHeight - rawRowHeight) / 2)
        val lastRow = (recyclerView.adapter?.itemCount?.minus(1) ?: targetIndex) / 2
        val contentHeight = lastRow * rawRowHeight + itemHeight
        val maxOffset = (contentHeight - visibleHeight).coerceAtLeast(0)
        val clampedOffset = targetOffset.coerceIn(0, maxOffset)
        // scrollBy takes a change in position, so the current offset is subtracted to reach the
        // absolute clampedOffset.
        recyclerView.scrollBy(0, clampedOffset - recyclerView.computeVerticalScrollOffset())
        // Focus moves to the target only when nothing inside the list already has it, so focus the
        // user has placed is not taken away.
        if (recyclerView.focusedChild == null && recyclerView.requestFocus()) {
            targetView.requestFocus()
        }
    }

    private fun isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    companion object {
        fun newInstance(): LanguageSwitchFragment = LanguageSwitchFragment()
    }

    /**
     * Names are paired with codes by index. A missing or blank name is shown as the auto label.
     * Because of equality, a null code is selected when no short name is stored, since both sides
     * are then null.
     */
    private fun populateLanguages() {
        languageItems.clear()
        val languageNames = LanguageManager.getDisplayNames()
        val languageCodes = LanguageManager.getShortNames()
        val mmkv = LaunchReportStorage.getMmkv()
        val savedShortName = mmkv.getString("k_language_short_name", null)
        languageCodes.forEachIndexed { index, shortName ->
            val displayName = languageNames.getOrNull(index)?.takeIf { it.isNotBlank() }
                ?: getString(R.string.tv_settings_language_auto)
            languageItems.add(LanguageItem(displayName, shortName, shortName == savedShortName))
        }
        selectedIndex = languageItems.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
        // If no code matches the stored value, the first item (index 0) is marked selected, so a
        // non-empty list always shows one selection.
        if (languageItems.isNotEmpty() && languageItems.none { it.selected }) {
            languageItems[selectedIndex] = languageItems[selectedIndex].copy(selected = true)
        }
    }

    class LanguageAdapter(data: MutableList<LanguageItem>) : BaseQuickAdapter<LanguageItem, BaseViewHolder>(R.layout.item_language_switch, data) {

        override fun convert(holder: BaseViewHolder, item: LanguageItem) {
            val languageTitle = holder.getView<TextView>(R.id.languageTitle)
            val languageSelectedIcon = holder.getView<ImageView>(R.id.languageSelectedIcon)
            val languageSelectedIdleBg = holder.getView<View>(R.id.languageSelectedIdleBg)

            languageTitle.text = item.displayName
            holder.itemView.contentDescription = item.displayName

            syncItemVisualState(
                holder.itemView,
                languageTitle,
                languageSelectedIcon,
                languageSelectedIdleBg,
                holder.itemView.hasFocus(),
                item.selected
            )

            // The holder may be rebound to another item later, so the current item is read through
            // bindingAdapterPosition. The item captured at bind time is used only when the
            // position is invalid, such as NO_POSITION.
            holder.itemView.setOnFocusChangeListener { view, hasFocus ->
                val index = holder.bindingAdapterPosition
                val currentItem = if (index in 0 until itemCount) getItem(index) else item
                syncItemVisualState(
                    view,
                    languageTitle,
                    languageSelectedIcon,
                    languageSelectedIdleBg,
                    hasFocus,
                    currentItem.selected
                )
            }
        }

        /**
         * Focus takes priority for the text color. The idle background shows only when the item is
         * selected and not focused, and the icon shows whenever the item is selected.
         * itemView.isSelected follows focus, not the language selection.
         */
        private fun syncItemVisualState(
            itemView: View,
            title: TextView,
            selectedIcon: ImageView,
            selectedIdleBg: View,
            hasFocus: Boolean,
            selected: Boolean
        ) {
            itemView.isSelected = hasFocus
            selectedIdleBg.isVisible = selected && !hasFocus
            selectedIcon.isVisible = selected

            val titleColor = when {
                hasFocus -> R.color.tv_language_switch_item_focused_text
                selected -> R.color.tv_language_switch_item_selected_text
                else -> R.color.tv_language_switch_item_default_text
            }
            title.setTextColor(ContextCompat.getColor(itemView.context, titleColor))

            if (selected) {
                val iconColorRes = if (hasFocus) {
                    R.color.tv_language_switch_item_focused_text
                } else {
                    R.color.tv_language_switch_item_selected_text
                }
                selectedIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, iconColorRes))
            } else {
                selectedIcon.imageTintList = null
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero; for example, 12 dp at density 1.5 gives 18 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Gives each item half the horizontal spacing on its inner sides and nothing on the outer
     * edges. With two columns and a spacing of 12, in LTR column 0 gets right 6 and column 1 gets
     * left 6, making a 12 px gap. RTL mirrors this.
     */
    class GridSpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            // Resets any offsets left over from earlier calls before the new ones are computed.
            outRect.set(0, 0, 0, 0)
            val column = position % spanCount
            val horizontalInset = horizontalSpacing / 2
            val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL

            outRect.left = horizontalInset
            outRect.right = horizontalInset

            if (column == 0) {
                if (isRtl) {
                    outRect.right = 0
                } else {
                    outRect.left = 0
                }
            } else if (column == spanCount - 1) {
                if (isRtl) {
                    outRect.left = 0
                } else {
                    outRect.right = 0
                }
            }

            // Items in the first row (position less than spanCount) get no top gap; every later
            // row gets verticalSpacing above it.
            outRect.top = if (position < spanCount) 0 else verticalSpacing
        }
    }

}
