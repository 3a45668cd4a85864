/*
 * Address record mapped from JSON: SerializedName ties snake_case keys such as first_name and
 * id_back to camelCase fields. Every field has a default of an empty string, 0 or false, and
 * equality is decided by id.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

class AddressBean {
    /**
     * Private, with explicit accessors. Gson fills fields by reflection, so the "id" and "msuid"
     * keys still populate them.
     */
    private var id = 0

    @SerializedName("msuid")
    private var msUid = 0

    fun getId(): Int {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun getMsUid(): Int {
        return msUid
    }

    fun setMsUid(msUid: Int) {
        this.msUid = msUid
    }
    @SerializedName("id_back")
    var idback: String = ""
    var city: String = ""
    var name: String = ""

    @SerializedName("first_name")
    var firstName: String = ""

    @SerializedName("last_name")
    var lastName: String = ""
    var zip: String = ""
    var country: String = ""

    @SerializedName("id_no")
    var idNumber: String = ""

    @SerializedName("phone_no")
    var phoneNumber: String = ""
    var apt: String = ""
    var state: String = ""

    @SerializedName("state_display")
    var stateDisplay: String = ""
    var street: String = ""
    var display: String = ""

    @SerializedName("id_front")
    var idFront: String = ""

    @SerializedName("display_list")
    var displayLists: List<String> = ArrayList()

    var email: String = ""
    var wechat: String = ""
    var isModify = false
    var addressPrompt: String = ""

    /**
     * A null argument gives false and a matching id gives true; otherwise it falls back to
     * reference identity. Two fresh instances, both with the default id 0, compare equal.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj == null) {
            false
        } else if (id == (obj as AddressBean?)!!.id) {
            true
        } else {
            super.equals(obj)
        }
    }
}
