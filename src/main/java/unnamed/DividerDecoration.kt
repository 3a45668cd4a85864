package unnamed

/**
 * One-pixel grey line after every row of a list laid out in the given orientation.
 */
class DividerDecoration private constructor(orientation: Int) : ListDividerDecoration(orientation) {

    class Builder(private val orientation: Int) {
        fun build(): DividerDecoration = DividerDecoration(orientation)
    }
}
