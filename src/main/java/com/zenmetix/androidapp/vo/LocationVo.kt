/*
 * Holds coordinates and address parts; lat and lng have no default, so callers must pass them.
 */
package com.zenmetix.androidapp.vo

data class LocationVo(
    var lat: Float?,
    var locality: String? = null,
    var aal2: String? = null,
    var country: String? = null,
    var lng: Float?,
    var aal1: String? = null
)
