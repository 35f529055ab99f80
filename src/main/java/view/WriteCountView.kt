/*
 * A single screen callback that receives a loaded ChatListBean.
 */
package view

import com.seltalia.chatalpha.mvp.model.ChatListBean

interface WriteCountView : BaseView {
    fun onCountLoaded(data: ChatListBean)
}
