package presenter

import app.chat.presenter.BasePresenter
import com.seltalia.chatalpha.mvp.model.VipBean
import com.seltalia.chatalpha.mvp.model.WxPayParamBean
import com.seltalia.chatalpha.net.ApiClient
import manager.UserManager
import view.VipView

/** The VIP products and the orders that pay for them. */
class VipPresenter : BasePresenter<VipView>() {

    /** The user's VIP state first, then the products. */
    fun loadUserVip() {
        request(ApiClient.api.userInfo(), { loadVipProducts() }) {
            UserManager.getInstance().saveUser(it.asJsonObject)
            loadVipProducts()
        }
    }

    fun loadVipProducts() {
        request(ApiClient.api.vipProducts()) {
            view?.onVipDataLoaded(parse(it, VipBean::class.java))
        }
    }

    /** channel is "WEIXIN" or "ALIPAY". */
    fun createOrder(channel: String, pid: String) {
        request(ApiClient.api.createOrder(channel, pid)) {
            view?.startPay(channel, parse(it, WxPayParamBean::class.java))
        }
    }

    /** Reports what the pay channel answered; the server's user info then says whether the user is VIP. */
    fun onPayResult(tid: String, success: Boolean) {
        request(ApiClient.api.orderResult(tid, success)) {
            UserManager.getInstance().saveUser(it.asJsonObject)
            view?.onPayFinished(success)
        }
    }

    fun onPayError(code: Int) {
        view?.showToast("支付失败($code)")
        view?.onPayFinished(false)
    }
}
