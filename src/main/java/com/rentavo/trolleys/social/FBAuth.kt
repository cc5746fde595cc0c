package com.rentavo.trolleys.social

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

object FBAuth {

    /**
     * Logs the key hash of the app's signing certificate(s): Base64 of the certificate's SHA-1,
     * the value a Facebook app registration asks for.
     */
    @Suppress("DEPRECATION")
    fun generateFBHashKey(context: Context) {
        val info = context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_SIGNATURES
        )
        info.signatures?.forEach { signature ->
            val digest = MessageDigest.getInstance("SHA")
            digest.update(signature.toByteArray())
            Log.d("KeyHash", Base64.encodeToString(digest.digest(), Base64.NO_WRAP))
        }
    }
}
