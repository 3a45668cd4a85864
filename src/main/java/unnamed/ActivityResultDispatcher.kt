package unnamed

import android.content.Intent

/**
 * Hands activity results on to the handlers registered for them (share and sign-in SDK flows
 * that finish through an activity result).
 */
class ActivityResultDispatcher private constructor() {

    /** Receives every activity result the dispatcher is given. */
    fun interface Handler {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    private val handlers = ArrayList<Handler>()

    fun register(handler: Handler) {
        handlers.add(handler)
    }

    fun unregister(handler: Handler) {
        handlers.remove(handler)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (handler in ArrayList(handlers)) {
            handler.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private val INSTANCE = ActivityResultDispatcher()

        @JvmStatic
        fun getInstance(): ActivityResultDispatcher = INSTANCE
    }
}
