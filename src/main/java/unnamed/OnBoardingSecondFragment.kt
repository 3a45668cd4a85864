/*
 * Lets the user pick a gender on an onboarding page. A tap stores "f" or "m" on the app's
 * signed-in user, redraws both buttons and sends the code to the server. onResume redraws the
 * buttons from the stored user, so the pick shows again when the page comes back. The previous and
 * next buttons turn the page through OnBoardingActivity.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * Onboarding page for the user's gender, "f" or "m", which picks the size tables of the next page.
 * A pick is kept on the signed-in user and sent with UserApi.updateUser.
 */
class OnBoardingSecondFragment : BaseFragment() {
    /**
     * Both buttons are bound in onCreateView, and showGender reads them, so it must not run before
     * the view is built.
     */
    private lateinit var btnFemale: TextView
    private lateinit var btnMale: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parentView = inflater.inflate(R.layout.fragment_on_boarding_second, container, false)
        btnFemale = parentView.findViewById(R.id.btn_female)
        btnFemale.onClick { chooseGender("f") }
        btnMale = parentView.findViewById(R.id.btn_male)
        btnMale.onClick { chooseGender("m") }
        parentView.findViewById<View>(R.id.btn_previous).onClick {
            (activity as OnBoardingActivity).previousPage()
        }
        parentView.findViewById<View>(R.id.btn_next).onClick {
            (activity as OnBoardingActivity).nextPage()
        }
        return parentView
    }

    override fun onResume() {
        super.onResume()
        // A null user or gender leaves both buttons unselected.
        showGender(ZenmeTixApp.getInstance().getUser()?.gender)
    }

    private fun chooseGender(code: String) {
        // With no signed-in user nothing is stored locally, yet the button is still marked and the
        // update is still sent.
        ZenmeTixApp.getInstance().getUser()?.gender = code
        showGender(code)
        UserApi.updateUser(toBody("gender" pairTo code), ResponseCallback<Any?>())
    }

    private fun showGender(code: String?) {
        for ((button, value) in listOf(btnFemale to "f", btnMale to "m")) {
            // At most one button matches, e.g. "m" selects male (black background, white text) and
            // clears female, while any other code clears both.
            button.isSelected = code == value
            button.setBackgroundColor(if (button.isSelected) Color.BLACK else Color.TRANSPARENT)
            button.setTextColor(if (button.isSelected) Color.WHITE else Color.BLACK)
        }
    }

    companion object {
        fun newInstance() = OnBoardingSecondFragment()
    }
}
