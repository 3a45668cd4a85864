/*
 * Holds closet home data: cover lists, optional level, level actions.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class ClosetHome(
    val list_covers: List<String>,
    val post_covers: List<String>,
    val level: Level?,
    val level_actions: List<LevelAction>
)
