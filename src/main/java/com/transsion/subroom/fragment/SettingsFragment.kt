/*
 * Shows a settings screen whose four items open language, feedback, privacy policy and update
 * handling, with the selected state following focus. On view ready it asks UpdateApkManager for
 * the version status and stores the result in versionInfo, which later drives the version label,
 * the version item's click and the download URL. When an update exists, clicking the version item
 * shows an in-page dialog instead of a new screen. While that dialog is open, isUpdateDetected
 * makes back close it; otherwise back queues a finish on taskQueue, which onDestroyView cancels.
 */
package com.transsion.subroom.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.therouter.TheRouter
import com.transsion.baselib.locale.LocaleManager
import com.transsion.baseui.fragment.BaseFragment
import com.transsion.subroom.R
import com.transsion.subroom.activity.SettingsActivity
import com.transsion.subroom.update.UpdateApkManager
import com.transsion.subroom.update.UpdateCallback
import com.transsion.version.update.RemoteVersionInfo
import app.view.binding.FragmentSettingsBinding
import log.Logger
import task.CancelableTaskQueue
import toast.ToastHelper

// 设置页面 Fragment
class SettingsFragment : BaseFragment<FragmentSettingsBinding>(), View.OnClickListener {

    /**
     * Returns a new instance each call, with no arguments.
     */
    companion object {
        fun createInstance() = SettingsFragment()

    }

    private val taskQueue = CancelableTaskQueue()

    /**
     * Stays null until the update callback runs, so before then the version item acts as if no
     * update exists.
     */
    private var versionInfo: RemoteVersionInfo? = null

