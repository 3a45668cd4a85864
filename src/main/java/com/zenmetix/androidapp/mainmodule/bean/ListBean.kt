/*
 * A selectable entry whose mutable isSelected flag defaults to false and also counts in equals and
 * hashCode.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class ListBean(val id: Int, val name: String, val cover: String, var isSelected: Boolean = false)
