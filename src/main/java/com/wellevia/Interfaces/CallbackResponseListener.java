/*
 * PushReceiver calls friendLocationReceived after it has stored and saved a friend's new position.
 */
package com.wellevia.Interfaces;

public interface CallbackResponseListener {
    void friendLocationReceived();
}
