/*
 * Builds one text view per hashtag string so a flow layout can show each hint as a tag.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class HashTagAdapter(hashTagHints: List<String>) : TagAdapter<String>(hashTagHints) {
    override fun getView(parent: FlowLayout, position: Int, hashTag: String): View {
        // The null root leaves attaching to the flow layout, and the cast needs the layout's root
        // to be a TextView.
        val hashTagView =
            View.inflate(parent.context, R.layout.item_hash_tag_layout, null) as TextView
        hashTagView.text = hashTag
        return hashTagView
    }
}
