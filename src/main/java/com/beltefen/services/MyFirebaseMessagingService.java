/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is passed to
 * sendRegistrationToServer, which only logs it. Incoming messages have their data payload and
 * notification body logged when present, and nothing else is done with them.
 */
package com.beltefen.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beltefen.helpers.FirebaseAnalyticsHelper;
import com.beltefen.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onNewToken(String token) {
        Logger.d(TAG, "mylog - Refreshed token: " + token);

        // Runs each time Firebase issues a new token, so the token is logged once here and again
        // in sendRegistrationToServer.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(final String token) {
        // Only logs the token
        Logger.d(TAG, "mylog - sendRegistrationToServer " + token);
    }

    /**
     * Public no-argument constructor, since Android creates service instances itself.
     */
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "mylog - received notification from FCM From: " + remoteMessage);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "mylog - Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // getNotification is null for data-only messages, which is why the body is read only
            // after that check.
            Logger.d(TAG, "mylog -Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Records a fixed analytics event name through FirebaseAnalyticsHelper using the application
     * context.
     */
    private void handleNow() {
        FirebaseAnalyticsHelper.sendEventToFireBaseAnalytics(getApplicationContext(), "push_notification_recive");
    }

}
