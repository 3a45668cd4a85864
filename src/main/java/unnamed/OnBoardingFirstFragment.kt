/*
 * Inflates the first onboarding page and passes a tap on its next button to the hosting
 * OnBoardingActivity, which turns the page.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * First onboarding page: a welcome whose button moves on to the next page.
 */
class OnBoardingFirstFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parentView = inflater.inflate(R.layout.fragment_on_boarding_first, container, false)
        // The host must be an OnBoardingActivity, because the cast is made on each tap and any
        // other host fails there.
        parentView.findViewById<View>(R.id.btn_next).onClick {
            (activity as OnBoardingActivity).nextPage()
        }
        return parentView
    }

    companion object {
        fun newInstance() = OnBoardingFirstFragment()
    }
}
