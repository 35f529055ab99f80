/*
 * Screen callbacks for a loaded write list or a data error.
 */
package view

import com.seltalia.chatalpha.mvp.model.WriteListBean

interface WriteRecordView : BaseView {
    fun onWriteListLoaded(data: WriteListBean)
    fun onDataError()
}
