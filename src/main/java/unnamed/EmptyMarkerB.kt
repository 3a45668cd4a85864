/*
 * Adds no members; every implementer is also an ExtraMarker.
 */
package unnamed

interface EmptyMarkerB : ExtraMarker