    override fun createBinding(inflater: LayoutInflater): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(inflater)
    }

    override fun getDefaultFocusView(): View? = binding?.settingLanguageItem

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        // The callback is moved to the UI thread, and it is dropped when safeActivity is null,
        // which leaves versionInfo null.
        UpdateApkManager.checkUpdateStatus(object : UpdateCallback {
            override fun onVersionInfo(data: RemoteVersionInfo) {
                safeActivity?.runOnUiThread {
                    versionInfo = data
                    // A result without an update leaves the label untouched, so it keeps the
                    // version text set in initView.
                    if (versionInfo?.hasUpdate == true) {
                        // The view may have been destroyed before the callback ran, so a missing
                        // binding skips the label change.
                        val vb = binding ?: return@runOnUiThread
                        if (UpdateApkManager.isChecking()) {
                            vb.versionNameTv.text = getString(R.string.tv_updating)
                        } else {
                            vb.versionNameTv.text = getString(R.string.tv_new_version)
                        }
                    }
                }

            }
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val vb = binding ?: return
        // This fixed label stays unless the callback reports an update.
        vb.versionNameTv.text = "V1.0.2.0526.03"
        setClickListeners(
            vb.settingLanguageItem,
            vb.settingFeedbackItem,
            vb.settingPrivacyItem,
            vb.settingVersionUpdateItem
        )
        setFocusEffects(
            vb.settingLanguageItem,
            vb.settingFeedbackItem,
            vb.settingPrivacyItem,
            vb.settingVersionUpdateItem
        )
        refreshLanguageText()
        // The dialog buttons get their own listeners because onClick only matches the four item
        // ids.
        vb.btnUpdate.setOnClickListener { onUpdateClicked(vb, it) }
        vb.btnExit.setOnClickListener { onCancelClicked(it) }
        bindFocusListeners()
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
        val vb = binding ?: return
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            vb.settingLanguageItem.id -> openLanguageSwitchPage()
            vb.settingFeedbackItem.id -> openFeedbackPage()
            vb.settingPrivacyItem.id -> openPrivacyPolicy()
            vb.settingVersionUpdateItem.id -> handleUpdateClick()
        }
    }

    /**
     * 重置选中状态，并让选中状态跟随焦点变化。
     */
    private fun setFocusEffects(vararg views: View) {
        views.forEach { view ->
            view.isSelected = false
            view.setOnFocusChangeListener { v, hasFocus -> applyFocusSelection(v, hasFocus) }
        }
    }

    private fun applyFocusSelection(view: View, hasFocus: Boolean) {
        view.isSelected = hasFocus
    }

    private fun setClickListeners(vararg views: View) {
        views.forEach { view ->
            view.setOnClickListener(this)
        }
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down so a queued finish does not run afterwards.
        taskQueue.cancel()
        super.onDestroyView()
    }

    /**
     * 处理返回键事件
     */
    fun onBackPressed(): Boolean {
        // Always returns true, so back is consumed even when the activity is gone and nothing
        // happens.
        val activity = safeActivity ?: return true
        // With the dialog open, back only closes it and moves focus to the version item; the
        // activity stays open.
        if (isUpdateDetected) {
            resetToDefaultFocus()
            return true
        }
        taskQueue.submit { finishActivity(activity) }
        return true
    }


    /**
     * Set by showUpdateDetected and cleared by hideDetectView, but only when a binding exists.
     */
    private var isUpdateDetected = false

    /**
     * 显示更新弹窗
     */
    private fun showUpdateDetected() {
        val vb = binding ?: return
        isUpdateDetected = true
        vb.updateDialogTitle.text = getString(R.string.tv_new_detect)
        vb.updateDialogMask.visibility = View.VISIBLE
        vb.updateDialogContainer.visibility = View.VISIBLE
        // Focus moves into the dialog so that D-pad input lands on its buttons.
        vb.btnUpdate.requestFocus()
    }

    /**
     * 隐藏更新弹窗
     */
    private fun hideDetectView() {
        val vb = binding ?: return
        isUpdateDetected = false
        vb.updateDialogMask.visibility = View.GONE
        vb.updateDialogContainer.visibility = View.GONE
    }

    /**
     * 隐藏更新弹窗，并将焦点移回“版本更新” item
     */
    private fun resetToDefaultFocus() {
        hideDetectView()
        val vb = binding ?: return
        vb.settingVersionUpdateItem.requestFocus()
    }

    private fun onUpdateClicked(vb: FragmentSettingsBinding, view: View) {
        // The dialog closes first; the label, toast and download then run only if the activity is
        // still usable.
        resetToDefaultFocus()
        safeActivity?.let {
            vb.versionNameTv.text = getString(R.string.tv_updating)
            ToastHelper.show(it, R.string.tv_downloading)
            // A null versionInfo passes an empty URL.
            UpdateApkManager.startDownloadApk(it, versionInfo?.installPkgUrl ?: "")
        }
    }

    private fun onCancelClicked(view: View) {
        resetToDefaultFocus()
    }

    private fun bindFocusListeners() {
        val vb = binding ?: return
        listOf(
            vb.btnUpdate,
            vb.btnExit
        ).forEach { view ->
            view.setOnFocusChangeListener { v, hasFocus -> animateFocus(v, hasFocus) }
        }
    }

    private fun animateFocus(view: View, hasFocus: Boolean) {
        view.isSelected = hasFocus
        // Scale always returns to 1.0, so focus differs only by selected state and elevation (8
        // when focused, 0 when not).
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140).start()
        view.translationZ = if (hasFocus) 8f else 0f
    }

    /** 打开隐私政策页面 */
    private fun openPrivacyPolicy() {
        val activity = safeActivity ?: return
        Logger.log("SettingsFragment", "openPrivacyPolicy()", false)
        TheRouter.build("/main/webview")
            .withString("webTitle", getString(R.string.tv_settings_item_privacy))
            .withString("webUrl", "https://h5-static.example/spa/html/app-privacy-policy.html")
            .navigation(activity)
    }

    /** 打开反馈页面 */
    private fun openFeedbackPage() {
        // Does nothing unless the host activity is a SettingsActivity.
        val activity = activity as? SettingsActivity ?: return
        Logger.print("SettingsFragment", "openFeedbackPage()")
        activity.showFeedbackPage()
    }

    /** 语言设置 */
    fun openLanguageSwitchPage() {
        val activity = activity as? SettingsActivity ?: return
        Logger.print("SettingsFragment", "openLanguageSwitchPage()")
        activity.showLanguageSwitchPage()
    }

    /** 结束Activity */
    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

    private fun handleUpdateClick() {
        // Three cases: an update that is still checking shows the downloading toast, an update
        // that is not checking opens the dialog, and a null result or no update shows the
        // no-update tip.
        if (versionInfo?.hasUpdate == true) {
            if (UpdateApkManager.isChecking()) {
                safeActivity?.let { ToastHelper.show(it, R.string.tv_downloading) }
            } else {
                showUpdateDetected()
            }
        } else {
            safeActivity?.let { ToastHelper.show(it, R.string.tv_new_version_tip) }
        }
    }

    /** 获取安全的Activity引用 */
    private val safeActivity: Activity?
        get() {
            val activity = getActivity()
            // Destroyed or finishing activities count as unavailable, so callers skip UI work on
            // them.
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                return null
            }
            return activity
        }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume shows a language changed elsewhere on return.
        refreshLanguageText()
    }

    private fun refreshLanguageText() {
        val vb = binding ?: return
        val currentLanguage = LocaleManager.getInstance().getCurrentLanguageName()
        // A null or blank name falls back to the automatic-language label.
        val displayText = if (currentLanguage.isNullOrBlank()) {
            getString(R.string.tv_settings_language_auto)
        } else {
            currentLanguage
        }
        vb.settingLanguageValue.text = displayText
    }
}
