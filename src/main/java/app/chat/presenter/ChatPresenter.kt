package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.mvp.model.UserBean
import com.seltalia.chatalpha.net.ApiClient
import manager.UserManager
import view.ChatView

/** A chat with the assistant; chatType "0" is the main chat, a role's type its own chat. */
class ChatPresenter : BasePresenter<ChatView>() {

    override fun afterLogin() = loadUserInfo()

    fun loadUserInfo() {
        request(ApiClient.api.userInfo()) {
            UserManager.getInstance().saveUser(it.asJsonObject)
            view?.onUserLoaded(parse(it, UserBean::class.java))
        }
    }

    fun loadChatList(chatType: String) {
        request(ApiClient.api.chatList(chatType)) {
            val data = parse(it, ChatListBean::class.java)
            if (data.list.isEmpty()) view?.onNoData()
            view?.onChatListLoaded(data)
        }
    }

    /**
     * Asks the question; the reply comes piece by piece, then whole with its id. A refusal ends the
     * wait as a failed call does.
     */
    fun submitQuestion(text: String, id: String, chatType: String = "0") {
        val sofar = StringBuilder()
        val failed: () -> Unit = {
            view?.showToast("网络错误，请稍后重试")
            view?.onAnswerReceived("网络错误，请稍后重试", "")
        }
        ApiClient.stream("api/chat/ask", mapOf("question" to text, "qid" to id, "type" to chatType), { line ->
            val v = view ?: return@stream
            when {
                line.has("vip") -> v.onVipRequired()
                line.has("chunk") -> {
                    sofar.append(line.get("chunk").asString)
                    v.onReplyReceived(sofar.toString())
                }
                line.has("id") -> v.onAnswerReceived(sofar.toString(), line.get("id").asString)
                else -> failed()
            }
        }, failed)
    }

    /** Deletes the message on the server; position is handed back to the screen. */
    fun deleteMessage(position: Int, id: String, chatType: String = "0") {
        request(ApiClient.api.deleteMessage(id, chatType)) {
            view?.onMessageDeleted(position)
        }
    }
}
