/*
 * Pairs a list of Invited entries with the share link string.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class InvitedInfo(
    val invitees: List<Invited>,
    val share_link: String
)
