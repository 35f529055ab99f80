/*
 * Hosts the app's main screen: three tab fragments share one container, and a start-side drawer
 * shows account, VIP and menu rows. initViews adds the chat fragment and registers this activity
 * as the click listener for the tabs and drawer rows; onClick dispatches on the clicked view's id.
 * Each show method records the page index in AppConfig.currentPage, creates its fragment on first
 * use and calls switchFragment, which hides the visible fragment and adds or shows the target
 * rather than replacing it. updateUserInfo refreshes the drawer when it opens, on resume while
 * logged in, and after logout. Every view lookup goes through findCachedView, which keeps found
 * views in a map keyed by id.
 */
package com.seltalia.chatalpha.ui.activitys

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import config.AppConfig
import config.AppConstants

import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.fragment.ChatFragment
import com.seltalia.chatalpha.ui.fragment.DeputyFragment
import com.seltalia.chatalpha.ui.fragment.WriteFragment
import de.hdodenhof.circleimageview.CircleImageView
import com.seltalia.chatalpha.ui.widgets.CustomDialogAsApple
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.ui.widgets.DialogUtils
import com.seltalia.chatalpha.ui.widgets.MyDrawerLayout
import com.seltalia.chatalpha.utils.ClipboardUtils
import com.seltalia.chatalpha.utils.DensityUtils
import com.seltalia.chatalpha.utils.PreferenceUtils
import com.seltalia.chatalpha.utils.SpanUtils
import com.seltalia.chatalpha.utils.TimeUtils
import clipboard.ImageLoader
import manager.UserManager

/**
 * Handles its own clicks: tabs, drawer rows, avatar, account label, VIP button and contact label
 * all route to onClick.
 */
class MainActivity : BaseActivity(), View.OnClickListener {
	
	/**
	 * Fetched on first use, then reused for the life of the activity.
	 */
	private val userManager: UserManager by lazy { UserManager.getInstance() }

	/**
	 * Starting at 0 makes the first back press always fall outside the 2000 ms window, so it shows
	 * the toast instead of exiting.
	 */
	private var lastBackPressTime: Long = 0
	/**
	 * Holds views found by findCachedView for the life of the activity; nothing clears it.
	 */
	private val viewCache = mutableMapOf<Int, View>()
	
	/**
	 * Each tab fragment is created once, on first demand, and then reused, so switching tabs keeps
	 * its state.
	 */
	private var chatFragment: Fragment? = null
	private var writeFragment: Fragment? = null
	private var deputyFragment: Fragment? = null
	
	/**
	 * The fragment now visible in content_layout; switchFragment compares it by identity and hides
	 * it before showing another.
	 */
	private var currentFragment: Fragment? = null
	
	/**
	 * Set in initViews and cleared in onDestroy; the volume keys call it through a safe call, so
	 * they do nothing once it is null.
	 */
	private var audioManager: AudioManager? = null
	
	override fun getLayoutId() = R.layout.activity_main
	
	override fun initViews() {
		audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
		
		// The isAdded check skips a second add when the chat fragment is already attached.
		if (chatFragment == null) {
			chatFragment = ChatFragment()
		}
		if (!chatFragment!!.isAdded) {
			supportFragmentManager.beginTransaction()
				.add(R.id.content_layout, chatFragment!!).commit()
			// currentFragment is only set on this path, and switchFragment needs it to be
			// non-null.
			currentFragment = chatFragment
		}
		
		// Page 0 matches the chat tab, whose icon and text are marked selected on the next lines.
		AppConfig.currentPage = 0
		(findCachedView(R.id.tab_iv_one) as ImageView).isSelected = true
		(findCachedView(R.id.tab_tv_one) as TextView).isSelected = true
		(findCachedView(R.id.tab_rl_one) as LinearLayout).setOnClickListener(this)
		(findCachedView(R.id.tab_rl_two) as LinearLayout).setOnClickListener(this)
		(findCachedView(R.id.tab_rl_three) as LinearLayout).setOnClickListener(this)
		
		// The drawer width, row contents and listeners are set here, once, before the user can
		// open the drawer.
		initDrawerWidth()
		initMenuItems()
		setClickListeners()
	}
	
	override fun shouldShowBackIcon(): Boolean = false
	override fun shouldApplyStatusBar() = true

