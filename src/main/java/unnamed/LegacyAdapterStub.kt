/*
 * Open subclass of LegacyAdapterBase that adds no members of its own.
 */
package unnamed

internal open class LegacyAdapterStub : LegacyAdapterBase()
