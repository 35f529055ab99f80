/*
 * Feeds a ViewPager one page per layout id, so the array's length is the page count; pages are
 * inflated on demand and removed when released.
 */
package com.seltalia.chatalpha.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** One guide page per layout. */
class GuidePagerAdapter(private val context: Context, private val layoutIds: IntArray) : PagerAdapter() {

    override fun getCount() = layoutIds.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * The inflated view is itself returned as the page key, which is why isViewFromObject compares
     * by identity and destroyItem can cast it back to a View.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        LayoutInflater.from(context).inflate(layoutIds[position], container, false).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
