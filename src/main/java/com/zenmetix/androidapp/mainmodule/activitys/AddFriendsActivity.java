/*
 * Lets the user tick friends in a searchable list and returns their names to the caller as one
 * space-separated string. FriendsPresenter searches with the query prefixed by @, starting with a
 * bare @ in onCreate, and answers through showFriends. Each tap toggles an item's check flag. The
 * done button or the back button builds the result and finishes with code 6.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean2vo.CFriendVo;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.SearchEditView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.CFriendAdapter;
import unnamed.FriendsPresenter;
import unnamed.FriendsView;

/**
 * <p>description：addpeople with '@' </p>
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, FriendsView {
    private MSTitleBar titleBar;
    private SearchEditView searchView;
    private RecyclerView recyclerView;
    private CFriendAdapter adapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled, never reassigned.
     */
    private List<CFriendVo> friends = new ArrayList<>();
    private FriendsPresenter presenter = new FriendsPresenter(this);

    /**
     * init UI data
     */
    private void initViews() {
        titleBar = (MSTitleBar) findViewById(R.id.id_title_bar);
        // Passing this makes both the back button and the done button call onClick.
        titleBar.showBackButton(this).setSubtitle(R.string.good_friends)
                .setTitleColor(getResources().getColor(R.color.black))
                .setTitle(R.string.done, this);

        searchView = (SearchEditView) findViewById(R.id.id_edit_view);
        searchView.init();
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        adapter = new CFriendAdapter(R.layout.list_item_c_friend_checked, friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.a(new BaseQuickAdapter.h() {
            @Override
            public void a(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Flips the tapped item's check flag and redraws the list.
                if (friends.get(i).isCheck()) {
                    friends.get(i).setCheck(false);
                } else {
                    friends.get(i).setCheck(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        searchView.setListener(new SearchEditView.OnSearchListener() {
            @Override
            public void onSearch(String result) {//搜索
                // The query is sent with a leading @; an empty query sends just @, the same as the
                // first load.
                presenter.searchFriends("@" + result);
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
    public void showFriends(List<CFriendVo> friends) {
        // Replaces the items, so a new search drops the earlier ticks.
        this.friends.clear();
        this.friends.addAll(friends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here. The case falls through, so the back button
            // also builds and returns the selection with code 6.
            case R.id.id_title_bar_back_button:
                //返回时同样带回已选内容
            case R.id.id_title_bar_right_button:
                // Each ticked name is followed by a space, so ticked names A and B give "A B ".
                // With nothing ticked, whatever is typed in the search box is returned instead.
                StringBuilder builder = new StringBuilder();
                for (CFriendVo cf : friends) {
                    if (cf.isCheck()) {
                        builder.append(cf.getName().toString());
                        builder.append(" ");
                    }
                }
                if (builder.length() == 0) {
                    builder.append(searchView.getInputStr());
                }

                Intent intent = new Intent().putExtra("data", builder.toString());
                setResult(6, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        initViews();
        // Loads the first list with a bare @ before the user types anything.
        presenter.searchFriends("@");
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "metion_friends_v {@好友页面}", null);
    }
}
