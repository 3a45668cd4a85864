/*
 * Models a three-level region tree (province, cities, districts) for a picker. Each level shows
 * its name as the picker text.
 */
package com.zenmetix.androidapp.vo

import com.contrarywind.interfaces.IPickerViewData

class ProvinceBean : IPickerViewData {
    var code: String = ""
    var name: String = ""
    /**
     * Starts as an empty list rather than null, so a province with no cities can still be iterated
     * safely.
     */
    var cities: List<CityBean> = ArrayList()

    override fun getPickerViewText(): String = name

    class CityBean : IPickerViewData {
        var code: String = ""
        var name: String = ""
        var districts: List<DistrictBean> = ArrayList()

        override fun getPickerViewText(): String = name
    }

    class DistrictBean : IPickerViewData {
        var code: String = ""
        var name: String = ""

        override fun getPickerViewText(): String = name

    }
}
