/*
 * Holds a level name, the next level's name, and points earned against a points goal.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class Level(
    val level: String,
    val next_level: String,
    val points_earned: Int,
    val points_goal: Int
)
