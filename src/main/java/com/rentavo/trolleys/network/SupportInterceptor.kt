package com.rentavo.trolleys.network

import com.rentavo.trolleys.preference.PreferenceHelper
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Added to the client both as an interceptor and as its authenticator. Every request carries the
 * session token ("" for guests) in a "token" header; an HTTP 401 is not retried.
 */
class SupportInterceptor : Interceptor, Authenticator {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("token", PreferenceHelper.userToken)
            .build()
        return chain.proceed(request)
    }

    override fun authenticate(route: Route?, response: Response): Request? = null
}
