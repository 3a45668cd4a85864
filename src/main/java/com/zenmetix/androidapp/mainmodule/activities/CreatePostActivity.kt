/*
 * Loads the URL passed in the intent into a WebView and, once the page reports full progress, runs
 * a script that collects large http image URLs. It turns each URL into a PairUsage entry and shows
 * the entries in a selectable list. When a title arrives while filePath is still null, the title
 * goes to FilePathHelper along with a FilePathCallback, which writes filePath back onto this
 * activity. That path becomes an extra 400x400 entry only if it is set before the image list is
 * built. Tapping a row flips its stat flag, and the next button forwards one to nine selected
 * entries, plus the URL and title, to PrePostActivity.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import unnamed.ActivityCreatePostBinding
import unnamed.CreatePostAdapter
import unnamed.FilePathHelper
import unnamed.Logger
import unnamed.ToastUtils2
import unnamed.onClick

class CreatePostActivity : BaseActivity() {

    /**
     * Written by FilePathCallback. While it is null, each received title triggers a new path
     * request.
     */
    internal var filePath: String? = null
    /**
     * Set after the first script result is handled, so later callbacks at 100% progress skip list
     * building and add no duplicate entries.
     */
    private var loaded: Boolean = false
    /**
     * Holds the entries handed to the adapter. It is created in onCreate before the WebView is
     * given any client.
     */
    lateinit var map: ArrayList<PairUsage>
    private val helper = FilePathHelper()
    /**
     * Returns a JSON array of img src values that start with http. It skips any whose text after
     * the last dot begins with svg, gif or aspx (all-lowercase or all-uppercase only), and any
     * rendered narrower or shorter than 150 pixels.
     */
    final val imgUrlsScript = "function getImgUrls() { var imgs = document.getElementsByTagName('img'); var imgURLs = []; for (var i = 0; i < imgs.length; i++) { var element = imgs[i]; if (element.src == null || !element.src.startsWith('http')) { continue; } var ext = element.src.substring(element.src.lastIndexOf('.') + 1); if (ext.startsWith('svg') || ext.startsWith('gif') || ext.startsWith('aspx') || ext.startsWith('SVG') || ext.startsWith('GIF') || ext.startsWith('ASPX') ) { continue; } if (element.width < 150 || element.height < 150) { continue; } imgURLs.push(imgs[i].src) } return imgURLs; } getImgUrls();"
    private val titleScript = "function getTitle() { var title = document.title ; return title; } getTitle();"
    private lateinit var binding: ActivityCreatePostBinding
    private lateinit var createPostAdapter: CreatePostAdapter
    /**
     * Set only from the Clip_Has_Url extra. Without that extra it stays empty, and the empty value
     * is still forwarded.
     */
    var url: String = ""
        private set
    /**
     * Holds the last non-null title received while filePath was null. It is forwarded as the title
     * extra.
     */
    var pageTitle: String = ""

    /**
     * JavaScript is enabled because the image list comes from running imgUrlsScript inside the
     * loaded page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        map = ArrayList()
        createPostAdapter = CreatePostAdapter(ArrayList())
        val intent = this.intent
        if (intent.hasExtra("Clip_Has_Url")) {
            // Calling toString on a null extra value gives the text "null", not an empty string.
            url = intent.getStringExtra("Clip_Has_Url").toString()
            Logger.v("URL-->$url")
            binding.webView.loadUrl(url)
        }
        binding.recyclerView.adapter = createPostAdapter
        binding.webView.settings.setLoadWithOverviewMode(true)
        binding.webView.settings.setUseWideViewPort(true)
        binding.webView.settings.setJavaScriptEnabled(true)
        binding.webView.settings.setDomStorageEnabled(true)
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress can hit 100 more than once per page, so the callback rechecks loaded
                // before building anything.
                if (newProgress == 100) {
                    view!!.evaluateJavascript(imgUrlsScript) { value ->
                        if (newProgress == 100 && !loaded) {
                            val tempUrlStr = value?.replace("[", "")?.replace("]", "")?.replace("\"", "")
                            val tempListI = tempUrlStr?.split(",")
                            val finalList = tempListI!!.map { it }
                            if (finalList.isNotEmpty()) {
                                for (i in finalList) {
                                    // Each page image starts unselected with height and width 0.
                                    map.add(PairUsage(i, false, 0, 0))
                                }
                                if (!filePath.isNullOrEmpty()) {
                                    map.add(PairUsage(filePath!!, false, 400, 400))
                                }
                                // Relies on equals comparing all four fields. It removes only the
                                // first empty-link entry, which is the one produced by an empty
                                // array.
                                map.remove(PairUsage("", false, 0, 0))
                                createPostAdapter.setList(map)
                                try {
                                    // The loading view is hidden only once a list has been built.
                                    if (binding.loadingView.visibility == View.VISIBLE) {
                                        binding.loadingView.visibility = View.GONE
                                    }
                                } catch (e: NullPointerException) {
                                }

                            } else {
                                if (!filePath.isNullOrEmpty()) {
                                    map.add(PairUsage(filePath!!, false, 400, 400))
                                }
                            }
                            map.remove(PairUsage("", false, 0, 0))
                            loaded = true
                        }
                    }
                }
            }

            // Each title that arrives before the callback sets filePath overwrites pageTitle and
            // starts another request.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (filePath == null) {
                    if (title != null) {
                        pageTitle = title
                        helper.requestFilePath(title, FilePathCallback(this@CreatePostActivity))
                    }
                }
                Logger.v("标题:->$title")
            }
        }
        binding.ivClose.onClick {
            finish()
        }
        binding.btnNext.onClick {
            val selectedItems = ArrayList<PairUsage>()
            // Reads the adapter's current data and keeps the entries whose stat is true.
            for (i in createPostAdapter.data) {
                if (i.stat) {
                    selectedItems.add(i)
                }
            }
            if (selectedItems.isNotEmpty()) {
                // One to nine selections pass. For example, ten selections show a toast and the
                // screen stays open.
                if (selectedItems.size > 9) {
                    ToastUtils2.makeText(this, getString(R.string.no_more_than_9_images_will_be_uploaded)).show()
                } else {
                    val preCreatePostIntent = Intent(this, PrePostActivity::class.java)
                    // Sends a copy of the selection as parcelables, which depends on
                    // PairUsage.CREATOR.
                    preCreatePostIntent.putParcelableArrayListExtra(
                        "com.zenmetix.android.extra.LOOK_PHOTO_PATHS",
                        ArrayList<PairUsage>(selectedItems)
                    )
                    preCreatePostIntent.putExtra("url", url)
                    preCreatePostIntent.putExtra("title", pageTitle)
                    startActivity(preCreatePostIntent)
                    finish()
                }
            } else {
                ToastUtils2.makeText(this, getString(R.string.pleasechooseanimage)).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and replaces the earlier listener. The toggle flips stat on the
        // tapped entry, and notifyItemChanged redraws only that row.
        createPostAdapter.setOnItemClickListener { adapter, v, position ->
            val masterData = adapter.data[position] as PairUsage
            masterData.stat = !masterData.stat
            createPostAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Describes one image entry: its link, its selection flag and its size. It is Parcelable so
     * lists of entries can travel in Intent extras. Equality and hash cover all four fields, so
     * toggling stat changes both.
     */
    class PairUsage(
        val link: String,
        var stat: Boolean,
        var height: Int,
        var width:Int
    ) : Parcelable {

        /**
         * The write order (link, stat as 1 or 0, height, width) must match the read order in
         * createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(link)
                writeInt(if (stat) 1 else 0)
                writeInt(height)
                writeInt(width)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Combines the same fields that equals compares, with multiplier 31, so equal entries hash
         * alike.
         */
        override fun hashCode(): Int {
            var result = link.hashCode()
            result = 31 * result + (if (stat) 1 else 0)
            result = 31 * result + height
            result = 31 * result + width
            return result
        }

        override fun equals(other: Any?): Boolean {

            return if (this === other) {
                true
            } else {
                if (other is PairUsage) {
                    val another = other as PairUsage?
                    when {
                        this.link != another!!.link -> false
                        this.stat != another.stat -> false
                        this.height != another.height -> false
                        else ->
                            this.width == another.width
                    }
                } else {
                    false
                }
            }
        }

        override fun toString(): String {
            return "PairUsage(link=$link, stat=$stat, height=$height, width=$width)"
        }

        /**
         * Named CREATOR so Kotlin emits a static CREATOR field on PairUsage, which Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<PairUsage> {
            override fun createFromParcel(parcel: Parcel): PairUsage {
                // Reads in write order, and any nonzero int becomes stat true. A null link string
                // throws.
                return PairUsage(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PairUsage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
