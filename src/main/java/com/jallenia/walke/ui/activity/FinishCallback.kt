/*
 * Callback that closes the given PhoneLoginActivity when invoked.
 */
package com.jallenia.walke.ui.activity

internal class FinishCallback(private val activity: PhoneLoginActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
