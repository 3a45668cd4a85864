/*
 * Defines four named outcomes, SUCCESSFUL through ALREADY_SELECTED, with no data or behaviour
 * attached.
 */
package unnamed

enum class RegistrationStatus {
    SUCCESSFUL,
    REREGISTER,
    CANCELLED,
    ALREADY_SELECTED

}
