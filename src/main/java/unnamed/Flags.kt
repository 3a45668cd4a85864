package unnamed

abstract class Flags {
    /**
     * same as javaClass.simpleName
     */
    override fun toString(): String = javaClass.simpleName

    abstract val value: Int  // 32 bits

    /**
     * Flags without any flag set.
     */
    object NoFlags : Flags() {
        /**
         * No bits are set.
         */
        override val value: Int
            get() = 0
    }

    /**
     * The mask is computed once, when this object is first initialized.
     */
    object DefaultFlags : Flags() {
        // lj0.c.b() with the d() and i() bits cleared
        private val mask: Int = lj0.c.b() and (lj0.c.d() or lj0.c.i()).inv()

        override val value: Int
            get() = mask
    }

}
