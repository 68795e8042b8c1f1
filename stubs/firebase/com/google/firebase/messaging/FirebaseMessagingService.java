package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging is served by no registry
 * here): a plain Service. A MESSAGING_EVENT intent is a data message (its "from" extra the sender,
 * its other string extras the data); a NEW_TOKEN intent hands over its "token" extra.
 */
public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    public void onNewToken(String token)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()))
        {
            onNewToken(extras.getString("token"));
        }
        else
        {
            Map<String, String> data = new HashMap<String, String>();
            for (String key : extras.keySet())
            {
                if (!key.equals("from") && extras.get(key) instanceof String)
                    data.put(key, extras.getString(key));
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
