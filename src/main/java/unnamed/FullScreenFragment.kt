package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * A page that fills the host screen, which hides its title bar for it; its own close button
 * finishes the host.
 */
class FullScreenFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_full_screen, container, false)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { requireActivity().finish() }
        return view
    }
}
