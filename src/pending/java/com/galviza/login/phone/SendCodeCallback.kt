package com.galviza.login.phone

import callback.ResponseCallback

internal class SendCodeCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<String>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.n(msg)
        viewModel.codeSent.n(false)
        // codeSent becomes false before the per-key record; a non-numeric code throws in parseInt.
        if (msg != null && code != null && Integer.parseInt(code) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: String?) {
        viewModel.codeSent.n(true)
    }
}
