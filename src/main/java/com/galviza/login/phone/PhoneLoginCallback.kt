/*
 * Reports a phone login: errors clear loginResult, and success stores PHONE as the last login type
 * before onLoginSuccess.
 */
package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.loginapi.bean.UserInfo
import storage.LoginStorage

internal class PhoneLoginCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<UserInfo>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.postValue(msg)
        viewModel.loginResult.postValue(null)
        // Codes of 200000 or more are kept per key; a non-numeric code is not.
        if (msg != null && (code?.toIntOrNull() ?: 0) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: UserInfo?) {
        LoginStorage.get().putString("login_last_login_type", "PHONE")
        viewModel.onLoginSuccess(data, viewModel.loginResult)
    }
}
