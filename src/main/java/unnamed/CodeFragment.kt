package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * Shown for a scanned or typed code that matched no product; the host's title names the code and
 * its action lets the user type another one.
 */
class CodeFragment : BaseFragment() {

    companion object {
        fun newInstance(): CodeFragment = CodeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_code, container, false)
}
