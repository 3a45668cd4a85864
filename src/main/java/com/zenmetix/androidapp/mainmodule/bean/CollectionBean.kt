/*
 * Models one collection record, with owner, counts, cover and timestamps held as mutable fields,
 * and acts as a BagItem of item type 1. Each permission property joins isSignUserCollection, which
 * compares lsuid with the logged-in user's uid from ZenmeTixApp, to a name in the private actions
 * list. A nested class holds a bare id and name pair.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName
import com.zenmetix.androidapp.ZenmeTixApp
import unnamed.BagItem

class CollectionBean : BagItem {
    var lsuicon: String? = null
    var isLsofficial = false
    /**
     * An Int, unlike the Boolean isLsofficial and isLspublisher flags beside it.
     */
    var isLsmstar = 0
    var isExist = false
    var curl: String? = null
    var viewed = 0
    var privacy: String? = null
    var lsuid = 0
    var width = 0
    var update_datetime: String? = null
    var followers = 0
    var isLspublisher = false
    var displayname: String? = null
    var description: String? = null
    var create_datetime: String? = null
    var cstatus = 0
    var refinfo: String? = null
    var height = 0
    var cover_offset = 0
    var name: String? = null
    var items = 0
    var cover: String? = null
    var lsuname: String? = null
    /**
     * Only code in this class can assign it, yet it still feeds the id getter and toString.
     */
    var cid = 0
        private set

    // Falls back to cid when id is not set
    var id = 0
        get() {
            // For example, with the id field at 0 and cid at 42 this returns 42; if both are 0 it
            // returns 0, and a nonzero id field always wins over cid.
            if (field == 0 && cid != 0) {
                return cid
            }
            return field
        }

    var list_layout = 0
    /**
     * Nullable, so a missing value stays apart from 0.
     */
    var added: Int? = null
    var following = false
    /**
     * These are the action names the isCan properties look for; an empty list makes every one of
     * them false.
     */
    private val actions: MutableList<String> = ArrayList()
    var userid = 0

    /**
     * Maps the JSON key more_covers onto this property.
     */
    @SerializedName("more_covers")
    var moreCovers: MutableList<String> = ArrayList()

    /**
     * A constant 1 for every instance.
     */
    override val itemType: Int
        get() = 1

    /**
     * The id shown comes through its getter, so it reflects the cid fallback; list_layout, added,
     * following, actions, userid and moreCovers are left out.
     */
    override fun toString(): String {
        return "CollectionBean{" +
                "lsuicon='" + lsuicon + '\''.toString() +
                ", lsofficial=" + isLsofficial +
                ", lsmstar=" + isLsmstar +
                ", exist=" + isExist +
                ", curl='" + curl + '\''.toString() +
                ", id=" + id +
                ", cid=" + cid +
                ", viewed=" + viewed +
                ", privacy='" + privacy + '\''.toString() +
                ", lsuid=" + lsuid +
                ", width=" + width +
                ", update_datetime='" + update_datetime + '\''.toString() +
                ", followers=" + followers +
                ", lspublisher=" + isLspublisher +
                ", displayname='" + displayname + '\''.toString() +
                ", description='" + description + '\''.toString() +
                ", create_datetime='" + create_datetime + '\''.toString() +
                ", cstatus=" + cstatus +
                ", refinfo='" + refinfo + '\''.toString() +
                ", height=" + height +
                ", cover_offset=" + cover_offset +
                ", name='" + name + '\''.toString() +
                ", items=" + items +
                ", cover='" + cover + '\''.toString() +
                ", lsuname='" + lsuname + '\''.toString() +
                '}'.toString()
    }

    /**
     * 是否自己的 Collection
     */
    val isSignUserCollection: Boolean
        get() = ZenmeTixApp.getInstance().isLoggedIn() && ZenmeTixApp.getInstance().getUser() != null && lsuid == ZenmeTixApp.getInstance().getUser()?.uid

    /**
     * 判断用户是否能修改collection,如果需要判断自己或者是他人则使用此函数
     */
    val isCanEditInfo: Boolean
        get() = isSignUserCollection && actions.contains("edit")

    /**
     * Each permission check needs ownership and the matching action name; an owner whose actions
     * hold only "edit" gets true from isCanEditInfo but false here.
     */
    val isCanDelete: Boolean
        get() = isSignUserCollection && actions.contains("delete")

    val isCanMoveItem: Boolean
        get() = isSignUserCollection && actions.contains("move")

    val isCanUpload: Boolean
        get() = isSignUserCollection && actions.contains("upload")

    val isCanPublish: Boolean
        get() = isSignUserCollection && actions.contains("publish")

    /**
     * "deleteitem" is checked apart from "delete", so removing items and deleting the whole
     * collection can be allowed separately.
     */
    val isCanDeleteItem: Boolean
        get() = isSignUserCollection && actions.contains("deleteitem")

    /**
     * One collection as the older add-to-collection screen lists it: only its id and name.
     */
    class CollectionsBean {
        // A plain field, with none of the cid fallback the outer id has.
        var id = 0
        var name: String? = null
    }
}
