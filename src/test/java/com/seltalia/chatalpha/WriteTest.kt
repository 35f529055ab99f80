package com.seltalia.chatalpha

import android.app.Activity
import android.content.Intent
import android.view.View
import com.seltalia.chatalpha.mvp.model.CdocListBean
import com.seltalia.chatalpha.mvp.model.WriteListBean
import com.seltalia.chatalpha.ui.activitys.LoadingActivity
import com.seltalia.chatalpha.ui.activitys.MainActivity
import com.seltalia.chatalpha.ui.activitys.WriteActivity
import com.seltalia.chatalpha.ui.activitys.WriteRecordActivity
import com.seltalia.chatalpha.ui.fragment.WriteFragment
import com.seltalia.chatalpha.ui.widgets.VipDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_write.*
import kotlinx.android.synthetic.main.activity_write_record.rv_write_list
import kotlinx.android.synthetic.main.activity_write_record.srl_write_list
import kotlinx.android.synthetic.main.fragment_two.*
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder

/** The writing tab: templates, writing with a length, the progress screen and the records. */
@RunWith(RobolectricTestRunner::class)
class WriteTest : AppTest() {

    @Before
    fun server() = TestSupport.ensureServer()

    /** The writing tab after the device login, and the WriteActivity its first template opens. */
    private fun openFirstTemplate(): WriteActivity {
        val main = TestSupport.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_rl_two).performClick()
        TestSupport.idle(200)
        val tab = main.supportFragmentManager.fragments.first { it is WriteFragment } as WriteFragment
        TestSupport.waitUntil("templates") { tab.field<MutableList<CdocListBean.ListDTO>>("docs").size == 6 }
        assertEquals(6, tab.rvWrite.adapter!!.itemCount)
        tab.onItemClick(0)
        val intent = shadowOf(main).nextStartedActivity
        val write = TestSupport.start(WriteActivity::class.java, intent)
        TestSupport.waitUntil("free count") { write.field<Int>("remainingCount") == 3 }
        return write
    }

    /** Sends the typed text through LoadingActivity and hands its result back, as the system would. */
    private fun write(write: WriteActivity, text: String): Intent {
        write.lev_input.editText.setText(text)
        write.btn_submit.performClick()
        val started = shadowOf(write).nextStartedActivityForResult
        val loading = TestSupport.start(LoadingActivity::class.java, started.intent)
        TestSupport.waitUntil("written text") { loading.isFinishing }
        assertEquals(1002, shadowOf(loading).resultCode)
        shadowOf(write as Activity).receiveResult(started.intent, 1002, shadowOf(loading).resultIntent)
        return shadowOf(loading).resultIntent
    }

    @Test
    fun aTypedTextComesBackWrittenWithinTheChosenLength() {
        val w = openFirstTemplate()
        assertEquals("演讲稿", w.tv_title.text.toString())
        assertEquals("小篇幅\n(200字以内)", w.rb_1.text.toString())
        w.btn_submit.performClick()
        assertEquals("请输入内容", TestSupport.lastToast())
        w.rb_2.isChecked = true
        val result = write(w, "珍惜时间").getStringExtra("result_text")!!
        assertTrue(result.startsWith("《珍惜时间》") && result.length == 500)
        assertEquals(result, w.et_write_result.text.toString())
        assertEquals("重新生成", w.btn_submit.text.toString())
        assertEquals(View.VISIBLE, w.ll_write_result.visibility)
    }

    @Test
    fun withNoFreeCountLeftTheVipDialogShowsInstead() {
        val w = openFirstTemplate()
        repeat(3) { write(w, "第${it}次") }
        w.lev_input.editText.setText("再写一次")
        while (shadowOf(w as Activity).nextStartedActivity != null) continue
        w.btn_submit.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is VipDialog)
        assertEquals(null, shadowOf(w as Activity).peekNextStartedActivity())
    }

    @Test
    fun recordsPageTenAtATimeAndOpenReadOnly() {
        openFirstTemplate()
        val token = UserManager.getInstance().token
        // The test's own paid order lifts the trial, so that more than a page of records can be written.
        val tid = Regex("\"tid\":\"(\\w+)\"").find(TestSupport.post("api/order", "channel=ALIPAY&pid=vip_year", token))!!.groupValues[1]
        TestSupport.post("api/order/result", "tid=$tid&paid=true", token)
        for (i in 1..11) TestSupport.post("api/convert", "docid=6&font=80&text=" + URLEncoder.encode("请假$i", "UTF-8"), token)

        val records = TestSupport.start(WriteRecordActivity::class.java)
        val rows = records.field<ArrayList<WriteListBean.ListDTO>>("writeListData")
        TestSupport.waitUntil("first page") { rows.size == 10 }
        assertEquals("请假11", rows[0].que)
        val changes = TestSupport.changesOf(records.rv_write_list.adapter!!)
        records.onLoadMore(records.srl_write_list)
        TestSupport.waitUntil("second page") { rows.size == 11 }
        TestSupport.waitUntil("no more data") { records.srl_write_list.state == RefreshState.None && records.srl_write_list.field<Boolean>("mFooterNoMoreData") }
        assertEquals(listOf("+10,1"), changes)
        records.onRefresh(records.srl_write_list)
        assertEquals(listOf("+10,1", "all"), changes)
        TestSupport.waitUntil("first page again") { rows.size == 10 }

        records.onItemClick(0)
        val open = TestSupport.start(WriteActivity::class.java, shadowOf(records).nextStartedActivity)
        assertEquals("请假11", open.lev_input.getContentText())
        assertEquals(rows[0].res, open.et_write_result.text.toString())
        assertEquals(View.GONE, open.btn_submit.visibility)
        assertEquals(false, open.lev_input.editText.isFocusable)
    }
}
