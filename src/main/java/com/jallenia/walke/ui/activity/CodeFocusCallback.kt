/*
 * Callback that makes the code field focusable, focuses it, then starts the activity's resend
 * countdown.
 */
package com.jallenia.walke.ui.activity

internal class CodeFocusCallback(private val activity: PhoneLoginActivity) : () -> Unit {
    override fun invoke() {
        activity.etCode.isFocusable = true
        activity.etCode.isFocusableInTouchMode = true
        activity.etCode.requestFocus()
        activity.refreshCountdown()
    }
}
