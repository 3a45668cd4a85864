package unnamed

/**
 * One size of a size table: the id stored on the user, the label shown, and whether the user has
 * picked it.
 */
data class SizeOption(val id: String, val label: String, var isSelected: Boolean)
