package app.chat.presenter

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.seltalia.chatalpha.net.ApiClient
import manager.UserManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import view.BaseView

/** Holds the screen while it is attached; answers reach it only then. */
open class BasePresenter<V : BaseView> {
    protected var view: V? = null

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /** The device login: the server gives this device's user and token, which are stored. */
    fun login() {
        request(ApiClient.api.login(UserManager.getInstance().deviceId), { onFail() }) {
            UserManager.getInstance().saveUser(it.asJsonObject)
            afterLogin()
        }
    }

    /** What the screen loads once the device login is done. */
    protected open fun afterLogin() {}

    /** Runs when a call fails, after its message is shown. */
    protected open fun onFail() {}

    protected fun <T> parse(data: JsonElement, type: Class<T>): T = ApiClient.gson.fromJson(data, type)

    /**
     * Sends the call; onData gets the answer's data when the status is 200, else the message is
     * shown and onError runs.
     */
    protected fun request(call: Call<JsonObject>, onError: (String) -> Unit = {}, onData: (JsonElement) -> Unit) {
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val body = response.body()
                val status = body?.get("status")?.asInt ?: response.code()
                if (status == 200) {
                    if (view != null) onData(body!!.get("data") ?: JsonObject())
                } else {
                    fail(body?.get("msg")?.asString ?: "请求失败($status)", onError)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                fail("网络错误，请稍后重试", onError)
            }
        })
    }

    private fun fail(msg: String, onError: (String) -> Unit) {
        val v = view ?: return
        v.hideLoading()
        v.showToast(msg)
        onError(msg)
    }
}
