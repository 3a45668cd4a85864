/*
 * Groups an empty-bag icon Int with its title and description.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class EmptyBagBean(
    val topIcon: Int,
    val title: String,
    val des: String
)
