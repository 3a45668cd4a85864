/*
 * Builds a shareable image of either a product card or a "looks" layout, each paired with a QR
 * code of the item's URL, and lets the user save or share a bitmap captured from it. onCreate must
 * fill the share list, read the "data" extra and bind the views before it picks a layout: a
 * non-null product selects the product card, and anything else selects the looks layout. After
 * that, whether scrollView is VISIBLE is the one switch every save and share path checks to decide
 * which view to capture. Saving writes the capture to a file through ShareImageUtils, inserts it
 * into MediaStore and broadcasts a media scan, passing the bitmap, file and path between steps
 * through fields.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.looksview.LooksView
import com.zenmetix.androidapp.vo.CreateImageShareItemVo
import com.zenmetix.androidapp.vo.Looks2ImageVo
import com.zenmetix.androidapp.vo.Product2ImageVo
import java.io.File
import unnamed.ImageLoader
import unnamed.PermissionHelper as PermissionUtils
import unnamed.ShareImageUtils
import unnamed.ShareIntentUtils
import unnamed.ShareItemAdapter
import unnamed.SocialShareUtils

/**
 * Serves as its own click listener, but only the close button is routed to onClick.
 */
class CreateShareImageActivity : BaseActivity(), View.OnClickListener {
    private lateinit var rlProduct: RelativeLayout
    private lateinit var tvPName: TextView
    private lateinit var tvPMoney: TextView
    private lateinit var ivProduct: ImageView
    private lateinit var ivQRCode: ImageView
    /**
     * Stays null unless the "data" extra is a Product2ImageVo, and onCreate uses that null check
     * to choose the layout.
     */
    private var product: Product2ImageVo? = null
    /**
     * Assigned only when the extra is a Looks2ImageVo, yet onCreate takes the looks layout, which
     * reads this field, whenever product is null.
     */
    private lateinit var looks2ImageVo: Looks2ImageVo
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ShareItemAdapter
    private lateinit var ivQRCodel: ImageView
    private lateinit var linearLayout: LinearLayout
    private lateinit var scrollView: ScrollView
    /**
     * screenshot, imagePath and imageFile hold the most recent save so saveImageToGallery can use
     * them; the share paths capture fresh bitmaps and leave these fields untouched.
     */
    private var screenshot: Bitmap? = null
    private var imagePath: String? = null
    private var imageFile: File? = null
    /**
     * List order is a contract with the click listener in initViews: index 0 saves, 1 and 2 share
     * with isMoment true and false, and 3 uses the generic share intent.
     */
    private val shareItems = mutableListOf<CreateImageShareItemVo>()

