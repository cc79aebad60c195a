package app.event

/** Reader settings and navigation requests, posted on the EventBus; obj carries a ReaderPosition where one applies. */
class EvConfig(val type: ConfigType, val obj: Any? = null) {
    enum class ConfigType { ANIMATION, AUTO_PAUSE, AUTO_RESUME, BRIGHTNESS, REFRESH, PAGE, CURRENT_PAGE, JUMP, AD_LOADED }
}

/** Chapter loading progress for the reader screen; retry replays the failed load. */
class EvLoading(val type: LoadingType, val retry: (() -> Unit)? = null) {
    enum class LoadingType { START, SUCCESS, RETRY, POSITION, SHOW_AD, HIDE_AD, GO_TO_BOOKEND }
}

/** The reader's catalogue drawer opened or closed. */
class EvDrawer(val type: DrawerType) {
    enum class DrawerType { OPEN, CLOSE }
}

/** Read-aloud progress; obj is the speech id. */
class EvSpeech(val type: SpeechType, val obj: Any? = null) {
    enum class SpeechType { START, END, ERROR }
}
