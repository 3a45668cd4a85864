/*
 * A list row that is either a product or a group heading, depending on which constructor is used.
 */
package com.zenmetix.androidapp.mainmodule.entitys

import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import unnamed.BagItem

class LookBuildTagPrdResultEntity : BagItem {
    var product: ProductBean? = null
    var groupTitle: String? = null

    override val itemType: Int get() {
        // Type 1 when a product is held, 0 otherwise, including when the product constructor was
        // given null.
        return if (null != product) {
            1
        } else 0
    }

    constructor(product: ProductBean?) {
        this.product = product
    }

    constructor(groupTitle: String?) {
        this.groupTitle = groupTitle
    }
}
