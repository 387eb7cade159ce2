package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.loginapi.bean.UserInfo
import storage.LoginStorage

internal class PhoneLoginCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<UserInfo>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.n(msg)
        viewModel.loginResult.n(null)
        // Codes of 200000 or more are kept per key; a non-numeric code makes parseInt throw.
        if (msg != null && code != null && Integer.parseInt(code) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: UserInfo?) {
        // Always records PHONE, regardless of the request.
        LoginStorage.get().putString("login_last_login_type", "PHONE")
        viewModel.onLoginSuccess(data, viewModel.loginResult)
    }
}
