/*
 * Shows a membership purchase screen. It asks VipPresenter for data, lists the returned products
 * in a three-column grid, and lets the user pick a product and a pay channel before creating an
 * order. The presenter answers through the VipView callbacks. onVipDataLoaded stores productList,
 * which the pay button, the back-pay dialog and item clicks all index with the adapter's selected
 * position. startPay hands the returned parameters to the WeChat or Alipay launcher, whose success
 * and cancel callbacks report the trade id back to the presenter. The back key and the back icon
 * share one exit rule, and a scrolling barrage and a pulsing shimmer run while the screen is
 * visible.
 */
package com.seltalia.chatalpha.ui.activitys

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import presenter.VipPresenter

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.BarrageViewBean
import com.seltalia.chatalpha.mvp.model.VipBean
import com.seltalia.chatalpha.mvp.model.WxPayParamBean
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.adapter.VipAdapter
import com.seltalia.chatalpha.ui.widgets.BackPayDialog
import com.seltalia.chatalpha.ui.widgets.BarrageView
import de.hdodenhof.circleimageview.CircleImageView
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.utils.BarrageUtils

import config.UrlConfig
import com.seltalia.chatalpha.utils.DensityUtils
import clipboard.ImageLoader
import manager.UserManager
import utils.ClickUtils
import alipay.AlipayApi
import alipay.AlipayParams
import payment.PayLauncher
import callback.PayCallback
import wxpay.WxPayApi
import wxpay.WxPayParams

import io.supercharge.shimmerlayout.ShimmerLayout

import view.VipView

/**
 * Acts as its own click, item-click and checkbox listener, so every control on the page routes
 * into the methods below.
 */
