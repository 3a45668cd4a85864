/*
 * Inflates the about screen, shows the installed app's version name and gives four rows a click
 * that opens a web page through the same open helper.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * About the app: its version, and rows opening the about page, the FAQ, the privacy policy and
 * the terms on the web site.
 */
class AboutUsFragment : BaseFragment() {

    companion object {
        fun newInstance(): AboutUsFragment = AboutUsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about_us, container, false)
        // The version is read once, when the view is made.
        view.findViewById<TextView>(R.id.tv_version_name).text = AppUtils.getAppVersionName()
        view.findViewById<View>(R.id.tv_about_us).setOnClickListener { open(WebUrls.getAboutUrl()) }
        view.findViewById<View>(R.id.tv_help_center).setOnClickListener { open(WebUrls.getFaqUrl()) }
        view.findViewById<View>(R.id.tv_privacy).setOnClickListener { open(WebUrls.getPrivacyUrl()) }
        view.findViewById<View>(R.id.tv_terms).setOnClickListener { open(WebUrls.getLegalUrl()) }
        return view
    }

    private fun open(url: String) {
        // Each page opens in the in-app browser screen with a title; requireContext throws
        // IllegalStateException if the fragment is not attached when a row is tapped.
        WebViewOfBrowserActivity.launchWithTitle(requireContext(), url)
    }
}
