/*
 * Edits one profile field, picked by the integer "type" extra, and saves it to the server.
 * readIntentExtras must run before initViews, because the views are set up from type and
 * initialText. Tapping the title bar's done text builds currentValue, stores it in params under
 * that field's key and sends it through UserApi. On success the value goes back to the caller in
 * the "data" extra; on error the server message is shown as a toast.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import java.util.Locale

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar

import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ResponseCallback
import unnamed.UserApi

class EditUserInfoActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var editText: EditText
    private lateinit var rgSex: RadioGroup
    private lateinit var datePicker: DatePicker
    /**
     * Stays 0 until the intent is read. It selects which input view is shown and which request key
     * is used, and it is also the activity's result code.
     */
    private var type = 0
    /**
     * Written by the text watcher, the gender handler and onClick. It is both the value sent to
     * the server and the value returned as "data".
     */
    private var currentValue: String? = null
    private var initialText: String? = null
    private var title: String? = null

    /**
     * Only tints the done text to show whether a save would be sent. onClick repeats the same
     * changed-and-non-empty check before sending anything.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            currentValue = editText.text.toString().trim { it <= ' ' }
            if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                titleBar.setCenterTextColor(ContextCompat.getColor(this@EditUserInfoActivity, R.color.edit_enable))
            } else {
                titleBar.setCenterTextColor(ContextCompat.getColor(this@EditUserInfoActivity, R.color.edit_not_enable))
            }
        }
    }
    /**
     * type is fixed for the life of the activity, so each done tap overwrites the same key and the
     * map never mixes fields.
     */
    private val params = HashMap<String, String?>()

    /**
     * Both paths dismiss the progress HUD that onClick shows before every request.
     */
    private val callback = ResponseCallback<Any>(object : ApiCallback<Any> {
        override fun onError(code: Int, message: String?) {
            progressHud.dismiss()
            ToastUtils.showShort(message)
        }

        override fun onSuccess(data: Any) {
            progressHud.dismiss()
            val intent = Intent()
            intent.putExtra("data", currentValue)
            // The edit type doubles as the result code.
            setResult(type, intent)
            finish()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usr_activity_edit_user_info)
        readIntentExtras()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "edit_profile_page")
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitle(title)
        titleBar.bindDefaultBack()
        titleBar.setCenterTextWithListener(R.string.action_done, this)

        // setText runs before the watcher is attached, so loading the starting text does not fire
        // afterTextChanged.
        editText = findViewById(R.id.et_txt)
        editText.setText(initialText)
        editText.addTextChangedListener(textWatcher)

        rgSex = findViewById(R.id.rg_sex)
        rgSex.setOnCheckedChangeListener { _, checkedId -> onGenderChecked(checkedId) }

        datePicker = findViewById(R.id.date_picker)

        when (type) {
            PROFILE_EDIT_TYPE_NICKNAME, PROFILE_EDIT_TYPE_FIRST_NAME, PROFILE_EDIT_TYPE_LAST_NAME -> {
                // Caps input at 20 characters. For nicknames, onClick also requires at least 5.
                editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
                editText.setLines(1)
                editText.setSingleLine(true)
                editText.visibility = View.VISIBLE
            }
            PROFILE_EDIT_TYPE_BIO, PROFILE_EDIT_TYPE_WORDS -> {
                editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
                editText.setLines(5)
                editText.visibility = View.VISIBLE
            }
            PROFILE_EDIT_TYPE_GENDER -> {
                // A gender is always selected, so done is tinted as enabled from the start.
                titleBar.setCenterTextColor(ContextCompat.getColor(this, R.color.edit_enable))
                // Any starting text other than "m" (case ignored), including null, preselects
                // female.
                if (GENDER_MALE.equals(initialText, ignoreCase = true)) {
                    findViewById<RadioButton>(R.id.male).setChecked(true)
                    currentValue = GENDER_MALE
                } else {
                    findViewById<RadioButton>(R.id.female).setChecked(true)
                    currentValue = GENDER_FEMALE
                }
                rgSex.visibility = View.VISIBLE
            }
            PROFILE_EDIT_TYPE_BIRTHDAY -> {
                if (!TextUtils.isEmpty(initialText)) {
                    // Parses month/day/year, the same form written on saving, so "03/15/1990"
                    // gives init(1990, 2, 15). DatePicker months are zero-based, hence the minus
                    // one.
                    val split = initialText!!.split("/").toTypedArray()
                    datePicker.init(split[2].toInt(), split[0].toInt() - 1, split[1].toInt(), null)
                }
                // The picker always holds a date, so done starts enabled.
                titleBar.setCenterTextColor(ContextCompat.getColor(this, R.color.edit_enable))
                datePicker.setVisibility(View.VISIBLE)
            }
            // Email has no length filter and no single-line-only rule beyond this setup.
            PROFILE_EDIT_TYPE_EMAIL -> {
                editText.setLines(1)
                editText.setSingleLine(true)
                editText.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Any checked id other than female, including -1 when the group is cleared, maps to male.
     */
    private fun onGenderChecked(checkedId: Int) {
        if (checkedId == R.id.female) {
            currentValue = GENDER_FEMALE
        } else {
            currentValue = GENDER_MALE
        }
    }

    private fun readIntentExtras() {
        val intent = getIntent()
        if (intent != null && intent.hasExtra("type")) {
            // hasExtra has already been checked, so the default of 1 is used only if the extra
            // holds a non-int value.
            type = intent.getIntExtra("type", 1)
            title = intent.getStringExtra("title")
            initialText = intent.getStringExtra("txt")
        } else {
            // finish only schedules closing. onCreate still calls initViews with type 0, which
            // matches no branch, so every input view keeps its layout visibility.
            finish()
        }
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.center_text) {
            // Email only has to be non-empty after trimming. An unchanged address is still sent,
            // through updateEmail rather than updateUserInfo.
            if (type == PROFILE_EDIT_TYPE_EMAIL) {
                currentValue = editText.getText().toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(currentValue)) {
                    params.put("email", currentValue)
                    progressHud.show()
                    UserApi.updateEmail(params, callback)
                }
            } else {
                when (type) {
                    PROFILE_EDIT_TYPE_NICKNAME -> {
                        currentValue = editText.getText().toString().trim { it <= ' ' }
                        if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                            // A changed name of 1 to 4 characters shows the rule toast, and no
                            // request is sent.
                            if (currentValue!!.length < 5) {
                                ToastUtils.showShort(getString(R.string.profile_nickname_rule))
                            } else {
                                params.put("username", currentValue)
                                progressHud.show()
                                UserApi.updateUserInfo(params, callback)
                            }
                        }
                    }
                    PROFILE_EDIT_TYPE_BIO -> {
                        currentValue = editText.getText().toString().trim { it <= ' ' }
                        if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                            params.put("bio", currentValue)
                            progressHud.show()
                            UserApi.updateUserInfo(params, callback)
                        }
                    }
                    PROFILE_EDIT_TYPE_WORDS -> {
                        currentValue = editText.getText().toString().trim { it <= ' ' }
                        if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                            params.put("words", currentValue)
                            progressHud.show()
                            UserApi.updateUserInfo(params, callback)
                        }
                    }
                    PROFILE_EDIT_TYPE_FIRST_NAME -> {
                        currentValue = editText.getText().toString().trim { it <= ' ' }
                        if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                            params.put("first", currentValue)
                            progressHud.show()
                            UserApi.updateUserInfo(params, callback)
                        }
                    }
                    PROFILE_EDIT_TYPE_LAST_NAME -> {
                        currentValue = editText.getText().toString().trim { it <= ' ' }
                        if (currentValue != initialText && !TextUtils.isEmpty(currentValue)) {
                            params.put("last", currentValue)
                            progressHud.show()
                            UserApi.updateUserInfo(params, callback)
                        }
                    }
                    PROFILE_EDIT_TYPE_GENDER -> {
                        // Gender is sent even if it matches the starting value, since currentValue
                        // is always set by initViews or the radio group.
                        params.put("gender", currentValue)
                        progressHud.show()
                        UserApi.updateUserInfo(params, callback)
                    }
                    PROFILE_EDIT_TYPE_BIRTHDAY -> {
                        currentValue = String.format(Locale.US, "%02d/%02d/%d", datePicker.getMonth() + 1, datePicker.getDayOfMonth(), datePicker.getYear())
                        params.put("birthday", currentValue)
                        progressHud.show()
                        UserApi.updateUserInfo(params, callback)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Callers must pass these codes as the "type" extra. The same numbers come back to them as
         * the result code.
         */
        private const val PROFILE_EDIT_TYPE_NICKNAME: Int = 1
        private const val PROFILE_EDIT_TYPE_BIO: Int = 2
        private const val PROFILE_EDIT_TYPE_WORDS: Int = 3
        private const val PROFILE_EDIT_TYPE_FIRST_NAME: Int = 4
        private const val PROFILE_EDIT_TYPE_LAST_NAME: Int = 5
        private const val PROFILE_EDIT_TYPE_GENDER: Int = 6
        private const val PROFILE_EDIT_TYPE_BIRTHDAY: Int = 7
        private const val PROFILE_EDIT_TYPE_EMAIL: Int = 21
        /**
         * These single-letter codes are sent to the server and returned as "data" unchanged.
         */
        private const val GENDER_MALE = "m"
        private const val GENDER_FEMALE = "f"
    }
}
