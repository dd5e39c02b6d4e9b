// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose token and message
// callbacks do nothing; nothing calls them but a test that hands a RemoteMessage in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
