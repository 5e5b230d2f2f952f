/*
 * Base classes for data-binding screens. The activity sets its bound layout, then calls initView
 * and then initDataObserver. It also runs actions only for a stored user and fills a container
 * with a feed ad when the ad switch is on. The fragment inflates its binding and calls initData
 * once its view exists.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.jallenia.walke.ui.activity.PhoneLoginActivity

/**
 * The app's base activity: binds getLayoutId(), then runs initView() and initDataObserver().
 */
abstract class BaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity(), Handler.Callback {
    lateinit var dataBinding: DB
    /**
     * This activity is the callback, so messages sent here reach handleMessage on the main thread.
     */
    val handler = Handler(Looper.getMainLooper(), this)

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before initView, so subclasses can read the lateinit dataBinding
        // there.
        dataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        initView()
        initDataObserver()
    }

    /**
     * Returning false leaves every message unhandled unless a subclass overrides this.
     */
    override fun handleMessage(msg: Message): Boolean = false

    /** Runs the block for a logged-in user; otherwise opens the login screen. */
    fun requireLogin(block: () -> Unit) {
        // An empty id, as the empty stored bean gives, counts as logged out; the block is then
        // dropped, not run after login.
        if (AppInfo.getUserId(this).isEmpty()) {
            startActivity(Intent(this, PhoneLoginActivity::class.java))
        } else {
            block()
        }
    }

    /** Loads a feed ad into the container when ads are on. */
    fun showAd(container: LinearLayout?) {
        if (container == null || !AdController.isEnabled()) return
        AdHelper.getInstance().forActivity(this).loadFeed {
            // The ad view is detached from any earlier parent first, because a view that has a
            // parent cannot be added again.
            AdViewHelper.detachFromParent(it)
            // Old children are cleared, so the container holds only the newest ad.
            container.removeAllViews()
            container.addView(it)
        }
    }
}

abstract class BaseBindingFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment() {
    lateinit var mDataBinding: DB

    abstract fun getLayoutId(): Int
    abstract fun initData()
    abstract fun onRetry()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs after onCreateView, so mDataBinding is already set.
        initData()
    }
}
