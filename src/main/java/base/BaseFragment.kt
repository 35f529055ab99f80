/*
 * Base for tab pages that turns the fragment lifecycle and show/hide switching into one set of
 * page callbacks, and hands loading calls to the host activity. A page counts as visible on resume
 * only when it is not hidden, and again whenever it is unhidden; either path runs onFirstShow the
 * first time, then onFragmentResume. Leaving works the same way: pause reports only a shown page,
 * and hiding reports it directly.
 */
package base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seltalia.chatalpha.MintsApplication
import com.seltalia.chatalpha.utils.ToastUtils
import view.BaseView

/**
 * Base of the tab pages: inflates getLayoutId(), runs initData() once the view exists and reports
 * when the page is first shown, shown again and left.
 */
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Set on the first visible call, so onFirstShow runs once per fragment instance, even if its
     * view is created again.
     */
    private var shownOnce = false

    abstract fun getLayoutId(): Int

    open fun initData() {}

    open fun onFirstShow() {}

    open fun onFragmentResume() {}

    open fun onFragmentPause() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden page is skipped here; onHiddenChanged reports it once it is shown.
        if (!isHidden) visible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onFragmentPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onFragmentPause() else visible()
    }

    private fun visible() {
        if (!shownOnce) {
            shownOnce = true
            onFirstShow()
        }
        onFragmentResume()
    }

    override fun showToast(msg: String) {
        // Empty messages are dropped, so a caller can pass an empty string to show nothing.
        if (msg.isNotEmpty()) ToastUtils.show(MintsApplication.getContext(), msg)
    }

    override fun showLoading(msg: String) {
        (activity as? BaseView)?.showLoading(msg)
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(requireContext(), clazz))
    }

    fun openActivityWithExtras(clazz: Class<*>, extras: Bundle) {
        startActivity(Intent(requireContext(), clazz).putExtras(extras))
    }
}
