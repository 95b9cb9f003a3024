// Stands in for the Brightcove player SDK's event bus (com.brightcove.player.event), not served by Maven Central.
package com.brightcove.player.event

class Event(val type: String, val properties: Map<String, Any?> = emptyMap())

fun interface EventListener {
    fun processEvent(event: Event)
}

/** Delivers each emitted event to the listeners registered for its type; on() returns the listener's token. */
open class EventEmitter {
    private val listeners = LinkedHashMap<Int, Pair<String, EventListener>>()
    private var nextToken = 0

    open fun on(eventType: String, listener: EventListener): Int = nextToken++.also { listeners[it] = eventType to listener }

    open fun off(eventType: String, token: Int) {
        if (listeners[token]?.first == eventType) listeners.remove(token)
    }

    open fun emit(eventType: String, properties: Map<String, Any?> = emptyMap()) {
        val event = Event(eventType, properties)
        listeners.values.filter { it.first == eventType }.forEach { it.second.processEvent(event) }
    }
}