class VipActivity : BaseActivity(), VipView, View.OnClickListener,
        VipAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Holds the endless pulse animation so onDestroy can stop it.
     */
    private var animator: YoYo.YoYoString? = null
    /**
     * Rebuilt on every showPayDialog call; the dialog listener reads this field to dismiss the
     * current instance.
     */
    private var payDialog: BackPayDialog? = null
    private lateinit var vipAdapter: VipAdapter
    /**
     * Stays null until onVipDataLoaded receives a non-empty list, so every reader checks it for
     * null or empty before indexing.
     */
    private var productList: List<VipBean.ListBean>? = null
    private var barrageList: List<BarrageViewBean>? = null
    /**
     * Read from the IS_GUIDE extra; when true, leaving the screen opens MainActivity instead of
     * just finishing.
     */
    private var isGuide = false
    /**
     * Starts true, so paying is allowed until the agreement checkbox reports unchecked.
     */
    private var agreementChecked = true
    /**
     * Holds either "ALIPAY" or "WEIXIN_PAY"; the pay paths map these to the "ALIPAY" or "WEIXIN"
     * value that createOrder receives.
     */
    private var payChannel = "ALIPAY"
    private val vipPresenter: VipPresenter by lazy { VipPresenter() }


    /**
     * A missing bundle or a missing key leaves isGuide false.
     */
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        if (extras != null) {
            isGuide = extras.getBoolean("IS_GUIDE", false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * The presenter is attached before any load call so it has a view to report to. A non-empty
     * token picks loadUserVip; otherwise only the product list is requested.
     */
    override fun initData() {
        vipPresenter.attachView(this)
        if (!TextUtils.isEmpty(UserManager.getInstance().token)) {
            vipPresenter.loadUserVip()
        } else {
            vipPresenter.loadVipProducts()
        }
        initBarrageView()
        initClickListeners()
    }

    /**
     * Both lifecycle forwards use a safe call, so a missing barrage view is skipped.
     */
    override fun onPause() {
        super.onPause()
        findViewById<BarrageView>(R.id.barrageView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<BarrageView>(R.id.barrageView)?.onResume()
    }

    /**
     * Stops the pulse animation, releases the barrage and detaches the presenter so no callback
     * reaches a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.stop()
        findViewById<BarrageView>(R.id.barrageView)?.onDestroy()
        vipPresenter.detachView()
    }

    /**
     * 禁止返回按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key. A user who is not logged in gets the pay dialog
        // instead of leaving; otherwise the isGuide rule picks MainActivity or finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!UserManager.getInstance().isLogin()) {
                showPayDialog()
            } else if (isGuide) {
                openActivity(MainActivity::class.java)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_vip_back -> {
                // Each branch that opens a screen or places an order first drops rapid repeat taps
                // through ClickUtils.isFastClick.
                if (ClickUtils.isFastClick(v?.id)) return
                if (!UserManager.getInstance().isLogin()) {
                    showPayDialog()
                } else if (isGuide) {
                    openActivity(MainActivity::class.java)
                } else {
                    finish()
                }
            }
            R.id.tvVipPay -> {
                if (ClickUtils.isFastClick(v?.id)) return
                // The checks run in a fixed order: agreement, then a non-empty product list. Only
                // after both pass is vipAdapter read, and by then initVipRecycler has created it.
                if (!agreementChecked) {
                    showToast("请勾选同意《会员付费协议》")
                    return
                }
                val p = productList
                if (p == null || p.isEmpty()) {
                    showToast("产品未配置")
                    return
                }
                // For example, a selection of 1 with the channel "WEIXIN_PAY" orders product p[1]
                // with the channel "WEIXIN".
                val item = p[vipAdapter.selectedPosition]
                when (payChannel) {
                    "WEIXIN_PAY" -> vipPresenter.createOrder("WEIXIN", item.pid)
                    "ALIPAY" -> vipPresenter.createOrder("ALIPAY", item.pid)
                }
            }
            // Choosing a channel only swaps the two radio icons and stores the choice; no order is
            // created here.
            R.id.ll_vip_wx -> {
                payChannel = "WEIXIN_PAY"
                findViewById<ImageView>(R.id.iv_vip_wx).setImageResource(R.mipmap.ic_vip_enable)
                findViewById<ImageView>(R.id.iv_vip_alipay).setImageResource(R.mipmap.ic_vip_none)
            }
            R.id.ll_vip_alipay -> {
                payChannel = "ALIPAY"
                findViewById<ImageView>(R.id.iv_vip_alipay).
                        setImageResource(R.mipmap.ic_vip_enable_blue)
                findViewById<ImageView>(R.id.iv_vip_wx).setImageResource(R.mipmap.ic_vip_none)
            }

            // Opens the membership agreement in WebActivity, passing the page title and URL as
            // extras.
            R.id.tvVipAgreement -> {
                if (ClickUtils.isFastClick(v?.id)) return
                openActivity(WebActivity::class.java, Bundle().apply {
                    putString("web_title", getString(R.string.members_name))
                    putString("web_url", UrlConfig.memberAgreementUrl())
                })
            }
            else -> {

            }
        }
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun showPayDialog() {
        /*防止未选中*/
        try {
            // Resets the selection to the first product so the order matches the first product's
            // price shown in the dialog. Before any products load, vipAdapter is still
            // uninitialized; the exception that access throws is caught and printed here.
            vipAdapter.selectedPosition = 0
            vipAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener dismisses the dialog first, while the activity is not finishing, and then
        // acts on the tapped view.
        payDialog = BackPayDialog(context, object : DialogListener {
            override fun onClick(v: View) {
                if (!isFinishing && payDialog != null) {
                    if (payDialog!!.isShowing()) payDialog!!.dismiss()
                }
                when (v.id) {
                    // Cancel applies the same exit rule as the back key, minus the login check.
                    R.id.iv_dialog_backpay_cancel -> {
                        if (isGuide) {
                            openActivity(MainActivity::class.java)
                        } else {
                            finish()
                        }
                    }
                    // The pay button orders the selected product, which the reset above made the
                    // first one, through the current channel. The return only ends the click
                    // handling.
                    R.id.tv_dialog_backpay -> {
                        val list = productList
                        if (list != null && list.size > 0) {
                            val item = list.get(vipAdapter.selectedPosition)
                            when (payChannel) {
                                "WEIXIN_PAY" -> {
                                    vipPresenter.createOrder("WEIXIN", item.pid)
                                    return
                                }
                                "ALIPAY" -> {
                                    vipPresenter.createOrder("ALIPAY", item.pid)
                                    return
                                }
                            }
                        } else {
                            showToast("产品未配置")
                        }
                    }
                }
            }
        })
        // The dialog shows the first product's price only when products are loaded; otherwise it
        // opens without that content.
        if (productList != null && productList!!.size > 0) {
            val price = productList!!.get(0).getPrice()
            payDialog?.setContent(price)
        }
        payDialog?.show()
    }


    private fun initBarrageView() {
        // Builds a fixed list of seven display entries; the barrage never changes this list.
        barrageList = ArrayList<BarrageViewBean>()
        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("陈**",
                "于一分钟前开通年卡会员", "http://avatar.example/head/1/132"))
        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("张**",
                "于三分钟前开通年卡会员", "https://avatar.example/head/2/132"))

        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("王**",
                "于二分钟前开通年卡会员", "https://avatar.example/head/3/132"))

        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("李**",
                "于一分钟前开通年卡会员", "http://avatar.example/head/4/132"))
        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("孟**",
                "于一分钟前开通年卡会员", "http://avatar.example/head/5/132"))
        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("高**",
                "于三分钟前开通年卡会员", "http://avatar.example/head/6/132"))
        (barrageList as ArrayList<BarrageViewBean>).add(BarrageViewBean("周**",
                "于二分钟前开通年卡会员", "http://avatar.example/head/7/132"))


        val barrageView = findViewById<BarrageView>(R.id.barrageView)
        // BarrageUtils converts the beans into items. The ViewHolder then casts each item back to
        // BarrageViewBean and builds its row.
        barrageView.setData(BarrageUtils.toItemList(barrageList as ArrayList<BarrageViewBean>), object : BarrageView.ViewHolder {
            override fun getItemView(context: Context, item: Any, position: Int): View? {
                //创建item的布局文件
                val view = LayoutInflater.from(context).inflate(R.layout.item_barrageview, null)
                // The cast requires item_barrageview to have a LinearLayout root. Each row wraps
                // its width and is fixed at 27 dp high.
                val llRoot = view as LinearLayout
                llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dp2px(27))

                //绑定
                val bean = item as BarrageViewBean
                val tvContent = llRoot.findViewById<TextView>(R.id.tv_content)
                tvContent.setText(bean.getContent())
                val tvTime = llRoot.findViewById<TextView>(R.id.tv_time)
                tvTime.setText(bean.getTime())
                val civHeaderView = llRoot.findViewById<CircleImageView>(R.id.iv_headview)
                // Avatars load with the activity context, not the inflater context passed in.
                ImageLoader.load(this@VipActivity.context, bean.getHeadPictureUrl(), civHeaderView)
                return llRoot
            }
        })
        // Shows one line of barrage, with each item taking 6000 ms to animate across.
        barrageView.setDisplayLines(1)
        barrageView.setMinIntervalTime(2400L)
        barrageView.setMaxIntervalTime(500L)
        barrageView.setAnimationTime(6000L)

        //开始滚动
        barrageView.start()
    }


    private fun initClickListeners() {
        // Starting the shimmer is posted 200 ms later, after the listeners are wired.
        findViewById<ShimmerLayout>(R.id.shimmer_text)?.postDelayed(Runnable { startShimmerAnimation() }, 200)
        findViewById<View>(R.id.iv_vip_back).setOnClickListener(this)
        findViewById<View>(R.id.tvVipPay).setOnClickListener(this)
        findViewById<View>(R.id.tvVipAgreement).setOnClickListener(this)
        findViewById<View>(R.id.ll_vip_alipay).setOnClickListener(this)
        findViewById<View>(R.id.ll_vip_wx).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cbVipAgreement).setOnCheckedChangeListener(this)
    }

    private fun startShimmerAnimation() {
        findViewById<ShimmerLayout>(R.id.shimmer_text)?.startShimmerAnimation()
        // Pulses the shimmer view every 700 ms, repeating endlessly until onDestroy stops the
        // stored animator.
        animator = YoYo.with(Techniques.Pulse)
                .duration(700)
                .repeat(Animation.INFINITE)
                .playOn(findViewById<ShimmerLayout>(R.id.shimmer_text))
    }


    /**
     * Does nothing for an empty list. Each call creates a fresh VipAdapter over the current
     * productList and registers this activity for item clicks.
     */
    private fun initVipRecycler() {
        val p = productList
        if (p != null && p.size > 0) {
            //设置布局管理器
            val layoutManager = GridLayoutManager(this, 3)
            val recyclerView = findViewById<RecyclerView>(R.id.rvVip)
            recyclerView.setLayoutManager(layoutManager)
            //设置适配器
            vipAdapter = VipAdapter(p)
            recyclerView.setAdapter(vipAdapter)
            vipAdapter.setOnItemClickListener(this@VipActivity)
        }
    }

    /**
     * When both channels are offered, the current payChannel and icons are kept. When only one is
     * offered, it is forced as the channel and the other row is hidden. When neither is offered,
     * the rows stay as they were.
     */
    private fun updatePayOptions(item: VipBean.ListBean) {
        if (item.isAlipay && item.isWeixin) {
            findViewById<LinearLayout>(R.id.ll_vip_alipay).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_vip_wx).setVisibility(View.VISIBLE)
        } else if (item.isAlipay && !item.isWeixin) {
            findViewById<LinearLayout>(R.id.ll_vip_alipay).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_vip_wx).setVisibility(View.GONE)
            payChannel = "ALIPAY"
            findViewById<ImageView>(R.id.iv_vip_alipay).setImageResource(R.mipmap.ic_vip_enable_blue)
            findViewById<ImageView>(R.id.iv_vip_wx).setImageResource(R.mipmap.ic_vip_none)
        } else if (!item.isAlipay && item.isWeixin) {
            findViewById<LinearLayout>(R.id.ll_vip_alipay).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_vip_wx).setVisibility(View.VISIBLE)
            payChannel = "WEIXIN_PAY"
            findViewById<ImageView>(R.id.iv_vip_wx).setImageResource(R.mipmap.ic_vip_enable)
            findViewById<ImageView>(R.id.iv_vip_alipay).setImageResource(R.mipmap.ic_vip_none)
        }
        if (!TextUtils.isEmpty(item.remarks)) {
            val tv = findViewById<TextView>(R.id.tv_vip_hint)
            tv.setText(item.remarks)
            tv.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift
            // between products.
            findViewById<TextView>(R.id.tv_vip_hint).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Ignores the result when the screen is finishing or the list is empty. Otherwise the first
     * product sets the pay options before the grid is built.
     */
    override fun onVipDataLoaded(data: VipBean) {
        val result = data.list
        if (isFinishing || result == null || result.size <= 0) return
        productList = result
        updatePayOptions(result[0])
        initVipRecycler()
    }

    /**
     * Only success acts: it shows a toast and opens MainActivity; a failed result changes nothing
     * here.
     */
    override fun onPayFinished(success: Boolean) {
        if (isFinishing) return
        if (success) {
            showToast("支付成功")
            openActivity(MainActivity::class.java)
        }
    }

    override fun shouldShowBackIcon(): Boolean {
        return false
    }

    override fun shouldApplyStatusBar(): Boolean {
        return true
    }


    /**
     * Highlights the tapped cell, then adjusts the channel rows and hint to that product's
     * options.
     */
    override fun onItemClick(position: Int) {
        vipAdapter.selectedPosition = position
        vipAdapter.notifyDataSetChanged()
        val p = productList
        if (p != null && p.size > 0) {
            val item = p[position]
            updatePayOptions(item)
        }
    }

    override fun startPay(payChannel: String, paramsBean: WxPayParamBean) {
        if (isFinishing) return
        // Any channel other than "WEIXIN" takes the Alipay SDK path. A null params object shows a
        // maintenance toast instead of launching payment.
        when (payChannel) {
            "WEIXIN" -> {
                if (paramsBean.params != null) {
                    launchWeChatPay(paramsBean)
                } else {
                    showToast("微信支付维护中")
                }
            }
            else -> {
                if (paramsBean.params != null) {
                    launchPayWithSdk(paramsBean)
                } else {
                    showToast("支付宝支付维护中")
                }
            }
        }
    }

    /**
     * Passes the server's order string through AlipayParams to PayLauncher.
     */
    fun launchPayWithSdk(paramsBean: WxPayParamBean) {
        val api = AlipayApi()
        val params = AlipayParams().apply { setParams(paramsBean.params.params) }
        PayLauncher.pay(api, this, params, object : PayCallback {
            override fun onSuccess() {
                // Marks the user as VIP locally before the presenter hears of the success.
                UserManager.getInstance().setVip(true)
                vipPresenter.onPayResult(paramsBean.tid.toString(), true)
            }

            override fun onFailure(code: Int, message: String?) {
                // Failures forward their code to the presenter and show the SDK's message only
                // when it is non-empty; a cancel reports the trade id as unpaid.
                vipPresenter.onPayError(code)
                if (!message.isNullOrEmpty()) {
                    showToast(message)
                }
            }

            override fun cancel() {
                vipPresenter.onPayResult(paramsBean.tid.toString(), false)
            }
        })
    }

    fun launchWeChatPay(paramsBean: WxPayParamBean) {
        // Copies each signed field from the server response into WxPayParams for PayLauncher.
        val params = paramsBean.params
        val api = WxPayApi.getInstance()
        val wxParams = WxPayParams().apply {
            setTimestamp(params.timestamp)
            setSign(params.sign)
            setPrepayId(params.prepayid)
            setPartnerId(params.partnerid)
            setAppId("YOUR_WECHAT_APP_ID")
            setNonceStr(params.noncestr)
            setPackageValue(params.packageX)
        }
        PayLauncher.pay(api, this, wxParams, object : PayCallback {
            override fun onSuccess() {
                UserManager.getInstance().setVip(true)
                vipPresenter.onPayResult(paramsBean.tid.toString(), true)
            }

            // On this path, failures only show the message; unlike the Alipay path, the presenter
            // is not told.
            override fun onFailure(code: Int, message: String?) {
                if (!message.isNullOrEmpty()) {
                    showToast(message)
                }
            }

            override fun cancel() {
                vipPresenter.onPayResult(paramsBean.tid.toString(), false)
            }
        })
    }

    /**
     * Mirrors the checkbox into agreementChecked, which the pay button checks before ordering.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        agreementChecked = isChecked
    }

}
