/* Stand-in for Firebase, a Google service that is not rebuilt here: events and topics are kept in memory only. */
package com.google.firebase.messaging;

public class RemoteMessage {
}
