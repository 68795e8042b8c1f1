package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage (firebase-messaging is served by no registry here): a data
 * message from a sender, holding only what the app reads.
 */
public class RemoteMessage
{
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data)
    {
        this.from = from;
        this.data = data;
    }

    public String getFrom()
    {
        return from;
    }

    public Map<String, String> getData()
    {
        return data;
    }
}
