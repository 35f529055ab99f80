/*
 * A dialog with a fixed loading layout whose message setLoadText replaces; a null text shows
 * nothing.
 */
package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.seltalia.chatalpha.R

class LoadingDialog(context: Context) : Dialog(context, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_loading)
    }

    fun setLoadText(text: String?) {
        findViewById<TextView>(R.id.tv_loading).text = text
    }
}
