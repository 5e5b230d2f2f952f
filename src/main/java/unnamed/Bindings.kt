/*
 * ViewDataBinding classes written by hand. PlainBinding answers the abstract binding methods with
 * no-ops, so a binding holds just its root view. Most subclasses only give each layout its own
 * binding type. Three of them also look up views by id when constructed and expose them as public
 * fields. None of them observe fields or store variables, so a layout bound through them never
 * changes from code here.
 */
package unnamed

import android.view.View
import android.widget.*
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.cssf.walkprofit.R
import com.jallenia.walke.view.weight.MyTextView

/**
 * The 0 passed to ViewDataBinding is the count of observed local fields, so no field is ever
 * watched.
 */
open class PlainBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * With nothing bound, there is nothing to write into the views on a rebind.
     */
    override fun executeBindings() {}
    /**
     * Always false, so no pending rebind is ever reported.
     */
    override fun hasPendingBindings() = false
    /**
     * Nothing is cached, so nothing needs to be invalidated.
     */
    override fun invalidateAll() {}
    /**
     * False means no observed field change calls for a rebind, which matches having no observed
     * fields.
     */
    override fun onFieldChange(id: Int, o: Any?, f: Int) = false
    /**
     * False tells the caller that no variable id is known, so the value is never stored.
     */
    override fun setVariable(id: Int, v: Any?) = false
}

/**
 * Each class down to ActivityRaceRuleBinding adds no members; it only gives its layout a distinct
 * type for the screen base classes' binding parameter.
 */
class ActivityBmiFlashearnBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityChooseLoginBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityClockInBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityDataCountBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityDeviceDetailsBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityFeedbackBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityGuaguaBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityIdiomBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityIpBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityPersonalBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivitySettingBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivitySportRecordBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityThirdBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityUnitConvertFlashearnBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityWriteInvitecodeBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityWxBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityZipCodeBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentBmi004Binding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentCountdownBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentEarnGoldBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentGuaguaBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentIdiomBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentLibBatteryInfoBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentMainBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentMyBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentRaceBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentWelfareBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class FragmentWelfare1Binding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class IncludeSplashLayoutLoadingBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
/**
 * The main and splash bindings are the ones MainActivity and SplashActivity use as their binding
 * type.
 */
class ActivityMainBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivitySplashBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityRaceBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)
class ActivityRaceRuleBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root)

/**
 * The login binding finds its agreement text and agree icon once, at construction.
 */
class ActivityPhoneLoginBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root) {
    // The !! makes a layout that lacks this id throw here, when the binding is built, not on first
    // use; @JvmField gives Java callers a plain public field.
    @JvmField val tvAgreement: TextView = root.findViewById(R.id.tvAgreement)!!
    @JvmField val ivAgree: ImageView = root.findViewById(R.id.ivAgree)!!
}

/**
 * The withdraw binding exposes only the rule text view.
 */
class ActivityWithdrawBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root) {
    @JvmField val tvRule: TextView = root.findViewById(R.id.tvRule)!!
}

/**
 * The lucky-wheel binding finds all seven views when it is built; each !! requires its id to be
 * present in the layout.
 */
class FragmentLuckyBinding(c: DataBindingComponent?, root: View) : PlainBinding(c, root) {
    @JvmField val scrollView: ScrollView = root.findViewById(R.id.scrollView)!!
    /**
     * Declared as MyTextView, so the view with this id is expected to be that marquee text class.
     */
    @JvmField val tvLuckPeople: MyTextView = root.findViewById(R.id.tv_luck_people)!!
    @JvmField val ivRule: ImageView = root.findViewById(R.id.iv_rule)!!
    @JvmField val tvProgress: TextView = root.findViewById(R.id.tv_progress)!!
    /**
     * The progress bar sits beside tvProgress, which holds the matching text.
     */
    @JvmField val pbMotionProcess: ProgressBar = root.findViewById(R.id.pb_motion_process)!!
    @JvmField val tvDuihuan: TextView = root.findViewById(R.id.tv_duihuan)!!
    /**
     * The luck view is held as a LinearLayout.
     */
    @JvmField val luck: LinearLayout = root.findViewById(R.id.luck)!!
}
