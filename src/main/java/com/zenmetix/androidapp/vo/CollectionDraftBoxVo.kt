/*
 * Holds a collection draft's edited text, image URL and CollectionVo, all nullable.
 */
package com.zenmetix.androidapp.vo

import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo

data class CollectionDraftBoxVo(
    var editContent: String? = null,
    var imageUrl: String? = null,
    var collectionVo: CollectionVo? = null
)
