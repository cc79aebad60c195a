/*
 * Persists text-to-speech preferences in SpStore under the "setting_voice" group, with every value
 * stored as a string. Pitch, speed and type are keyed per engine and voice by joining the names
 * reported by TTSWrapper, so each voice keeps its own values. The audio-focus flag uses one global
 * key. Getters read the store on each call and fall back to defaults.
 */
package com.mivozo.ireader.reader;

import com.mineno.db.SpStore;

public final class VoiceSettings {

    public static final VoiceSettings INSTANCE = new VoiceSettings();

    private static boolean useAudioFocus;
    private static int voiceSpeed = 6;
    private static int voiceType = 3;
    private static int voicePitch = 6;

    private VoiceSettings() {
    }

    public final boolean getUseAudioFocus() {
        String value = SpStore.INSTANCE.getValue("useAudioFocus", "setting_voice");
        // A missing entry reads as false, and because Boolean.parseBoolean returns true only for
        // "true" in any case, any other stored text also reads as false.
        return value != null ? Boolean.parseBoolean(value) : false;
    }

    public final int getVoicePitch() {
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        // The key depends on the engine and voice current at call time; e.g. engine "e" and voice
        // "v" give "voicePitch_e_v", so after a voice change a value saved for the old voice is
        // not found and 6 is returned. A stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        String value = instance.getValue("voicePitch_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), "setting_voice");
        return value != null ? Integer.parseInt(value) : 6;
    }

    public final int getVoiceSpeed() {
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        String value = instance.getValue("voiceSpeed_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), "setting_voice");
        return value != null ? Integer.parseInt(value) : 6;
    }

    public final int getVoiceType() {
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        String value = instance.getValue("voiceType_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), "setting_voice");
        // The default type is 3, while pitch and speed default to 6.
        return value != null ? Integer.parseInt(value) : 3;
    }

    public final void setUseAudioFocus(boolean value) {
        useAudioFocus = value;
        // The flag is passed to TTSWrapper at once as well as saved, so the change applies without
        // re-reading the store.
        TTSWrapper.INSTANCE.setUseAudioFocus(value);
        SpStore.INSTANCE.upsert("useAudioFocus", String.valueOf(value), "setting_voice");
    }

    public final void setVoicePitch(int value) {
        voicePitch = value;
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        // The value is written under the key for the engine and voice selected now, so it does not
        // carry over to another voice.
        instance.upsert("voicePitch_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), String.valueOf(value), "setting_voice");
    }

    public final void setVoiceSpeed(int value) {
        voiceSpeed = value;
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        instance.upsert("voiceSpeed_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), String.valueOf(value), "setting_voice");
    }

    public final void setVoiceType(int value) {
        voiceType = value;
        SpStore instance = SpStore.INSTANCE;
        TTSWrapper ttsWrapper = TTSWrapper.INSTANCE;
        instance.upsert("voiceType_" + ttsWrapper.getEngineName() + "_" + ttsWrapper.getVoiceName(), String.valueOf(value), "setting_voice");
    }
}
