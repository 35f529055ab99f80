/*
 * Single shared wrapper over the default EventBus; unregister checks registration first, so it
 * does nothing for an unregistered subscriber.
 */
package bus

import org.greenrobot.eventbus.EventBus

class EventBusHelper private constructor() {
    fun post(event: Any) = EventBus.getDefault().post(event)

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    companion object {
        private val instance = EventBusHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
