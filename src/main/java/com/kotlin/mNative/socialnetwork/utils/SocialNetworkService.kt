/*
 * Talks to the backend over HTTP with OkHttp. call posts a form with the method name and the
 * user's id and name to the fixed SocialNetwork.php endpoint; post sends a multipart form with
 * files to any URL; both go through send, which needs a 2xx response and parses the body as a
 * Reply. list turns a false status into an IOException and otherwise parses the data into a typed
 * list. background runs work on a shared cached pool and posts the Result to a new LiveData.
 */
package com.kotlin.mNative.socialnetwork.utils

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.ui.extensions.coreComponent
import okhttp3.*
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/** The app's client of its web service; calls block. */
class SocialNetworkService(private val baseUrl: String, private val user: CoreUserInfo?) {
    class Reply(val status: Boolean, val msg: String?, val data: JsonElement?)

    fun call(method: String, vararg fields: Pair<String, String?>): Reply {
        val body = FormBody.Builder().add("method", method)
            .add("userId", user?.userId ?: "").add("userName", user?.name ?: "")
        /**
         * Null field values are sent as empty strings.
         */
        fields.forEach { body.add(it.first, it.second ?: "") }
        return send(Request.Builder().url("$baseUrl/webservices/SocialNetwork.php").post(body.build()).build())
    }

    fun <T> list(type: Class<T>, method: String, vararg fields: Pair<String, String?>): List<T> {
        val reply = call(method, *fields)
        if (!reply.status) throw IOException(reply.msg)
        return gson.fromJson(reply.data, TypeToken.getParameterized(List::class.java, type).type)
    }

    fun post(url: String, fields: Map<String, String?>, files: List<Pair<String, String>>): Reply {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("userId", user?.userId ?: "").addFormDataPart("userName", user?.name ?: "")
        fields.forEach { body.addFormDataPart(it.key, it.value ?: "") }
        // Each pair is (form part name, local file path); the file's own name becomes the upload
        // filename.
        files.forEach { File(it.second).run { body.addFormDataPart(it.first, name, asRequestBody()) } }
        return send(Request.Builder().url(url).post(body.build()).build())
    }

    private fun send(request: Request) = client.newCall(request).execute().use {
        // A non-2xx response throws, for example "HTTP 500".
        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
        gson.fromJson(it.body!!.string(), Reply::class.java)
    }

    companion object {
        private val client = OkHttpClient()
        private val executor = Executors.newCachedThreadPool()
        val gson = Gson()

        /**
         * Built from the core component's reseller base URL and the current user.
         */
        fun of(context: Context) = coreComponent(context).let { SocialNetworkService(it.baseData().appData.reseller, it.userInfo()) }

        /**
         * runCatching turns any exception into a failed Result, and postValue delivers it on the
         * main thread.
         */
        fun <T> background(work: () -> T): LiveData<Result<T>> =
            MutableLiveData<Result<T>>().also { live -> executor.execute { live.postValue(runCatching(work)) } }
    }
}
