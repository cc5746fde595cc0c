/*
 * Handles Firebase Cloud Messaging callbacks. When an incoming message carries a notification
 * payload, its title and body go to the top-level notification function, along with the data
 * entries type and id. A message with only a data payload is just logged. A refreshed token is
 * saved under device_token in the MyApp.preflogin preferences.
 */
package com.rentavo.trolleys.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.preference.PreferenceHelper.set

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(
            TAG,
            "Message data payload: " + remoteMessage.data
        )
        val data: Map<String, String> = remoteMessage.data
        data.isEmpty()

        val params = remoteMessage.data

        // Check if message contains a notification payload (system notification)
        if (remoteMessage.notification != null) {
            Log.d(
                TAG,
                "Message Notification Body: " + remoteMessage.notification!!.body
            )
            // A missing type or id key becomes the string "null", because toString is called on
            // the nullable map value.
            val type = remoteMessage.data["type"].toString()
            val id = remoteMessage.data["id"].toString()

            notification(
                this,
                remoteMessage.notification!!.title.toString(),
                remoteMessage.notification!!.body.toString(), type, id
            )
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
        set(MyApp.preflogin, "device_token", token)
    }
}
