/*
 * Fetches the chat list of the given type and passes the parsed bean, which carries the count, to
 * the screen.
 */
package app.chat.presenter

import com.seltalia.chatalpha.mvp.model.ChatListBean
import com.seltalia.chatalpha.net.ApiClient
import view.WriteCountView

/** The free count left for writing. */
class WriteCountPresenter : BasePresenter<WriteCountView>() {
    fun loadCount(type: String) {
        request(ApiClient.api.chatList(type)) {
            view?.onCountLoaded(parse(it, ChatListBean::class.java))
        }
    }
}
