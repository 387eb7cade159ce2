/*
 * Handles a code send: success stamps the key's time and posts the request to smsCodeResult;
 * failure toasts any message and posts null.
 */
package com.galviza.login.phone

import android.os.SystemClock
import callback.ResponseCallback
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import storage.CodeTimeStorage
import toast.ToastUtil

/**
 * SMS send callback.
 */
internal class SendSmsCodeCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String,
    private val request: LoginSmsCodeRequest
) : ResponseCallback<String>() {
    override fun onError(code: String?, msg: String?) {
        if (msg != null) {
            ToastUtil.show(msg)
        }
        viewModel.smsCodeResult.postValue(null)
    }

    override fun onSuccess(data: String?) {
        // elapsedRealtime counts since boot and is unaffected by clock changes, so the stamp
        // compares only within one boot.
        CodeTimeStorage.get().putLong(key, SystemClock.elapsedRealtime())
        viewModel.smsCodeResult.postValue(request)
    }
}
