package com.galviza.login.phone.bean

/**
 * One account's sign-in request: authType 0 is a phone (phone, cc), any other value an e-mail
 * (mail); code is the SMS code sent to it, password its password.
 */
data class LoginSmsCodeRequest(
    val authType: Int = 0,
    val phone: String? = null,
    val cc: String? = null,
    val mail: String? = null,
    val code: String? = null,
    val password: String? = null
)

/** Whether the checked phone or e-mail already has an account. */
data class LoginCheckPhoneExistResult(val exist: Boolean = false)
