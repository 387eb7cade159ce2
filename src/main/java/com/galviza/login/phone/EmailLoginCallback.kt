package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.loginapi.bean.UserInfo
import storage.LoginStorage

internal class EmailLoginCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String
) : ResponseCallback<UserInfo>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.postValue(msg)
        viewModel.loginResult.postValue(null)
        // Error text and cleared result go out before the per-key record; a non-numeric code is not
        // recorded.
        if (msg != null && (code?.toIntOrNull() ?: 0) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: UserInfo?) {
        // Always records EMAIL, whatever the account type of the request.
        LoginStorage.get().putString("login_last_login_type", "EMAIL")
        viewModel.onLoginSuccess(data, viewModel.loginResult)
    }
}
