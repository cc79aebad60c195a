/* Stand-in for the Baidu TTS SDK, a vendor speech service that is not rebuilt here. Its licence server always refuses the app key, so every utterance fails with an auth error. */
package com.baidu.tts.client;

public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
