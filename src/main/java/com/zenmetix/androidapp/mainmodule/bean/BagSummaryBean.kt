/*
 * Holds a bag total and item count; the total is set from a Float and stored as a Double.
 */
package com.zenmetix.androidapp.mainmodule.bean

class BagSummaryBean {

    var value: Double = 0.0
        private set
    fun setValue(value: Float) {
        this.value = value.toDouble()
    }

    var count: Int = 0
}
