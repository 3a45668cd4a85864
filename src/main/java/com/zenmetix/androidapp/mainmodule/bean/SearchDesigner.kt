/*
 * Holds one designer entry from search results: name, locname, url and logo, all nullable.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class SearchDesigner(
    val name: String?,
    val locname: String?,
    val url: String?,
    val logo: String?,
)
