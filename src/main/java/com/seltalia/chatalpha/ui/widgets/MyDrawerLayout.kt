package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class MyDrawerLayout : DrawerLayout{
    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, set: AttributeSet?) : this(ctx, set, 0)
    constructor(ctx: Context, set: AttributeSet?, i: Int) : super(ctx, set, i)


    // Forces an exact measure spec in both dimensions, keeping only the given sizes
    override fun onMeasure(i: Int, i2: Int) {
        // DrawerLayout throws when measured with anything but EXACTLY, so AT_MOST or UNSPECIFIED
        // specs from wrap_content or scrolling parents are rewritten; an UNSPECIFIED spec can
        // carry size 0.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(i),
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(i2),
                View.MeasureSpec.EXACTLY
            )
        )
    }
}
