/*
 * Sends search keywords and exception reports as form-encoded POSTs to a base address resolved on
 * each call, and manages one telephony callback registration. Both posting methods build a new
 * client, tag the form with the calling app's package name, and enqueue the request, so they
 * return before any network work finishes. Callers get no result, because responses are closed
 * unread and failures do nothing.
 */
package com.jalbeza.util

import android.content.Context
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object NetUtil {
    // The system property vendor.url, read on each call, points both calls at another server.
    private val VENDOR_URL get() = System.getProperty("vendor.url", "https://www.vendor.example")
    private val SEARCH_URL get() = "$VENDOR_URL/keyword"
    private val BUG_URL get() = "$VENDOR_URL/bug"

    fun postSearch(context: Context, keyword: String) {
        val httpClient = OkHttpClient()
        // The package name is sent as id, so the server can tell which app sent the request.
        val id: String = context.packageName
        val requestBody: RequestBody = FormBody.Builder()
            .add("k", keyword)
            .add("id", id)
            .build()
        val request: Request = Request.Builder()
            .url(SEARCH_URL)
            .post(requestBody)
            .build()
        // enqueue runs the call on OkHttp's dispatcher threads, so postSearch returns at once.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing the response releases its connection even though the body is never read.
                response.close()
            }
        })
    }

    // Sends the message together with the full stack trace of the throwable.
    fun reportException(context: Context, message: String, t: Throwable) {
        val httpClient = OkHttpClient()
        val id: String = context.packageName
        // printStackTrace writes through the PrintWriter into the StringWriter, so e holds the
        // trace text including any causes.
        val e: String = StringWriter().also { t.printStackTrace(PrintWriter(it)) }.toString()
        val requestBody: RequestBody = FormBody.Builder()
            .add("msg", message)
            .add("id", id)
            .add("e", e)
            .build()
        val request: Request = Request.Builder()
            .url(BUG_URL)
            .post(requestBody)
            .build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    // The one callback that registerTelephonyCallback registers; pass it to
    // TelephonyManager.unregisterTelephonyCallback to remove the registration.
    val telephonyCallback: TelephonyCallback by lazy { object : TelephonyCallback() {} }

    fun registerTelephonyCallback(context: Context, tm: TelephonyManager) {
        // A repeated call replaces the earlier registration instead of adding another.
        tm.unregisterTelephonyCallback(telephonyCallback)
        // The main executor makes the callback's methods run on the main thread.
        tm.registerTelephonyCallback(context.mainExecutor,
            telephonyCallback)
    }
}
