/*
 * Lets the user tick topics found by search and returns their names as one space-separated string
 * with result code 4. An optional type extra picks one of three category lists from the app
 * instance. When such a list is loaded, every search goes through the category-aware searchTopics
 * overload; otherwise it goes through the keyword-only one. Results come back through
 * onTopicsLoaded, and the done or back button builds the result.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean2vo.TopicVo;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.SearchEditView;
import com.zenmetix.androidapp.vo.LooksPopupVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.TopicAdapter;
import unnamed.TopicPresenter;
import unnamed.TopicsListener;

/**
 * <p>description：add topics </p>
 */
public class AddTopicActivity extends BaseActivity implements View.OnClickListener,
        TopicsListener {
    private MSTitleBar titleBar;
    private SearchEditView searchView;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    /**
     * The last searched text; it is empty for the first load.
     */
    private String keyword = "";
    private List<TopicVo> topics = new ArrayList<>();
    /**
     * Category entries copied from the app instance without their first entry. It stays empty when
     * no type extra is given, which selects the keyword-only search.
     */
    private List<LooksPopupVo> looksTypes = new ArrayList<>();
    private TopicPresenter presenter = new TopicPresenter(this);

    private void readTypeArg() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            // The type is a string resource id used only as a key to choose a list.
            int type = intent.getIntExtra("type", R.string.first_category);
            looksTypes.clear();
            switch (type) {
                case R.string.first_category:
                    looksTypes.addAll(ZenmeTixApp.getInstance().getLooksPopupsFirst());
                    // Removes the first entry from this copy only; the list held by the app
                    // instance is left as it is.
                    looksTypes.remove(0);
                    break;
                case R.string.second_category:
                    looksTypes.addAll(ZenmeTixApp.getInstance().getLooksPopupsSecond());
                    looksTypes.remove(0);
                    break;
                case R.string.third_category:
                    looksTypes.addAll(ZenmeTixApp.getInstance().getLooksPopupsThird());
                    looksTypes.remove(0);
                    break;
                default:
                    // For an unknown type the activity is asked to finish, but onCreate still goes
                    // on to build the views and run the first search.
                    finish();
                    break;
            }
        }
    }

    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.id_title_bar);
        titleBar.showBackButton(this)
                .setSubtitle(R.string.add_topics)
                .setTitleColor(getResources().getColor(R.color.black))
                .setTitle(R.string.done, this);

        searchView = (SearchEditView) findViewById(R.id.id_edit_view);
        searchView.init();
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        adapter = new TopicAdapter(R.layout.list_item_add_topic, topics);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.a(new BaseQuickAdapter.h() {
            @Override
            public void a(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Flips the tapped topic's check flag and redraws the list.
                if (topics.get(i).isCheck()) {
                    topics.get(i).setCheck(false);
                } else {
                    topics.get(i).setCheck(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        searchView.setListener(new SearchEditView.OnSearchListener() {
            @Override
            public void onSearch(String result) {//搜索
                keyword = result;
                // Same branch as in onCreate, so a loaded category stays applied to every search.
                if (looksTypes.size() == 0) {
                    presenter.searchTopics(keyword);
                } else {
                    presenter.searchTopics(looksTypes, keyword);
                }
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
    }

    @Override
    public void onTopicsLoaded(List<TopicVo> topics) {
        // Refills the list in place because the adapter holds it; earlier ticks are lost.
        this.topics.clear();
        this.topics.addAll(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here. The case falls through, so the back button
            // also returns the selection with code 4.
            case R.id.id_title_bar_back_button:
                //返回时同样带回已选内容
            case R.id.id_title_bar_right_button:
                // Each ticked name is followed by a space, so ticked names A and B give "A B ".
                // With none ticked, the typed search text is returned instead.
                StringBuilder builder = new StringBuilder();
                for (TopicVo tag : topics) {
                    if (tag.isCheck()) {
                        builder.append(tag.getName().toString());
                        builder.append(" ");
                    }
                }
                if (builder.length() == 0) {
                    builder.append(searchView.getInputStr());
                }

                Intent intent = new Intent().putExtra("data", builder.toString());
                setResult(4, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the add-friends layout, so the same view ids are looked up.
        setContentView(R.layout.activity_add_friends);
        // Must run before the first search below, which branches on whether looksTypes was filled.
        readTypeArg();
        initViews();

        if (looksTypes.size() == 0) {
            presenter.searchTopics(keyword);
        } else {
            presenter.searchTopics(looksTypes, keyword);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "add_hashtag_v {添加话题页面}", null);
    }
}
