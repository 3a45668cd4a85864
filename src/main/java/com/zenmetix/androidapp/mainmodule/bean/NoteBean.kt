/*
 * Describes a note's amount, currency sign and expiry, with a mutable isSelect flag that has no
 * default.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class NoteBean(
    val id: Int,
    val currency_sign: String,
    val amount: Double,
    val expire_on: String,
    val locked: Int,
    var isSelect: Boolean
)
