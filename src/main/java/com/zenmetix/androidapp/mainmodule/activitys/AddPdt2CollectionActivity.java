/*
 * Lets the user put one product into an existing collection or into a new one named after the
 * search text. The product comes from the intent either as a pid or as a JSON page object, and
 * that choice decides which addToCollection overload is called. Collections arrive through
 * showCollections, which shows the list, or through showEmpty, which swaps in a tappable prompt
 * that creates a collection through CollectionApi. Either path returns the collection's name and
 * id with RESULT_OK and finishes.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.SearchEditView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddToCollectionPresenter;
import unnamed.AddToCollectionView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import unnamed.CallbackWrapper;
import unnamed.CollectionNameAdapter;
import unnamed.CollectionApi;
import unnamed.ResultCallback2;

/**
 * <p>description：将商品添加到收藏夹 </p>
 */
public class AddPdt2CollectionActivity extends BaseActivity implements AddToCollectionView {
    private MSTitleBar titleBar;
    private SearchEditView searchView;
    private RecyclerView recyclerView;
    private CollectionNameAdapter adapter;
    private TextView emptyView;

    /**
     * The last submitted search text. It filters reloads and names the collection created from the
     * empty view.
     */
    private String searchText = "";
    /**
     * Stays empty, and only the first load in onCreate uses it, so that load is unfiltered.
     */
    private String keyword = "";
    /**
     * readIntent sets at most one of pid and pageBean, and prefers pid when both extras exist.
     * Both stay null if neither extra is present.
     */
    private String pid;
    private ItemListBean.ItemBean.PageBean pageBean;
    private List<CollectionBean.CollectionsBean> collections = new ArrayList<>();
    private AddToCollectionPresenter presenter = new AddToCollectionPresenter(this);

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("pid")) {
            pid = intent.getStringExtra("pid");
        } else if (intent != null && intent.hasExtra("Website_Page")) {
            //Website_Page 为 JSON 字符串
            String pageStr = getIntent().getStringExtra("Website_Page");
            // Website_Page is turned into a PageBean with Gson; it is ignored when a pid extra is
            // present.
            pageBean = new Gson().fromJson(pageStr, ItemListBean.ItemBean.PageBean.class);
        }
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.id_title_bar);
        titleBar.showBackButton().setSubtitle(R.string.add_to_coll);

        searchView = (SearchEditView) findViewById(R.id.id_edit_view);
        searchView.initView();
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        adapter = new CollectionNameAdapter(R.layout.list_item_add_pdt_2_coll, collections);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A null pageBean means the product came as a pid.
                if (pageBean == null) {
                    presenter.addToCollection(collections.get(i).getId() + "", pid);
                } else {
                    presenter.addToCollection(collections.get(i).getId() + "", pageBean);
                }
                // The result is set and the screen closed right after asking the presenter to add,
                // without waiting for the presenter to report back.
                setResult(RESULT_OK, new Intent().putExtra(
                        "EXTRA_KEY_ADDED_TO_COLLECTION_NAME", collections.get(i).getName())
                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", collections.get(i).getId()));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        searchView.setListener(new SearchEditView.OnSearchListener() {
            @Override
            public void onSearch(String result) {//搜索
                searchText = result;
                // Each search reloads with the same fixed arguments 50 and 0 and the new text.
                presenter.loadCollections(50, 0, searchText, pid);
            }

            @Override
            public void onTextChanged(String result) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onCancel() {

            }
        });

        emptyView = (TextView) findViewById(R.id.id_empty_view);
        emptyView.setOnClickListener(addClickListener);
    }

    @Override
    public void showCollections(List<CollectionBean.CollectionsBean> collections) {
        // Fills the list in place because the adapter shares it, then hides the empty prompt.
        this.collections.clear();
        this.collections.addAll(collections);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//添加collection
            // Creates a collection named after the current search text, then adds the product to
            // it using the id from the response. The id and name fields of the response are also
            // returned to the caller.
            CollectionApi.createCollection2(searchText, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    if (pageBean == null) {
                        presenter.addToCollection(jsonObject.get("id").getAsInt() + "", pid);
                    } else {
                        presenter.addToCollection(jsonObject.get("id").getAsInt() + "", pageBean);
                    }
                    setResult(RESULT_OK, new Intent().putExtra(
                            "EXTRA_KEY_ADDED_TO_COLLECTION_NAME", jsonObject.get("name").getAsString())
                            .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", jsonObject.get("id").getAsInt()));
                    finish();
                }

                @Override
                public void onError(String msg) {
                    // On failure the screen stays open and the prompt is still shown.
                    ToastUtils.showShort("App err");
                }
            }));
        }
    };

    @Override
    public void showEmpty() {//error，显示空数据
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The prompt reads the create_collection text followed by the search text. After a search
        // for shoes it ends in shoes, and tapping it creates a collection called shoes.
        emptyView.setText(getResources().getString(R.string.create_collection) + searchText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built so the first load can pass pid.
        readIntent();
        setContentView(R.layout.activity_add_pdt_2_collection);
        initViews();
        presenter.loadCollections(50, 0, keyword, pid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "add_pdt_2_collection_v {添加商品到收藏夹页}", null);
    }
}
