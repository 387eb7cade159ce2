package com.galviza.login.phone

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galviza.login.phone.bean.LoginCheckPhoneExistResult
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import com.galviza.loginapi.bean.UserInfo
import locator.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

/**
 * State of the phone / e-mail login: the answers of the sign-in calls, which the callbacks post,
 * and the service's messages for error codes of 200000 and above, kept per key.
 */
class LoginPhoneViewModel : ViewModel() {
    /**
     * Read from the locator on every access rather than held, so a replaced instance is picked up.
     */
    val api: LoginPhoneApi
        get() = ServiceLocator.loginPhoneApi

    /**
     * A ConcurrentHashMap, so entries can be added off the main thread. It takes no null key or
     * value.
     */
    val phoneErrors: MutableMap<String, String> = ConcurrentHashMap()
    val checkPhoneError = MutableLiveData<String>()
    val checkPhoneResult = MutableLiveData<LoginCheckPhoneExistResult?>()
    val loginError = MutableLiveData<String?>()
    val loginResult = MutableLiveData<UserInfo?>()
    val smsLoginResult = MutableLiveData<UserInfo?>()
    val codeSent = MutableLiveData<Boolean>()
    val smsCodeResult = MutableLiveData<LoginSmsCodeRequest?>()

    /** Hands the signed-in user to the observers of [result]. */
    fun onLoginSuccess(user: UserInfo?, result: MutableLiveData<UserInfo?>) = result.postValue(user)
}
