/*
 * Serializable record of one notification's id, name and date, all kept as strings.
 */
package com.garlano.taylorenggpms.ui.navigation.notification

import java.io.Serializable

data class NotificationsModel(
    val notification_id:String,
    val notification_name:String,
    val notification_date:String
):Serializable
