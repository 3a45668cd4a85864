/*
 * Holds a position string with two string lists, txt and txt_zh.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class Title(
        val position: String,
        val txt: List<String>,
        val txt_zh: List<String>)
