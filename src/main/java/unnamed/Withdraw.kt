package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cssf.walkprofit.R
import com.google.gson.JsonObject
import com.jallenia.base.data.bean.UserInfoBean
import com.jallenia.base.data.bean.WithdrawLogBean
import java.text.DecimalFormat

/**
 * The withdrawal amounts, from the online config's withdrawParams.
 */
class WithdrawPresenter {
    private val moneyList = MutableLiveData<ArrayList<String>>()
    private var withdrawId = 0

    fun getMoneyList(): LiveData<ArrayList<String>> = moneyList

    fun refresh() {
        AppConfig.refresh()
        val format = DecimalFormat("0.##")
        moneyList.value = ArrayList(AppConfig.config.withdrawParams.orEmpty().map { format.format(it) })
    }

    /** The user's certification id, as verify reported it. */
    fun getSelectedIndex() = withdrawId

    fun applyWithdrawId(id: Int) {
        withdrawId = id
    }
}

/**
 * A new user's wait before the first withdrawal, from the user info.
 */
object WithdrawCountdown {
    fun remainingMillis() = maxOf(0L, AppInfo.getUserInfo(Utils.app).withdrawTime - System.currentTimeMillis())
    fun isFinished() = remainingMillis() <= 0L
}

/**
 * Takes the user's real name and ID number and submits the withdrawal of the chosen amount (or
 * retries the failed one that the bean provider gives).
 */
class CertificationDialog(host: FragmentActivity, private val layoutRes: Int) : DialogFragment() {
    private var moneyProvider: () -> String? = { null }
    private var amountProvider: () -> String? = { null }
    private var indexProvider: () -> Int = { 0 }
    private var beanProvider: () -> WithdrawLogBean? = { null }
    private var onReset: () -> Unit = {}

    fun setMoneyProvider(provider: () -> String?) { moneyProvider = provider }
    fun setAmountProvider(provider: () -> String?) { amountProvider = provider }
    fun setIndexProvider(provider: () -> Int) { indexProvider = provider }
    fun setBeanProvider(provider: () -> WithdrawLogBean?) { beanProvider = provider }
    fun setOnReset(reset: () -> Unit) { onReset = reset }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutRes, container, false)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_confirm).click {
            val params = mapOf(
                "realName" to view.findViewById<EditText>(R.id.et_name).text.toString().trim(),
                "idCard" to view.findViewById<EditText>(R.id.et_id_card).text.toString().trim(),
                "money" to moneyProvider(),
                "amount" to amountProvider(),
                "index" to indexProvider(),
                "retryId" to (beanProvider()?.id ?: 0L)
            )
            Api.post<UserInfoBean>("withdraw/apply", params, {
                AppInfo.save(it)
                ToastUtil.shortShow("提现申请已提交")
                dismiss()
                onReset()
            })
        }
        return view
    }

    companion object {
        /** The user's certification: ok, the error message, the certification id (0 for none). */
        fun verify(onResult: (Boolean, String, Int) -> Unit) =
            Api.post<JsonObject>("withdraw/verify", emptyMap(), { onResult(true, "", it.get("id").asInt) }, { onResult(false, it, 0) })

        /** The user's latest withdrawal, null when there is none. */
        fun queryWithdraw(onResult: (Boolean, String, WithdrawLogBean?) -> Unit) =
            Api.post<WithdrawLogBean?>("withdraw/latest", emptyMap(), { onResult(true, "", it) }, { onResult(false, it, null) })
    }
}
