/*
 * Shows the signed-in user's profile and lets each field be edited on other screens, keeping the
 * app-wide user, this screen's views and a JSON copy in preferences in step. onCreate sets the
 * layout, then initViews finds the views and parses the saved login info, then bindUserInfo copies
 * the user into the views, with formatSizes turning stored size keys into labels. onClick opens an
 * edit screen under a request code, and onActivityResult writes the returned value into the view
 * and the user before re-saving the login info. Avatar changes go from pickImages to
 * onImagesSelected and then to the uploader's callbacks, onAvatarUpdated or onUploadError.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.KeyValueView
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.AvatarUploader
import unnamed.ContextLocaleUtil
import unnamed.ImageLoader
import unnamed.PreferenceManager as PrefStore
import unnamed.ShopConfigRepository

/**
 * Acts as its own click listener and as the uploader's callback, which is why avatarUploader can
 * be built with this.
 */
class UserProfileActivity : BaseImageActivity(), View.OnClickListener, AvatarUploader.Callback {

    private lateinit var titleBar: MSTitleBar
    private lateinit var ivHead: ImageView
    private lateinit var btnHead: LinearLayout
    private lateinit var btnUsrName: KeyValueView
    private lateinit var btnSign: KeyValueView
    private lateinit var btnBrief: KeyValueView
    private lateinit var btnFirst: KeyValueView
    private lateinit var btnSecond: KeyValueView
    private lateinit var btnSex: KeyValueView
    private lateinit var btnBirthday: KeyValueView
    private lateinit var btnSize: KeyValueView
    private var user: UserBean? = null
    /**
     * Parsed from preferences in initViews; its lsuser is replaced with user and re-saved after
     * each edit result and avatar change.
     */
    private var loginUsrInfo: LoginUsrInfo? = null
    private val avatarUploader = AvatarUploader(this)

    /**
     * The type picks one of four size tables by gender and a one-letter code, and keys is the
     * user's stored ";"-separated list; bindUserInfo passes only these four codes.
     */
    private fun formatSizes(type: String, keys: String): String {
        val sizesStrBuilder = StringBuilder()
        var sizesTable: List<List<String>>? = null
        when (type) {
            "fs" -> sizesTable = ShopConfigRepository.getSizeTable(Gender.FEMALE, "s")
            "fc" -> sizesTable = ShopConfigRepository.getSizeTable(Gender.FEMALE, "c")
            "ms" -> sizesTable = ShopConfigRepository.getSizeTable(Gender.MALE, "s")
            "mc" -> sizesTable = ShopConfigRepository.getSizeTable(Gender.MALE, "c")
        }
        // Each row is read as [key, label], and output follows table order, not keys order: with
        // the rows in the comment below, keys "M;S;" still gives "Small;Medium;".
        for (i in sizesTable!!.indices) {
            val item = sizesTable[i]
            val key = item[0]
            // A row matches when its key equals one of the ";"-separated entries in keys. With rows
            // [["S","Small"],["M","Medium"],["L","Large"]] and keys "S;M;", the result is
            // "Small;Medium;", and every label keeps its trailing ";".
            if (keys.split(";").map { it.trim() }.contains(key)) {
                sizesStrBuilder.append(item[1])
                sizesStrBuilder.append(";")
            }
        }

        return sizesStrBuilder.toString()
    }

