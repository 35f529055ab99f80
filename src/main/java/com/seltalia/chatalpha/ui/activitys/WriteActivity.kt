/*
 * Takes a prompt and a length choice, then starts generation in LoadingActivity and shows the text
 * it returns, with a copy-to-clipboard action. A use count from WriteCountPresenter gates each
 * submit; when it reaches zero a VipDialog opens instead. When launched with isRecord, the same
 * layout turns into a read-only view of a stored question and result. The presenter is attached in
 * initData before any request and detached in onDestroy.
 */
package com.seltalia.chatalpha.ui.activitys

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import com.seltalia.chatalpha.utils.ClipboardUtils
import com.seltalia.chatalpha.MintsApplication
import com.seltalia.chatalpha.R
import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.ui.activitys.base.BaseActivity
import com.seltalia.chatalpha.ui.widgets.DialogListener
import com.seltalia.chatalpha.ui.widgets.VipDialog
import com.seltalia.chatalpha.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_write.*
import app.chat.presenter.WriteCountPresenter
import view.WriteCountView

class WriteActivity : BaseActivity(), WriteCountView ,View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Created anew on each showVipDialog call; its listener reads this field to dismiss it.
     */
    private var vipDialog: VipDialog? = null
    /**
     * Passed through unchanged to LoadingActivity as "docid".
     */
    private var docId : Long = 0
    private var title :String = ""
    /**
     * The length limit for the selected radio button, sent as "font". bindViews starts it at
     * font1, and onCheckedChanged updates it after that.
     */
    private var font : Int = 0
    /**
     * Defaults of 100 apply when the extras omit the key. Record launches never pass these keys.
     */
    private var font1 : Int = 100
    private var font2 : Int = 100
    private var font3 : Int = 100
    /**
     * Stays 0 until onCountLoaded runs, so a submit before the count arrives opens the VIP dialog.
     */
    private var remainingCount : Int = 0
    //从记录中带过来的生成结果
    private var recordResultText :String = ""
    //是否是从记录中跳转过来的
    private var isRecord:Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_write
    }

    override fun toggleOverridePendingTransition(): Boolean {
        return false
    }

    override fun isApplyKitKatTranslucency(): Boolean {
        return true
    }

    private val writePresenter by lazy {
        WriteCountPresenter()
    }

    private var topTitle :String= ""

    private var hintText :String= ""

    /**
     * Missing keys fall back to the defaults given here. A null bundle leaves every field at its
     * initializer.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        if (bundle != null) {
            title = bundle.getString("title","")
            docId = bundle.getLong("docid",0)
            font1 = bundle.getInt("font1",100)
            font2 = bundle.getInt("font2",100)
            font3 = bundle.getInt("font3",100)
            topTitle = bundle.getString("top","标题")
            hintText = bundle.getString("mayInner","请输入")
            isRecord = bundle.getBoolean("isRecord",false)
            recordResultText = bundle.getString("result_text","")
        }
    }

    /**
     * Order matters: attach before loadCount so the callback has a view, and bindViews before the
     * record block so record mode overrides the normal setup.
     */
    override fun initData() {
        writePresenter.attachView(this)
        bindViews()
        bindClickListeners()
        writePresenter.loadCount("1")
        // The count is loaded even in record mode. In record mode hintText holds the stored
        // question, so it becomes the locked input content.
        if (isRecord) {
            lev_input.setNotInput()
            lev_input.setHideTvCount()
            lev_input.setMaxCount(1000)
            lev_input.setContentText(hintText)
            ll_count.visibility = View.GONE
            rg.visibility = View.GONE
            btn_submit.visibility = View.GONE
            ll_write_result.visibility = View.VISIBLE
            et_write_result.visibility = View.VISIBLE
            et_write_result.setText(recordResultText)
        }
    }

    private fun bindViews() {
        font = font1
        tv_title.text = title
        tv_input_title.text = topTitle
        lev_input.setHintText(hintText)
        // For example, font1 = 300 labels the first option with "(300字以内)".
        rb_1.text = "小篇幅\n(${font1}字以内)"
        rb_2.text = "中篇幅\n(${font2}字以内)"
        rb_3.text = "大篇幅\n(${font3}字以内)"
        header_line.visibility = View.GONE
        tv_title.setTextColor(Color.WHITE)
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_left_arrow)
        rb_1.isChecked = true
    }

    private fun bindClickListeners() {
        iv_left_icon.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        rg.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // An unknown id leaves font unchanged.
        when(checkedId) {
            R.id.rb_1 -> {
                font = font1
            }
            R.id.rb_2 -> {
                font = font2
            }
            R.id.rb_3 -> {
                font = font3
            }
        }
    }

    override fun onCountLoaded(data: ChatListBean) {
        remainingCount = data.count
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_left_icon -> {
                finish()
            }
            R.id.tv_copy -> {
                ToastUtils.show(MintsApplication.getContext(),"内容已复制")
                ClipboardUtils.copyText(et_write_result.text.toString())
            }
            R.id.btn_submit -> {
                val inputStr = lev_input.getContentText()
                // Whitespace-only input is rejected, and only the trimmed text is sent.
                if (TextUtils.isEmpty(inputStr.trim())) {
                    showToast("请输入内容")
                } else {
                    val inputTextReal = inputStr.trim()
                    if (remainingCount > 0) {
                        // The count is decremented locally, so repeated submits in one session
                        // count down without reloading. For example, a count of 2 allows two
                        // launches, and the third submit opens the dialog.
                        remainingCount --
                        //跳转loading页，获取并传递数据
                        val extras = Bundle()
                        extras.putInt("font",font)
                        extras.putLong("docid",docId)
                        extras.putString("text",inputTextReal)
                        // Request code 1001 is matched in onActivityResult together with result
                        // code 1002.
                        startActivityClassForResult(LoadingActivity::class.java, 1001, extras)
                    } else {
                        showVipDialog()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other codes are ignored. An empty or missing result_text keeps any earlier result on
        // screen.
        if (requestCode == 1001 && resultCode == 1002) {
            try {
                val resultText = data?.extras?.getString("result_text")
                if (!TextUtils.isEmpty(resultText)) {
                    ll_write_result.visibility = View.VISIBLE
                    et_write_result.visibility = View.VISIBLE
                    et_write_result.setText(resultText)
                    btn_submit.text = "重新生成"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showVipDialog() {
        // Any click dismisses the dialog if it is still showing; only tvDialogVipPay goes on to
        // open VipActivity.
        vipDialog = VipDialog(context, object : DialogListener {
            override fun onClick(v: View) {
                if (!isFinishing && vipDialog != null && vipDialog!!.isShowing) {
                    vipDialog!!.dismiss()
                }
                when (v.getId()) {
                    R.id.tvDialogVipPay -> {
                        openActivity(VipActivity::class.java)
                    }
                }
            }
        })
        vipDialog!!.show()
    }


    override fun onDestroy() {
        super.onDestroy()
        writePresenter.detachView()
    }
}
