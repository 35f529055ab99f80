package view

/**
 * What every screen offers its presenter.
 */
interface BaseView {
    fun showToast(msg: String)
    fun showLoading(msg: String)
    fun hideLoading()
}
