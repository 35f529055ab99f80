/*
 * Account calls for the drawer screens; each passes success to the caller's callback, while a
 * failure only gets the base class's toast.
 */
package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.OrderRecordBean
import com.seltalia.chatalpha.net.ApiClient
import manager.UserManager
import view.BaseView

/** The drawer's screens: sign-in, orders and refunds. */
class AccountPresenter : BasePresenter<BaseView>() {
    /**
     * The user is saved before done runs, so the caller already sees the new login.
     */
    fun mobileLogin(mobile: String, done: () -> Unit) {
        request(ApiClient.api.mobileLogin(mobile)) {
            UserManager.getInstance().saveUser(it.asJsonObject)
            done()
        }
    }

    fun loadOrders(done: (OrderRecordBean) -> Unit) {
        request(ApiClient.api.orders()) { done(parse(it, OrderRecordBean::class.java)) }
    }

    fun refund(reason: String, done: () -> Unit) {
        request(ApiClient.api.refund(reason)) { done() }
    }
}
