package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.net.ApiClient
import view.WriteView2

/** The free count left for writing. */
class WritePresenter2 : BasePresenter<WriteView2>() {
    fun loadCount(type: String) {
        request(ApiClient.api.chatList(type)) {
            view?.onCountLoaded(parse(it, ChatListBean::class.java))
        }
    }
}
