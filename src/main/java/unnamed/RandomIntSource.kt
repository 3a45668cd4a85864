/*
 * nextInt hands each call to the Random instance that the subclass supplies.
 */
package unnamed

import java.util.Random

internal abstract class RandomIntSource : IntSource() {
    abstract val random: Random
    override fun nextInt(): Int {
        return random.nextInt()
    }
}
