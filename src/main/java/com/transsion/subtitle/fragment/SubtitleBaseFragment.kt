/*
 * Base for subtitle screens hosted in a dialog: after view creation it binds the subtitle list
 * through the assigned view model and routes readiness to onSubtitleReady.
 */
package com.transsion.subtitle.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.subtitle.dialog.SubtitleMainDialog
import com.transsion.subtitle.viewmodel.SubtitleDownloadViewModel
import tracking.EventTracker

abstract class SubtitleBaseFragment<T : ViewBinding>: BaseFragment<T>() {

    val className: String = javaClass.simpleName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding is skipped if there is no context or if viewModel wasn't set before
        // onViewCreated.
        context?.let { ctx ->
            viewModel?.apply {
                bindSubtitleList(ctx, onSubtitleReady = { onSubtitleReady()})
            }
        }
    }

    open fun onSubtitleReady() {
    }

    open fun closeDialog() {
        // Closes only when the parent fragment is a SubtitleMainDialog; otherwise this does nothing.
        val mainDialog: DialogFragment? = parentFragment as? SubtitleMainDialog
        mainDialog?.dismiss()
    }

    /**
     * Read once at construction, so rotation doesn't refresh them.
     */
    val screenWidth = ScreenUtils.getScreenWidth()
    val screenHeight = ScreenUtils.getScreenHeight()
    // 是否是和大屏手机类似的宽的播放器
    fun isWideLayout() : Boolean {
        if (wideLayout) return true
        // Integer math: on 1080x2340 at density 3, 1080*9/16=607, plus 120px gives 727/2340≈0.31,
        // so the layout is not wide.
        val ratio = (screenWidth * 9 / 16 + SizeUtils.dp2px(40f)).toFloat() / screenHeight
        return ratio > 0.35
    }

    var wideLayout = false

    var viewModel: SubtitleDownloadViewModel? = null

    var pageName: String? = null

    fun reportDialogEvent(dialogName: String) {
        val params = mutableMapOf<String, String>()
        params["dialog_name"] = dialogName
        // Without pageName nothing is reported, since it serves as the event name.
        pageName?.let {
            EventTracker.reportEvent(it, params)
        }
    }
}
