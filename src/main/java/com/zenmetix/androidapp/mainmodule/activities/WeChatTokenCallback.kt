/*
 * Handles the WeChat token exchange started by the activity's broadcast receiver. It saves the
 * token and loads the profile on success, or shows the server message on failure.
 */
package com.zenmetix.androidapp.mainmodule.activities

import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.mainmodule.bean.TokenBean
import unnamed.ApiCallback
import unnamed.LocaleUtils

internal class WeChatTokenCallback(private val activity: SignInActivity) :
    ApiCallback<TokenBean> {
    override fun onFailure(code: Int, message: String?) {
        activity.progressHud.dismiss()
        ToastUtils.showShort(message)
    }

    override fun onSuccess(token: TokenBean) {
        LocaleUtils.saveToken(token)
        activity.progressHud.dismiss()
        activity.loadUserInfo()
    }
}
