package com.galviza.login.phone

import android.os.Bundle
import com.transsion.baseui.activity.BaseActivity
import databinding.LoginPwdBinding

/**
 * The password page of the login: its button is enabled only while the typed password is valid.
 */
class LoginPwdActivity : BaseActivity<LoginPwdBinding>() {
    /**
     * Starts false, so the button stays disabled until validateInput has run.
     */
    private var inputValid = false

    override fun createBinding() = LoginPwdBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        binding.pwdInput.addTextChangedListener(LoginPwdTextWatcher(this, binding))
        binding.clearButton.setOnClickListener { binding.pwdInput.text = null }
    }

    /** A password is valid with at least [MIN_LENGTH] characters. */
    fun validateInput() {
        // For example, 5 characters keeps the button off and 6 turns it on, once updateButtonState
        // runs.
        inputValid = binding.pwdInput.length() >= MIN_LENGTH
    }

    /**
     * Only reflects the last validateInput result, so call that first.
     */
    fun updateButtonState() {
        binding.confirmButton.isEnabled = inputValid
    }

    private companion object {
        const val MIN_LENGTH = 6
    }
}
