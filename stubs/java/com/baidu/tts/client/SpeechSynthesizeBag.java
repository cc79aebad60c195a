/* Stand-in for the Baidu TTS SDK, a vendor speech service that is not rebuilt here. Its licence server always refuses the app key, so every utterance fails with an auth error. */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() { return text; }
    public void setText(String t) { text = t; }
    public String getUtteranceId() { return utteranceId; }
    public void setUtteranceId(String id) { utteranceId = id; }
}
