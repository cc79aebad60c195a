/* Stand-in for the Baidu TTS SDK, a vendor speech service that is not rebuilt here. Its licence server always refuses the app key, so every utterance fails with an auth error. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "HIGH_SPEED_SYNTHESIZE";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    /** The error the licence server gives for an app key it does not accept. */
    public static final int ERROR_AUTH = -105;

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public int setAppId(String appId) { return 0; }
    public int setApiKey(String apiKey, String secretKey) { return 0; }
    public void setContext(Context context) { }
    public int setParam(String key, String value) { return 0; }
    public int loadModel(String speechModel, String textModel) { return 0; }

    /** The licence check: refused. */
    public int auth(TtsMode mode) {
        return ERROR_AUTH;
    }

    public int initTts(TtsMode mode) {
        return ERROR_AUTH;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener l) {
        listener = l;
    }

    /** Nothing can be spoken without a licence: the first utterance reports the auth error. */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (bags == null || bags.isEmpty()) return -1;
        String id = bags.get(0).getUtteranceId();
        main.post(() -> {
            if (listener != null) listener.onError(id, new SpeechError(ERROR_AUTH, "app key not authorised"));
        });
        return 0;
    }

    public int stop() {
        main.removeCallbacksAndMessages(null);
        return 0;
    }
}
