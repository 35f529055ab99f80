/*
 * Builds a full-width, centered dialog that cannot be cancelled, from the dialog_powe2 layout. Its
 * four text views all report clicks to the listener the caller supplies. The constructor inflates
 * the layout, applies the window attributes, disables back and outside-touch dismissal, and only
 * then finds the views and attaches the listener.
 */
package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.seltalia.chatalpha.R

class SecondPowerDialog(context: Context, private val listener: DialogListener) : Dialog(context, R.style.dialog){

    private val layoutParams: WindowManager.LayoutParams

    private val tv_dialogper_agreement: TextView
    private val tv_dialogper_policy: TextView
    private val btn_dialogper_back: TextView
    private val btn_dialogper_next: TextView


    init {
        setContentView(R.layout.dialog_powe2)
        // Editing the attributes has no effect until they are written back through
        // window.attributes a few lines below.
        layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = R.style.DialogAnimBottom
        window!!.attributes = layoutParams
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog can only be left through its buttons
        setOnKeyListener { _, keyCode, _ ->
            if(keyCode == KeyEvent.KEYCODE_BACK){
                // BACK is consumed on both key down and key up, so the buttons are the only way
                // out. All other keys pass through because the listener returns false for them.
                true
            } else false

        }

        tv_dialogper_agreement = findViewById<TextView>(R.id.tv_dialogper_agreement)
        tv_dialogper_policy = findViewById<TextView>(R.id.tv_dialogper_policy)
        btn_dialogper_back = findViewById<TextView>(R.id.btn_dialogper_back)
        btn_dialogper_next = findViewById<TextView>(R.id.btn_dialogper_next)

        // These views share one listener, which must tell them apart by the clicked view's id.
        tv_dialogper_policy.setOnClickListener(listener)
        tv_dialogper_agreement.setOnClickListener(listener)
        btn_dialogper_back.setOnClickListener(listener)
        btn_dialogper_next.setOnClickListener(listener)
    }
}
