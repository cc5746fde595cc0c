/*
 * Hands out one shared Retrofit instance, created on first read of client from BASE_URL, a Gson
 * converter and a freshly built OkHttp client, and wraps plain strings as text/plain request
 * bodies.
 */
package com.example.demomvvm.network

import com.rentavo.trolleys.network.SupportInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Base Url; the system property api.base.url points it elsewhere (the stand-in backend).
     */
    val BASE_URL = System.getProperty("api.base.url", "https://api.store.example/api/")
    private var retrofit: Retrofit? = null

    /**
     * The media type string parses, so the body is sent as text/plain with the string encoded as
     * UTF-8.
     */
    fun getRequestBody(param: String): RequestBody {
        return param.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    val client: Retrofit
        get() {
            // Built once and reused afterwards; BASE_URL must end in a slash, as the default does,
            // or Retrofit's builder rejects it.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
            }
            return retrofit!!
        }


    /**
     * Network Logs
     */
    private val okHttpClient: OkHttpClient
        get() {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val builder = OkHttpClient.Builder()
            // Application interceptors run in the order they are added, so the logger records each
            // request before SupportInterceptor handles it.
            builder.addInterceptor(loggingInterceptor)
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(SupportInterceptor())
                .authenticator(SupportInterceptor())
            return builder.build()

        }


}
