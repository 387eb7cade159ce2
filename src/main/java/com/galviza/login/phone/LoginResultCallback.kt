package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import com.galviza.loginapi.bean.UserInfo
import storage.LoginStorage

/**
 * Login result callback.
 */
internal class LoginResultCallback(
    private val viewModel: LoginPhoneViewModel,
    private val key: String,
    private val request: LoginSmsCodeRequest
) : ResponseCallback<UserInfo>() {
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.postValue(msg)
        viewModel.loginResult.postValue(null)
        // Codes of 200000 or more are kept per key after the error is posted; a non-numeric code
        // is not.
        if (msg != null && (code?.toIntOrNull() ?: 0) >= 200000) {
            viewModel.phoneErrors.put(key, msg)
        }
    }

    override fun onSuccess(data: UserInfo?) {
        // Only authType 1 counts as EMAIL; 0 and every other value record PHONE.
        val lastLoginType = if (request.authType == 1) {
            "EMAIL"
        } else {
            "PHONE"
        }
        LoginStorage.get().putString("login_last_login_type", lastLoginType)
        viewModel.onLoginSuccess(data, viewModel.loginResult)
    }
}
