package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.login.phone.bean.LoginCheckPhoneExistResult

/**
 * Phone exist callback.
 */
internal class CheckPhoneExistCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<LoginCheckPhoneExistResult>() {
    override fun onError(code: String?, msg: String?) {
        // Only numeric codes of 200000 or more are remembered per key; a non-numeric code is not.
        if (msg != null && (code?.toIntOrNull() ?: 0) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
        if (msg != null) {
            viewModel.checkPhoneError.postValue(msg)
        }
        // The result is always cleared on error, even when msg is null.
        viewModel.checkPhoneResult.postValue(null)
    }

    override fun onSuccess(data: LoginCheckPhoneExistResult?) {
        viewModel.checkPhoneResult.postValue(data)
    }
}
