/*
 * Loads the role list on request and again right after the device login, and disables the screen's
 * load-more when either call fails.
 */
package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.RolesListBean
import com.seltalia.chatalpha.net.ApiClient
import view.DeputyView

class RolesPresenter : BasePresenter<DeputyView>() {

    override fun afterLogin() = loadRoles()

    override fun onFail() {
        view?.disableLoadMore()
    }

    fun loadRoles() {
        request(ApiClient.api.roles(), { onFail() }) {
            view?.onRolesLoaded(parse(it, RolesListBean::class.java))
        }
    }
}
