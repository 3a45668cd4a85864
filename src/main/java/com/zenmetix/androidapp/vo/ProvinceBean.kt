package com.zenmetix.androidapp.vo

import unnamed.PickerViewData

/**
 * Three picker levels: province, city, district. Each level shows its name as the picker text.
 */
class ProvinceBean : PickerViewData {
    var code: String = ""
    var name: String = ""
    var cities: List<CityBean> = ArrayList()

    override fun getPickerViewText(): String = name

    class CityBean : PickerViewData {
        var code: String = ""
        var name: String = ""
        var districts: List<DistrictBean> = ArrayList()

        override fun getPickerViewText(): String = name
    }

    class DistrictBean : PickerViewData {
        var code: String = ""
        var name: String = ""

        override fun getPickerViewText(): String = name

    }
}
