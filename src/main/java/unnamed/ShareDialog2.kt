/*
 * Builds and shows a bottom sheet of share targets anew on each show() call. The label resource
 * list is made, extended when withExtras is set, bound into a four-column grid, and the window is
 * pinned to the bottom at full width before the dialog appears. Whichever of the five setters is
 * used, the listener lands in the one shareListener field and receives the tapped position after
 * the sheet is dismissed.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Bottom sheet of share targets (social apps, copy or shorten the link, system share). With
 * withExtras it also offers the share picture and the report entries. A tapped target closes the
 * sheet and goes to the share listener, which tells the targets apart by their label.
 */
class ShareDialog2 @JvmOverloads constructor(context: Context, private val withExtras: Boolean = false) : Dialog(context) {
    private var shareListener: OnItemChildClickListener? = null

    fun setShareListener(listener: OnItemChildClickListener) {
        shareListener = listener
    }

    fun setOnShareItemClickListener(listener: OnItemChildClickListener) = setShareListener(listener)

    fun setShareItemClickListener(listener: OnItemChildClickListener) = setShareListener(listener)

    fun setItemClickListener(listener: OnItemChildClickListener) = setShareListener(listener)

    fun setOnShareListener(listener: OnItemChildClickListener) = setShareListener(listener)

    override fun show() {
        // The listener gets only a position, so this order is the contract: 0 is Facebook through
        // 10 for the system share, and with extras 11 is the share picture and 12 the report
        // entry.
        val labels = mutableListOf(
            R.string.share_facebook, R.string.share_instagram, R.string.share_wechat_friends,
            R.string.share_wechat_timeline, R.string.share_mini_program, R.string.share_weibo,
            R.string.share_pinterest, R.string.share_twitter, R.string.share_link_copy,
            R.string.share_link_short, R.string.share_system
        )
        if (withExtras) {
            labels.add(R.string.share_pic)
            labels.add(R.string.product_info_report)
        }
        val adapter = object : BaseItemAdapter<Int, BaseViewHolder>(R.layout.item_share_sheet, labels) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                // item is a string resource id, so this setText overload looks up the text rather
                // than showing the number.
                holder.setText(R.id.item_share_name, item)
            }
        }
        adapter.addChildClickViewIds(R.id.item_share_layout)
        // dismiss() runs first so the sheet is gone before the listener acts; with no listener set
        // a tap just closes the sheet.
        adapter.setOnItemChildClickListener { a, view, position ->
            dismiss()
            shareListener?.onItemChildClick(a, view, position)
        }
        val list = RecyclerView(context)
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter
        // A new list replaces the content each time show() runs, so labels and withExtras are read
        // afresh.
        setContentView(list)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val params = it.attributes
            // Without MATCH_PARENT the dialog window keeps its default width and the grid would
            // not span the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
        super.show()
    }
}
