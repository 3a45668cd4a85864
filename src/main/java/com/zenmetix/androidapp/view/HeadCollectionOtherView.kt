/*
 * Header view for a collection: the constructors inflate its layout into the view and look up the
 * child views, then setData fills them from a CollectionBean. setData dereferences those views
 * with !!, so it relies on bindViews having run.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.ImageLoader
import unnamed.ScreenUtils

class HeadCollectionOtherView : LinearLayout {
    private var coverView: ImageView? = null
    private var iconView: ImageView? = null
    private var badgeView: ImageView? = null

    private var nameView: TextView? = null
    private var brandNameView: TextView? = null
    private var dateView: TextView? = null
    private var descriptionView: TextView? = null

    fun setData(info: CollectionBean) {
        // No cover gives a 50 dp strip with no image loaded; otherwise the cover takes 35% of
        // screen height, so a 2000 px screen gives 700 px.
        if (TextUtils.isEmpty(info.cover)) {
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(50f)
            )
            coverView!!.layoutParams = lp
        } else {
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getScreenHeight() * 0.35).toInt()
            )
            coverView!!.layoutParams = lp

            coverView!!.scaleType = ImageView.ScaleType.CENTER
            ImageLoader.loadImage(context, coverView, info.cover)
        }

        ImageLoader.loadAvatar(context, iconView, info.lsuicon)
        // Star mode is checked before official; neither gives 0, which clears the badge image.
        val badgeRes: Int = when {
            info.isLsmstar == 1 -> R.mipmap.ic_sign_starmode
            info.isLsofficial -> R.mipmap.ic_sign_official
            else -> 0
        }
        badgeView!!.setImageResource(badgeRes)

        nameView!!.text = info.name
        brandNameView!!.text = info.lsuname

        // The formatted date is shown after the label string.
        val date = DateUtils.formatDate(info.update_datetime, "")
        dateView!!.text = resources.getString(R.string.lable_last_update_date) + date

        // Hidden when empty or when it equals one of the two visibility label strings.
        if (TextUtils.isEmpty(info.description)
            || info.description == resources.getString(R.string.public_text)
            || info.description == resources.getString(R.string.visible_me_text)
        ) {
            descriptionView!!.visibility = View.GONE
        } else {
            descriptionView!!.text = info.description
        }
    }

    private fun bindViews() {
        // Passing this as root attaches the inflated layout to this view, so root is this view and
        // the lookups search its children.
        val root = LayoutInflater.from(context).inflate(R.layout.item_home_profile_otherso, this)
        coverView = root.findViewById(R.id.iv_so_head)
        iconView = root.findViewById(R.id.iv_head_avatar)
        badgeView = root.findViewById(R.id.iv_head_star_info)
        nameView = root.findViewById(R.id.tv_user_so_title_name)
        brandNameView = root.findViewById(R.id.tv_so_user_name)
        dateView = root.findViewById(R.id.tv_so_date_text)
        descriptionView = root.findViewById(R.id.tv_so_user_info)
    }

    constructor(context: Context?) : super(context) {
        bindViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        bindViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        bindViews()
    }
}
