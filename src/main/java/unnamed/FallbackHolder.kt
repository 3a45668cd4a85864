/*
 * Declares an open internal subclass of LegacyAdapterStub that adds no members.
 */
package unnamed

internal open class FallbackHolder : LegacyAdapterStub()
