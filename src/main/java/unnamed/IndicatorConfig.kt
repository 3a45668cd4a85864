/*
 * Extends Indicator with a read-only config property that exposes an IndicatorState.
 */
package unnamed

interface IndicatorConfig : Indicator {

    val config: IndicatorState

}
