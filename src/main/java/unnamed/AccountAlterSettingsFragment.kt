/*
 * Shows twelve alert switches built from one table, where each row pairs a switch id with the key
 * sent to the server and a getter and setter on UserBean. onCreateView reads the signed-in user
 * once and sets every switch from its getter. When a switch changes, it writes the flag back
 * through the setter and sends just that one key.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.bean.UserBean

/**
 * The signed-in user's alert settings: one switch per push or e-mail alert. A switch shows the
 * user's flag; changing it updates the user and sends that one flag at once.
 */
class AccountAlterSettingsFragment : BaseFragment() {

    /** A switch, the setting it sends and the user's flag it shows. */
    private class Alert(val viewId: Int, val key: String, val get: (UserBean) -> Boolean, val set: (UserBean, Boolean) -> Unit)

    /**
     * Each viewId must exist in fragment_account_alter_settings, since the loop uses the found
     * view without a null check; adding an alert means one row here plus a switch with that id.
     */
    private val alerts = listOf(
        Alert(R.id.sw_mobile_new, "alert_mobile_new", { it.isAlert_mobile_new }, { u, v -> u.isAlert_mobile_new = v }),
        Alert(R.id.sw_mobile_want, "alert_mobile_want", { it.isAlert_mobile_want }, { u, v -> u.isAlert_mobile_want = v }),
        Alert(R.id.sw_mobile_dailysales, "alert_mobile_dailysales", { it.isAlert_mobile_dailysales }, { u, v -> u.isAlert_mobile_dailysales = v }),
        Alert(R.id.sw_mobile_newlike, "alert_mobile_newlike", { it.isAlert_mobile_newlike }, { u, v -> u.isAlert_mobile_newlike = v }),
        Alert(R.id.sw_mobile_newcomment, "alert_mobile_newcomment", { it.isAlert_mobile_newcomment }, { u, v -> u.isAlert_mobile_newcomment = v }),
        Alert(R.id.sw_mobile_newfollower, "alert_mobile_newfollower", { it.isAlert_mobile_newfollower }, { u, v -> u.isAlert_mobile_newfollower = v }),
        Alert(R.id.sw_mobile_newsletter, "alert_mobile_newsletter", { it.isAlert_mobile_newsletter }, { u, v -> u.isAlert_mobile_newsletter = v }),
        Alert(R.id.sw_email_new, "alert_email_new", { it.isAlert_email_new }, { u, v -> u.isAlert_email_new = v }),
        Alert(R.id.sw_email_want, "alert_email_want", { it.isAlert_email_want }, { u, v -> u.isAlert_email_want = v }),
        Alert(R.id.sw_email_dailysales, "alert_email_dailysales", { it.isAlert_email_dailysales }, { u, v -> u.isAlert_email_dailysales = v }),
        Alert(R.id.sw_email_social, "alert_email_social", { it.isAlert_email_social }, { u, v -> u.isAlert_email_social = v }),
        Alert(R.id.sw_email_newsletter, "alert_email_newsletter", { it.isAlert_email_newsletter }, { u, v -> u.isAlert_email_newsletter = v })
    )

    companion object {
        fun newInstance(): AccountAlterSettingsFragment = AccountAlterSettingsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_alter_settings, container, false)
        // The user is captured here and every listener changes this same object, so a user who
        // signs in after the view is made is not seen.
        val user: UserBean? = ZenmeTixApp.getInstance().getUser()
        for (alert in alerts) {
            val switch = view.findViewById<CompoundButton>(alert.viewId)
            // Without a signed-in user there is nothing to show or change.
            switch.isEnabled = user != null
            // The checked state is set before the listener is attached, so filling in the switches
            // sends nothing.
            switch.isChecked = user != null && alert.get(user)
            switch.setOnCheckedChangeListener { _, checked ->
                if (user != null) {
                    alert.set(user, checked)
                    // The local flag changes first and then a one-entry map is sent; for example,
                    // turning off sw_email_want sends alert_email_want mapped to the string
                    // "false".
                    UserApi.updateAlertSettings(hashMapOf(alert.key to checked.toString()), ResponseCallback())
                }
            }
        }
        return view
    }
}
