/*
 * Thin wrappers over Api.post for login, the lucky wheel and the race, plus small helpers. Replies
 * come back on the main thread. Calls whose reply is the user save it through AppInfo before their
 * callback runs, so code in that callback reads the new balance. Failures show the default toast
 * unless a handler is passed.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.LuckBean
import com.jallenia.base.data.bean.LuckNumberBean
import com.jallenia.base.data.bean.RaceBean
import com.jallenia.base.data.bean.UserInfoBean

object PhoneUtil {
    /** An 11-digit mainland mobile number. */
    fun isPhoneNumber(phone: String) = Regex("^1[3-9]\\d{9}$").matches(phone)
}

class LoginPresenter {
    /**
     * onSent runs only on a code-0 reply; the reply's data is ignored.
     */
    fun sendCode(activity: Activity, phone: String, onSent: () -> Unit) =
        Api.post<Any?>("sms/send", mapOf("phone" to phone), { onSent() })

    /** A good code logs the user in: the user is saved, then onDone runs. */
    fun loginByCode(activity: Activity, phone: String, code: String, onDone: () -> Unit) =
        Api.post<UserInfoBean>("user/login", mapOf("phone" to phone, "code" to code), {
            // The user is saved first, so onDone sees the logged-in id.
            AppInfo.save(it)
            onDone()
        })
}

object MoneyFormat {
    /** The amount, doubled once point has reached a positive startDoublePoint. */
    fun formatCoins(point: Int, startDoublePoint: Int, amount: Int) =
        if (startDoublePoint > 0 && point >= startDoublePoint) amount * 2 else amount
}

object UserNameProvider {
    private val surnames = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何林"

    /** A random masked user name, such as 李**6. */
    fun randomName() = "${surnames.random()}**${(0..9).random()}"
}

class LuckPresenter {
    /**
     * The reply type comes from onResult, so the data is parsed as a LuckBean.
     */
    fun initData(activity: Activity?, onResult: (LuckBean) -> Unit) = Api.post("luck/info", emptyMap(), onResult)

    fun getNumber(activity: Activity?, onResult: (LuckNumberBean) -> Unit, onFail: () -> Unit) =
        Api.post("luck/draw", emptyMap(), onResult) {
            ToastUtil.shortShow(it)
            onFail()
        }

    /**
     * money goes into the JSON body as a Float.
     */
    fun receive(activity: Activity?, receivePoint: Int, point: Int, money: Float, receiveMobileFragment: Int, onDone: () -> Unit) =
        Api.post<UserInfoBean>(
            "luck/receive",
            mapOf("receivePoint" to receivePoint, "point" to point, "money" to money, "receiveMobileFragment" to receiveMobileFragment),
            {
                AppInfo.save(it)
                onDone()
            })

    /**
     * The reply's data is parsed as an Int.
     */
    fun todayEarnGold(activity: Activity?, onResult: (Int) -> Unit) = Api.post("gold/today", emptyMap(), onResult)
}

class RacePresenter {
    fun loadRace(activity: Activity, params: Map<String, Int>, onResult: (RaceBean) -> Unit) =
        Api.post("race/info", params, onResult)

    fun enroll(activity: Activity, params: Map<String, Int>, onDone: () -> Unit) =
        Api.post<Any?>("race/enroll", params, { onDone() })

    fun receiveReward(activity: Activity, params: Map<String, String>, onDone: () -> Unit) =
        Api.post<UserInfoBean>("race/reward", params, {
            AppInfo.save(it)
            ToastUtil.shortShow("领取成功")
            onDone()
        })
}
