/*
 * Resolves label text by key from MyApp.prefLabel and falls back to a supplied default when no
 * entry is stored; it also switches the app-wide locale. The Int overload of getLabel turns a
 * string resource id into fallback text and delegates to the String overload.
 */
package com.rentavo.trolleys.labels

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.rentavo.trolleys.application.MyApp
import java.util.Locale

object LabelUtils {

    fun getLabel(context: Context, key: String, defaultValue: Int): String {
        // The resource is resolved before the lookup runs, even when a stored label will replace
        // it.
        val string = context.getString(defaultValue)
        return getLabel(context, key, string)
    }

    fun getLabel(context: Context, key: String, defaultValue: String): String {
        return MyApp.prefLabel.getString(key, defaultValue).toString()
    }

    fun setLanguage(
        context: Context,
        languageCode: String,
        countryCode: String
    ) {
        val locale = Locale(
            languageCode,
            countryCode
        )
        Locale.setDefault(locale)
        val config = Configuration()
        // On API 24 and later the locale is set through setLocale; older levels assign the locale
        // field directly.
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(locale)
        } else {
            config.locale = locale
        }
        context.applicationContext.resources.updateConfiguration(
            config,
            context.resources.displayMetrics
        )
    }

    // Returns the given default value unchanged.
    fun getLabelValue(
        mActivity: Context,
        defaultValue: String,
        keyValue: String
    ): String {
        return defaultValue
    }

}
