/*
 * Pairs a styled topic name with its checked state.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo

import android.text.SpannableStringBuilder

class TopicVo(var name: SpannableStringBuilder) {
    var isCheck: Boolean = false
}
