/*
 * Holds one selectable friend row: image, styled name, check state and user type.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo

import android.text.SpannableStringBuilder

class CFriendVo{
    var imageUrl: String? = null
    var name: SpannableStringBuilder? = null
    var isCheck: Boolean = false
    var usrType: Int = 0
}