    /**
     * If the app has no user, the activity finishes and returns before any view is touched; fields
     * whose values are empty keep their layout defaults.
     */
    private fun bindUserInfo() {
        user = ZenmeTixApp.getInstance().user
        user ?: run {
            finish(); return
        }

        ImageLoader.loadImage(this, ivHead, user!!.icon)
        btnUsrName.strValue = user!!.username
        btnBrief.strValue = user!!.words
        if (!TextUtils.isEmpty(user!!.bio)) {
            btnSign.strValue = user!!.bio
        }
        if (!TextUtils.isEmpty(user!!.words)) {
            btnBrief.strValue = user!!.words
        }
        if (!TextUtils.isEmpty(user!!.first_name)) {
            btnFirst.strValue = user!!.first_name
        }
        if (!TextUtils.isEmpty(user!!.last_name)) {
            btnSecond.strValue = user!!.last_name
        }
        // Any case of "m" shows the male label, and every other non-empty value shows female, so
        // "F" or "x" both read as female.
        if (!TextUtils.isEmpty(user!!.gender)) {
            if ("m".equals(user!!.gender, ignoreCase = true)) {
                btnSex.strValue = resources.getString(R.string.male)
            } else {
                btnSex.strValue = resources.getString(R.string.female)
            }
        }
        if (!TextUtils.isEmpty(user!!.birthday)) {
            btnBirthday.strValue = user!!.birthday
        }
        // sizes
        val sizesStr = StringBuilder()
        if (!TextUtils.isEmpty(user!!.fc_sizes)) {
            sizesStr.append(resources.getString(R.string.size_women))
            sizesStr.append(resources.getString(R.string.size_clothing))
            sizesStr.append(":")
            sizesStr.append(formatSizes("fc", user!!.fc_sizes))
        }
        if (!TextUtils.isEmpty(user!!.fs_sizes)) {
            sizesStr.append(if (sizesStr.isNotEmpty()) "\n" else "")
                .append(resources.getString(R.string.size_women))
            sizesStr.append(resources.getString(R.string.size_shoes))
            sizesStr.append(":")
            sizesStr.append(formatSizes("fs", user!!.fs_sizes))
        }
        if (!TextUtils.isEmpty(user!!.mc_sizes)) {
            sizesStr.append(if (sizesStr.isNotEmpty()) "\n" else "")
                .append(resources.getString(R.string.size_men))
            sizesStr.append(resources.getString(R.string.size_clothing))
            sizesStr.append(":")
            sizesStr.append(formatSizes("mc", user!!.mc_sizes))
        }
        if (!TextUtils.isEmpty(user!!.ms_sizes)) {
            sizesStr.append(if (sizesStr.isNotEmpty()) "\n" else "")
                .append(resources.getString(R.string.size_men))
            sizesStr.append(resources.getString(R.string.size_shoes))
            sizesStr.append(":")
            sizesStr.append(formatSizes("ms", user!!.ms_sizes))
        }
        // With no size list set, btnSize keeps whatever the layout shows.
        if (sizesStr.isNotEmpty()) {
            btnSize.strValue = sizesStr.toString()
        }
    }

    /**
     * Must run before bindUserInfo and before any result or upload callback, because the lateinit
     * views and loginUsrInfo are assigned here.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.bindDefaultBack()
        titleBar.setTitleResource(R.string.personal_info)
        ivHead = findViewById(R.id.iv_avatar)
        btnHead = findViewById(R.id.btn_head)
        btnUsrName = findViewById(R.id.btn_usrname)
        btnSign = findViewById(R.id.btn_sign)
        btnBrief = findViewById(R.id.btn_brief)
        btnFirst = findViewById(R.id.btn_first)
        btnSecond = findViewById(R.id.btn_second)
        btnSex = findViewById(R.id.btn_sex)
        btnBirthday = findViewById(R.id.btn_birthday)
        btnSize = findViewById(R.id.btn_size)
        // user info
        val usrInfoStr =
            PrefStore.getInstance("com.zenmetix.android.commonpreferences", 4).getString("SAVE_USR_INFO")
        // The JSON stored under SAVE_USR_INFO is the same key written back in onActivityResult and
        // onAvatarUpdated.
        loginUsrInfo = Gson().fromJson(usrInfoStr, LoginUsrInfo::class.java)
    }

    /**
     * Passes the incoming context through ContextLocaleUtil before it is attached, so later
     * getString calls resolve against the context it returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextLocaleUtil.setLocale(newBase))
    }

    /**
     * Only the first path is uploaded; the picker is opened for one image in onClick.
     */
    override fun onImagesSelected(resultPaths: ArrayList<String>) {
        progressHud?.show()
        avatarUploader.upload(resultPaths[0])
    }

    /**
     * The new URL goes to the avatar view, this screen's user, the app-wide user and the saved
     * login info, then the JSON is re-saved so the icon persists.
     */
    override fun onAvatarUpdated(iconUrl: String) {
        ImageLoader.loadImage(this, ivHead, iconUrl)
        user!!.icon = iconUrl
        ZenmeTixApp.getInstance().user.icon = iconUrl
        loginUsrInfo!!.lsuser.icon = iconUrl
        PrefStore.getInstance("com.zenmetix.android.commonpreferences", 4)
            .put("SAVE_USR_INFO", Gson().toJson(loginUsrInfo))
        // The HUD is closed a second later through a post on ivHead, and only if it is still
        // showing.
        if (progressHud.isShowing()) ivHead.postDelayed({ progressHud.dismiss() }, 1000L)
    }

    /**
     * Hides the HUD shown in onImagesSelected and shows the uploader's message.
     */
    override fun onUploadError(errorMessage: String) {
        progressHud?.dismiss()
        ToastUtils.showShort(errorMessage)
    }

