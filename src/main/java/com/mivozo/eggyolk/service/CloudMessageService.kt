/*
 * Receives Firebase Cloud Messaging callbacks and only logs each incoming message and each
 * refreshed registration token to standard error. Nothing else is done with them.
 */
package com.mivozo.eggyolk.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.lang.System.err

internal class CloudMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)

        err.println("CloudMessageService onMessageReceived $msg")
    }

    override fun onNewToken(token: String) {
        err.println("Refreshed token: $token")
    }
}
