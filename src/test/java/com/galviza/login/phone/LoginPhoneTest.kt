/*
 * Drives the login flow of LoginPhoneViewModel end to end against TestServer under Robolectric.
 * Bridges build the request bodies, mappers make the calls, and callbacks post results and errors
 * into the view model's LiveData. Each test subscribes a chain, waits for the background answer
 * with settle, and then asserts on the view model and on the preferences the login code writes.
 * Some error and send-code cases call the callbacks directly, without the server. The last two
 * tests check the SMS body JSON and the password screen's clear button and enable rule.
 */
package com.galviza.login.phone

import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import com.galviza.loginapi.bean.UserInfo
import com.google.gson.JsonParser
import com.tn.lib.net.bean.BaseDto
import okhttp3.RequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.TestServer
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class LoginPhoneTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own view model and no
     * LiveData value carries over.
     */
    private val vm = LoginPhoneViewModel()

    @Before
    fun startServer() {
        // Reading the property starts the shared stub server before any request is made.
        TestServer.server
    }

    /**
     * The leading 0 or 1 picks phone or mail; the SMS body test shows these values as authType.
     */
    private fun phone(number: String) = LoginSmsCodeRequest(0, number, "44", password = "secret1", code = "123456")

    private fun mail(address: String) = LoginSmsCodeRequest(1, mail = address, password = "secret1", code = "123456")

    /**
     * Reads the key that the login code stores in the "login" preferences; mode 0 is MODE_PRIVATE.
     */
    private fun lastLoginType() = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0)
        .getString("login_last_login_type", null)

    /**
     * Serialises the body through an okio Buffer into UTF-8 text, so it can be compared as JSON.
     */
    private fun RequestBody.json() = Buffer().also { writeTo(it) }.readUtf8()

    /** Waits for [condition], then runs what the callback posted before it. */
    private fun settle(condition: () -> Boolean) {
        waitUntil(condition = condition)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The bridge turns the request into the mapper's input, and the mapper's result is subscribed
     * with the given callback; every password login here goes through this chain.
     */
    private fun passwordLogin(request: LoginSmsCodeRequest, callback: callback.ResponseCallback<UserInfo>) =
        LoginUserMapper(vm).apply(LoginRequestBodyBridge(request).apply(request)).subscribe(callback)

    @Test
    fun loginsRecordTheLoginTypeAndHandTheUserToOnLoginSuccess() {
        passwordLogin(phone("7700900001"), PhoneLoginCallback(vm, "p"))
        settle { vm.loginResult.value != null }
        val user = vm.loginResult.value!!
        // The nickname is "+" and the country code, a space, then the number; a phone login stores
        // PHONE as the last login type.
        assertEquals("+44 7700900001", user.nickname)
        assertEquals("PHONE", lastLoginType())

        val ann = mail("Ann@Example.com")
        UserInfoFetchMapper(vm).apply(LoginRequestBodyBridge(ann).apply(ann)).subscribe(LoginResultCallback(vm, "m", ann))
        // The address is lowercased, so the mixed-case input comes back as a lowercase nickname
        // and the type switches to EMAIL.
        settle { vm.loginResult.value?.nickname == "ann@example.com" }
        assertEquals("EMAIL", lastLoginType())

        val sms = phone("7700900001")
        UserInfoTokenMapper(vm).apply(SmsCodeRequestBridge.apply(sms)).subscribe(LoginUserCallback(vm, sms))
        settle { vm.smsLoginResult.value != null }
        // The SMS-code path resolves to the same user id as the earlier password login for this
        // number and switches the type back to PHONE.
        assertEquals(user.userId, vm.smsLoginResult.value!!.userId)
        assertEquals("PHONE", lastLoginType())

        // Cleared so the wait below ends only on the new result.
        vm.loginResult.value = null
        passwordLogin(ann, EmailLoginCallback(vm, "m"))
        settle { vm.loginResult.value != null }
        assertEquals("EMAIL", lastLoginType())
    }

    @Test
    fun loginErrorsPostTheMessageClearTheResultAndKeepHighCodesPerKey() {
        // The first login for this number succeeds; the second, with another password, is refused.
        passwordLogin(phone("7700900002"), PhoneLoginCallback(vm, "p"))
        settle { vm.loginResult.value != null }
        passwordLogin(phone("7700900002").copy(password = "other1"), PhoneLoginCallback(vm, "p"))
        // The error is posted to loginError, loginResult is cleared, and the message is also kept
        // in phoneErrors under the callback's key "p".
        settle { vm.phoneErrors["p"] != null }
        assertEquals("Wrong password", vm.loginError.value)
        assertNull(vm.loginResult.value)
        assertEquals("Wrong password", vm.phoneErrors["p"])

        // The SMS-code login posts to its own result and keeps nothing per key.
        vm.smsLoginResult.value = UserInfo()
        // A two-digit code is answered with "Invalid verification code"; smsLoginResult, seeded
        // above, is cleared, and no new key appears in phoneErrors.
        val sms = phone("7700900002").copy(code = "12")
        UserInfoTokenMapper(vm).apply(SmsCodeRequestBridge.apply(sms)).subscribe(LoginUserCallback(vm, sms))
        settle { vm.loginError.value == "Invalid verification code" }
        assertNull(vm.smsLoginResult.value)
        assertEquals(setOf("p"), vm.phoneErrors.keys)

        // A failed call reaches the handler with no code.
        vm.loginError.value = null
        // The overridden route throws while the block runs, the server answers 500, and the posted
        // message starts with "HTTP 500".
        TestServer.withRoute("POST", "/wefeed-tv-bff/user/login", { throw IllegalStateException("down") }) {
            passwordLogin(phone("7700900002"), PhoneLoginCallback(vm, "down"))
            settle { vm.loginError.value != null }
        }
        assertTrue(vm.loginError.value!!.startsWith("HTTP 500"))

        // Codes that are low or not numbers are posted but not kept.
        vm.loginResult.value = UserInfo()
        // Four errors posted in order: loginError ends with the last one sent to it, "no code",
        // while the check error goes to checkPhoneError. Neither 404 nor the non-numeric E_NET is
        // kept in phoneErrors.
        PhoneLoginCallback(vm, "low").onError("404", "not found")
        EmailLoginCallback(vm, "text").onError("E_NET", "offline")
        CheckPhoneExistCallback(vm, "text").onError("E_NET", "no network")
        SendCodeCallback(vm, "text").onError("E_NET", "no code")
        // The callbacks' effects are posted, so the looper is idled before asserting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("no code", vm.loginError.value)
        assertEquals("no network", vm.checkPhoneError.value)
        // The error also cleared the seeded loginResult, and the failed send left codeSent false.
        assertNull(vm.loginResult.value)
        assertFalse(vm.codeSent.value!!)
        assertEquals(setOf("p"), vm.phoneErrors.keys)
    }

    @Test
    fun checkingAnAccountSendingACodeAndFetchingTheUserMapTheAnswers() {
        val bob = phone("7700900003")
        // The body mapper feeds CheckPhoneExistMapper; the answer arrives at checkPhoneResult, or
        // at checkPhoneError when the check fails.
        fun check(request: LoginSmsCodeRequest, key: String) = CheckPhoneExistMapper(request, vm)
            .apply(SmsCodeBodyMapper(request).apply(request)).subscribe(CheckPhoneExistCallback(vm, key))
        check(bob, "b")
        settle { vm.checkPhoneResult.value != null }
        // An unknown number does not exist yet, and the phone check sends a clientInfo query
        // containing "android".
        assertFalse(vm.checkPhoneResult.value!!.exist)
        assertTrue(TestServer.server.received("/wefeed-tv-bff/user/phone/exist").last().q("clientInfo")!!.contains("android"))
        passwordLogin(bob, PhoneLoginCallback(vm, "b"))
        settle { vm.loginResult.value != null }
        vm.checkPhoneResult.value = null
        check(bob, "b")
        settle { vm.checkPhoneResult.value != null }
        // After a successful login for this number, the same check reports that the account
        // exists.
        assertTrue(vm.checkPhoneResult.value!!.exist)

        vm.checkPhoneResult.value = null
        check(mail("carol@example.com"), "c")
        settle { vm.checkPhoneResult.value != null }
        assertFalse(vm.checkPhoneResult.value!!.exist)
        // Unlike the phone check, the mail check sends no clientInfo query.
        assertNull(TestServer.server.received("/wefeed-tv-bff/user/mail/exist").last().q("clientInfo"))
        check(mail("carol"), "c")
        settle { vm.phoneErrors["c"] != null }
        // A bare name without a domain is refused: the message goes to checkPhoneError and is kept
        // under "c", and the result stays null.
        assertEquals("Invalid e-mail address", vm.checkPhoneError.value)
        assertNull(vm.checkPhoneResult.value)

        // Code "0" counts as success: smsCodeResult holds the request, codeSent turns true, and
        // the send time is stored.
        SendSmsCodeCallback(vm, "b", bob).onNext(BaseDto("0", "ok", "sent"))
        SendCodeCallback(vm, "b").onNext(BaseDto("0", "ok", "sent"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(bob, vm.smsCodeResult.value)
        assertTrue(vm.codeSent.value!!)
        val sentAt = RuntimeEnvironment.getApplication().getSharedPreferences("login_code_time", 0).getLong("b", -1)
        // The time is stored under the callback's key in "login_code_time"; Robolectric's clock
        // does not move between the callback and this read, so both values match.
        assertEquals(SystemClock.elapsedRealtime(), sentAt)
        // Code 200107 shows its message as a toast and clears smsCodeResult.
        SendSmsCodeCallback(vm, "b", bob).onNext(BaseDto("200107", "Too many codes", null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Too many codes", ShadowToast.getTextOfLatestToast())
        assertNull(vm.smsCodeResult.value)
    }

    @Test
    fun theSmsCodeBodyCarriesThePhoneOrTheMailWithItsAuthType() {
        val bob = phone("7700900004")
        val ann = mail("ann@example.com")
        // A phone body carries phone, cc and authType 0, a mail body carries only mail and
        // authType 1, and neither includes the password or the code.
        assertEquals("""{"phone":"7700900004","cc":"44","authType":0}""", SmsCodeBodyBridge.apply(bob).json())
        assertEquals("""{"mail":"ann@example.com","authType":1}""", SmsCodeBodyBridge.apply(ann).json())
    }

    @Test
    fun passwordScreenValidatesAndEnablesItsButtonAsTheTextChanges() {
        // setup takes the activity through create, start and resume, so the text listeners are
        // attached before any text is set.
        val binding = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get().binding
        assertEquals(View.GONE, binding.clearButton.visibility)
        assertEquals(View.GONE, binding.clearLabel.visibility)
        // Any text shows the clear button and its label; three characters still leave confirm
        // disabled.
        binding.pwdInput.setText("abc")
        assertEquals(View.VISIBLE, binding.clearButton.visibility)
        assertEquals("Clear", binding.clearLabel.text.toString())
        assertEquals(View.VISIBLE, binding.clearLabel.visibility)
        assertFalse(binding.confirmButton.isEnabled)
        binding.pwdInput.setText("abcdef")
        assertTrue(binding.confirmButton.isEnabled)
        // Clearing empties the field, hides both clear views and disables confirm again.
        binding.clearButton.performClick()
        assertEquals("", binding.pwdInput.text.toString())
        assertEquals(View.GONE, binding.clearButton.visibility)
        assertEquals(View.GONE, binding.clearLabel.visibility)
        assertFalse(binding.confirmButton.isEnabled)
    }
}
