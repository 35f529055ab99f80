/*
 * Screen callbacks for a loaded role list and for ending load-more.
 */
package view

import com.seltalia.chatalpha.mvp.model.RolesListBean

interface DeputyView : BaseView {
    fun onRolesLoaded(data: RolesListBean)
    fun disableLoadMore()
}
