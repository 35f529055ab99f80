/*
 * Retrofit interface whose calls all return the raw JsonObject, leaving the status check and data
 * parsing to the presenters' request helper. Posts that carry fields are form-encoded; reads pass
 * their arguments as query parameters.
 */
package com.seltalia.chatalpha.net

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's calls. Each answers {"status":200,"msg":"…","data":…}. */
interface ApiService {
    @FormUrlEncoded
    @POST("api/login")
    fun login(@Field("deviceid") deviceId: String): Call<JsonObject>

    @GET("api/userinfo")
    fun userInfo(): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/mobileLogin")
    fun mobileLogin(@Field("mobile") mobile: String): Call<JsonObject>

    /**
     * It sends no fields, so it has no FormUrlEncoded: Retrofit rejects a form-encoded method
     * without at least one field.
     */
    @POST("api/logout")
    fun logout(): Call<JsonObject>

    /**
     * The same list call serves both the chat history and the write count.
     */
    @GET("api/chat/list")
    fun chatList(@Query("type") type: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/chat/delete")
    fun deleteMessage(@Field("id") id: String, @Field("type") type: String): Call<JsonObject>

    @GET("api/docs")
    fun docs(): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/convert")
    fun convert(@Field("text") text: String, @Field("docid") docId: Long, @Field("font") font: Int): Call<JsonObject>

    @GET("api/roles")
    fun roles(): Call<JsonObject>

    /**
     * WriteRecordPresenter sends ten as size unless told otherwise.
     */
    @GET("api/writes")
    fun writes(@Query("page") page: Int, @Query("size") size: Int): Call<JsonObject>

    @GET("api/vip/products")
    fun vipProducts(): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/order")
    fun createOrder(@Field("channel") channel: String, @Field("pid") pid: String): Call<JsonObject>

    /**
     * paid goes out as the Boolean's text, true or false.
     */
    @FormUrlEncoded
    @POST("api/order/result")
    fun orderResult(@Field("tid") tid: String, @Field("paid") paid: Boolean): Call<JsonObject>

    @GET("api/orders")
    fun orders(): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/refund")
    fun refund(@Field("reason") reason: String): Call<JsonObject>
}
