package unnamed

import java.util.Timer

/**
 * Creates a [Timer], giving it a name only when one is provided.
 */
fun newTimer(name: String?, isDaemon: Boolean): Timer {
    // Without a name, Timer assigns its own default thread name.
    return if (name == null) {
        Timer(isDaemon)
    } else {
        Timer(name, isDaemon)
    }
}
