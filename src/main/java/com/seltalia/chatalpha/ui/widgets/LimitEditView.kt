/*
 * Stacks an edit box above a counter line; a text watcher refreshes the counter after every
 * change, and setMaxCount swaps the length filter and refreshes it too. The other setters make the
 * box read-only, hide the counter, or set text and hint.
 */
package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A text box that takes at most maxCount characters and shows how many are typed. */
class LimitEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val editText = EditText(context).apply {
        gravity = Gravity.TOP
        minLines = 5
        setTextColor(0xFF222222.toInt())
        setBackgroundColor(0xFFF4F6FA.toInt())
    }
    private val tvCount = TextView(context).apply { gravity = Gravity.END; setTextColor(0xFF939AA3.toInt()) }
    /**
     * Declared before init so it already holds 500 when init installs the filter; declared after
     * init, it would still be 0 there.
     */
    private var maxCount = 500

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tvCount, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = updateCount()
        })
        setMaxCount(maxCount)
    }

    private fun updateCount() {
        // Counts UTF-16 chars, so 12 typed with a limit of 500 shows 12/500, and a character
        // outside the basic plane counts as 2.
        tvCount.text = "${editText.text.length}/$maxCount"
    }

    fun setMaxCount(count: Int) {
        maxCount = count
        // Assigning a new array replaces any other input filters on the box; the length filter
        // caps typed and pasted text at the count.
        editText.filters = arrayOf(InputFilter.LengthFilter(count))
        updateCount()
    }

    /** Read-only: the text can be shown but not typed. */
    fun setNotInput() {
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isCursorVisible = false
    }

    fun setHideTvCount() {
        tvCount.visibility = View.GONE
    }

    fun setContentText(text: String) {
        editText.setText(text)
    }

    fun setHintText(text: String) {
        editText.hint = text
    }

    fun getContentText(): String = editText.text.toString()
}
