/*
 * Pairs a title with a cta text; both are required, non-null strings.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class LevelAction(
    val title: String,
    val cta: String
)
