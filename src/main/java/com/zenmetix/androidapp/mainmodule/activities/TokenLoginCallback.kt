/*
 * Handles the Facebook token exchange. On success it saves the token and calls loadUserInfo. On
 * failure it shows a long toast: the Facebook failure text followed by the server message.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.widget.Toast
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.TokenBean
import unnamed.ApiCallback
import unnamed.LocaleUtils
import unnamed.ToastUtils2

internal class TokenLoginCallback(private val activity: SignInActivity) : ApiCallback<TokenBean> {
    override fun onFailure(code: Int, message: String?) {
        activity.progressHud.dismiss()
        ToastUtils2.makeText(
            activity,
            activity.getString(R.string.facebook_token_get_failed) + message,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onSuccess(token: TokenBean) {
        LocaleUtils.saveToken(token)
        activity.progressHud.dismiss()
        activity.loadUserInfo()
    }
}
