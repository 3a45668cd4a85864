/*
 * Lets the user reorder the products of one collection in a two-column grid and remove single
 * items, then hands the edited list back to the caller. loadExtras reads the collection id, name
 * and a JSON list of items from the launching intent. initViews binds that same list to the
 * adapter, so drag moves change the list that onClick later serializes. A click on the
 * right_layout view sends the comma-joined item ids to presenter.b. Any click that reaches onClick
 * then returns the list as JSON under "data" with result code 2 and closes the screen.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.List;

import unnamed.ProductAdapter;
import unnamed.ProductSubscriptionApi;
import unnamed.eg;
import unnamed.m3;

public class CollectionSortItemActivity extends BaseActivity implements View.OnClickListener {
    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;

    /**
     * Shared by the adapter, the drag callback and onClick; positions in it track adapter
     * positions because each drag move edits it and notifies the adapter with the same indices.
     */
    private List<ItemListBean.ItemBean> items;
    private String collectionId, collectionName;
    private ProductSubscriptionApi presenter = new ProductSubscriptionApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        loadExtras();
        initViews();
    }

    private void loadExtras() {
        Intent i = getIntent();
        // Both id and name are required and their absence finishes the activity; the data extra is
        // not checked here before Gson parses it.
        if (i == null || !i.hasExtra("id") || !i.hasExtra("name")) {
            finish();
            return;
        }
        collectionId = i.getStringExtra("id");
        collectionName = i.getStringExtra("name");
        items = new Gson().fromJson(i.getStringExtra("data"), new TypeToken<List<ItemListBean.ItemBean>>() {
        }.getType());
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.sort_titlebar);
        titleBar.b(collectionName).a(this).e(Color.BLACK).a(R.string.save, this);
        recyclerView = (RecyclerView) findViewById(R.id.sort_list);
        // items is handed to the adapter here and is also changed directly by the drag callback,
        // which then notifies the adapter by position.
        adapter = new ProductAdapter(R.layout.collection_sort_item, items);
        recyclerView.setLayoutManager(new GridLayoutManager(CollectionSortItemActivity.this, 2));
        recyclerView.setAdapter(adapter);
        touchHelper.a(recyclerView);
        adapter.a(new eg.f() {
            @Override
            public void b(eg adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.sort_delete:
                        // The id is read at this position before adapter.f receives the same
                        // position, and it is turned into a string by concatenation with an empty
                        // string.
                        presenter.a(collectionId, "" + items.get(position).getItemid());
                        adapter.f(position);
                        break;
                }
            }
        });
    }

    /**
     * Callback whose shown overrides drive dragging: a held row turns gray, a move swaps the item
     * inside items and the adapter, flags are chosen by layout manager, the direction callback is
     * empty, and the finished row gets a white background back.
     */
    private g touchHelper = new g(new g.f() {
        @Override
        public void a(RecyclerView.c0 viewHolder, int actionState) {
            // Item 被选中时改变背景
            if (actionState != 0) {
                viewHolder.itemView.setBackgroundColor(Color.GRAY);
            }
        }

        @Override
        public boolean b(RecyclerView recyclerView, RecyclerView.c0 viewHolder, RecyclerView.c0 target) {
            // 得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            // 拿到当前拖拽到的item的Position
            int toPosition = target.getAdapterPosition();
            // Remove-then-insert shifts the items in between, for example [A,B,C,D] dragged from 0
            // to 2 becomes [B,C,A,D], which matches what notifyItemMoved(0, 2) tells the adapter.
            ItemListBean.ItemBean bean = items.remove(fromPosition);
            items.add(toPosition, bean);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
            int dragFlags, swipeFlags;
            // initViews installs a GridLayoutManager, so this screen takes the first branch; swipe
            // flags are zero in both branches, which matches the empty direction callback below.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = 15; //允许上下左右的拖动
                swipeFlags = 0; //不允许滑动
            } else {
                dragFlags = 3; //允许上下的拖动
                swipeFlags = 0; //不允许滑动
            }
            return g.f.d(dragFlags, swipeFlags);
        }

        @Override
        public void b(RecyclerView.c0 viewHolder, int direction) {}


        @Override
        public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
            // 拖拽完成之后 Item的backGround
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            m3.b(viewHolder.itemView, 0);
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout:
                // Builds the id list by appending each id and a comma, for example ids 5, 9 and 12
                // give "5,9,12," and the last comma is then removed to give "5,9,12".
                StringBuilder builders = new StringBuilder();
                for (ItemListBean.ItemBean bean : items) {
                    builders.append(bean.getItemid());
                    builders.append(",");
                }
                // With an empty list nothing is sent to presenter.b, but the result below is still
                // returned.
                if (builders.length() > 0) {
                    builders.deleteCharAt(builders.length() - 1);
                    presenter.b(collectionId, builders.toString());
                }
                break;
        }
        // Runs after the switch for any click delivered here, not only for right_layout, so the
        // caller gets the current order with result code 2 either way.
        Intent i = new Intent();
        i.putExtra("data", new Gson().toJson(items));
        setResult(2, i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "move_pdt_collection_v {移动收藏夹产品页面}", null);
    }
}
