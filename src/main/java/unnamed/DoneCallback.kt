/*
 * Callback signalling that some work finished.
 */
package unnamed

interface DoneCallback {
    fun onDone()
}
