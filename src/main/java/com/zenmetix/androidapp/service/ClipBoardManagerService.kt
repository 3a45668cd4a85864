/*
 * Looks at the clipboard each time the service is started. When the first clip item is a web URL
 * that differs from the last one saved, handleClipboardUrl routes it. Links containing the app's
 * own name open URLParseActivity directly. Any other link goes to the searchHint3 API, and the
 * JSON reply picks the next screen: a post editor, a search list, a dialog or a redirect. Every
 * screen is launched from the service with FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenmetix.androidapp.service

import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.CreatePostActivity
import com.zenmetix.androidapp.mainmodule.activities.DialogActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.SearchBean
import unnamed.ApiCallback
import unnamed.ApiClient
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.ResponseCallback

class ClipBoardManagerService : Service() {

    // it will show the dialog only if the clipboard contents changed

    /**
     * 跳转
     */
    private fun handleClipboardUrl(url: String) {
        // URLs containing "zenmetix" (any case) open in-app directly. Any other URL is sent to the
        // search hint API.
        if (url.contains("zenmetix", true)) {
            val intent = Intent(this, URLParseActivity::class.java)
            intent.putExtra("EXTRA_URL", url)
            intent.putExtra("EXTRA_TYPE", "")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val call =
                ApiClient.getInstance().userApi.searchHint3(LocaleUtils.region(), LocaleUtils.language(), "NAVI", url)
            ApiClient.getInstance().request(call, ResponseCallback(object : ApiCallback<JsonObject> {
                override fun onError(code: Int, message: String) {
                    Logger.log("错误$message")
                }

                override fun onSuccess(result: JsonObject) {
                    Logger.log("数据——-》$result")
                    try {
                        // The number of sections picks the branch. With zero, the link goes to
                        // CreatePostActivity. With one section whose type is "savepage" (in any
                        // case), the dialog opens with type true, and one section of any other
                        // type does nothing. With two or more, CommonSearchActivity searches the
                        // link.
                        if (result["sections"].asJsonArray.size() > 0) {
                            if (result["sections"].asJsonArray.size() == 1) {
                                if (Gson().fromJson(result["sections"].asJsonArray.get(0), SearchBean::class.java).type.equals("savepage", true))
                                showSearchDialog(url, true)
                            } else {
                                val intent = Intent(this@ClipBoardManagerService, CommonSearchActivity::class.java)
                                intent.putExtra("SEARCH", url)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }
                        } else {
                            val intent = Intent(this@ClipBoardManagerService, CreatePostActivity::class.java)
                            intent.putExtra("Clip_Has_Url", url)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    } catch (e: NullPointerException) {
                        try {
                            val redirectUrl = result["error"].asString
                            // The error text is shown in the dialog with type false.
                            showSearchDialog(redirectUrl, false)
                        } catch (e: NullPointerException) {
                            try {
                                val redirectUrl = result["redirect"].asString
                                // A redirect link opens the same way a link with the app's name
                                // does.
                                val intent = Intent(this@ClipBoardManagerService, URLParseActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.putExtra("EXTRA_URL", redirectUrl)
                                intent.putExtra("EXTRA_TYPE", "")
                                startActivity(intent)
                            } catch (e: NullPointerException) {
                            }
                        }
                    }
                }
            }))
        }
    }

    /**
     * Only the single most recent link is remembered. Copying A, then B, then A again handles all
     * three, but starting the service again while A is still on the clipboard does nothing.
     */
    fun checkNewLink(cpy: String) {
        // The preferences file is named by a string resource. The link is saved before it is
        // handled, so a failed request is not retried for the same link.
        val sharePref = getSharedPreferences(getString(R.string.prefkey_newlink), MODE_PRIVATE)
        val lastLink = sharePref.getString("last_link", "")
        if (lastLink.equals(cpy)) {
            return
        } else {
            val editor = sharePref.edit()
            editor.putString("last_link", cpy).apply()
        }
        handleClipboardUrl(cpy)
    }

    /**
     * 点击弹窗
     */
    fun showSearchDialog(txt: String, type: Boolean) {
        // type is true for a "savepage" result with the copied link and false when an error string
        // from the server is shown.
        val dialog = Intent(this, DialogActivity::class.java)
        dialog.putExtra("keywords", txt)
        dialog.putExtra("type", type)
        dialog.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(dialog)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboardManager.primaryClip
        val item = clipData?.getItemAt(0)
        // A missing clip or item turns into the string "null" instead of throwing.
        val cpy = item?.text.toString()
        if (Patterns.WEB_URL.matcher(cpy).matches()) {
            checkNewLink(cpy)
        }
        // The start mode comes from Service's default.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
