/*
 * List item of fixed type 12 holding a list of banners.
 */
package com.zenmetix.androidapp.mainmodule.entitys

import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import unnamed.BagItem

data class PdtBannerEntity(var bannerList: List<Banner>) : BagItem{
    override val itemType: Int get() = 12
}
