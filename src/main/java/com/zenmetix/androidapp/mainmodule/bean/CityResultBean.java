/*
 * Wraps a single LocationVo named city, with a plain getter and setter.
 */
package com.zenmetix.androidapp.mainmodule.bean;

import com.zenmetix.androidapp.vo.LocationVo;

public class CityResultBean {

    private LocationVo city;

    public LocationVo getCity() {
        return city;
    }

    public void setCity(LocationVo city) {
        this.city = city;
    }
}
