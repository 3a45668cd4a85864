/*
 * Models a named entry holding a list of CityBean children, each with its own name and a list of
 * area strings, giving three nested levels for a picker. Through IPickerViewData, the picker shows
 * this outer entry by its name.
 */
package com.zenmetix.androidapp.vo;

import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Second level of the nesting; its area strings form the third level, and this class supplies
     * no picker text of its own.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }

    @Override
    public String getPickerViewText() {
        //选择器中显示的文字
        return this.name;
    }
}
