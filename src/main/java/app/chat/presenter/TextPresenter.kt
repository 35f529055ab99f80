package app.chat.presenter

import com.seltalia.chatalpha.net.ApiClient
import view.ConvertView

/** Writes the text with a template, within the chosen length. */
class TextPresenter : BasePresenter<ConvertView>() {
    fun convertText(text: String, docId: Long, font: Int) {
        request(ApiClient.api.convert(text, docId, font), { view?.onConvertFail() }) {
            view?.onConvertSuccess(it.asJsonObject.get("text").asString)
        }
    }
}
