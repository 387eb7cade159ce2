package com.galviza.login.phone

import callback.ResponseCallback

internal class SendCodeCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<String>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.postValue(msg)
        viewModel.codeSent.postValue(false)
        // codeSent becomes false before the per-key record; a non-numeric code is not kept.
        if (msg != null && (code?.toIntOrNull() ?: 0) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: String?) {
        viewModel.codeSent.postValue(true)
    }
}
