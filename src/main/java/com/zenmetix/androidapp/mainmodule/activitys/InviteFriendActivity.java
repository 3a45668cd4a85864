/*
 * Sends invitations by name and email and lists the people already invited, page by page. The
 * constructor hands this activity to InvitedPresenter as its InvitedListView, so the presenter's
 * results come back through showInvited. onCreate loads page 0, the adapter's load-more callback
 * asks for the next page, and each page is appended to the invitees list that the adapter also
 * displays. Rows whose invitee has a user name open that user's closet. Rows without one can be
 * invited again from a child view.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.p;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.Invited;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.InvitedAdapter;
import unnamed.InvitedListView;
import unnamed.InvitedPresenter;
import unnamed.QuickAdapter;

/**
 * 邀请朋友页面
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener,
        InvitedListView, QuickAdapter.OnItemClickListener, QuickAdapter.ChildClickListener,
        QuickAdapter.LoadMoreListener{

    private MSTitleBar titleBar;
    private EditText nameEdit, emailEdit;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InvitedAdapter adapter;
    /**
     * The same list instance is given to InvitedAdapter, so appending here and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<Invited> invitees = new ArrayList<>();

    private InvitedPresenter presenter;

    /**
     * pageIndex counts the last page requested. It starts at 0 for the first load, and each
     * load-more raises it by one before asking, so requests go 0, 1, 2 with 30 per page.
     */
    private int pageSize = 30, pageIndex = 0;

    public InviteFriendActivity(){
        presenter = new InvitedPresenter(this);
    }

    private void initViews(){
        titleBar = findViewById(R.id.titlebar);
        titleBar.setSubtitle(R.string.invite_my_friends);
        titleBar.showBackButton();
        titleBar.setTitle(R.string.btn_invite, this);

        titleBar.setTitleColor(getResources().getColor(R.color.primary));

        emailEdit = findViewById(R.id.edit_email);
        nameEdit = findViewById(R.id.edit_content);
        recyclerView = findViewById(R.id.invited_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InvitedAdapter(R.layout.item_invited, invitees);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);


        UserBean user = ZenmeTixApp.getInstance().getUser();
        if (user == null) return;
        String email = user.getEmail();
        if (TextUtils.isEmpty(email)) return;
        // Addresses containing "@fakewechat" are not prefilled, leaving the field for the user to
        // fill.
        if (email.contains("@fakewechat")) return;
        emailEdit.setText(email);
    }

    @Override
    public void onItemClick(QuickAdapter baseAdapter, View view, int position) {
        Invited invited = invitees.get(position);
        // 打开用户Profile页
        if(!TextUtils.isEmpty(invited.getInvitee_uname())){
            Intent intent = new Intent(this, UserClosetActivity.class);
            intent.putExtra("usrName", invited.getInvitee_uname());
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(QuickAdapter baseAdapter, View view, int position) {
       Invited invited = invitees.get(position);
       // Only entries without a user name are invited again. The row is marked sent right away,
       // before the presenter reports any result.
       if(TextUtils.isEmpty(invited.getInvitee_uname())){
           // 邀请
           presenter.submitInvite(getResources().getString(R.string.msg_input_email), invited.getInvitee_email());
           invited.setSend(true);
           baseAdapter.notifyDataSetChanged();
       }
    }

    @Override
    public void showInvited(List<Invited> result) {
        // Both the empty layout and the list are made visible first. An empty first page then
        // hides them together through hideEmptyState, while an empty later page tells the adapter
        // there is nothing more to load.
        findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if(result == null || result.size() == 0){
            if(pageIndex == 0) hideEmptyState();
            else adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }

        // A null result appends nothing but still refreshes the adapter.
        if(result != null) invitees.addAll(result);
        adapter.notifyDataSetChanged();
    }

    public void hideEmptyState(){
        findViewById(R.id.empty_layout).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadInvited(pageSize, ++pageIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_title_action:
                // 邀请朋友
                String name = nameEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                // Email is checked before name; either check failing returns before submitInvite
                // is called.
                if (TextUtils.isEmpty(email)) {
                    p.b(getString(R.string.msg_input_email));
                    return;
                }

                if (TextUtils.isEmpty(name)) {
                    p.b(getString(R.string.msg_input_name));
                    return;
                }

                presenter.submitInvite(name, email);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite);

        initViews();

        presenter.loadInvited(pageSize, pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "invite_v {邀请页}", null);
    }
}
