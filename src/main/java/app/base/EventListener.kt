package app.base

/** Receives the analytics events that EventBus2 forwards. */
interface EventListener {
    fun onEvent(event: String, data: String?)
}
