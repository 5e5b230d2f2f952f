/*
 * Runs an eight-cell prize wheel. A hard-coded prize table fills the cells, a presenter supplies
 * the user's draw counts and each draw's target cell, and a ValueAnimator moves a highlight around
 * the ring before the prize is claimed. The shared luckBean holds remaining and daily counts,
 * countdown seconds and fragment progress. initUi redraws the button and progress bar from it, and
 * refreshPrizes redraws the cells. onResume compares the stored user id and date with the current
 * ones to decide whether to reload; with ads enabled, extra draws come from rewarded ads, gated by
 * a per-second Timer countdown.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.bean.LuckBean
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.view.weight.MyTextView
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class LuckyWheelFragment : BaseBindingFragment<BaseViewModel<*>, FragmentLuckyBinding>() {

    companion object {
        fun newInstance(): LuckyWheelFragment {
            val args = Bundle()
            val fragment = LuckyWheelFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var presenter:LuckPresenter
    private var presenterInitialized = false
    
    private lateinit var scrollView: ScrollView
    private lateinit var luckPeopleText: MyTextView
    private lateinit var ruleImage: ImageView
    private lateinit var progressText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var duihuanText: TextView
    private var adLayout: LinearLayout?=null
    /**
     * adLoading is set when a feed ad load starts and is reset only on a day change in onResume;
     * while it is set, adLastTime limits repeat loads to one per 30 seconds.
     */
    private var adLoading = false
    private var adLastTime = 0L

    private lateinit var luckText:TextView
    private var luckBean:LuckBean?=null
    /**
     * The countdown's task and Timer; stopTime cancels and clears both, so one countdown runs at a
     * time.
     */
    private var timerTask: TimerTask?=null
    private var timer: Timer?=null
    
    //数据列表
    private var luckViews = ArrayList<View>()
    /**
     * Centre cell that acts as the draw button; it is not part of the eight-cell ring in
     * luckViews.
     */
    private lateinit var luckView:View
    
    
    /**
     * Ring position 0–7 of the highlighted cell; it is set to the server's target before a spin
     * and rewritten on every animation frame.
     */
    private var index = 0
    /**
     * Start value of the next spin; after each spin it holds the landed index, so it stays within
     * 0–7.
     */
    private var rotation = 0
    /**
     * Full turns before landing: the spin's end value is laps*8+index, e.g. 3*8+5 = 29.
     */
    private val laps = 3

    //中间摇奖文本
    private var luckPeopleString = ""
    private var param:List<AppConfig.TurntableDrawParams?>?=null
    /**
     * Lock against overlapping draws; it is set when a draw request starts and cleared on request
     * failure or just before the claim request.
     */
    private var isLuck = false
    /**
     * Pending auto-draw set by autoClickLuck and retried at the end of initUi.
     */
    private var autoClick = false
    
    
    private var userId:String = ""
    /**
     * Daily draw total used by the cooldown rule: draws used today = everydayNumber -
     * todayLeftNumber.
     */
    private var everydayNumber = 10
    /**
     * Day last seen by onResume; a different day triggers a data reload and resets ad throttling.
     */
    private var date:String=""


    override fun getLayoutId(): Int {
        return R.layout.fragment_lucky
    }

    override fun onRetry() {

    }

    override fun initData() {
        // The table is parsed before setLuckPeopleText, so the rolling winner text can read prize
        // entries.
        param = Gson().fromJson(
            "[{\"type\":1,\"number\":1000,\"weight\":0.3,\"twoWeight\":0.96},{\"type\":2,\"number\":1,\"weight\":0.3,\"twoWeight\":0},{\"type\":1,\"number\":2000,\"weight\":0.1,\"twoWeight\":0.02},{\"type\":2,\"number\":2,\"weight\":0.15,\"twoWeight\":0},{\"type\":1,\"number\":3000,\"weight\":0.05,\"twoWeight\":0.015},{\"type\":2,\"number\":5,\"weight\":0.05,\"twoWeight\":0},{\"type\":1,\"number\":4000,\"weight\":0.03,\"twoWeight\":0.01},{\"type\":2,\"number\":10,\"weight\":0.02,\"twoWeight\":0}]",
            LuckListType().type
        )

        // initView must run first, because scroll and initClick use the views it binds.
        initView()
        setLuckPeopleText()
        scroll()
        initClick()
        //初始化presenter
        presenter = LuckPresenter()
        presenterInitialized = true
        // Storing the id here lets the first onResume take the same-user path; that path still
        // loads data because luckBean is null.
        userId = AppInfo.getUserId(requireActivity())
        date = DateHelper.getNowDate()

    }
    

    /**
     * Binds views and fills luckViews with rl_item0..rl_item7 in order, so a list position equals
     * the wheel index used by spinWheel and refreshPrizes.
     */
    private fun initView() {


        scrollView = mDataBinding.scrollView
        luckPeopleText = mDataBinding.tvLuckPeople

        ruleImage = mDataBinding.ivRule
        progressText = mDataBinding.tvProgress
        progressBar = mDataBinding.pbMotionProcess
        duihuanText = mDataBinding.tvDuihuan
        // This button only shows the insufficient-fragments toast.
        duihuanText.setOnClickListener {
            ToastUtil.shortShow("碎片不足")
        }

        // 转盘的内容
        val luck = mDataBinding.luck
        luckText = luck.findViewById(R.id.tv_des_item8)

        // 添加到数组中
        luckViews.clear()
        luckViews.add(luck.findViewById(R.id.rl_item0))
        luckViews.add(luck.findViewById(R.id.rl_item1))
        luckViews.add(luck.findViewById(R.id.rl_item2))
        luckViews.add(luck.findViewById(R.id.rl_item3))
        luckViews.add(luck.findViewById(R.id.rl_item4))
        luckViews.add(luck.findViewById(R.id.rl_item5))
        luckViews.add(luck.findViewById(R.id.rl_item6))
        luckViews.add(luck.findViewById(R.id.rl_item7))

        luckView = luck.findViewById(R.id.rl_item8)
        
        
        
        // Looked up through the fragment's root view, so this is null when no view exists; loadAd
        // then does nothing.
        adLayout = view?.findViewById(R.id.ll_ad_content)
    }

    private fun initClick() {

        // Draw flow: refuse when data is missing or no daily draws are left; draw when a remaining
        // draw exists; otherwise offer a rewarded ad unless the cooldown applies.
        luckView.click{
            if (luckBean ==null){
                ToastUtil.shortShow("当前网络不稳定，请重新操作")
                return@click
            }
            if (luckBean!!.todayLeftNumber<=0){
                ToastUtil.shortShow("次数已用完")
                return@click
            }

            if (isLuck) return@click // 抽奖进行中，忽略点击
            if (luckBean!!.remainNumber>0){
                isLuck = true
                // The result supplies the target cell. Counts are decremented locally and clamped
                // at zero instead of being reloaded.
                presenter.getNumber(activity,{
                    index = it.index
                    
                    luckBean!!.todayLeftNumber--
                    luckBean!!.remainNumber--
                    luckBean!!.timeSlot = it.timeSlot
                    luckBean!!.mobileFragment = it.mobileFragment
                    if (luckBean!!.todayLeftNumber<0)luckBean!!.todayLeftNumber=0
                    if (luckBean!!.remainNumber<0)luckBean!!.remainNumber=0

                    // The claim is sent only after the animation lands. With ads enabled it waits
                    // for the ad callback, and isLuck stays set until then, so taps are ignored.
                    spinWheel{
                        if (AdController.isEnabled()){
                            (activity as MainActivity).showReceiveAd(false){
                                isLuck = false
                                //领取
                                presenter.receive(activity,it.receivePoint,it.point,it.money.toFloat(),it.receiveMobileFragment,{
                                    initUi()
                                    refreshPrizes()
                                })
                            }
                        }else{
                            isLuck = false
                            //领取
                            presenter.receive(activity,it.receivePoint,it.point,it.money.toFloat(),it.receiveMobileFragment,{
                                initUi()
                                refreshPrizes()
                            })
                        }
                    }
                },{
                    // Failure callback: releasing the lock lets the user tap again.
                    isLuck = false
                })
                
            }else{
                // Same cooldown rule as initUi: with everydayNumber 10 and todayLeftNumber 6, four
                // draws are used, so the tap does nothing while timeSlot is positive.
                if (everydayNumber - luckBean!!.todayLeftNumber > 3 && luckBean!!.timeSlot>0){
                    return@click
                }else{
                    (activity as MainActivity).showRewardAd{
                        // The ad grants exactly one draw, set locally without a server call.
                        luckBean!!.remainNumber = 1
                        initUi()
                        refreshPrizes()
                        ToastUtil.shortShow("抽奖次数已发放")
                        
                    }
                }
            }


        }
        ruleImage.click {
            RuleDialogHelper.show(requireActivity())
        }

    }

    /**
     * Animates from rotation to laps*8+index over two seconds and highlights value % 8 on each
     * frame. Example: rotation 2 and index 5 animate 2..29, ending on 29 % 8 = 5. Each frame hides
     * the marker at the old index first, so only one marker shows.
     */
    private fun spinWheel(end: () -> Unit) {
        val count = laps * 8 + index
        val animator = ValueAnimator.ofInt(rotation, count).setDuration(2000)
        animator.addUpdateListener {
            val value = it.animatedValue as Int

            val iv:ImageView = luckViews[index].findViewById(R.id.iv_luck)
            iv.visibility = View.GONE
            index = value % 8
            val iv2:ImageView = luckViews[index].findViewById(R.id.iv_luck)
            iv2.visibility = View.VISIBLE
        }

        animator.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {

                // The end value is at least 24, and this start is at most 7, so the next spin
                // always runs forward from the landed cell.
                rotation = index

                end.invoke()
                
                
            }
        })
        animator.start()
    }
    

    @SuppressLint("SetTextI18n")
    private fun refreshPrizes(){
        if (param == null) return
        for (i in 0..<luckViews.size){
            if (param!![i]==null) break
            val itemView = luckViews[i]
            val tvDesItem0 = itemView.findViewById<TextView>(R.id.tv_des_item0)
            val ivLuck = itemView.findViewById<ImageView>(R.id.iv_luck)
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon_item0)
            
            //把手机碎片和金币数据放进去
            if (param!![i]!!.type == 2){
                //手机碎片
                tvDesItem0.text = "手机碎片X"+param!![i]!!.number
                ivIcon.setImageResource(R.drawable.icon_luck_huawei)
            }else{
                // The coin label passes the entry's number through MoneyFormat.formatCoins,
                // together with the user's point and startDoublePoint.
                tvDesItem0.text = "金币"+MoneyFormat.formatCoins(AppInfo.getUserInfo(requireActivity()).point,
                    AppInfo.getUserInfo(requireActivity()).startDoublePoint,param!![i]!!.number)
                
                ivIcon.setImageResource(R.drawable.icon_luck_gold)
            }
            
            // The selected cell gets its marker and white text; all other cells get the marker
            // hidden and amber text.
            if (i == index){
                ivLuck.visibility = View.VISIBLE
                tvDesItem0.setTextColor(Color.WHITE)
                
            }else{
                ivLuck.visibility = View.GONE
                tvDesItem0.setTextColor(Color.parseColor("#FFC08400"))
                
            }
            
   
        }
        
    }
    


    /**
     * Every second, a background Timer formats luckBean.timeSlot as mm:ss (125 gives 02:05) and
     * decrements it on the UI thread. At zero it restores the video icon, stops the timer and
     * calls initUi, which then shows the get-draws label.
     */
    private fun startCountdown(tv:TextView) {
        if (!AdController.isEnabled()){
            luckText.text = "次数用完"
            return
        }
        // Stopping first keeps repeated calls from running two timers that both decrement
        // timeSlot.
        stopTime()
        timer= Timer()

        val task = object :TimerTask(){
            override fun run() {
                // Once the fragment is detached, the tick returns without doing anything.
                val ctx = context?:return
                // The displayed time is read on the timer thread, but the decrement happens later
                // on the UI thread.
                val time:Int = luckBean?.timeSlot ?:0
                var minutes = (time / 60).toString()
                var seconds = (time % 60).toString()
                if (minutes.length == 1) minutes = "0$minutes"
                if (seconds.length == 1) seconds = "0$seconds"

                this@LuckyWheelFragment.activity?.runOnUiThread {
                    val bean = luckBean ?: return@runOnUiThread
                    if (time>0){
                        //写倒计时
                        bean.timeSlot = bean.timeSlot - 1
                        tv.text = "$minutes:$seconds"
                    }else{
                        val videoIcon = ctx.resources.getDrawable(R.drawable.icon_luck_watch_video)
                        videoIcon.setBounds(0, 0, videoIcon.minimumWidth, videoIcon.minimumHeight)
                        luckText.setCompoundDrawables(videoIcon, null, null, null)
                        stopTime()
                        initUi()
                        refreshPrizes()

                    }
                }
            }

        }
        timerTask = task
        timer?.schedule(task,0,1000)
    }
    
    
    /**
     * Starts the button effect on the centre cell, shows the ticker and draws the cells;
     * setLuckPeopleText must run first or the ticker is empty.
     */
    private fun scroll() {
        ButtonEffectHelper.startEffect(luckView)
        luckPeopleText.text = luckPeopleString 
        refreshPrizes()
    }
    
    /**
     * Joins 21 random announcements (i = 0..20) with seven-space gaps and no gap after the last.
     */
    private fun setLuckPeopleText() {
        val sb = StringBuffer()
        for (i in 0..20){
            sb.append(randomString())
            if (i !=20) sb.append("       ")
        }
        luckPeopleString = sb.toString()
    }

    private  fun randomString(): String {
        // Picks one of the eight table entries; the result is empty when param or the chosen entry
        // is null.
        val i = Random().nextInt(8) 
        
        val item = param?.get(i) ?: return ""
        return if (item.type == 2){
            "恭喜用户${UserNameProvider.randomName()}集齐手机碎片成功兑换华为P40一台"
        }else{
            "恭喜${UserNameProvider.randomName()}获得${item.number}金币"
        }
    }
    
    
    
    
    /**
     * Does nothing when ads are off or there is no view or container. A failed load calls loadAd
     * again, and once adLoading is set that retry is limited by the 30-second check.
     */
    private fun loadAd() {
        if (!AdController.isEnabled()) return
        if (adLoading){
            if (System.currentTimeMillis() - adLastTime < 30*1000) return
            adLastTime = System.currentTimeMillis()
        }
        val container = adLayout
        if (!isAdded || container==null) return

        adLoading = true

        (activity as MainActivity).loadFeedAd(container,"",false,object : AdCallback {
            override fun onAdLoaded(adView: View?) {
                adLastTime = System.currentTimeMillis()
                adContainerView()?.removeAllViews()
                // Detaching first lets a view that already has a parent be added to this
                // container.
                AdViewHelper.detachFromParent(adView)
                adContainerView()?.addView(adView)
                adContainerView()?.run {
                    AdViewHelper.showAdContainer(this)
                }
            }

            override fun onAdLoadedFail() {
                loadAd()
            }

        })
    }

    fun adContainerView(): LinearLayout? {
        return adLayout
    }

    /**
     * Cancels and nulls the task and the Timer; with nothing scheduled the call does nothing.
     */
    private fun stopTime(){
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    @SuppressLint("SetTextI18n")
    private fun initUi(){

        // 取消定时器
        stopTime()

        // Fragment progress out of 100; a value of 37 shows "37/100" with 37 in red.
        progressText.text = Html.fromHtml("<font color='#FF5656'>${luckBean?.mobileFragment}</font>/100")
        progressBar.max = 100
        progressBar.progress = luckBean!!.mobileFragment
        
        // 判断次数剩余
        if (luckBean!!.todayLeftNumber<=0){
            luckText.text = "次数已用完"
            return
        }else{
            if (luckBean!!.remainNumber<=0){
                // 判断广告开关是否开启
                if (!AdController.isEnabled()){
                    luckText.text = "次数已用完"
                    return
                }else{
                    val everyNumber = everydayNumber //每日抽奖次数
                    val nowNum = luckBean!!.todayLeftNumber //今日剩余抽奖次数

                    if (everyNumber - nowNum > 3 && luckBean!!.timeSlot>0){
                        // 倒计时中
                        luckText.setCompoundDrawables(null, null, null, null)
                        startCountdown(luckText)
                    }else{
                        // 看视频获取次数
                        val videoIcon = resources.getDrawable(R.drawable.icon_luck_watch_video)
                        videoIcon.setBounds(0, 0, videoIcon.minimumWidth, videoIcon.minimumHeight)
                        luckText.text = "获取次数"
                        luckText.setCompoundDrawables(videoIcon, null, null, null)
                    }
                }

            }else{
                // 剩余次数设置上
                luckText.text = "剩余" + luckBean!!.remainNumber.toString() + "次"
                luckText.setCompoundDrawables(null, null, null, null)
            }
        }
        
        // The pending auto-click runs only after the labels reflect the new state.
        if (autoClick){
            autoClickLuck()
        }
        
        
    }


    /**
     * Reloads when the user changed, when the day changed, or on the same day when data is missing
     * or the countdown is still running; otherwise same-day local state is kept. A user change can
     * lead to two initData requests in one call.
     */
    override fun onResume() {
        super.onResume()


        val userId = AppInfo.getUserId(requireActivity())
        val isSameUser = userId == this.userId

        if (!isSameUser){
            presenter.initData(activity,{
                luckBean = it
                initUi()
                refreshPrizes()
            })
        }
        
        this.userId = AppInfo.getUserId(requireActivity())
        // Same day: the ad load is attempted, and the early return below also refreshes the stored
        // date.
        if (this.date == DateHelper.getNowDate()){
            // 走广告
            loadAd()
            // 同一天：数据已加载且不在倒计时，不再请求
            if (luckBean!=null && luckBean!!.timeSlot <=0){
                this.date = DateHelper.getNowDate()
                return
            }
            presenter.initData(activity,{
                luckBean = it
                initUi()
                refreshPrizes()
            })
        }else{
            // 走的重置天数，重新走广告 并且请求接口更新数据
            adLoading = false
            loadAd()

            // 请求接口更新
            presenter.initData(activity,{
                luckBean = it
                initUi()
                refreshPrizes()
            })
            // Today's gold total is posted on the EventBus for its subscribers.
            presenter.todayEarnGold(activity,{
                val event = EarnGoldEvent()
                event.earnGold = it
                EventBus.getDefault().post(event)
            })
            
            AdStatsReporter.onDateChanged()
        }
        this.date = DateHelper.getNowDate()
        
    }

    // 记录当前用户，回到页面时用于判断是否切换了用户
    override fun onStop() {
        super.onStop()

        this.userId = AppInfo.getUserId(requireActivity())
        
    }


    // 销毁定时器
    override fun onDestroy() {
        super.onDestroy()

        stopTime()

    }

    // 数据未加载或仍在倒计时时，只记下标记，等 initUi 时再自动点击
    fun autoClickLuck(){
        autoClick = true
        if (luckBean !=null){
            // The flag is kept during the countdown, so a later initUi retries the draw.
            if (luckBean!!.timeSlot>0) return
            // performClick runs the same checks as a user tap; clearing the flag afterwards keeps
            // initUi from repeating it.
            luckView.performClick()
            autoClick = false
        }

    }
}
