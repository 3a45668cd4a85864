/*
 * Settings screen for closet display mode and profile privacy. onCreateView inflates the layout
 * and reads the current user; with no user it finishes the host activity and skips binding.
 * bindViews wires the five rows to onClick, sets the check marks from the user's closet_dsp and
 * privacy values, and builds a LoginUsrInfo holding the social bind flags. Each click updates the
 * marks and the in-memory user, sends the changed setting through UserApi, and saves the login
 * info as JSON in shared preferences.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import java.util.HashMap

class PrivacySettingsFragment : BaseFragment(), View.OnClickListener {

    ///其父布局
    private lateinit var parentView: View

    ///用户信息实体类
    private var userBean: UserBean? = null

    ///Closet显示为Collection的布局
    private lateinit var ivCollection: ImageView

    ///Closet显示为Looks的布局
    private lateinit var ivOnlyLooks: ImageView

    ///隐私：公开
    private lateinit var ivPublic: ImageView

    ///隐私：仅平台用户可见
    private lateinit var ivMembersOnly: ImageView

    ///隐私：仅自己可见
    private lateinit var ivSelf: ImageView

    ///用户信息
    private var loginUsrInfo: LoginUsrInfo? = null

    ///改变过的数据参数
    private val changedParams = HashMap<String, String>()

    companion object {
        fun newInstance() = PrivacySettingsFragment()
    }

    /**
     * Cleared first so the request carries only the setting changed by this click.
     */
    override fun onClick(v: View) {
        changedParams.clear()
        when (v.id) {
            R.id.rl_collection -> {
                // Each branch acts only when its mark is not already shown; tapping the selected
                // row leaves the map empty, though the update call and save below still run.
                if (ivCollection.visibility != View.VISIBLE) {
                    // "a" pairs with the Collection mark and "o" with the Looks mark, matching how
                    // bindViews reads closet_dsp.
                    changedParams["closetdsp"] = "a"
                    userBean!!.closet_dsp = "a"
                    ivCollection.visibility = View.VISIBLE
                    ivOnlyLooks.visibility = View.GONE
                }
            }
            R.id.rl_onlyLooks -> {
                if (ivOnlyLooks.visibility != View.VISIBLE) {
                    changedParams["closetdsp"] = "o"
                    userBean!!.closet_dsp = "o"
                    ivOnlyLooks.visibility = View.VISIBLE
                    ivCollection.visibility = View.GONE
                }
            }
            R.id.rl_members_only -> {
                if (ivMembersOnly.visibility != View.VISIBLE) {
                    // Privacy codes used here and in bindViews: "u" members only, "p" public, "m"
                    // only self.
                    changedParams["privacy"] = "u"
                    userBean!!.privacy = "u"
                    ivPublic.visibility = View.GONE
                    ivMembersOnly.visibility = View.VISIBLE
                    ivSelf.visibility = View.GONE
                }
            }
            R.id.rl_public -> {
                if (ivPublic.visibility != View.VISIBLE) {
                    changedParams["privacy"] = "p"
                    userBean!!.privacy = "p"
                    ivPublic.visibility = View.VISIBLE
                    ivMembersOnly.visibility = View.GONE
                    ivSelf.visibility = View.GONE
                }
            }
            R.id.rl_self -> {
                if (ivSelf.visibility != View.VISIBLE) {
                    changedParams["privacy"] = "m"
                    userBean!!.privacy = "m"
                    ivPublic.visibility = View.GONE
                    ivMembersOnly.visibility = View.GONE
                    ivSelf.visibility = View.VISIBLE
                }
            }
        }
        // Sends only the keys in changedParams, "closetdsp" or "privacy", with the new code as
        // value.
        UserApi.updateUserSettings(
            changedParams,
            ResponseCallback()
        )
        // loginUsrInfo is created in bindViews, so this relies on bindViews having run; the
        // listeners that reach onClick are only set there.
        loginUsrInfo!!.lsuser = userBean
        // 存储登录返回信息
        PreferenceManager.getInstance(
            "com.zenmetix.android.commonpreferences",
            Context.MODE_MULTI_PROCESS
        ).put(
            "SAVE_USR_INFO",
            Gson().toJson(loginUsrInfo)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so no parent layout params are applied to the root view.
        parentView = inflater.inflate(R.layout.fragment_privacy, null)
        userBean = ZenmeTixApp.getInstance().getUserBean()
        // Returning before bindViews leaves the lateinit views unset, but no click listener is
        // attached either, so onClick cannot run.
        if (userBean == null) {
            requireActivity().finish()
            return parentView
        }
        bindViews()
        return parentView
    }

    private fun bindViews() {
        parentView.findViewById<View>(R.id.rl_collection).setOnClickListener(this)
        parentView.findViewById<View>(R.id.rl_onlyLooks).setOnClickListener(this)
        parentView.findViewById<View>(R.id.rl_public).setOnClickListener(this)
        parentView.findViewById<View>(R.id.rl_members_only).setOnClickListener(this)
        parentView.findViewById<View>(R.id.rl_self).setOnClickListener(this)
        ivCollection = parentView.findViewById(R.id.iv_collection)
        ivOnlyLooks = parentView.findViewById(R.id.iv_looks)
        ivPublic = parentView.findViewById(R.id.iv_public)
        ivMembersOnly = parentView.findViewById(R.id.iv_members_only)
        ivSelf = parentView.findViewById(R.id.iv_self)

        // 设置三个值
        when (userBean!!.closet_dsp) {
            "a" -> {
                // Only "a" selects Collection; any other closet_dsp value, null included, shows
                // Looks.
                ivCollection!!.setVisibility(View.VISIBLE)
                ivOnlyLooks!!.visibility = View.GONE
            }
            else -> {
                ivCollection!!.setVisibility(View.GONE)
                ivOnlyLooks!!.visibility = View.VISIBLE
            }
        }
        // An unrecognised privacy value changes no mark and leaves the layout's initial
        // visibility.
        when (userBean!!.privacy) {
            "m" -> {
                ivPublic!!.visibility = View.GONE
                ivMembersOnly!!.visibility = View.GONE
                ivSelf!!.visibility = View.VISIBLE
            }
            "p" -> {
                ivPublic!!.visibility = View.VISIBLE
                ivMembersOnly!!.visibility = View.GONE
                ivSelf!!.setVisibility(View.GONE)
            }
            "u" -> {
                ivPublic!!.visibility = View.GONE
                ivMembersOnly!!.visibility = View.VISIBLE
                ivSelf!!.visibility = View.GONE
            }
            else -> {
            }
        }
        // Indices 0, 1 and 2 are read as Facebook, Instagram and WeChat flags, so getBindStatus
        // must return at least three entries.
        val zs = ZenmeTixApp.getInstance().getBindStatus()
        // A fresh object: apart from these flags and the lsuser that onClick sets, its fields keep
        // their defaults when it is saved.
        loginUsrInfo = LoginUsrInfo()
        loginUsrInfo!!.isBind_facebook = zs[0]
        loginUsrInfo!!.isBind_instagram = zs[1]
        loginUsrInfo!!.isBind_wechat = zs[2]
    }

}
