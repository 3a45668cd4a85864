/*
 * Holds a list of saved look drafts and an optional edit text.
 */
package com.zenmetix.androidapp.vo

data class LooksDraftBoxVo(
    var drafts: List<LooksDraftVo>? = null,
    var editContent: String? = null
)
