/*
 * Callback that reports the start and errors of speech, each identified by a string id.
 */
package com.mivozo.ireader.reader;

public interface SpeechListener {

    void onError(String id);

    void onStart(String id);
}
