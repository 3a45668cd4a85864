/*
 * Implements ApiCallback for NoticeCount results; both the success and error handlers take no
 * action.
 */
package com.zenmetix.androidapp.mainmodule

import com.zenmetix.androidapp.mainmodule.bean.NoticeCount

import unnamed.ApiCallback

class NoticeCountCallback : ApiCallback<NoticeCount> {
    override fun onSuccess(noticeCount: NoticeCount?) {}
    override fun onError(
        code: Int,
        message: String?
    ) {
    }
}