	/**
	 * The first call for an id runs findViewById and stores a non-null result; later calls return
	 * the stored view. A null result is not stored, so a missing id is searched again on every
	 * call.
	 */
	private fun findCachedView(viewId: Int): View? {
		val view = viewCache[viewId]
		if (view != null) return view
		return findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
	}

	/**
	 * Public, unlike the other two show methods. It leaves exactly one tab icon and text pair
	 * selected, here the first.
	 */
	fun showChatFragment() {
		AppConfig.currentPage = 0
		
		if (chatFragment == null) {
			chatFragment = ChatFragment()
		}
		
		val transaction = supportFragmentManager.beginTransaction()
		switchFragment(transaction, chatFragment!!)
		(findCachedView(R.id.tab_iv_one) as ImageView).isSelected = true
		(findCachedView(R.id.tab_tv_one) as TextView).isSelected = true
		(findCachedView(R.id.tab_iv_two) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_two) as TextView).isSelected = false
		(findCachedView(R.id.tab_iv_three) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_three) as TextView).isSelected = false
	}
	
	/**
	 * Same steps as showChatFragment, for page 1, with only the second tab selected.
	 */
	private fun showWriteFragment() {
		AppConfig.currentPage = 1
		
		if (writeFragment == null) {
			writeFragment = WriteFragment()
		}
		
		val transaction = supportFragmentManager.beginTransaction()
		switchFragment(transaction, writeFragment!!)
		(findCachedView(R.id.tab_iv_one) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_one) as TextView).isSelected = false
		(findCachedView(R.id.tab_iv_two) as ImageView).isSelected = true
		(findCachedView(R.id.tab_tv_two) as TextView).isSelected = true
		(findCachedView(R.id.tab_iv_three) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_three) as TextView).isSelected = false
	}
	
	/**
	 * Same steps as showChatFragment, for page 2, with only the third tab selected.
	 */
	private fun showDeputyFragment() {
		AppConfig.currentPage = 2
		
		if (deputyFragment == null) {
			deputyFragment = DeputyFragment()
		}
		
		val transaction = supportFragmentManager.beginTransaction()
		switchFragment(transaction, deputyFragment!!)
		(findCachedView(R.id.tab_iv_one) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_one) as TextView).isSelected = false
		(findCachedView(R.id.tab_iv_two) as ImageView).isSelected = false
		(findCachedView(R.id.tab_tv_two) as TextView).isSelected = false
		(findCachedView(R.id.tab_iv_three) as ImageView).isSelected = true
		(findCachedView(R.id.tab_tv_three) as TextView).isSelected = true
	}
	
	/**
	 * Hides currentFragment, then adds the target the first time or shows it after that. For
	 * example, with chat visible, a first tap on the second tab hides chat and adds WriteFragment;
	 * a later tap on the first tab hides WriteFragment and shows chat again. If the target is
	 * already visible it returns without committing the transaction.
	 */
	private fun switchFragment(transaction: FragmentTransaction, target: Fragment) {
		if (currentFragment === target) return

		if (!target.isAdded) {
			// Requires currentFragment to be non-null; the !! throws otherwise.
			transaction.hide(currentFragment!!).add(R.id.content_layout, target).commit()
		} else {
			transaction.hide(currentFragment!!).show(target).commit()
		}
		currentFragment = target
	}
	
	/**
	 * Six drawer rows share one layout with the child ids item_tv, tv_right, iv_right and line.
	 * Each gets a label and a left icon, hides its right text and divider, and shows its right
	 * arrow image.
	 */
	private fun initMenuItems() {
		(findCachedView(R.id.contact) as TextView).text = "客服电话：4001234567"
		
		findCachedView(R.id.item_order)!!.findViewById<TextView>(R.id.item_tv).text =
			"我的订单"
		// setCompoundDrawables draws a drawable only within its bounds, so each icon is given 56
		// by 56 raw pixels (not dp). If the resource is missing, the null drawable leaves the row
		// with no icon.
		val drawableLeft1 = ContextCompat.getDrawable(this, R.mipmap.icon_user_order)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_order)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft1, null, null, null)
		findCachedView(R.id.item_order)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_order)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_order)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
		
		findCachedView(R.id.item_backcash)!!.findViewById<TextView>(R.id.item_tv).text =
			"申请退款"
		val drawableLeft2 = ContextCompat.getDrawable(this, R.mipmap.icon_user_back_cash)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_backcash)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft2, null, null, null)
		findCachedView(R.id.item_backcash)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_backcash)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_backcash)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
		
		findCachedView(R.id.item_userAgree)!!.findViewById<TextView>(R.id.item_tv).text =
			"服务协议"
		val drawableLeft3 = ContextCompat.getDrawable(this, R.mipmap.icon_user_user)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_userAgree)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft3, null, null, null)
		findCachedView(R.id.item_userAgree)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_userAgree)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_userAgree)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
		
		findCachedView(R.id.item_privacyAgree)!!.findViewById<TextView>(R.id.item_tv).text =
			"隐私协议"
		val drawableLeft4 = ContextCompat.getDrawable(this, R.mipmap.icon_user_privacy)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_privacyAgree)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft4, null, null, null)
		findCachedView(R.id.item_privacyAgree)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_privacyAgree)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_privacyAgree)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
		
		findCachedView(R.id.item_aboutUs)!!.findViewById<TextView>(R.id.item_tv).text =
			"关于我们"
		val drawableLeft5 = ContextCompat.getDrawable(this, R.mipmap.icon_user_aboutus)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_aboutUs)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft5, null, null, null)
		findCachedView(R.id.item_aboutUs)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_aboutUs)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_aboutUs)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
		
		findCachedView(R.id.item_loginout)!!.findViewById<TextView>(R.id.item_tv).text =
			"退出登录"
		val drawableLeft6 = ContextCompat.getDrawable(this, R.mipmap.icon_user_loginout)?.apply {
			setBounds(0, 0, 56, 56)
		}
		findCachedView(R.id.item_loginout)!!.findViewById<TextView>(R.id.item_tv)
			.setCompoundDrawables(drawableLeft6, null, null, null)
		findCachedView(R.id.item_loginout)!!.findViewById<TextView>(R.id.tv_right)
			.visibility = View.GONE
		findCachedView(R.id.item_loginout)!!.findViewById<ImageView>(R.id.iv_right)
			.visibility = View.VISIBLE
		findCachedView(R.id.item_loginout)!!.findViewById<View>(R.id.line)
			.visibility = View.GONE
	}
	
	/**
	 * Converts 260 dp to pixels and assigns the params back; setting layoutParams again asks the
	 * view to lay itself out with the new width.
	 */
	private fun initDrawerWidth() {
		val layoutParams = (findCachedView(R.id.draw_start_layout) as LinearLayout).layoutParams
		layoutParams.width = DensityUtils.dp2px(260)
		(findCachedView(R.id.draw_start_layout) as LinearLayout).layoutParams = layoutParams
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		// State is deliberately not saved
	}
	
	/**
	 * item_cancel gets a listener here, but initMenuItems does not set its contents.
	 */
	private fun setClickListeners() {
		(findCachedView(R.id.iv_avatar) as CircleImageView).setOnClickListener(this)
		(findCachedView(R.id.tv_my_account) as TextView).setOnClickListener(this)
		(findCachedView(R.id.btn_vip) as Button).setOnClickListener(this)
		findCachedView(R.id.item_order)!!.setOnClickListener(this)
		findCachedView(R.id.item_backcash)!!.setOnClickListener(this)
		findCachedView(R.id.item_userAgree)!!.setOnClickListener(this)
		findCachedView(R.id.item_privacyAgree)!!.setOnClickListener(this)
		findCachedView(R.id.item_aboutUs)!!.setOnClickListener(this)
		findCachedView(R.id.item_loginout)!!.setOnClickListener(this)
		findCachedView(R.id.item_cancel)!!.setOnClickListener(this)
		(findCachedView(R.id.contact) as TextView).setOnClickListener(this)
	}
	
	/**
	 * The drawer is refreshed each time it opens, so login or VIP changes made elsewhere show up.
	 */
	fun openDrawer() {
		(findCachedView(R.id.draw_layout) as MyDrawerLayout).openDrawer(GravityCompat.START)
		updateUserInfo()
	}
	
	@SuppressLint("SetTextI18n")
	private fun updateUserInfo() {
		(findCachedView(R.id.tv_my_account_id) as TextView).text = "用户ID:" + userManager.getUserId()
		// A logged-in user with a non-empty open ID gets a nickname and remote avatar; one without
		// gets the mobile number and the default avatar. A logged-out user gets a login prompt,
		// and the logout row is hidden.
		if (userManager.isLogin()) {
			if (!TextUtils.isEmpty(userManager.getOpenId())) {
				(findCachedView(R.id.tv_my_account) as TextView).text = userManager.getNickName()
				ImageLoader.loadImage(getContext(), userManager.getHead(), (findCachedView(R.id.iv_avatar) as CircleImageView))
			} else {
				(findCachedView(R.id.tv_my_account) as TextView).text = userManager.getMobile()
				(findCachedView(R.id.iv_avatar) as CircleImageView).setImageResource(R.mipmap.ic_my_avat)
			}
			findCachedView(R.id.item_loginout)!!.visibility = View.VISIBLE
		} else {
			findCachedView(R.id.item_loginout)!!.visibility = View.GONE
			(findCachedView(R.id.tv_my_account) as TextView).text = "点击登录账号"
			(findCachedView(R.id.iv_avatar) as CircleImageView).setImageResource(R.mipmap.ic_my_avat)
		}
		
		// The refund row shows only when the preference is stored as true; if it was never stored,
		// the default false hides it.
		val switchOpen = PreferenceUtils.getInstance()
			.getBoolean("backcash_off", false)
		if (switchOpen) {
			findCachedView(R.id.item_backcash)!!.visibility = View.VISIBLE
		} else {
			findCachedView(R.id.item_backcash)!!.visibility = View.GONE
		}

		// VIP display depends only on getVipTime being above 0, not on isVip. A permanent VIP gets
		// the permanent label; any other VIP gets the expiry formatted with
		// TimeUtils.getDateFormat(). The buy button is hidden for any VIP and shown otherwise.
		val vTime = userManager.getVipTime()
		val rlVip = findCachedView(R.id.rl_vip) as RelativeLayout
		if (vTime > 0) {
			rlVip.setBackgroundResource(R.mipmap.bg_has_vip)
			(findCachedView(R.id.btn_vip) as Button).visibility = View.GONE
			if (userManager.isPermanentVip()) {
				(findCachedView(R.id.tv_vip_text) as TextView).text = "有效期: 永久有效"
			} else {
				(findCachedView(R.id.tv_vip_text) as TextView).text =
					"到期时间 ${TimeUtils.formatDate(userManager.getVipTime(), TimeUtils.getDateFormat())}"
			}
		} else {
			rlVip.setBackgroundResource(R.mipmap.bg_no_vip)
			(findCachedView(R.id.btn_vip) as Button).visibility = View.VISIBLE
			userManager.getFreeCount()
			(findCachedView(R.id.tv_vip_text) as TextView).text = "畅享无限对话"
		}
	}
	
	@SuppressLint("NonConstantResourceId")
	override fun onClick(v: View) {
		when (v.id) {
			// Avatar and account label act only when logged out, opening the mobile login screen;
			// for a logged-in user a tap does nothing.
			R.id.iv_avatar,
			R.id.tv_my_account -> {
				if (!userManager.isLogin()) {
					openActivity(MobileLoginActivity::class.java)
				}
			}
			
			R.id.tab_rl_one -> {
				showChatFragment()
			}
			
			R.id.tab_rl_two -> {
				showWriteFragment()
			}
			
			R.id.tab_rl_three -> {
				showDeputyFragment()
			}
			
			// Opens the VIP screen only when isVip is false.
			R.id.btn_vip -> {
				if (!userManager.isVip()) {
					openActivity(VipActivity::class.java)
				}
			}
			
			R.id.contact -> {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				val dialIntent = Intent(Intent.ACTION_DIAL)
				dialIntent.data = Uri.parse("tel:4001234567")
				startActivity(dialIntent)
			}
			
			R.id.item_order -> {
				openActivity(OrderRecordActivity::class.java)
			}
			
			R.id.item_aboutUs -> {
				openActivity(AboutusActivity::class.java)
			}
			
			R.id.item_backcash -> {
				openActivity(BackcashActivity::class.java)
			}
			
			R.id.item_cancel -> {
				showCancelAccountDialog()
			}
			
			R.id.item_loginout -> {
				showLogoutDialog()
			}
			
			// WebActivity receives its title and address in the bundle under the keys web_title
			// and web_url.
			R.id.item_userAgree -> {
				val bundle = Bundle()
				bundle.putString("web_title", getString(R.string.register_name))
				val itemAgreementsUrl = AppConstants.getUserAgreementUrl()
				bundle.putString("web_url", itemAgreementsUrl)
				openActivity(WebActivity::class.java, bundle)
			}
			
			R.id.item_privacyAgree -> {
				val bundle = Bundle()
				bundle.putString("web_title", getString(R.string.privacy_name))
				val itemPrivacyUrl = AppConstants.getPrivacyUrl()
				bundle.putString("web_url", itemPrivacyUrl)
				openActivity(WebActivity::class.java, bundle)
			}
		}
	}
	
	@SuppressLint("SetTextI18n")
	private fun showCancelAccountDialog() {
		// The second appended line takes the foreground color, as setForegroundColor follows it in
		// the chain.
		val spannableStringBuilder: SpannableStringBuilder = SpanUtils()
			.append("注销账户请发送邮件到\n")
			.append("service@contact.example")
			.setForegroundColor(ContextCompat.getColor(this, R.color.color_FF9837))
			.create()
		// Confirming dismisses the dialog, copies the address to the clipboard, shows a toast,
		// then opens an email chooser with a subject and a body template filled in.
		DialogUtils.showDialog(this, spannableStringBuilder, "提示", "确定", object : DialogListener {
			override fun onClick(dialog: Dialog?, view: View?) {
				dialog?.dismiss()
				ClipboardUtils.copyText("service@contact.example")
				showToast("邮箱已经复制到您的剪切板上!")
				// The mailto recipient comes from AppConstants.CUSTOM_SERVICE, while EXTRA_EMAIL
				// carries the address literal shown in the dialog.
				val uri = Uri.parse("mailto:${AppConstants.CUSTOM_SERVICE}")
				val mailIntent = Intent(Intent.ACTION_SENDTO, uri)
				mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("service@contact.example"))
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "申请注销账户")
				mailIntent.putExtra(Intent.EXTRA_TEXT, "申请注销账户ID：\n申请注销账户微信号：\n申请注销账户手机号：\n")
				startActivity(Intent.createChooser(mailIntent, "选择邮箱"))
			}
		})
	}
	
	@SuppressLint("SetTextI18n")
	private fun showLogoutDialog() {
		// Any button dismisses the dialog; only the left button, labelled as the confirm button
		// below, logs out.
		val dialog = CustomDialogAsApple(getContext(), object : DialogListener {
			@SuppressLint("NonConstantResourceId")
			override fun onClick(dialog: Dialog?, view: View?) {
				dialog?.dismiss()
				when (view?.id) {
					R.id.dialog_btn_left -> {
						userManager.logout()
						// Called here because onResume only refreshes while logged in, so without
						// this the drawer would keep showing the logged-out account.
						updateUserInfo()
					}
				}
			}
		})
		dialog.setContent("确定要退出登录吗？")
		dialog.setLeft("确定")
		dialog.setRight("取消")
		dialog.show()
	}
	
	override fun onResume() {
		super.onResume()
		// A logged-out state is not redrawn here; it comes from the initial layout, the drawer
		// opening or the logout path.
		if (userManager.isLogin()) {
			updateUserInfo()
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Drops the fragment and audio service references once the activity is gone.
		currentFragment = null
		audioManager = null
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		when (keyCode) {
			KeyEvent.KEYCODE_BACK -> {
				val currentTime = System.currentTimeMillis()
				// A second back press within 2000 ms of the last recorded one leaves the app: the
				// "package.exit" broadcast finishes every open screen. For example, a press at 10000
				// records that time, a press at 11500 (1500 ms later) leaves, and a press at 12500
				// instead shows the toast again and records the new time.
				if (currentTime - lastBackPressTime < 2000) {
					sendBroadcast(Intent("package.exit"))
				} else {
					showToast("再次点击退出${getString(R.string.app_name)}")
					lastBackPressTime = currentTime
				}
				return true
			}
			// Both volume keys change the music stream and show the system volume UI; returning
			// true consumes the key, so the default volume handling does not also run.
			KeyEvent.KEYCODE_VOLUME_DOWN -> {
				audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
				return true
			}
			KeyEvent.KEYCODE_VOLUME_UP -> {
				audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
				return true
			}
		}
		// Every other key gets the default handling.
		return super.onKeyDown(keyCode, event)
	}

}
