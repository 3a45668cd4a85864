/*
 * Saved draft image: URL, nullable size defaulting to zero, and optional tag and product lists.
 */
package com.zenmetix.androidapp.vo

import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.view.looksview.TagVo

class LooksDraftVo {
    var imageUrl: String? = null
    var width: Int? = 0
    var height: Int? = 0
    var tags: List<TagVo>? = null
    var pbs: List<ProductBean>? = null
}
