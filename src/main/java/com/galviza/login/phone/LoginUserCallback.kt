/*
 * Reports a login's outcome on the view model's smsLoginResult and, on success, stores the login
 * type first.
 */
package com.galviza.login.phone

import callback.ResponseCallback
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import com.galviza.loginapi.bean.UserInfo
import storage.LoginStorage

/**
 * Login user callback.
 */
internal class LoginUserCallback(
    private val viewModel: LoginPhoneViewModel,
    private val request: LoginSmsCodeRequest
) : ResponseCallback<UserInfo>() {
    /**
     * No per-key error record is kept here; a null message is posted as is.
     */
    override fun onError(code: String?, msg: String?) {
        viewModel.loginError.postValue(msg)
        viewModel.smsLoginResult.postValue(null)
    }

    override fun onSuccess(data: UserInfo?) {
        // authType 1 is stored as EMAIL; 0 and any other value fall to PHONE.
        val lastLoginType = if (request.authType == 1) {
            "EMAIL"
        } else {
            "PHONE"
        }
        LoginStorage.get().putString("login_last_login_type", lastLoginType)
        viewModel.onLoginSuccess(data, viewModel.smsLoginResult)
    }
}
