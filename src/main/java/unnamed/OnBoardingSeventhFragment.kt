package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * Last onboarding page: tells the user the set-up is done; its button closes the onboarding.
 */
class OnBoardingSeventhFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val parentView = inflater.inflate(R.layout.fragment_on_boarding_seventh, container, false)
        parentView.findViewById<View>(R.id.btn_finish).onClick { activity?.finish() }
        return parentView
    }

    companion object {
        fun newInstance() = OnBoardingSeventhFragment()
    }
}