    private fun initViews() {
        ivProduct = findViewById(R.id.iv_product)
        ivQRCode = findViewById(R.id.iv_qrcode)
        tvPName = findViewById(R.id.tv_name)
        tvPMoney = findViewById(R.id.tv_money)
        linearLayout = findViewById(R.id.svl)
        scrollView = findViewById(R.id.sv_look)
        mRecyclerView = findViewById(R.id.recycle_view)
        ivQRCodel = findViewById(R.id.iv_qrcodel)
        rlProduct = findViewById(R.id.rl_product)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The adapter takes this same list instance, which is why onCreate fills it before
        // initViews runs.
        mAdapter = ShareItemAdapter(shareItems)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        // Only the position is used, so a tap on the third item (position 2) runs
        // shareCapturedWithFlag(false).
        mAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // Saving needs the storage permission; the saved image is the one currently shown
                0 -> PermissionUtils.requestPermission(this@CreateShareImageActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.no_permission) {
                            if (scrollView.visibility == View.VISIBLE) {
                                saveLooksImage()
                            } else {
                                saveProductImage()
                            }
                        }
                1    -> shareCapturedWithFlag(true)
                2    -> shareCapturedWithFlag(false)
                3    -> shareCaptured()
            }
        }
    }

    /**
     * Making scrollView VISIBLE here routes every later save and share to the scroll-view capture;
     * the LooksView goes in at index 0, ahead of the container's existing children.
     */
    private fun setupLooksView() {
        scrollView.visibility = View.VISIBLE
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        val looksView = LooksView(this, looks2ImageVo)
        linearLayout.addView(looksView, 0)
        ivQRCodel.setImageBitmap(ShareImageUtils.createQrBitmap(looks2ImageVo.url))
    }

    /**
     * Only reached when onCreate found product non-null, and it leaves scrollView alone, so the
     * captures use rlProduct as long as scrollView is not VISIBLE.
     */
    private fun setupProductView() {
        val iv = findViewById<View>(R.id.iv_close)
        iv.setOnClickListener(this)
        ImageLoader.loadImage(this, ivProduct, product!!.imageUrl)
        tvPName.text = product!!.name
        tvPMoney.text = buildPriceSpan(product!!.money)
        rlProduct.visibility = View.VISIBLE
        ivQRCode.setImageBitmap(ShareImageUtils.createQrBitmap(product!!.url))
    }

    private fun readIntentData() {
        // Reads the extra as a plain Parcelable and then type-checks it; the two checks are
        // independent, and a missing extra matches neither.
        val extra = intent.getParcelableExtra<Parcelable>("data")
        if (extra is Product2ImageVo) {
            product = extra
        }
        if (extra is Looks2ImageVo) {
            looks2ImageVo = extra
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_share_image)

        // readIntentData must run before the product check below, and addShareItems before
        // initViews hands the list to the adapter.
        addShareItems()
        readIntentData()
        initViews()
        if (product != null) {
            setupProductView()
        } else {
            setupLooksView()
        }
    }

    private fun addShareItems() {
        shareItems.add(CreateImageShareItemVo(R.string.save, R.drawable.ic_save_black_24dp))
        shareItems.add(CreateImageShareItemVo(R.string.share_moments, R.drawable.ic_wechat_moment))
        shareItems.add(CreateImageShareItemVo(R.string.share_friends, R.drawable.ic_wechat))
        shareItems.add(CreateImageShareItemVo(R.string.share, R.drawable.ic_radius_share))
    }

    /**
     * Example with label "Sale:" (length 5), symbol "$" and money "12": the text is "Sale:$12",
     * with indices 0–5 gray and 5–8 dark grey; a null money appears as "null" because of the
     * string template.
     */
    private fun buildPriceSpan(money: String?): SpannableString {
        val priceStr = getString(R.string.create_image_sale)
        val str = SpannableString("${priceStr}${ZenmeTixApp.getInstance().getCurrency().currencySymbol}$money")
        str.setSpan(ForegroundColorSpan(resources.getColor(R.color.gray)),
                    0, priceStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        str.setSpan(ForegroundColorSpan(resources.getColor(R.color.dark_grey)),
                    priceStr.length, str.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return str
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> finish()
        }
    }

    /**
     * Handles the result of the request coded 110 with the same visibility-based choice as the
     * save item; a denied or empty result starts no save.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            110 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (scrollView.visibility == View.VISIBLE) {
                        saveLooksImage()
                    } else {
                        saveProductImage()
                    }
                }
            }
        }
    }

    /**
     * product!!.name!! throws if the name is null; otherwise the file is named after the product.
     */
    private fun saveProductImage() {
        screenshot = ShareImageUtils.captureView(rlProduct)
        imageFile = ShareImageUtils.saveBitmapFile(screenshot!!, product!!.name!!)
        imagePath = imageFile!!.absolutePath
        saveImageToGallery()
    }

    /**
     * The file is named with the current time in milliseconds, so each separate save gets its own
     * name.
     */
    private fun saveLooksImage() {
        screenshot = ShareImageUtils.captureScrollView(scrollView)
        imageFile = ShareImageUtils.saveBitmapFile(screenshot!!, "" + System.currentTimeMillis())
        imagePath = imageFile!!.absolutePath
        saveImageToGallery()
    }

    /**
     * The bitmap is inserted into MediaStore with imagePath as its title, the file is broadcast
     * for scanning, and the toast follows both steps unconditionally.
     */
    private fun saveImageToGallery() {
        MediaStore.Images.Media.insertImage(contentResolver, screenshot, imagePath, null)
        val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        scanIntent.data = Uri.fromFile(imageFile)
        sendBroadcast(scanIntent)
        ToastUtils.showShort(getString(R.string.save_image_scuess))
    }

    /**
     * Captures a new bitmap on each call instead of reusing the screenshot field.
     */
    private fun shareCaptured() {
        if (scrollView.visibility == View.VISIBLE) {
            ShareIntentUtils.shareBitmap(this, ShareImageUtils.captureScrollView(scrollView))
        } else {
            ShareIntentUtils.shareBitmap(this, ShareImageUtils.captureView(rlProduct))
        }
    }

    /**
     * isMoment is passed straight to SocialShareUtils: true from list position 1, false from
     * position 2.
     */
    private fun shareCapturedWithFlag(isMoment: Boolean) {
        if (scrollView.visibility == View.VISIBLE) {
            SocialShareUtils.shareBitmap(this, ShareImageUtils.captureScrollView(scrollView), isMoment)
        } else {
            SocialShareUtils.shareBitmap(this, ShareImageUtils.captureView(rlProduct), isMoment)
        }
    }

    companion object
}
