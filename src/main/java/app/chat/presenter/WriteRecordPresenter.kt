/*
 * Loads one page of writing records, ten per page unless told otherwise, and calls onDataError on
 * the screen when the call fails.
 */
package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.WriteListBean
import com.seltalia.chatalpha.net.ApiClient
import view.WriteRecordView

class WriteRecordPresenter : BasePresenter<WriteRecordView>() {
    fun loadWriteList(page: Int, pageSize: Int = 10) {
        request(ApiClient.api.writes(page, pageSize), { view?.onDataError() }) {
            view?.onWriteListLoaded(parse(it, WriteListBean::class.java))
        }
    }
}
