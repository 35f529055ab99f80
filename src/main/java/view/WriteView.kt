/*
 * Screen callbacks for a loaded document list and for ending load-more.
 */
package view

import com.seltalia.chatalpha.mvp.model.CdocListBean

interface WriteView : BaseView {
    fun onDocsLoaded(data: CdocListBean)
    fun disableLoadMore()
}
