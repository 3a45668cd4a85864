/*
 * Pairs a community type's name with its value string.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class CommunityType(
    val name: String,
    val value: String
)
