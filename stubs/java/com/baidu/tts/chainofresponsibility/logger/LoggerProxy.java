/* Stand-in for the Baidu TTS SDK, a vendor speech service that is not rebuilt here. Its licence server always refuses the app key, so every utterance fails with an auth error. */
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {
    private LoggerProxy() {
    }

    public static void printable(boolean printable) {
    }
}
