/*
 * Lets the user choose an existing collection, or create a new one, to receive either an item
 * identified by a pid or a page decoded from JSON in the launching intent. onCreate reads those
 * extras, builds the views and asks the presenter for matching collections, which reports back
 * through showCollections or showEmptyState. Each keystroke in the search field stores the text in
 * query and searches again, and that same text names any collection created by tapping the empty
 * view. A row tap or a successful create sends the add request, returns the collection's name and
 * id as the result, and finishes.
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

import unnamed.ApiCallback;
import unnamed.AddToCollectionPresenter;
import unnamed.CallbackWrapper;
import unnamed.CollectionAdapter2;
import unnamed.CollectionApi;
import unnamed.CollectionView;
import unnamed.BaseViewHolder2;
import unnamed.OnItemClickListener;

/**
 * Implements CollectionView so the presenter, built with this activity, can push search results
 * into showCollections and showEmptyState.
 */
public class AddItem2CollectionActivity extends BaseActivity implements CollectionView {

    private MSTitleBar titleBar;
    private SearchEditView searchView;
    private RecyclerView recyclerView;
    private CollectionAdapter2 adapter;
    private TextView emptyView;

    private String initialQuery ="";
    /**
     * Replaced on every text change; used both as the name of a newly created collection and in
     * the empty-state message.
     */
    private String query = initialQuery;
    private String pid;
    /**
     * The adapter is given this exact list, so showCollections clears and refills it in place
     * rather than assigning a new list.
     */
    private List<CollectionBean> collections = new ArrayList<>();
    /**
     * A non-null page selects page mode; when it is null the activity works in item mode with pid.
     */
    private ItemListBean.ItemBean.PageBean page;
    private AddToCollectionPresenter presenter = new AddToCollectionPresenter(this);

    /**
     * pid is checked first, so if both extras are present page stays null and item mode wins; with
     * neither extra both fields remain null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("pid")) {
            pid = intent.getStringExtra("pid");
        } else if (intent != null && intent.hasExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE")) {
            String jsonPageStr = getIntent().getStringExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE");
            Gson gson = new Gson();
            page = gson.fromJson(jsonPageStr, ItemListBean.ItemBean.PageBean.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the first search, because that search passes pid.
        readIntentExtras();
        setContentView(2131558429);

        initViews();

        // The first load uses the empty initialQuery. The query field holds that same empty text
        // until the user types.
        presenter.searchCollections(50, 0, initialQuery, pid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(AddItem2CollectionActivity.this, "add_item_2_collection_page", null);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.showBackToFinish();
        titleBar.setSubtitle(2131886958);

        searchView = findViewById(R.id.search_view);
        searchView.hideBackButton();

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CollectionAdapter2(2131558638, collections);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder2 holder, View view, int position) {
                // The tapped row's numeric id is turned into a string, e.g. id 12 becomes "12",
                // before it is passed to the presenter.
                if (page == null) { // for items
                    presenter.addItemToCollection("" + collections.get(position).getId(), pid);
                } else { // for pages
                    presenter.addPageToCollection("" + collections.get(position).getId(), page);
                }

                // The caller receives the chosen collection's name and id; the activity finishes
                // straight after asking the presenter to add.
                setResult(RESULT_OK, new Intent()
                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME", collections.get(position).getName())
                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", collections.get(position).getId()));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

        searchView.setListener(new SearchEditView.SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                // Every change restarts the search with the latest text, so the list always
                // follows what is typed.
                AddItem2CollectionActivity.this.query = query;
                presenter.searchCollections(50, 0, AddItem2CollectionActivity.this.query, pid);
            }

            @Override
            public void onQuerySubmitted(String query) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onMoreClicked() {
            }
        });

        emptyView = findViewById(R.id.empty_view);
        emptyView.setOnClickListener(addClickListener);
    }

    /**
     * Creates a collection named after the current query, so typing "Trips" and tapping the empty
     * view creates "Trips".
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (progressHud != null) {
                progressHud.show();
            }
            CollectionApi.createCollection2(query, new CallbackWrapper<>(
                    new ApiCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            if (progressHud != null) {
                                progressHud.dismiss();
                            }
                            // Without an "id" in the response the progress indicator is hidden but
                            // the activity stays open and no result is set.
                            if (jsonObject != null && jsonObject.has("id")) {

                                // Same item-or-page choice as a row tap, but using the id the
                                // server returned for the new collection.
                                if (page == null) { // add item to collection
                                    presenter.addItemToCollection("" + jsonObject.get("id").getAsInt(), pid);
                                } else { // add pages to collection

                                    presenter.addPageToCollection("" + jsonObject.get("id").getAsInt(), page);
                                }

                                setResult(RESULT_OK, new Intent()
                                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME", jsonObject.get("name").getAsString())
                                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", jsonObject.get("id").getAsInt()));
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            if (progressHud != null) {
                                progressHud.dismiss();
                            }
                            ToastUtils.u("App err");
                        }
                    }
            ));
        }
    };

    /**
     * Showing results hides the empty view, so only one of the two views is visible at a time.
     */
    @Override
    public void showCollections(List<CollectionBean> proCollections) {
        collections.clear();
        collections.addAll(proCollections);
        adapter.notifyDataSetChanged();

        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The message is a resource string followed by the current query, for example that prefix
        // plus "Trips", telling the user what a tap on this view will create.
        emptyView.setText(getResources().getString(2131886881) + query);
    }

}
