package app.base

/**
 * Forwards events to a single listener; while none is set, events are dropped.
 */
object EventBus2 : EventListener {

    private var listener: EventListener? = null

    override fun onEvent(event: String, data: String?) {
        listener?.onEvent(event, data)
    }

    fun setListener(listener: EventListener?) {
        this.listener = listener
    }

}
