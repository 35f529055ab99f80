package view

import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.mvp.model.UserBean

interface ChatView : BaseView {
    /** The reply text received so far. */
    fun onReplyReceived(data: String)
    fun onVipRequired()
    /** The finished reply and its message id. */
    fun onAnswerReceived(data: String, id: String)
    fun onNoData()
    fun onChatListLoaded(data: ChatListBean)
    fun onUserLoaded(data: UserBean)
    /** pos is the position handed to the delete call. */
    fun onMessageDeleted(pos: Int)
}
