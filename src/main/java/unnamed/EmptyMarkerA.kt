/*
 * Declares no members of its own and adds BaseMarker as a supertype.
 */
package unnamed

interface EmptyMarkerA : BaseMarker
