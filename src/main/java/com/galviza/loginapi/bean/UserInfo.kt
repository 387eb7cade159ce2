package com.galviza.loginapi.bean

/** The signed-in user as the sign-in service answers it. */
data class UserInfo(val userId: String? = null, val nickname: String? = null, val token: String? = null)
