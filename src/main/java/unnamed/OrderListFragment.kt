package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenmetix.androidapp.mainmodule.base.BaseFragment

/**
 * The signed-in user's orders: the site's orders page of the user's closet, shown in place (the
 * page the checkout's "all orders" link opens too).
 */
class OrderListFragment : BaseFragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(WebUrls.getUserOrdersUrl())
        return webView
    }

    companion object {
        fun newInstance(): OrderListFragment = OrderListFragment()
    }
}
