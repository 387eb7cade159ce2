/*
 * Watches a password field. After each edit it revalidates the input, refreshes the button state,
 * and shows the clear button and its label only while the text is non-empty.
 */
package com.galviza.login.phone

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import databinding.LoginPwdBinding

internal class LoginPwdTextWatcher(
    private val activity: LoginPwdActivity,
    private val binding: LoginPwdBinding
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        activity.validateInput()
        activity.updateButtonState()
        // Null and empty text both hide the button with GONE, so it takes no layout space.
        binding.clearButton.visibility = if (s.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The clear button's word shows and hides with it.
        binding.clearLabel.visibility = binding.clearButton.visibility
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing.
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing.
    }
}
