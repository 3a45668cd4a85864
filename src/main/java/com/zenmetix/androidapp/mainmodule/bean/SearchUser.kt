/*
 * User search result; every field except uid is nullable and needs a null check.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class SearchUser(
        val uid: Int,
        val username: String?,
        val uurl: String?,
        val icon: String?,
        val following: Boolean?,
        val isfollow: Boolean?)
