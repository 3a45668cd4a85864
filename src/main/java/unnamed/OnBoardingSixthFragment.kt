/*
 * Onboarding page with four toggle images for email alert choices, each flipped by tapping the
 * image or its text label. Toggles start from the user held by the app instance. Next saves the
 * choices into that user, into stored JSON and to UserApi before paging forward, while Previous
 * pages back without saving.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean

class OnBoardingSixthFragment : BaseFragment() {
    private lateinit var parentView: View
    private lateinit var cbNewSale: ImageView
    private lateinit var cbFavDesigner: ImageView
    private lateinit var cbSetAlert: ImageView
    private lateinit var cbCommunityUpdate: ImageView

    private lateinit var user: UserBean
    private lateinit var usrInfo: LoginUsrInfo
    /**
     * Rebuilt on each save; values come from Boolean.toString, so each is "true" or "false".
     */
    private val alertSettings = HashMap<String, String>()

    /**
     * The selected flag is the only record of a choice until saveAlertSettings copies it out.
     */
    private fun toggleCommunityUpdate() {
        cbCommunityUpdate.isSelected = !cbCommunityUpdate.isSelected
    }

    private fun toggleFavDesigner() {
        cbFavDesigner.isSelected = !cbFavDesigner.isSelected
    }

    private fun toggleNewSale() {
        cbNewSale.isSelected = !cbNewSale.isSelected
    }

    private fun toggleSetAlert() {
        cbSetAlert.isSelected = !cbSetAlert.isSelected
    }

    private fun saveAlertSettings() {
        // 保存到内存user中
        user.isAlert_email_newsletter = cbNewSale.isSelected
        // Pairs: new sale to newsletter, favourite designer to new, set alert to want, community
        // update to social.
        user.isAlert_email_new = cbFavDesigner.isSelected
        user.isAlert_email_want = cbSetAlert.isSelected
        user.isAlert_email_social = cbCommunityUpdate.isSelected

        // Cleared and refilled, so the map always holds exactly these four entries.
        alertSettings.clear()
        alertSettings["email_newsletter"] = cbNewSale.isSelected.toString()
        alertSettings["email_new"] = cbFavDesigner.isSelected.toString()
        alertSettings["email_want"] = cbSetAlert.isSelected.toString()
        alertSettings["email_social"] = cbCommunityUpdate.isSelected.toString()

        // 保存到本地
        usrInfo.setLsuser(user)
        // Preferences are looked up on every save; the JSON goes under the SAVE_USR_INFO key.
        val sa = PreferenceManagerEx.getInstance("com.zenmetix.android.commonpreferences", 4)
        val gson = Gson()
        // Gson serializes the whole LoginUsrInfo, including the user just set by setLsuser.
        sa.put("SAVE_USR_INFO", gson.toJson(usrInfo))
        // The Next handler calls nextPage as soon as saveAlertSettings returns, not from this
        // callback.
        UserApi.updateAlertSettings(alertSettings, ResponseCallback())
    }

    /**
     * usrInfo starts as a new LoginUsrInfo that saveAlertSettings fills with the shared user.
     */
    private fun loadUserInfo() {
        user = ZenmeTixApp.getInstance().usr
        usrInfo = LoginUsrInfo()
    }

    /**
     * Needs parentView inflated and user loaded; each toggle is seeded from its user flag and
     * wired together with its label.
     */
    private fun bindViews() {
        cbNewSale = parentView.findViewById(R.id.cb_new_sale)
        cbNewSale.isSelected = user.isAlert_email_newsletter
        cbNewSale.setOnClickListener(::onNewSaleClick)
        parentView.findViewById<TextView>(R.id.label_new_sale).setOnClickListener(::onNewSaleLabelClick)

        cbFavDesigner = parentView.findViewById(R.id.cb_fav_designer)
        cbFavDesigner.isSelected = user.isAlert_email_new
        cbFavDesigner.setOnClickListener(::onFavDesignerClick)
        parentView.findViewById<TextView>(R.id.label_fav_designer).setOnClickListener(::onFavDesignerLabelClick)

        cbSetAlert = parentView.findViewById(R.id.cb_set_alert)
        cbSetAlert.isSelected = user.isAlert_email_want
        cbSetAlert.setOnClickListener(::onSetAlertClick)
        parentView.findViewById<TextView>(R.id.label_set_alert).setOnClickListener(::onSetAlertLabelClick)

        cbCommunityUpdate = parentView.findViewById(R.id.cb_community_update)
        cbCommunityUpdate.isSelected = user.isAlert_email_social
        cbCommunityUpdate.setOnClickListener(::onCommunityUpdateClick)
        parentView.findViewById<TextView>(R.id.label_community_update).setOnClickListener(::onCommunityUpdateLabelClick)

        // The host must be an OnBoardingActivity, or this cast throws ClassCastException.
        parentView.findViewById<ImageView>(R.id.btn_previous).onClick { (activity as OnBoardingActivity).previousPage() }
        parentView.findViewById<TextView>(R.id.btn_next).onClick {
            // Saving first makes the user and preferences hold the choices before the next page
            // shows.
            saveAlertSettings()
            (activity as OnBoardingActivity).nextPage()
        }
    }

    /**
     * Image and label handlers ignore the view and share one toggle, so either tap flips the state
     * once.
     */
    private fun onNewSaleClick(view: View) {
        toggleNewSale()
    }
    private fun onNewSaleLabelClick(view: View) {
        toggleNewSale()
    }
    private fun onFavDesignerClick(view: View) {
        toggleFavDesigner()
    }
    private fun onFavDesignerLabelClick(view: View) {
        toggleFavDesigner()
    }
    private fun onSetAlertClick(view: View) {
        toggleSetAlert()
    }
    private fun onSetAlertLabelClick(view: View) {
        toggleSetAlert()
    }
    private fun onCommunityUpdateClick(view: View) {
        toggleCommunityUpdate()
    }
    private fun onCommunityUpdateLabelClick(view: View) {
        toggleCommunityUpdate()
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_on_boarding_sixth, null)
        // bindViews reads the lateinit user, so loadUserInfo must come first or the access throws
        // UninitializedPropertyAccessException.
        loadUserInfo()
        bindViews()
        return parentView
    }

    companion object {
        fun newInstance(): OnBoardingSixthFragment {
            // with returns its block's value, here the new fragment itself.
            return with (OnBoardingSixthFragment()) { this }
        }
    }
}
