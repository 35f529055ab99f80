/*
 * Makes a DrawerLayout accept any incoming measure spec by turning it into an exact one. All
 * constructors lead into the three-argument form, so XML inflation and creation in code follow the
 * same path.
 */
package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class MyDrawerLayout : DrawerLayout{
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    // Forces an exact measure spec in both dimensions, keeping only the given sizes
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // DrawerLayout throws on non-exact specs outside edit mode, so only the size is kept. For
        // example, AT_MOST 1080 becomes EXACTLY 1080, and UNSPECIFIED 0 becomes EXACTLY 0.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(heightMeasureSpec),
                View.MeasureSpec.EXACTLY
            )
        )
    }
}
