/*
 * Lets the user reorder the items of one collection by dragging them in a four-column grid, undo
 * the last drag step, and remove items with their favorite icon. onCreate reads the collection id,
 * name and a JSON item list from the intent, then builds the views and adapter over that list.
 * Each drag step goes from the ItemTouchHelper callback into moveItem, which reorders itemList,
 * notifies the adapter, stores the moved item and its old neighbours in moveHistory and sends the
 * new neighbours to the repository. undoLastMove consumes moveHistory, and onClick sends the full
 * order and returns the list as the activity result.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.view.MSTitleBar
import java.util.ArrayList
import java.util.Collections
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.CollectionRepository
import unnamed.ItemAdapter
import unnamed.Logger

class CollectionSortItemActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var undoButton: TextView
    private lateinit var doneButton: TextView
    private lateinit var adapter: ItemAdapter
    /**
     * Decoded from the "data" extra, reordered in place by moveItem and undoLastMove, and joined
     * into the full order when done is pressed.
     */
    private var itemList: MutableList<ItemListBean.ItemBean>? = null
    private var collectionId: String? = null
    private var collectionName: String? = null
    private val collectionRepository = CollectionRepository()

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitle(collectionName).setBackClickListener(this)
        recyclerView = findViewById(R.id.recycle_view)
        adapter = ItemAdapter(itemList)
        // Registers the favorite icon so the child-click listener below fires for it.
        adapter.addChildClickViewIds(R.id.favorite_ic)
        recyclerView.setLayoutManager(GridLayoutManager(this, 4))
        recyclerView.setAdapter(adapter)
        undoButton = findViewById(R.id.btn_undo)
        undoButton.setOnClickListener(this)
        // Stays hidden until moveItem records a move and is hidden again after an undo.
        undoButton.setVisibility(View.GONE)
        doneButton = findViewById(R.id.btn_done)
        doneButton.setOnClickListener(this)
        // itemTouchHelper is built when the activity object is constructed, so it exists here even
        // though it is declared further down.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        adapter.setOnItemChildClickListener { baseAdapter, childView, position ->
            onItemChildClick(
                this@CollectionSortItemActivity,
                baseAdapter,
                childView,
                position
            )
        }

    }

    /**
     * Holds the moved item id, then its left and right neighbour ids from before the last move,
     * with 0 where there was no neighbour. A new list replaces it on every move, so only the
     * latest step can be undone.
     */
    private var moveHistory: MutableList<Int> = ArrayList()
    private fun moveItem(fromPosition: Int, toPosition: Int) {
        // -1 is RecyclerView.NO_POSITION, which adapterPosition returns for a holder that is not
        // bound to an adapter position.
        if (fromPosition == -1 || toPosition == -1) {
            return
        }

        val fromMoveToItemIds: MutableList<Int> = ArrayList()

        // remember the moved item and its neighbours before the move so it can be undone
        if (itemList!![fromPosition].itemid > 0) {
            fromMoveToItemIds.add(itemList!![fromPosition].itemid)
        }
        // Example: ids [10,20,30] with item 20 dragged from 1 to 2 records [20,10,30].
        if (fromPosition - 1 >= 0) {
            fromMoveToItemIds.add(itemList!![fromPosition - 1].itemid)
        } else {
            fromMoveToItemIds.add(0)
        }
        if (fromPosition + 1 < itemList!!.size) {
            fromMoveToItemIds.add(itemList!![fromPosition + 1].itemid)
        } else {
            fromMoveToItemIds.add(0)
        }
        moveHistory = fromMoveToItemIds
        undoButton.visibility = View.VISIBLE
        // move the target element
        itemList!!.add(toPosition, itemList!!.removeAt(fromPosition))
        // The item is taken out at fromPosition and put back at toPosition, and the adapter is
        // told the item at fromPosition now sits at toPosition.
        adapter!!.notifyItemMoved(fromPosition, toPosition)


        val afterMoveToItemIds: MutableList<Int> = ArrayList()
        // record the moved item and its new neighbours
        if (itemList!![toPosition].itemid > 0) {
            afterMoveToItemIds.add(itemList!![toPosition].itemid)
        }
        if (toPosition - 1 >= 0) {
            afterMoveToItemIds.add(itemList!![toPosition - 1].itemid)
        } else {
            afterMoveToItemIds.add(0)
        }
        if (toPosition + 1 < itemList!!.size) {
            afterMoveToItemIds.add(itemList!![toPosition + 1].itemid)
        } else {
            afterMoveToItemIds.add(0)
        }
        // Zeros become empty slots while commas are kept, so slot order is preserved. After the
        // move above the list is [10,30,20], giving [20,30,0] and the string "20,30,".
        val builder = StringBuilder()
        for (i in afterMoveToItemIds.indices) {
            if (afterMoveToItemIds[i] != 0) {
                builder.append(afterMoveToItemIds[i])
            }
            if (i != afterMoveToItemIds.size - 1) {
                builder.append(",")
            }
        }
        Logger.withTag("MoveCollectionActivity")
            .info("MoveToItemIds: %s", builder.toString())
        // This runs on every onMove call, so the repository hears about each intermediate step of
        // a drag, not just the drop.
        collectionRepository.moveItems(collectionId, builder.toString())
    }

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Any non-idle state grays the row. Swiping is disabled, so this is a drag.
            val haveDrag = actionState != ItemTouchHelper.ACTION_STATE_IDLE
            if (haveDrag) {
                // keeping a gray background while dragging
                viewHolder!!.itemView.setBackgroundColor(Color.GRAY)
            }
        }

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            // Called when the drag ends, restoring the white background and flat elevation.
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
            ViewCompat.setElevation(viewHolder.itemView, 0f)
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags: Int
            // initViews always installs a GridLayoutManager, so all four directions apply here.
            dragFlags =
                if (recyclerView.layoutManager is GridLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
            // Swipe flags are 0, so rows cannot be swiped away and onSwiped has nothing to do.
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            moveItem(viewHolder.adapterPosition, target.adapterPosition)
            // Returning true tells ItemTouchHelper the data was moved, so it keeps tracking the
            // dragged view at its new position.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    })

    private fun readExtras() {
        val intent = intent
        // Only "id" and "name" are required; "data" is not checked before decoding.
        if (intent == null || !intent.hasExtra("id") || !intent.hasExtra("name")) {
            finish()
        } else {
            collectionId = intent.getStringExtra("id")
            collectionName = intent.getStringExtra("name")
            itemList =
                Gson().fromJson(
                    intent.getStringExtra("data"),
                    object : TypeToken<List<ItemListBean.ItemBean>>() {}.type
                )
        }
    }

    private fun undoLastMove() {
        // A history without a positive moved id, or one already cleared by a previous undo, stops
        // here.
        if (moveHistory.size != 3) {
            return
        }
        val movingItemId = moveHistory[0]
        val leftMoveItemId = moveHistory[1]
        val rightMoveItemId = moveHistory[2]

        if (movingItemId == 0) return
        // find three elements from the list
        var movingItemPosition = -1
        var leftMoveItemPosition = -1
        var rightMoveItemPosition = -1
        // Single pass locating the three ids. Because of the else-if chain, a row matching the
        // moved id is never also taken as a neighbour.
        for (i in itemList!!.indices) {
            if (movingItemId == itemList!![i].itemid) {
                movingItemPosition = i
            } else if (leftMoveItemId == itemList!![i].itemid) {
                leftMoveItemPosition = i
            } else if (rightMoveItemId == itemList!![i].itemid) {
                rightMoveItemPosition = i
            }
        }
        if (-1 == movingItemPosition) return

        // calculate which position should we pull back.
        var toPosition = -1
        // Example: after the move above, history [20,10,30] finds 20 at 2, 10 at 0 and 30 at 1.
        // Both neighbours are non-zero, so toPosition is 0+1=1.
        if (leftMoveItemId == 0) {
            // means we have to move it to the first item in the list
            toPosition = 0
        } else if (rightMoveItemId == 0) {
            // means we have to move it to the last item in the list
            toPosition = itemList!!.size - 1
        } else if (leftMoveItemPosition != -1) {
            toPosition = leftMoveItemPosition + 1
        } else if (rightMoveItemPosition != -1) {
            toPosition = rightMoveItemPosition - 1
        }
        if (-1 == toPosition) return
        // Exchanges the two entries, so [10,30,20] with swap(2,1) becomes [10,20,30].
        Collections.swap(itemList, movingItemPosition, toPosition)
        adapter!!.notifyItemMoved(movingItemPosition, toPosition)


        // Sends the recorded pre-move neighbours in the same slot format as moveItem, for example
        // "20,10,30".
        val builder = StringBuilder()
        for (i in moveHistory.indices) {
            if (moveHistory[i] != 0) {
                builder.append(moveHistory[i])
            }
            if (i != moveHistory.size - 1) {
                builder.append(",")
            }
        }
        // Clearing the history makes a second undo return at the size check until another move is
        // made.
        moveHistory.clear()
        undoButton.visibility = View.GONE


        Logger.withTag("MoveCollectionActivity")
            .info("UndoMoveItemIds: %s", builder.toString())
        collectionRepository.moveItems(collectionId, builder.toString())
    }

    override fun onClick(v: View) {
        // Undo keeps the screen open. Every other click, including from the title bar whose back
        // listener is this activity, ends by returning the list.
        if (v.id == R.id.btn_undo) {
            undoLastMove()
            return
        } else if (v.id == R.id.btn_done) {
            // join all item ids in their current order
            val builder = StringBuilder()
            for (bean in itemList!!) {
                builder.append(bean.itemid)
                builder.append(",")
            }
            // An empty list sends nothing. Otherwise the trailing comma is dropped, so [10,20,30]
            // is sent as "10,20,30".
            if (builder.length > 0) {
                builder.deleteCharAt(builder.length - 1)
                collectionRepository.moveItems(collectionId, builder.toString())
            }
        }
        val result = Intent()
        // The list is returned under the same "data" key it was read from, now in its current
        // order.
        result.putExtra("data", Gson().toJson(itemList))
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_sort_item)
        // Must come before initViews, which uses collectionName for the title and itemList for the
        // adapter.
        readExtras()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only on first creation.
        AnalyticsEvents.screenView(firebaseAnalytics, "collection_move_item_page")
    }

    companion object {
        /**
         * Receives the activity explicitly because a companion function cannot reach instance
         * fields directly. The id comes from itemList at that position, and the row is then
         * removed through the adapter.
         */
        private fun onItemChildClick(
            activity: CollectionSortItemActivity,
            adapter: BaseItemAdapter<*, *>,
            view: View,
            position: Int
        ) {
            if (view.id == R.id.favorite_ic) {
                activity.collectionRepository.removeItem(
                    activity.collectionId,
                    activity.itemList!![position].itemid.toString(), "prd"
                )
                adapter.removeAt(position)
            }
        }
    }
}
