/*
 * Built-ins module named DefaultBuiltIns; the shared Instance uses the default true flag, so
 * initModule(false) runs for it.
 */
package unnamed

class DefaultBuiltIns(withPlatformSpecificDefinitions: Boolean = true) : BuiltIns(ModuleName("DefaultBuiltIns")) {
    init {
        if (withPlatformSpecificDefinitions) {
            initModule(false)
        }
    }

    companion object {
        @JvmStatic
        val Instance = DefaultBuiltIns()
    }
}