    /**
     * Codes 1 to 7 match the type extras sent from onClick, and each copies the "data" extra into
     * both its view and the matching user field. Code 23 only replaces the size label text, and
     * code 22 reads body measurements. Whatever the code, and even when data is null, the user is
     * saved afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // type:
            // 1：nickname，2：sign，3：brief，4：first，5：second，6：sex，7：birthday
            1, 2, 3, 4, 5, 6, 7 -> if (data != null) {
                when (requestCode) {
                    1 -> {
                        btnUsrName.strValue = data.getStringExtra("data")
                        user!!.username = data.getStringExtra("data")
                    }
                    2 -> {
                        btnSign.strValue = data.getStringExtra("data")
                        user!!.bio = data.getStringExtra("data")
                    }
                    3 -> {
                        btnBrief.strValue = data.getStringExtra("data")
                        user!!.words = data.getStringExtra("data")
                    }
                    4 -> {
                        btnFirst.strValue = data.getStringExtra("data")
                        user!!.first_name = data.getStringExtra("data")
                    }
                    5 -> {
                        btnSecond.strValue = data.getStringExtra("data")
                        user!!.last_name = data.getStringExtra("data")
                    }
                    6 -> {
                        // Uses the same rule as bindUserInfo: any case of "m" is male, everything
                        // else is female.
                        if ("m".equals(data.getStringExtra("data"), ignoreCase = true)) {
                            btnSex.strValue = resources.getString(R.string.male)
                        } else {
                            btnSex.strValue = resources.getString(R.string.female)
                        }
                        user!!.gender = data.getStringExtra("data")
                    }
                    7 -> {
                        btnBirthday.strValue = data.getStringExtra("data")
                        user!!.birthday = data.getStringExtra("data")
                    }
                }
            }
            23 -> if (data != null) {
                // sizes
                btnSize.strValue = data.getStringExtra("data")
            }
            22 -> if (data != null) {
                // Gson parses the JSON into an untyped map, which is cast to String values; a
                // missing key yields null for that measurement.
                val sizeRet: Map<String, String?> = Gson().fromJson(
                    data.getStringExtra("data"), MutableMap::class.java
                ) as Map<String, String?>
                user!!.height = sizeRet["height"]
                user!!.weight = sizeRet["weight"]
                user!!.bust = sizeRet["bust"]
                user!!.waist = sizeRet["waist"]
                user!!.hip = sizeRet["hip"]
            }
        }
        // Runs after every result, so loginUsrInfo always carries the latest user before being
        // serialised to the key read in initViews.
        loginUsrInfo!!.lsuser = user
        PrefStore.getInstance("com.zenmetix.android.commonpreferences", 4)
            .put("SAVE_USR_INFO", Gson().toJson(loginUsrInfo))
    }

    /**
     * The one intent is reused by the text fields: type matches the request code, title is the
     * edit string followed by the row's key label, and txt is the current value.
     */
    override fun onClick(v: View) {
        // type:
        // 1：nickname，2：sign，3：brief，4：first，5：second，6：sex，7：birthday
        val i = Intent(this, EditUserInfoActivity::class.java)
        when (v.id) {
            // Both the avatar row and the image open the picker for a single image, and its result
            // comes back through onImagesSelected.
            R.id.btn_head, R.id.iv_avatar -> pickImages(1, true)
            R.id.btn_usrname -> {
                i.putExtra("type", 1)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnUsrName.strKey}")
                i.putExtra("txt", user!!.username)
                startActivityForResult(i, 1)
            }
            R.id.btn_sign -> {
                i.putExtra("type", 2)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnSign.strKey}")
                i.putExtra("txt", user!!.bio)
                startActivityForResult(i, 2)
            }
            R.id.btn_brief -> {
                i.putExtra("type", 3)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnBrief.strKey}")
                i.putExtra("txt", user!!.words)
                startActivityForResult(i, 3)
            }
            R.id.btn_first -> {
                i.putExtra("type", 4)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnFirst.strKey}")
                i.putExtra("txt", user!!.first_name)
                startActivityForResult(i, 4)
            }
            R.id.btn_second -> {
                i.putExtra("type", 5)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnSecond.strKey}")
                i.putExtra("txt", user!!.last_name)
                startActivityForResult(i, 5)
            }
            R.id.btn_sex -> {
                i.putExtra("type", 6)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnSex.strKey}")
                i.putExtra("txt", user!!.gender)
                startActivityForResult(i, 6)
            }
            R.id.btn_birthday -> {
                i.putExtra("type", 7)
                i.putExtra("title", "${baseContext.getString(R.string.edit)}${btnBirthday.strKey}")
                i.putExtra("txt", user!!.birthday)
                startActivityForResult(i, 7)
            }
            // Opens the size screen under code 23, so its result is taken as plain text for the
            // size label.
            R.id.btn_size -> startActivityForResult(
                Intent(this, EditMySizeActivity::class.java),
                23
            )
        }
    }

    /**
     * The order matters: the layout must exist before initViews finds views, and the views before
     * bindUserInfo fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        initViews()
        bindUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on first creation, so returning from an edit screen
        // counts again.
        AnalyticsEvents.screenView(firebaseAnalytics, "user_profile_page")
    }
}
