package unnamed

import java.lang.reflect.Method

class CloseGuardHelper constructor(
    // null if CloseGuard class is not available. Initialized by {@link #Factory}.
    private val getMethod: Method?,
    // null if CloseGuard class is not available. Initialized by {@link #Factory}.
    private val openMethod: Method?,
    // null if CloseGuard class is not available. Initialized by {@link #Factory}.
    private val warnIfOpenMethod: Method?
) {

    /**
     * Creates a CloseGuard instance and opens it if available.
     */
    fun open(closer: String): Any? {
        // A null getMethod means the lookup in create failed, so all three methods are null and no
        // guard is made.
        if (getMethod == null) {
            return null
        }
        // Any reflection failure yields null, so callers must accept a missing guard.
        return try {
            val closeGuardInstance: Any? = getMethod.invoke(null)
            openMethod!!.invoke(closeGuardInstance, closer)
            closeGuardInstance
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Warns if open and not explicitly closed.
     *
     * @returns true if CloseGuard is available, false otherwise.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var reported = false
        // A null instance is what open returns when CloseGuard is absent, so nothing is reported.
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                // Set only after the call returns; an exception from invoke leaves the result
                // false.
                reported = true
            } catch (ignored: Exception) {
            }
        }
        return reported
    }

    companion object Factory {
        /**
         * Creates and initializes a CloseGuardHelper instance.
         */
        fun create(): CloseGuardHelper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                val closeGuardClass: Class<*> = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }
            return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
