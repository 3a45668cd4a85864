/*
 * A collection page header that inflates its layout once in the constructor and is then filled by
 * setData from a CollectionBean. setData sets the cover's aspect ratio and overlay, the owner's
 * icon and name, and the description with clickable @ and # spans. It also shows or hides each
 * action button from the bean's permission flags. Click handlers attach through setters that
 * return the view, so calls can be chained. Selected filters live in one list that is also given
 * to a horizontal RecyclerView's adapter; setSelectedFilters fills it and the delete callback
 * removes entries from it.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import java.util.regex.Matcher
import java.util.regex.Pattern
import unnamed.ClickableLinkSpan
import unnamed.DateUtils
import unnamed.ImageLoader
import unnamed.LinkMovementHelper
import unnamed.SelectedFilterAdapter

class HeadCollectionView : ConstraintLayout {
    private lateinit var ivUserIcon: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnPrivacy: ImageView
    private lateinit var btnEdit: ImageView
    private lateinit var btnMove: ImageView
    private lateinit var btnAddProduct: ImageView
    private lateinit var btnUpload: ImageView
    private lateinit var btnFilter: ImageView
    private lateinit var rvSelectedFilter:RecyclerView
    private lateinit var collectionTopCoverView: CollectionTopCoverView

    /**
     * The same list instance is handed to the adapter in initViews and is only mutated in place,
     * never reassigned.
     */
    private var selectedFilters:MutableList<String> = mutableListOf()
    /**
     * Every constructor calls initViews, so all lateinit fields are assigned before any public
     * method can run.
     */
    constructor(context: Context) : super(context) {initViews()}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {initViews()}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {initViews()}

    private fun initViews() {
        // Attaching to this ConstraintLayout makes the inflated children its own, which lets
        // ConstraintSet.clone(this) reach the cover view by id.
        LayoutInflater.from(context).inflate(R.layout.layout_collection_top, this, true)
        ivUserIcon = findViewById(R.id.iv_user_icon)
        tvUserName = findViewById(R.id.tv_name)
        tvDescription = findViewById(R.id.tv_description)
        collectionTopCoverView = findViewById(R.id.top)
        btnPrivacy = findViewById(R.id.btn_privacy)
        btnEdit = findViewById(R.id.btn_edit)
        btnMove = findViewById(R.id.btn_move)
        btnAddProduct = findViewById(R.id.btn_add_product)
        btnUpload = findViewById(R.id.btn_upload)
        btnFilter = findViewById(R.id.btn_filter)
        rvSelectedFilter = findViewById(R.id.rv_selected_filters)
        rvSelectedFilter.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        rvSelectedFilter.adapter = SelectedFilterAdapter(R.layout.item_selected_filter,selectedFilters)
        collectionTopCoverView.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.main_bg_color, null))
    }
    fun setSelectedFilters(selectedFilters:List<String>){
        // An empty list is ignored, so the previous filters and visibility stay as they were; the
        // row is only hidden from the delete callback.
        if(selectedFilters.isNotEmpty()){
            this.selectedFilters.clear()
            this.selectedFilters.addAll(selectedFilters)
            rvSelectedFilter.visibility = View.VISIBLE
            rvSelectedFilter.adapter!!.notifyDataSetChanged()
        }

    }
    /**
     * Both branches show the overlay and differ only in ratio. Without a cover it is 10:3, so a
     * 1080 px wide view is 324 px tall; with a cover it is 5:3, giving 648 px.
     */
    fun setCover(cover: String?, coverOffset: Int) {
        val cc = ConstraintSet()
        // Cloning copies the current constraints of all children, so applyTo changes nothing but
        // the cover's ratio.
        cc.clone(this)
        if (TextUtils.isEmpty(cover)) {
            cc.setDimensionRatio(collectionTopCoverView.id, "10:3")
            collectionTopCoverView.showOverlay()
        } else {
            cc.setDimensionRatio(collectionTopCoverView.id, "5:3")
            collectionTopCoverView.showOverlay()
        }
        cc.applyTo(this)
        // Runs even when cover is null or empty.
        collectionTopCoverView.showCover(cover, coverOffset)
    }

    fun setDescription(desc: String) {
        if (TextUtils.isEmpty(desc)) {
            tvDescription.visibility = View.GONE
        } else {
            tvDescription.visibility = View.VISIBLE
            val builder = SpannableStringBuilder(desc)
            // Make @mentions and #tags clickable
            val pattern: Pattern = Pattern.compile("(@|#)[\\p{L}0-9_\u301c\u30fc.]+\\s")
            val matcher: Matcher = pattern.matcher(desc)
            while (matcher.find()) {
                // The text given to the span includes that trailing whitespace.
                val s: String = desc.substring(matcher.start(), matcher.end())
                builder.setSpan(
                    ClickableLinkSpan(s),
                    matcher.start(),
                    matcher.end(),
                    0
                )
            }
            tvDescription.movementMethod = LinkMovementHelper.getInstance()
            tvDescription.setText(builder)
        }
    }

    /**
     * Each listener setter returns this so several can be chained on one header.
     */
    fun setOnAddProductClickListener(onClick: OnClickListener?): HeadCollectionView {
        btnAddProduct.setOnClickListener(onClick)
        return this
    }

    fun setOnCoverClickListener(onClick: OnClickListener?): HeadCollectionView {
        // The listener goes on the iv_cover child inside the cover view, not on the cover view
        // itself.
        collectionTopCoverView.findViewById<View>(R.id.iv_cover).setOnClickListener(onClick)
        return this
    }

    fun setOnEditClickListener(onClick: OnClickListener?): HeadCollectionView {
        btnEdit.setOnClickListener(onClick)
        return this
    }

    fun setOnFilterClickListener(onClick: OnClickListener?): HeadCollectionView {
        btnFilter.setOnClickListener(onClick)
        return this
    }

    fun setOnMoveClickListener(onClick: OnClickListener?): HeadCollectionView {
        btnMove.setOnClickListener(onClick)
        return this
    }
    fun setOnPrivacyClickListener(onClick:OnClickListener?):HeadCollectionView{
        btnPrivacy.setOnClickListener(onClick)
        return this
    }

    fun setOnUploadClickListener(onClick: OnClickListener?): HeadCollectionView {
        btnUpload.setOnClickListener(onClick)
        return this
    }

    /**
     * With no cover and a collection that is not the user's own, nothing here changes the cover
     * view, so it keeps its earlier visibility. With no cover on the user's own collection it gets
     * the overlay at 10:3. With a cover it is always shown, and the overlay is added only for the
     * user's own collection.
     */
    fun setData(info: CollectionBean) {
        if (TextUtils.isEmpty(info.cover)) {
            if (info.isSignUserCollection){
                collectionTopCoverView.showOverlay()
                val cc = ConstraintSet()
                cc.clone(this)
                cc.setDimensionRatio(collectionTopCoverView.id, "10:3")
                cc.applyTo(this)
                collectionTopCoverView.visibility = VISIBLE
            }
        } else {
            collectionTopCoverView.visibility = VISIBLE
            collectionTopCoverView.showCover(info.cover, info.cover_offset)
            if(info.isSignUserCollection){
                collectionTopCoverView.showOverlay()
            }
        }
        ImageLoader.loadImage(context,ivUserIcon,info.lsuicon)
        tvUserName.text = info.lsuname
        // The description passes through DateUtils.formatText before the spans are applied.
        setDescription(DateUtils.formatText(info.description))
        btnPrivacy.visibility = if(info.isSignUserCollection){
            // Only privacy "p" picks the public drawable; any other value, null included, gets the
            // selector.
            btnPrivacy.setImageResource(if(info.privacy == "p") R.drawable.privacy_public_hover else R.drawable.privacy_selector)
            View.VISIBLE
        }else View.GONE
        btnEdit.visibility = if (info.isCanEditInfo) VISIBLE else GONE
        btnMove.visibility = if (info.isCanMoveItem) VISIBLE else GONE
        // Add-product follows ownership rather than a separate permission flag.
        btnAddProduct.visibility = if (info.isSignUserCollection) VISIBLE else GONE
        btnUpload.visibility = if (info.isCanUpload) VISIBLE else GONE
    }

    /**
     * The entry is removed and the list refreshed before action runs, so the callback sees the
     * shorter list. The index it receives is the removed entry's former position, and the row
     * hides once no filters remain.
     */
    fun setDeleteFilterOnClick(action:(filter:Int)->Unit){
        (rvSelectedFilter.adapter as SelectedFilterAdapter).setOnItemClickListener{baseAdapter,v,index->
            selectedFilters.removeAt(index)
            baseAdapter.notifyDataSetChanged()
            if(selectedFilters.isEmpty()) rvSelectedFilter.visibility = View.GONE
            action(index)
        }
    }

}
