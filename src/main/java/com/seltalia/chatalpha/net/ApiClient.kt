package com.seltalia.chatalpha.net

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import config.UrlConfig
import manager.UserManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

/** The app's connection to the server at UrlConfig.BASE_URL; the user's token goes with each call. */
object ApiClient {
    val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", UserManager.getInstance().token).build())
        }
        .build()

    private var builtFor = ""
    private var service: ApiService? = null

    /** The calls, made anew when the UrlConfig.BASE_URL setting changes. */
    @JvmStatic
    val api: ApiService
        get() {
            if (service == null || builtFor != UrlConfig.BASE_URL) {
                builtFor = UrlConfig.BASE_URL
                service = Retrofit.Builder()
                    .baseUrl(builtFor)
                    .client(client)
                    .callbackExecutor { mainHandler.post(it) }
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService::class.java)
            }
            return service!!
        }

    /** Tells the server the user signs out; nothing waits for the answer. */
    @JvmStatic
    fun logout() {
        api.logout().enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) = Unit
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) = Unit
        })
    }

    /**
     * Posts the form to a streaming call: each line of the answer is a JSON object, handed to
     * onLine on the main thread as it arrives.
     */
    fun stream(path: String, form: Map<String, String>, onLine: (JsonObject) -> Unit, onError: () -> Unit) {
        val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(UrlConfig.BASE_URL + path).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post(onError)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.body()!!.source().use { source ->
                        while (true) {
                            val line = source.readUtf8Line() ?: break
                            if (line.isBlank()) continue
                            val obj = gson.fromJson(line, JsonObject::class.java)
                            mainHandler.post { onLine(obj) }
                        }
                    }
                } catch (e: Exception) {
                    mainHandler.post(onError)
                }
            }
        })
    }
}
