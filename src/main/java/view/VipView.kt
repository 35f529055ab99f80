/*
 * Callbacks VipPresenter drives: loaded products, payment start with an order's parameters, and
 * the outcome.
 */
package view

import com.seltalia.chatalpha.mvp.model.VipBean
import com.seltalia.chatalpha.mvp.model.WxPayParamBean

interface VipView : BaseView {
    fun onVipDataLoaded(data: VipBean)
    fun onPayFinished(success: Boolean)
    fun startPay(payChannel: String, paramsBean: WxPayParamBean)
}
