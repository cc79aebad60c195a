/* Stand-in for the Baidu TTS SDK, a vendor speech service that is not rebuilt here. Its licence server always refuses the app key, so every utterance fails with an auth error. */
package com.baidu.tts.client;

public enum TtsMode { ONLINE, OFFLINE, MIX }
