/*
 * List item of fixed type 13 carrying whether availability is expanded.
 */
package com.zenmetix.androidapp.mainmodule.entitys

import unnamed.BagItem

data class AvailabilityMoreEntity(var isExpandAvailability: Boolean) :BagItem{
    override val itemType: Int get() = 13
}
