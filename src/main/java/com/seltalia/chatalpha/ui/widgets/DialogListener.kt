package com.seltalia.chatalpha.ui.widgets

import android.app.Dialog
import android.view.View

/** The clicks of a dialog's buttons, with or without the dialog they came from. */
interface DialogListener : View.OnClickListener {
    override fun onClick(v: View) {}

    fun onClick(dialog: Dialog?, view: View?) {
        if (view != null) onClick(view)
    }
}
