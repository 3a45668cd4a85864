/*
 * Receives a "keywords" extra or shared text, routes it to another screen and finishes. A
 * "keywords" extra goes to MainActivity as SAVE_URL or ERROR_MSG, chosen by the boolean "type"
 * extra. Otherwise, for a text/plain SEND intent, the text from its first "http" on is either
 * handed to URLParseActivity when it mentions "zenmetix", or sent to the search-hint API, whose
 * response picks MainActivity, CommonSearchActivity or CreatePostActivity. A missing JSON field
 * surfaces as a NullPointerException, which falls through to reading "error" and then "redirect".
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.mainmodule.MainActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.SearchBean
import unnamed.ApiCallback
import unnamed.ApiClient
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.ResponseCallback

class DialogActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * This regex is anchored at both ends, and its scheme group accepts http, https or ftp in any
     * letter case, each followed by any number of slashes.
     */
    private val urlPattern = ("^([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+" + "(\\?{0,1}(([A-Za-z0-9-~]+\\={0,1})([A-Za-z0-9-~]*)\\&{0,1})*)$")
    private var pendingText: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(1)
        if (intent.getStringExtra("keywords") != null) {
            val mainIntent = Intent(this, MainActivity::class.java)
            // If the "type" extra is absent it defaults to false, so the keywords are forwarded as
            // ERROR_MSG.
            if (intent.getBooleanExtra("type", false)) {
                mainIntent.putExtra("SAVE_URL", intent.getStringExtra("keywords"))
            } else {
                mainIntent.putExtra("ERROR_MSG", intent.getStringExtra("keywords"))
            }
            startActivity(mainIntent)
            finish()
            return
        } else {
            handleSendIntent()
        }
    }

    private fun handleSendIntent() {
        val intent = this.intent
        // When there are no extras, Kotlin's nullable toString logs the text "null".
        Logger.debug("ExtrasString: %s", intent.extras.toString())
        val action = intent.action
        val type = intent.type
        // Only a SEND action whose type is text/plain is acted on.
        if ("android.intent.action.SEND" == action && type != null) {
            if ("text/plain" == type) {
                val stringExtra = intent.getStringExtra("android.intent.extra.TEXT") ?: ""
                val http = "http" + stringExtra.substringAfter("http", "")
                // Equal when the text has no "http", nothing follows the first "http", or the
                // text is empty, in which case the raw text is passed on.
                if ("http" == http) {
                    handleUrl(stringExtra!!)
                } else {
                    handleUrl(http)
                }
            }
        }
    }

    /**
     * Receives either the trimmed link or the raw shared text, as chosen in handleSendIntent.
     */
    private fun handleUrl(url: String) {
        // A case-insensitive "zenmetix" anywhere in the text skips the network lookup and goes
        // straight to URL parsing.
        if (url.contains("zenmetix", true)) {
            val parseIntent = Intent(this, URLParseActivity::class.java)
            parseIntent.putExtra("EXTRA_URL", url)
            parseIntent.putExtra("EXTRA_TYPE", "")
            parseIntent.putExtra("SHARED_TYPE", true)
            startActivity(parseIntent)
            finish()
            return
        } else {
            // Queries the search hint with the device country and language, the fixed "NAVI"
            // argument and the shared text.
            val call = ApiClient.getInstance().getApiService().searchHint3(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), "NAVI", url)
            ApiClient.getInstance().request(call, ResponseCallback(object : ApiCallback<JsonObject> {
                // On error the activity logs and closes.
                override fun onError(i: Int, s: String?) {
                    Logger.debug("错误" + s)
                    finish()
                }

                // Example: zero sections opens CreatePostActivity with Clip_Has_Url, two or more
                // open CommonSearchActivity, and exactly one opens MainActivity only if its type
                // equals "savepage" in any case.
                override fun onSuccess(t: JsonObject) {
                    Logger.debug("数据——-》" + t)
                    try {
                        val jsonArray = t.get("sections").asJsonArray
                        if (jsonArray.size() > 0) {
                            // A single section of any other type starts no screen and does not
                            // call finish.
                            if (jsonArray.size() == 1) {
                                val searchBean = Gson().fromJson(jsonArray.get(0), SearchBean::class.java)
                                if (searchBean.type.equals("savepage", true)) {
                                    val mainIntent = Intent(this@DialogActivity, MainActivity::class.java)
                                    mainIntent.putExtra("SAVE_URL", url)
                                    startActivity(mainIntent)
                                    finish()
                                    return
                                }

                            } else {
                                val searchIntent = Intent(this@DialogActivity, CommonSearchActivity::class.java)
                                searchIntent.putExtra("SEARCH", url)
                                startActivity(searchIntent)
                                finish()
                                return
                            }

                        } else {
                            val createPostIntent = Intent(this@DialogActivity, CreatePostActivity::class.java)
                            createPostIntent.putExtra("Clip_Has_Url", url)
                            startActivity(createPostIntent)
                            finish()
                            return
                        }

                    } catch (nullPointerException: NullPointerException) {
                        try {
                            val asString = t.get("error").asString
                            val mainIntent = Intent(this@DialogActivity, MainActivity::class.java)
                            mainIntent.putExtra("ERROR_MSG", asString)
                            startActivity(mainIntent)
                            finish()
                            return
                        } catch (nullPointerException2: NullPointerException) {
                            // With no "error" either, "redirect" is opened in URLParseActivity
                            // with the same extras as the zenmetix path.
                            try {
                                val aString = t.get("redirect").asString
                                val parseIntent = Intent(this@DialogActivity, URLParseActivity::class.java)
                                parseIntent.putExtra("EXTRA_URL", aString)
                                parseIntent.putExtra("EXTRA_TYPE", "")
                                parseIntent.putExtra("SHARED_TYPE", true)
                                startActivity(parseIntent)
                                finish()
                            } catch (ignored: NullPointerException) {
                            }

                            // If "sections", "error" and "redirect" are all absent, the last
                            // exception is swallowed, and no screen is started and finish is not
                            // called.
                            return
                        }

                    }

                }
            }))
        }
    }
}
