package unnamed

/**
 * Each constant names a network condition to be met; declaration order fixes ordinals.
 */
enum class NetworkType {
    /**
     * This requirement is always satisfied.
     */
    NOT_REQUIRED,
    /**
     * Any working network connection is required.
     */
    CONNECTED,
    /**
     * A network connection that is not metered is required.
     */
    UNMETERED,
    /**
     * A network connection that is not roaming is required.
     */
    NOT_ROAMING,
    /**
     * A network connection that is metered is required.
     */
    METERED,
    TEMPORARILY_UNMETERED
}
