package view

import com.seltalia.chatalpha.mvp.model.ChatListBean

interface WriteView2 : BaseView {
    fun onCountLoaded(data: ChatListBean)
}
