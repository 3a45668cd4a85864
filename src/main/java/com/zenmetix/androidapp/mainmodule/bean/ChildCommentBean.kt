/*
 * Holds one reply comment. Unlike the nullable txt and lsuname, lsuicon and time start as empty
 * strings.
 */
package com.zenmetix.androidapp.mainmodule.bean

class ChildCommentBean {
    var cid: Int = 0
    var commented: Int = 0
    var lsuid: Int = 0
    var pid: Int = 0
    var supports: Int = 0
    var txt: String? = null
    var lsuicon: String = ""
    var lsuname: String?=null
    var time: String = ""
    var minutes: Int = 0
}
