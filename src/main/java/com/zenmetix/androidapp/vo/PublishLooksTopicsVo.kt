/*
 * Holds a title id, which starts at 0, and a topic list that stays null until assigned.
 */
package com.zenmetix.androidapp.vo

class PublishLooksTopicsVo {

    var titleId: Int? = 0
    var topics: List<LooksPopupVo>? = null
}
