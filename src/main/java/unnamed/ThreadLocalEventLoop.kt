/*
 * Keeps one optional EventLoop per thread; getOrCreateEventLoop creates and stores one on first
 * use, so later calls on that thread return the same instance until it is reset or replaced.
 */
package unnamed

internal object ThreadLocalEventLoop {
    private val eventLoopHolder =
        ThreadLocalFactory.create<EventLoop?>(Symbol("ThreadLocalEventLoop"))

    fun getEventLoopOrNull(): EventLoop? {
        return eventLoopHolder.get()
    }

    fun getOrCreateEventLoop(): EventLoop {
        var eventLoop = eventLoopHolder.get()
        if (eventLoop == null) {
            eventLoop = EventLoopFactory.create()
            eventLoopHolder.set(eventLoop)
        }
        return eventLoop
    }

    fun resetEventLoop() {
        eventLoopHolder.set(null)
    }

    /**
     * Passing null has the same effect as resetEventLoop.
     */
    fun setEventLoop(eventLoop: EventLoop?) {
        return eventLoopHolder.set(eventLoop)
    }
}
