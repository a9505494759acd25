/*
 * Receives Firebase Cloud Messaging pushes and shows those carrying a notification payload through
 * NotificationHelper, with the app's launch intent and the message data; data-only messages are
 * dropped.
 */
package com.google.base.feature

import app.support.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        message.notification?.let {
            NotificationHelper.showNotification(packageManager.getLaunchIntentForPackage(packageName), it.title, it.body, message.data)
        }
    }

    companion object
}
