/*
 * Builds and posts push notifications that open MainActivity. notification first calls
 * createChannel, which registers a high-importance channel on Android 8.0 and later. It then
 * builds a notification whose tap intent carries the type and id extras, and posts it. Both
 * builder branches write the shared file-level mNotification before posting.
 */
package com.rentavo.trolleys.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.util.NOTIFICATION_ID
import com.rentavo.trolleys.util.NOTIFICATION_TYPE_CONTAINER

val TAG = "MyFirebaseMsgService"

/**
 * Overwritten on every notification call and read only right after it is built.
 */
private lateinit var mNotification: Notification

/**
 * Constant id passed to notify, so each new push replaces the one already shown instead of
 * appearing beside it.
 */
private val mNotificationId = 1000

lateinit var notifyIntent: Intent


/**
 * Runs before every notification and does nothing below API 26; calling it again with the same
 * channel id updates that channel rather than adding a second one.
 */
fun createChannel(context: Context) {
    var notificationManager: NotificationManager? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This id must equal the one passed to Notification.Builder in notification, or on API 26+
        // the notification targets a channel that does not exist and is not shown.
        val mChannel = NotificationChannel(
            "com.example.pushchannel", "Push Notification",  //name of the channel
            NotificationManager.IMPORTANCE_HIGH
        ) //importance level

        // Configure the notification channel.
        mChannel.enableVibration(true)
        mChannel.setShowBadge(true)
        mChannel.enableLights(true)
        mChannel.lightColor = Color.parseColor("#e8334a")
        mChannel.description = context.getString(R.string.app_name)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(mChannel)
    }
}

fun notification(
    context: Context, title: String, messge: String, type: String, id: String
) {
    createChannel(context)
    val r = context.resources
    val notifyIIntent: PendingIntent
    val intent: Intent
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    var mNotificationManager: NotificationManager? = null
    if (Build.VERSION.SDK_INT >= 26) {
        mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyIntent = Intent(context, MainActivity::class.java)
        intent = Intent(context, MainActivity::class.java)
        intent.putExtra(NOTIFICATION_TYPE_CONTAINER, type)
        intent.putExtra(NOTIFICATION_ID, id)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so an older notification still on screen opens with the newest type and id.
        notifyIIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mNotification = Notification.Builder(context, "com.example.pushchannel")
            .setContentIntent(notifyIIntent)
            .setSmallIcon(R.drawable.splash_iocn)
            .setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.splash_iocn))
            .setColor(ContextCompat.getColor(context, R.color.purple))
            .setAutoCancel(true)
            .setContentTitle(title).setStyle(
                Notification.BigTextStyle().bigText(messge)
            ).setNumber(1).setSound(soundUri).setContentText(messge).build()
    } else {
        mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyIntent = Intent(context, MainActivity::class.java)
        intent = Intent(context, MainActivity::class.java)
        intent.putExtra(NOTIFICATION_TYPE_CONTAINER, type)
        intent.putExtra(NOTIFICATION_ID, id)

        notifyIIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Without a channel, the sound and alert behaviour come from these builder calls; on 26+
        // the channel's settings govern them instead.
        mNotification = Notification.Builder(context).setContentIntent(notifyIIntent)
            .setSmallIcon(R.drawable.splash_iocn)
            .setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.splash_iocn))
            .setColor(ContextCompat.getColor(context, R.color.purple))
            .setAutoCancel(true)
            .setContentTitle(title).setStyle(Notification.BigTextStyle().bigText(messge)).setNumber(1)
            .setSound(soundUri).setContentText(messge).build()
    }
    mNotificationManager.notify(mNotificationId, mNotification)
}
