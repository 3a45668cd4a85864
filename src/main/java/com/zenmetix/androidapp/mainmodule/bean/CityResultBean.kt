/*
 * Wraps a single nullable LocationVo read from the key city.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.zenmetix.androidapp.vo.LocationVo

class CityResultBean {
    var city: LocationVo? = null
}
