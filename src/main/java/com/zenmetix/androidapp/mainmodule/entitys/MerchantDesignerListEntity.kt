/*
 * Wraps one list row whose type is title, merchant or designer, and keeps its raw data.
 */
package com.zenmetix.androidapp.mainmodule.entitys

import unnamed.BagItem
import com.zenmetix.androidapp.alltools.utils.StringLocalizer

class MerchantDesignerListEntity (override val itemType: Int, var data:Any) :BagItem {

    companion object {
        const val TITLE =1
        const val MERCHANT=2
        const val DESIGNER=3
    }


    var index=""

    init {
        // Only title rows read data, which must be a String or the cast throws.
        if (itemType ==1){
            index = data as String
            // A heading equal to the translated Recent, Favorite or Block label becomes its
            // translated short form; other headings stay as given.
            if (index == StringLocalizer.translateCategory("Recent")){
                index  = StringLocalizer.translateCategory("RCNT")
            } else if (index == StringLocalizer.translateCategory("Favorite")) {
                index  = StringLocalizer.translateCategory("FAV")
            } else if (index == StringLocalizer.translateCategory("Block")){
                index  = StringLocalizer.translateCategory("BLK")
            }
        }
    }
}
