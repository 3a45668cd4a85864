package unnamed

/**
 * Source exposing settings and the item catalog.
 */
interface ItemSourceContract : BaseContract {
    val settings: SettingsProvider
    val catalog: ItemCatalog

    /**
     * Holds the default configuration.
     */
    companion object DEFAULT {
        /**
         * Created once with the companion and shared by every implementation.
         */
        val defaultConfig: SettingsHolder = SettingsHolder(SettingsProvider)
    }
}
