/*
 * Lets the signed-in user edit their stored clothing and shoe sizes on a screen whose layout is
 * built entirely in code. The user record comes from the app singleton, and the login record is
 * parsed from JSON in shared preferences. Both are loaded in onCreate before any view is built.
 * Picking a preferred size standard saves at once, both locally and to the server. The Save button
 * instead sends all four men's and women's size strings, re-caches the login record, and returns a
 * readable summary to the caller. The two pickers share stdKeys and stdNames, which are refilled
 * just before each picker opens.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.EditMySizeView
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.KeyValueView as PreferredSizeView
import java.util.LinkedHashMap
import unnamed.AnalyticsEvents
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import unnamed.PercentFormatter
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import unnamed.ShopConfigRepository
import unnamed.UserApi
import com.bigkoo.pickerview.view.OptionsPickerView

class EditMySizeActivity : BaseActivity() {
    private lateinit var titleBar: MSTitleBar
    private lateinit var scrollView: NestedScrollView
    private lateinit var linearLayout: LinearLayout
    private lateinit var ms: EditMySizeView
    private lateinit var mc: EditMySizeView
    private lateinit var fs: EditMySizeView
    private lateinit var fc: EditMySizeView

    /**
     * Taken from the app singleton and changed in place by the picker and save handlers. It is
     * written back through loginUsrInfo, so the cached JSON stays in step with it.
     */
    private var userBean: UserBean? = null
    private var loginUsrInfo: LoginUsrInfo? = null

    private lateinit var sizeStandardOptions: OptionsPickerView<Any>

    /**
     * Both maps map a standard key to a raw name, which PercentFormatter.transSizeStandard turns
     * into display text. The iteration order of each map sets the row order in its picker.
     */
    private val stdMap4c = ShopConfigRepository.getSizeStandardNames(Gender.FEMALE, "c")
    private val stdMap4s = ShopConfigRepository.getSizeStandardNames(Gender.FEMALE, "s")
    /**
     * Parallel lists: stdNames[i] is the display text for stdKeys[i]. The picker reports only a
     * row index, so both lists must be filled in the same loop and in the same order.
     */
    private val stdKeys = mutableListOf<String>()
    private val stdNames = mutableListOf<String>()

    private val saveClickListener = View.OnClickListener { view -> this.onSaveClick(view) }

    /**
     * finish() does not stop this method or onCreate. That is why onCreate checks userBean again
     * before initViews, which dereferences it with !!.
     */
    private fun loadUser() {
        loginUsrInfo = Gson().fromJson(
            PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", 4).getString("SAVE_USR_INFO"),
            LoginUsrInfo::class.java
        )
        userBean = ZenmeTixApp.getInstance().getUserBean()
        if (userBean == null) finish()
    }

    private fun initViews() {
        scrollView = NestedScrollView(this)
        linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.VERTICAL
        titleBar = MSTitleBar(this)
        titleBar.bindDefaultBack()
        titleBar.setTitleResource(R.string.setting_my_size)
            .setCenterTextColor(ContextCompat.getColor(this, R.color.white))
            .setCenterTextWithListener(R.string.setting_save, saveClickListener)
        linearLayout.addView(titleBar)

        // My preferred size section
        val tvMyPreferredSize = TextView(this).apply {
            setText(R.string.setting_my_preferred_size)
            setPadding(30, 50, 0, 30)
        }
        linearLayout.addView(tvMyPreferredSize)

        val pcClothingSize = PreferredSizeView(this).apply {
            setStrKey(getString(R.string.setting_my_clothing_size))
            // The value is set only when a preferred standard is stored; otherwise the row shows
            // the view's default. A key missing from stdMap4c yields null from the map, and that
            // null is passed to transSizeStandard.
            if (!TextUtils.isEmpty(userBean!!.getPreferClothingSizeStandard())) {
                setStrValue(PercentFormatter.transSizeStandard(stdMap4c[userBean!!.getPreferClothingSizeStandard()]))
            }
        }
        linearLayout.addView(pcClothingSize)

        val psShoeSize = PreferredSizeView(this).apply {
            setStrKey(getString(R.string.setting_my_shoe_size))
            if (!TextUtils.isEmpty(userBean!!.getPreferShoeSizeStandard())) {
                setStrValue(PercentFormatter.transSizeStandard(stdMap4s[userBean!!.getPreferShoeSizeStandard()]))
            }
        }
        linearLayout.addView(psShoeSize)

        // Men's Section
        val tvMensSection = TextView(this).apply {
            setText(R.string.setting_men_section)
            setPadding(30, 50, 0, 30)
        }
        linearLayout.addView(tvMensSection)

        // Each row gets a category ("c" or "s"), a gender and the user's current size string for
        // that slot to prefill. onSaveClick reads the rows back through getKeyValues().
        mc = EditMySizeView(this, "c", Gender.MALE, userBean!!.getMc_sizes())
        linearLayout.addView(mc)

        ms = EditMySizeView(this, "s", Gender.MALE, userBean!!.getMs_sizes())
        linearLayout.addView(ms)

        // Women's Section
        val tvWomensSection = TextView(this).apply {
            setText(R.string.setting_women_section)
            setPadding(30, 50, 0, 30)
        }
        linearLayout.addView(tvWomensSection)

        fc = EditMySizeView(this, "c", Gender.FEMALE, userBean!!.getFc_sizes())
        linearLayout.addView(fc)

        fs = EditMySizeView(this, "s", Gender.FEMALE, userBean!!.getFs_sizes())
        linearLayout.addView(fs)

        scrollView.addView(linearLayout)

        // Click listeners for size standard selection
        pcClothingSize.setOnClickListener {
            showClothingStandardPicker(pcClothingSize)
        }

        psShoeSize.setOnClickListener {
            showShoeStandardPicker(psShoeSize)
        }
    }

    /**
     * The shared lists are cleared and rebuilt from stdMap4c on every open, so indexes match the
     * clothing map even if the shoe picker ran last. A new picker is built each time and replaces
     * the one held in sizeStandardOptions.
     */
    private fun showClothingStandardPicker(pc: PreferredSizeView) {
        stdNames.clear()
        stdKeys.clear()

        stdMap4c.keys.forEach { key ->
            stdNames.add(PercentFormatter.transSizeStandard(stdMap4c[key]))
            stdKeys.add(key)
        }

        // The picker has a single column, so only the first index matters.
        val pickerBuilder = OptionsPickerBuilder(this) { options1, _, _, _ ->
            onClothingStandardSelected(pc, options1)
        }.apply {
            setCancelText(getString(R.string.bottom_sheet_text_cancel))
            setLineSpacingMultiplier(2.0f)
            setSubmitText(getString(R.string.setting_save))
            setSubmitColor(ContextCompat.getColor(this@EditMySizeActivity, R.color.colorPrimary))
            setCancelColor(Color.BLACK)
            setTextColorCenter(Color.BLACK)
        }

        sizeStandardOptions = pickerBuilder.build()
        sizeStandardOptions.setPicker(stdNames)
        sizeStandardOptions.show()
    }


    /**
     * The change takes effect at once and does not wait for Save. The row, the bean, the cached
     * JSON and the server are all updated here. For example, with stdKeys = ["k1","k2"] and the
     * second row chosen, options1 = 1, so "k2" is stored and sent as prefer_c_sizes. loginUsrInfo
     * must be non-null here, because !! throws otherwise.
     */
    private fun onClothingStandardSelected(pc: PreferredSizeView, options1: Int) {
        pc.setStrValue(stdNames[options1])
        userBean!!.setPreferClothingSizeStandard(stdKeys[options1])
        loginUsrInfo!!.setLsuser(userBean)

        PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", 4)
            .put("SAVE_USR_INFO", Gson().toJson(loginUsrInfo))
        val info: MutableMap<String, String> = LinkedHashMap()
        info["prefer_c_sizes"] = stdKeys[options1]
        UserApi.updateUserInfo(info, ResponseCallback())
    }

    /**
     * Works the same way as the clothing picker, but fills the shared lists from stdMap4s.
     */
    private fun showShoeStandardPicker(ps: PreferredSizeView) {
        stdNames.clear()
        stdKeys.clear()

        stdMap4s.keys.forEach { key ->
            stdNames.add(PercentFormatter.transSizeStandard(stdMap4s[key]))
            stdKeys.add(key)
        }

        val pickerBuilder = OptionsPickerBuilder(this) { options1, _, _, _ ->
            onShoeStandardSelected(ps, options1)
        }.apply {
            setCancelText(getString(R.string.bottom_sheet_text_cancel))
            setLineSpacingMultiplier(2.0f)
            setSubmitText(getString(R.string.setting_save))
            setSubmitColor(ContextCompat.getColor(this@EditMySizeActivity, R.color.colorPrimary))
            setCancelColor(Color.BLACK)
            setTextColorCenter(Color.BLACK)
        }

        sizeStandardOptions = pickerBuilder.build()
        sizeStandardOptions.setPicker(stdNames)
        sizeStandardOptions.show()
    }


    /**
     * Only prefer_s_sizes is sent, so the clothing preference on the server is left unchanged.
     */
    private fun onShoeStandardSelected(ps: PreferredSizeView, options1: Int) {
        ps.setStrValue(stdNames[options1])
        userBean!!.setPreferShoeSizeStandard(stdKeys[options1])
        loginUsrInfo!!.setLsuser(userBean)

        PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", 4)
            .put("SAVE_USR_INFO", Gson().toJson(loginUsrInfo))
        val info: MutableMap<String, String> = LinkedHashMap()
        info["prefer_s_sizes"] = stdKeys[options1]
        UserApi.updateUserInfo(info, ResponseCallback())
    }

    /**
     * Element 0 of getKeyValues() is the size string that is stored and sent. Element 1 is display
     * text, used only for the summary. The server request is started and not awaited, so the
     * screen closes whatever the outcome.
     */
    private fun onSaveClick(view: View) {
        val info: MutableMap<String, String> = LinkedHashMap()
        info["fc_sizes"] = fc.getKeyValues()[0]
        info["mc_sizes"] = mc.getKeyValues()[0]
        info["fs_sizes"] = fs.getKeyValues()[0]
        info["ms_sizes"] = ms.getKeyValues()[0]

        userBean!!.setFc_sizes(fc.getKeyValues()[0])
        userBean!!.setMc_sizes(mc.getKeyValues()[0])
        userBean!!.setFs_sizes(fs.getKeyValues()[0])
        userBean!!.setMs_sizes(ms.getKeyValues()[0])

        UserApi.updateUserInfo(info, ResponseCallback())

        // Summary lines appear in a fixed order: women's clothing, women's shoes, men's shoes,
        // men's clothing. Empty ones are skipped, and a newline is added only after the first
        // entry. For example, if only fs and mc have text X and Y, the result is
        // "<women><shoe>:X\n<men><clothing>:Y".
        val result = StringBuilder()
        if (!TextUtils.isEmpty(fc.getKeyValues()[1])) {
            result.append(resources.getString(R.string.setting_women_section))
                .append(resources.getString(R.string.setting_my_clothing_size))
                .append(":").append(fc.getKeyValues()[1])
        }
        if (!TextUtils.isEmpty(fs.getKeyValues()[1])) {
            result.append(if (result.length > 0) "\n" else "")
                .append(resources.getString(R.string.setting_women_section))
                .append(resources.getString(R.string.setting_my_shoe_size))
                .append(":").append(fs.getKeyValues()[1])
        }
        if (!TextUtils.isEmpty(ms.getKeyValues()[1])) {
            result.append(if (result.length > 0) "\n" else "")
                .append(resources.getString(R.string.setting_men_section))
                .append(resources.getString(R.string.setting_my_shoe_size))
                .append(":").append(ms.getKeyValues()[1])
        }
        if (!TextUtils.isEmpty(mc.getKeyValues()[1])) {
            result.append(if (result.length > 0) "\n" else "")
                .append(resources.getString(R.string.setting_men_section))
                .append(resources.getString(R.string.setting_my_clothing_size))
                .append(":").append(mc.getKeyValues()[1])
        }

        // The bean is re-attached and re-serialized after the four setters, so the next read of
        // SAVE_USR_INFO sees the new sizes.
        loginUsrInfo!!.setLsuser(userBean)
        PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", 4)
            .put("SAVE_USR_INFO", Gson().toJson(loginUsrInfo))
        // The caller receives the summary text under the "data" extra together with RESULT_OK.
        setResult(RESULT_OK, Intent().putExtra("data", result.toString()))
        finish()
    }

    /**
     * loadUser must run before initViews, because initViews reads userBean. The early return stops
     * any views from being built once finish() has been requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUser()
        if (userBean == null) return
        initViews()
        setContentView(scrollView)
    }

    /**
     * The screen view is logged on every resume, so coming back from the background counts again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "edit_profile_sizes_page")
    }
}
