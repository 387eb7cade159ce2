package com.transsion.baseui.dialog

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's plain dialogs; subclasses give the content in onCreateView.
 */
abstract class BaseDialog : DialogFragment()
