/*
 * Wraps a list of notes with a total that is stored separately, so nothing makes it match the list
 * size.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class NoteResult(
    val notes: List<NoteBean>,
    val total: Int
)
