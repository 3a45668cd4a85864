/*
 * Provides rows of view type 8 for node action items, binding the name and the visibility of the
 * more button, and passes clicks to the given NodeClickListener.
 */
package unnamed

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NodeClickAdapter(private val nodeClickListener: NodeAdapter.NodeClickListener) : ObservableBase() {
    override fun getLayoutId(): Int {
        return R.layout.item_page_filter_node_action_setting
    }

    override fun getItemViewType(): Int {
        return 8
    }

    public override fun onItemClick(helper: BaseViewHolder, view: View, data: NodeItem, position: Int) {
        nodeClickListener.onNodeClick(data)
    }

    public override fun convert(helper: BaseViewHolder, item: NodeItem) {
        // Every item routed here must be a NodeActionItem, or this cast throws ClassCastException.
        val nodeAction = item as NodeActionItem
        helper.setText(R.id.tv_name, nodeAction.getName())
        helper.setVisible(R.id.btn_item_page_filter_node_action_setting_more, nodeAction.isMoreVisible())
    }
}
