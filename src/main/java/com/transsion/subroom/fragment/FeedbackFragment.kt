/*
 * Shows feedback categories as a two-column grid of cards, keeping each card's look in step with
 * both its own selection and keyboard focus. Selection, submit progress, error text and the
 * reference id all live in FeedbackViewModel. The fragment sends it the localized category labels
 * and forwards clicks to it, then reacts through LiveData observers. Item lists pass through
 * syncTypes, which patches adapter data in place when the length is unchanged, and every card
 * redraw goes through updateCardState. The viewModel must be assigned before observeViewModel and
 * loadFeedbackTypes run, because both do nothing while it is null.
 */
package com.transsion.subroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import binding.FragmentFeedbackBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.subroom.R
import com.transsion.subroom.config.FeedbackTracker
import com.transsion.subroom.viewmodel.FeedbackViewModel
import log.Logger
import toast.ToastHelper

class FeedbackFragment : BaseFragment<FragmentFeedbackBinding>() {

    /**
     * A card's look depends on two inputs, the item's selected flag and whether its view holds
     * focus, so the adapter repaints both on binding and on focus change.
     */
    class FeedbackTypeAdapter(
        data: MutableList<FeedbackViewModel.FeedbackTypeItem>
    ) : BaseQuickAdapter<FeedbackViewModel.FeedbackTypeItem, BaseViewHolder>(
        R.layout.item_feedback_type,
        data
    ) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val viewHolder = super.onCreateDefViewHolder(parent, viewType)
            viewHolder.itemView.isFocusable = true
            viewHolder.itemView.isFocusableInTouchMode = true
            // A focus change does not rebind the row, so this listener repaints the card itself.
            // It reads selection from data at the holder's current binding position. If the
            // position is out of range, such as -1 for a detached holder, the card is drawn as
            // unselected. If any child view is missing, nothing is repainted.
            viewHolder.itemView.setOnFocusChangeListener { view, hasFocus ->
                val position = viewHolder.bindingAdapterPosition
                val isSelected = position in data.indices && data[position].selected
                val card = view.findViewById<View>(R.id.feedbackTypeCard) ?: return@setOnFocusChangeListener
                val title = view.findViewById<TextView>(R.id.feedbackTypeTitle) ?: return@setOnFocusChangeListener
                val checkBoxBg = view.findViewById<ImageView>(R.id.checkBoxBg) ?: return@setOnFocusChangeListener
                val checkBoxCheckmark = view.findViewById<ImageView>(R.id.checkBoxCheckmark) ?: return@setOnFocusChangeListener
                val focusIndicator = view.findViewById<ImageView>(R.id.focusIndicator) ?: return@setOnFocusChangeListener
                updateCardState(card, title, checkBoxBg, checkBoxCheckmark, focusIndicator, hasFocus, isSelected)
            }
            return viewHolder
        }

        override fun convert(holder: BaseViewHolder, item: FeedbackViewModel.FeedbackTypeItem) {
            val title = holder.getView<TextView>(R.id.feedbackTypeTitle)
            val card = holder.getView<View>(R.id.feedbackTypeCard)
            val checkBoxBg = holder.getView<ImageView>(R.id.checkBoxBg)
            val checkBoxCheckmark = holder.getView<ImageView>(R.id.checkBoxCheckmark)
            val focusIndicator = holder.getView<ImageView>(R.id.focusIndicator)
            title.text = item.content
            holder.itemView.contentDescription = item.content
            // Reading the live focus state here keeps the focused look across rebinds, so
            // selecting the focused card shows the focused-and-selected state rather than the
            // plain selected one.
            val hasFocus = holder.itemView.isFocused
            updateCardState(card, title, checkBoxBg, checkBoxCheckmark, focusIndicator, hasFocus, item.selected)
        }

        /**
         * Redraws a visible holder from data at its current position without going through
         * notifyItemChanged, and skips holders whose position is outside the list.
         */
        fun refreshItem(holder: BaseViewHolder) {
            val position = holder.bindingAdapterPosition
            if (position !in data.indices) {
                return
            }
            convert(holder, data[position])
        }

        /**
         * Picks one of four looks: focused and selected, focused only, selected only, or neither.
         * Focus decides the card background and title colour ahead of selection. For example, a
         * selected card that gains focus switches from bg_feedback_card_selected to
         * bg_feedback_card_focused and from the plain checkmark to the white one.
         */
        fun updateCardState(
            card: View,
            title: TextView,
            checkBoxBg: ImageView,
            checkBoxCheckmark: ImageView,
            focusIndicator: ImageView,
            hasFocus: Boolean,
            selected: Boolean
        ) {
            val context = card.context
            // The indicator is hidden first, so only the focused-and-selected branch needs to show
            // it and no other branch has to reset it.
            focusIndicator.visibility = View.GONE
            if (hasFocus) {
                card.setBackgroundResource(R.drawable.bg_feedback_card_focused)
                title.setTextColor(ContextCompat.getColor(context, com.transsion.baseui.R.color.gray_dark_00))
                if (selected) {
                    // Focused and selected: dark checkbox with white checkmark
                    checkBoxBg.setImageResource(R.drawable.bg_feedback_checkbox_selected_dark)
                    checkBoxCheckmark.setImageResource(R.drawable.ic_feedback_checkmark_white)
                    checkBoxCheckmark.visibility = View.VISIBLE
                    focusIndicator.visibility = View.VISIBLE
                } else {
                    // Focused, not selected: checkbox background only, no checkmark
                    checkBoxBg.setImageResource(R.drawable.bg_feedback_checkbox_on_white)
                    checkBoxCheckmark.visibility = View.GONE
                }
                return
            }
            if (selected) {
                card.setBackgroundResource(R.drawable.bg_feedback_card_selected)
                title.setTextColor(ContextCompat.getColor(context, R.color.tv_feedback_card_selected_text))
                checkBoxBg.setImageResource(R.drawable.bg_feedback_checkbox_selected)
                checkBoxCheckmark.setImageResource(R.drawable.ic_feedback_checkmark)
                checkBoxCheckmark.visibility = View.VISIBLE
                return
            }
            card.setBackgroundResource(R.drawable.bg_feedback_card_default)
            title.setTextColor(ContextCompat.getColor(context, com.transsion.baseui.R.color.white))
            checkBoxBg.setImageResource(R.drawable.bg_feedback_checkbox_unselected)
            checkBoxCheckmark.setImageResource(R.drawable.ic_feedback_checkmark)
            checkBoxCheckmark.visibility = View.GONE
        }
    }

    /**
     * Starts empty. The first item emission has a different size (0 versus 6), so syncTypes fills
     * it with setList.
     */
    val adapter: FeedbackTypeAdapter by lazy { FeedbackTypeAdapter(mutableListOf()) }

    /**
     * Null until initView assigns it. The click handlers use safe calls, so any click before then
     * does nothing.
     */
    private var viewModel: FeedbackViewModel? = null

    companion object {
        fun create(): FeedbackFragment = FeedbackFragment()
    }

    override fun createBinding(inflater: LayoutInflater): FragmentFeedbackBinding =
        FragmentFeedbackBinding.inflate(inflater)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val content = binding ?: return

        val recyclerView = content.recyclerView
        recyclerView.setHasFixedSize(true)
        // Two columns, so the six categories lay out as three rows.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // The adapter position is passed straight to selectItem, which relies on adapter data
        // keeping the same order as the view model's item list.
        adapter.setOnItemClickListener { _, _, position ->
            viewModel?.selectItem(position)
        }

        content.submitButton.setOnClickListener {
            // clearSelection runs as soon as submitFeedback returns, whatever the outcome. The
            // result arrives later through submitState.
            viewModel?.submitFeedback()
            viewModel?.clearSelection()
        }
        content.submitButton.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }

        // This has to come before observeViewModel and loadFeedbackTypes, because both return
        // early or skip their work while viewModel is null.
        viewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
        observeViewModel()

        loadFeedbackTypes()
        viewModel?.loadReferenceId()

        Logger.log("FeedbackFragment", "feedback_enter")
        FeedbackTracker.trackEnter()
    }

    override fun getDefaultFocusView(): View? {
        return binding?.recyclerView
    }

    override fun loadData() {
    }

    /**
     * The order of this list sets the order of the cards and therefore the positions that
     * selectItem receives.
     */
    fun loadFeedbackTypes() {
        viewModel?.loadItems(
            listOf(
                getString(R.string.tv_feedback_type_playback_issue),
                getString(R.string.tv_feedback_type_video_audio_quality),
                getString(R.string.tv_feedback_type_subtitles_issue),
                getString(R.string.tv_feedback_type_wrong_content),
                getString(R.string.tv_feedback_type_app_account_issue),
                getString(R.string.tv_feedback_type_other_problem)
            )
        )
    }

    fun observeViewModel() {
        // Observers are bound to the view's lifecycle rather than the fragment's, so they stop
        // when the view is destroyed.
        val owner = viewLifecycleOwner
        val vm = viewModel ?: return
        vm.items.observe(owner) { items ->
            syncTypes(items)
        }
        vm.submitState.observe(owner) { state ->
            val content = binding ?: return@observe
            // While loading, the button is disabled and unclickable, which blocks repeat
            // submissions, and its label changes to the submitting text.
            val isLoading = state == FeedbackViewModel.SubmitState.LOADING
            content.submitButton.isEnabled = !isLoading
            content.submitButton.isClickable = !isLoading
            content.submitButton.text = if (isLoading) {
                getString(R.string.tv_feedback_submitting)
            } else {
                getString(R.string.tv_feedback_submit)
            }
            when (state) {
                FeedbackViewModel.SubmitState.SUCCESS -> {
                    ToastHelper.showToast(R.string.tv_feedback_submitted_success)
                    Logger.log("FeedbackFragment", "feedback_submit_success")
                    // Each terminal state is handled once here and then handed back to the view
                    // model to reset.
                    vm.resetSubmitState()
                }
                FeedbackViewModel.SubmitState.ERROR -> {
                    Logger.log("FeedbackFragment", "feedback_submit_fail")
                    vm.resetSubmitState()
                }
                else -> {}
            }
        }
        // Null or blank messages are ignored. Any other message is shown as a toast and then
        // cleared through the view model.
        vm.errorMessage.observe(owner) { message ->
            if (message.isNullOrBlank()) {
                return@observe
            }
            ToastHelper.showToast(message)
            vm.clearErrorMessage()
        }
        vm.referenceId.observe(owner) { refId ->
            val content = binding ?: return@observe
            // A null or blank id leaves the text unchanged and never hides a reference id that is
            // already shown.
            if (!refId.isNullOrBlank()) {
                content.referenceIdText.text = getString(R.string.tv_feedback_reference_id, refId)
                content.referenceIdText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * If the sizes differ, the whole list is replaced. If they match, items are compared pairwise
     * with equals, and only the entries that differ are copied into adapter data and redrawn. For
     * example, moving the selection from index 0 to index 3 out of six items redraws only the rows
     * whose items compare unequal.
     */
    private fun syncTypes(items: List<FeedbackViewModel.FeedbackTypeItem>) {
        val currentData = adapter.data
        if (currentData.size != items.size) {
            adapter.setList(items.toMutableList())
            return
        }
        val content = binding ?: return
        val rv = content.recyclerView
        items.indices.forEach { index ->
            if (currentData[index] != items[index]) {
                currentData[index] = items[index]
                // A visible row returns its holder and is repainted directly. An off-screen row
                // returns null and is marked changed instead, so it binds fresh data when it
                // scrolls into view.
                val holder = rv.findViewHolderForAdapterPosition(index)
                if (holder is BaseViewHolder) {
                    adapter.refreshItem(holder)
                } else {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
