/*
 * Holds a blog draft's edited text, image URL and BlogBean, all nullable.
 */
package com.zenmetix.androidapp.vo

import com.zenmetix.androidapp.mainmodule.bean.BlogBean

data class BlogDraftBoxVo(
    var editContent: String? = null,
    var imageUrl: String? = null,
    var blogBean: BlogBean? = null
)
