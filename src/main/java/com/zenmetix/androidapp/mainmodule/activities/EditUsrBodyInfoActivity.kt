/*
 * Lets the user adjust height, weight, bust, waist and hip on five rulers and saves them to the
 * server. onCreate first copies the current user's values into five Int fields, then binds each
 * ruler and its label to those fields, and every ruler change overwrites its field and relabels.
 * Tapping the title bar's Done text sends all five fields with body_info_public set to "1". On
 * success it hands the sent map back to the caller as JSON before finishing. The Int fields are
 * the only state shared between the rulers and the upload.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.ruler.DecimalScaleRulerView
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ResponseCallback
import unnamed.UserApi

/**
 * 用户身体信息编辑界面
 */
class EditUsrBodyInfoActivity : BaseActivity(), View.OnClickListener {
    private var titleBar: MSTitleBar? = null

    private var heightRuler: DecimalScaleRulerView? = null
    private var weightRuler: DecimalScaleRulerView? = null
    private var bustRuler: DecimalScaleRulerView? = null
    private var waistlineRuler: DecimalScaleRulerView? = null
    private var hipRuler: DecimalScaleRulerView? = null

    private var heightText: TextView? = null
    private var weightText: TextView? = null
    private var bustText: TextView? = null
    private var waistlineText: TextView? = null
    private var hipText: TextView? = null

    /**
     * Working values for the five measurements: filled by loadBodyInfo, overwritten by the ruler
     * listeners, and read only by onClick when uploading.
     */
    private var height: Int = 0
    private var weight: Int = 0
    private var bust: Int = 0
    private var waist: Int = 0
    private var hip: Int = 0

    private var user: UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_activity_edit_usr_body_info)
        // loadBodyInfo must run before initViews, since the labels and rulers are set from these
        // fields; in the other order every ruler and label would start from 0.
        loadBodyInfo()
        initViews()
    }

    private fun loadBodyInfo() {
        // Needs a current user, because user!! throws if the app holds none. Each stored string is
        // parsed with toInt, so it must be a whole number. An empty or null string falls back to a
        // default, e.g. an empty height gives 170.
        user = ZenmeTixApp.getInstance().usr
        this.height = if (TextUtils.isEmpty(user!!.height)) 170 else user!!.height.toInt()
        this.weight = if (TextUtils.isEmpty(user!!.weight)) 60 else user!!.weight.toInt()
        this.bust = if (TextUtils.isEmpty(user!!.bust)) 80 else user!!.bust.toInt()
        this.waist = if (TextUtils.isEmpty(user!!.waist)) 90 else user!!.waist.toInt()
        this.hip = if (TextUtils.isEmpty(user!!.hip)) 90 else user!!.hip.toInt()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        // Registering this as the centre-text listener is what routes the Done tap to onClick as
        // R.id.center_text.
        titleBar!!.setTitleResource(R.string.edit_my_info_save).setCenterTextWithListener(R.string.done, this).bindDefaultBack()
        heightRuler = findViewById(R.id.ruler_height)
        heightText = findViewById(R.id.tv_height)
        heightText!!.text = resources.getString(R.string.height_format, this.height)
        // The ruler is seeded with the loaded height. Its listener truncates the reported float
        // with toInt, so 172.8 becomes 172 in both the field and the label; the same pattern
        // repeats for the other four rulers.
        heightRuler!!.setRange(this.height.toFloat(), 100f, 230f, 10)
        heightRuler!!.setValueChangeListener { value ->
            this@EditUsrBodyInfoActivity.height = value.toInt()
            heightText!!.text = resources.getString(R.string.height_format, height)
        }

        weightRuler = findViewById(R.id.ruler_weight)
        weightText = findViewById(R.id.tv_weight)
        weightText!!.text = resources.getString(R.string.weight_format, this.weight)
        weightRuler!!.setRange(this.weight.toFloat(), 30f, 120f, 10)
        weightRuler!!.setValueChangeListener { value ->
            this@EditUsrBodyInfoActivity.weight = value.toInt()
            weightText!!.text = resources.getString(R.string.weight_format, weight)
        }

        bustRuler = findViewById(R.id.ruler_bust)
        bustText = findViewById(R.id.tv_bust)
        bustText!!.text = resources.getString(R.string.bust_format, this.bust)
        bustRuler!!.setRange(this.bust.toFloat(), 50f, 120f, 10)
        bustRuler!!.setValueChangeListener { value ->
            this@EditUsrBodyInfoActivity.bust = value.toInt()
            bustText!!.text = resources.getString(R.string.bust_format, bust)
        }
        waistlineRuler = findViewById(R.id.ruler_waistline)
        waistlineText = findViewById(R.id.tv_waistline)
        waistlineText!!.text = resources.getString(R.string.waistline_format, this.waist)
        waistlineRuler!!.setRange(this.waist.toFloat(), 70f, 130f, 10)
        waistlineRuler!!.setValueChangeListener { value ->
            this@EditUsrBodyInfoActivity.waist = value.toInt()
            waistlineText!!.text = resources.getString(R.string.waistline_format, waist)
        }
        hipRuler = findViewById(R.id.ruler_hip)
        hipText = findViewById(R.id.tv_hip)
        hipText!!.text = resources.getString(R.string.hip_format, this.hip)
        hipRuler!!.setRange(this.hip.toFloat(), 80f, 130f, 10)
        hipRuler!!.setValueChangeListener { value ->
            hip = value.toInt()
            hipText!!.text = resources.getString(R.string.hip_format, hip)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.center_text -> {
                //上传个人体型信息
                val params = HashMap<String, String>()
                params["height"] = this.height.toString()
                params["weight"] = this.weight.toString()
                params["bust"] = this.bust.toString()
                params["waist"] = this.waist.toString()
                params["hip"] = this.hip.toString()
                params["body_info_public"] = "1"
                // The result is returned and the screen closes once the server has stored the
                // values; a failure shows its message and the screen stays open.
                UserApi.updateUserInfo(params, ResponseCallback<Any>(object : ApiCallback<Any> {
                    override fun onSuccess(data: Any) {
                        // The caller receives the same map serialised by Gson under "data", e.g.
                        // {"height":"172",...}; key order follows the HashMap and is not fixed.
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", Gson().toJson(params)))
                        finish()
                    }

                    override fun onError(code: Int, message: String?) {
                        // Only the toast is shown; the fields keep their edited values, so tapping
                        // Done again resends them.
                        ToastUtils.showShort(message)
                    }
                }))
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just on creation, so returning to this screen counts as
        // another view.
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "edit_profile_body_page")
    }
}
