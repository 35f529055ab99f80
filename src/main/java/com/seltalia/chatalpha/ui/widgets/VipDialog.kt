package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import com.seltalia.chatalpha.R

/** Tells the user the free replies are used up; its pay button leads to the VIP page. */
class VipDialog(context: Context?, listener: DialogListener) : Dialog(context!!, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_vip)
        findViewById<View>(R.id.tvDialogVipPay).setOnClickListener(listener)
        findViewById<View>(R.id.tvDialogVipCancel).setOnClickListener(listener)
    }
}
