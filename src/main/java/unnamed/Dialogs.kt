/*
 * Three small UI helpers: a rules dialog with fixed text, a two-button confirm dialog and an
 * endless pulse animation. Each dialog callback runs only when its button is pressed. Closing a
 * dialog any other way calls nothing, since no cancel listener is set.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.view.View

object RuleDialogHelper {
    fun show(activity: Activity, onConfirm: () -> Unit = {}) {
        // onConfirm defaults to doing nothing, so callers may show the rules without a follow-up.
        AlertDialog.Builder(activity)
            .setTitle("活动规则")
            .setMessage("1. 每天可抽奖10次，抽中的金币和手机碎片当场发放。\n2. 金币可提现，10000金币=1元，提现需绑定微信并实名认证。\n3. 如有作弊行为，平台有权收回奖励。")
            .setPositiveButton("我知道了") { _, _ -> onConfirm() }
            .show()
    }
}

object DialogHelper {
    fun showConfirm(
        activity: Activity, title: String, msg: String, cancel: String, ok: String,
        onCancel: () -> Unit, onOk: () -> Unit
    ) {
        // onCancel and onOk are both required; pass an empty lambda when a button needs no action.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton(cancel) { _, _ -> onCancel() }
            .setPositiveButton(ok) { _, _ -> onOk() }
            .show()
    }
}

object ButtonEffectHelper {
    /** A repeating pulse that draws the eye to the view. */
    fun startEffect(view: View) {
        // Each cycle scales the view up to 108% and back on both axes, about its pivot.
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f)
        ).apply {
            duration = 1000
            // The animator is not returned, and with INFINITE repeats it keeps running once
            // started.
            repeatCount = ValueAnimator.INFINITE
        }.start()
    }
}
