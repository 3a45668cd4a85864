/*
 * Holds two mutable Banner lists, banners and pages, which start empty rather than null.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.zenmetix.androidapp.mainmodule.bean2vo.Banner

class BannersBean {
    var banners:MutableList<Banner> = mutableListOf()
    var pages:MutableList<Banner> = mutableListOf()

}
