/*
 * Shows a fixed layout whose close icon and main text both pass clicks to the listener as a plain
 * click handler, without the dialog; setContent fills in the price.
 */
package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.seltalia.chatalpha.R

/** Offered when a user leaves the VIP page without paying. */
class BackPayDialog(context: Context, listener: DialogListener) : Dialog(context, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_backpay)
        // Back key and outside touches can't close it; only the listener's handling of the two
        // clicks can.
        setCancelable(false)
        findViewById<View>(R.id.iv_dialog_backpay_cancel).setOnClickListener(listener)
        findViewById<View>(R.id.tv_dialog_backpay).setOnClickListener(listener)
    }

    fun setContent(price: Double) {
        // Double's own text form follows the fixed prefix, so 9.9 shows as 9.9 and 10 as 10.0.
        findViewById<TextView>(R.id.tv_dialog_backpay_price).text = "仅需 ¥$price"
    }
}
