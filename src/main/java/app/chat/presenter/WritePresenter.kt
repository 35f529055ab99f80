/*
 * Loads the writing templates on request and again once the device login finishes; a failure of
 * either disables the screen's load-more.
 */
package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.CdocListBean
import com.seltalia.chatalpha.net.ApiClient
import view.WriteView

/** The writing templates. */
class WritePresenter : BasePresenter<WriteView>() {

    override fun afterLogin() = loadDocs()

    override fun onFail() {
        view?.disableLoadMore()
    }

    fun loadDocs() {
        request(ApiClient.api.docs(), { onFail() }) {
            view?.onDocsLoaded(parse(it, CdocListBean::class.java))
        }
    }
}
