/*
 * Search screen that shows suggestions as the user types and routes a chosen suggestion according
 * to a mode. Each keyword change from the SearchEditView stores the keyword and calls
 * requestHints. requestHints rebuilds the hintEntities list that the adapter displays, and ignores
 * any reply whose keyword is no longer current. A suggestion click or a submitted query either
 * opens a browse screen (mode 1) or puts the choice in the result Intent and finishes (mode 2);
 * start() launches mode 2 with request code 1. After a successful follow from a user row, the
 * current keyword's hints are fetched again.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.h;
import com.blankj.utilcode.util.p;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.SearchHintBean;
import com.zenmetix.androidapp.mainmodule.entitys.SearchHintEntity;
import com.zenmetix.androidapp.view.SearchEditView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.SearchHintAdapter;
import unnamed.UserSettings;

public class SearchActivity extends BaseActivity implements SearchEditView.OnSearchListener {

    private SearchEditView searchEditView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchHintAdapter hintAdapter;
    // 1: open the results, 2: hand the pick back to the caller
    private int searchType = 1;
    /**
     * The same list object is handed to the adapter in initViews and is later cleared and refilled
     * in place before notifyDataSetChanged; onItemChildClick also reads it by adapter position, so
     * row positions and list indexes must stay aligned.
     */
    private List<SearchHintEntity> hintEntities = new ArrayList<>();
    /**
     * Latest text from onKeywordChanged; it starts empty, so the request in onCreate asks for
     * empty-keyword suggestions, and each success callback compares its own keyword against this
     * field.
     */
    private String keyword = "";

    // Entity types: 0 empty-keyword title, 1 section title, 2 words, 3 designer, 4 user, 5 hashtags, 6 merchant
    private void requestHints(final String keyword) {
        // Only keywords longer than two characters are logged, lowercased, as a Firebase search
        // event; shorter ones still fetch hints. For example, "ab" is not logged and "Abc" is
        // logged as "abc".
        if (keyword.length() > 2) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, keyword.toLowerCase());
            analytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        }
        RequestHelper.loadSearchHint(keyword, new CallbackWrapper<>(new ResultCallback2<SearchHintBean>() {

            @Override
            public void onSuccess(SearchHintBean data) {
                // A reply for an older keyword is ignored; for example, the reply for "dr"
                // arriving after the user has typed "dre" is dropped. Without this check an older
                // result could replace the list built for the newer keyword.
                if (!keyword.equals(SearchActivity.this.keyword)) {
                    return;
                }
                // The list is rebuilt from scratch on every accepted reply, and a type-1 header
                // row is inserted before each group that is present.
                hintEntities.clear();
                if (keyword.length() == 0) {
                    hintEntities.add(new SearchHintEntity(0,
                            getString(2131755588)));
                }
                if (data.getWords() != null && data.getWords().size() > 0) {
                    hintEntities.add(new SearchHintEntity(1,
                            getString(2131755586)));
                    // Each word is appended with a leading comma and the first character is then
                    // cut off, so ["red","dress"] becomes ",red,dress" and then "red,dress"; the
                    // size check above means the buffer is never empty here, so the substring
                    // always runs.
                    StringBuffer hintWords = new StringBuffer();
                    for (String word : data.getWords()) {
                        hintWords.append(",");
                        hintWords.append(word);
                    }
                    String _words = hintWords.toString();
                    if (!TextUtils.isEmpty(hintWords)) {
                        _words = hintWords.substring(1);
                    }
                    hintEntities.add(new SearchHintEntity(2, _words));
                }

                // Designers, users and merchants only need a non-null list, so an empty list from
                // the server still adds that section's header with no rows beneath it.
                if (data.getDesigners() != null) {
                    hintEntities.add(new SearchHintEntity(1,
                            getString(2131755583)));
                    for (DesignerBean bean : data.getDesigners()) {
                        hintEntities.add(new SearchHintEntity(3, bean));
                    }
                }
                // User rows are added only in mode 1, matching onUserClick, which acts only in
                // mode 1.
                if (data.getUsers() != null && searchType == 1) {
                    hintEntities.add(new SearchHintEntity(1,
                            getString(2131755590)));
                    for (SearchHintBean.UsersBean bean : data.getUsers()) {
                        hintEntities.add(new SearchHintEntity(4, bean));
                    }
                }

                // Hashtags are joined like the words above but each one gets a "#" prefix, so
                // ["sale","new"] becomes "#sale,#new"; this group, too, appears only in mode 1.
                if (data.getHashtags() != null && data.getHashtags().size() > 0 && searchType == 1) {
                    hintEntities.add(new SearchHintEntity(1,
                            getString(2131755584)));
                    StringBuffer hintWords = new StringBuffer();
                    for (String word : data.getHashtags()) {
                        hintWords.append(",");
                        hintWords.append("#");
                        hintWords.append(word);
                    }
                    String _words = hintWords.toString();
                    if (!TextUtils.isEmpty(hintWords)) {
                        _words = hintWords.substring(1);
                    }
                    hintEntities.add(new SearchHintEntity(5, _words));
                }

                if (data.getMerchants() != null) {
                    hintEntities.add(new SearchHintEntity(1,
                            getString(2131755589)));
                    for (MerchantBean bean : data.getMerchants()) {
                        hintEntities.add(new SearchHintEntity(6, bean));
                    }
                }

                // The adapter gets the keyword this list was built for, and the whole list is
                // redrawn because its contents were replaced.
                hintAdapter.setKeyword(keyword);
                hintAdapter.notifyDataSetChanged();
            }

            // A failed request leaves the previous suggestions on screen.
            @Override
            public void onError(String error) {

            }
        }));
    }

    /**
     * Must run before the first requestHints call, because the success callback uses hintAdapter;
     * onCreate keeps that order.
     */
    private void initViews() {
        searchEditView = findViewById(R.id.search_view);
        searchEditView.setListener(this);
        searchEditView.setAutoFocus(false);
        recyclerView = findViewById(R.id.listview);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        hintAdapter = new SearchHintAdapter(hintEntities);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(hintAdapter);
        hintAdapter.setSearchHintListener(new SearchHintAdapter.SearchHintListener() {

            @Override
            public void onKeywordClick(String keyword) {
                // Mode 1 opens product browsing filtered by the saved gender and the keyword; mode
                // 2 returns the keyword under EXTRA_KEY_SEARCH_RESULT_WORDS and closes. Any other
                // mode value does nothing.
                if (1 == searchType) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.gender = UserSettings.getGender();
                    filterBean.setSearchTerm(keyword);
                    ProductBrowseActivity.start(SearchActivity.this, filterBean);
                } else if (2 == searchType) {
                    Intent data = new Intent();
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_WORDS", keyword);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onHashtagClick(String hashTag) {
                // Hashtag rows open looks only in mode 1; in mode 2 the tap is ignored.
                if (1 == searchType) {
                    LooksFragmentActivity.startByHashTag(SearchActivity.this, hashTag);
                }
            }

            @Override
            public void onUserClick(SearchHintBean.UsersBean usersBean) {
                if (1 == searchType) {
                    Intent intent = new Intent(SearchActivity.this, UserClosetActivity.class);
                    intent.putExtra("usrName", usersBean.getUsername());
                    startActivity(intent);
                }
            }

            @Override
            public void onDesignerClick(DesignerBean designerBean) {
                // Mode 1 browses by designer name and also passes the bean itself; mode 2 returns
                // only the name under EXTRA_KEY_SEARCH_RESULT_DESIGNER.
                if (1 == searchType) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.gender = UserSettings.getGender();
                    filterBean.designers = designerBean.getName();
                    ProductBrowseActivity.startWithDesigner(SearchActivity.this, filterBean, designerBean);
                } else if (2 == searchType) {
                    Intent data = new Intent();
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_DESIGNER", designerBean.getName());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onMerchantClick(MerchantBean merchantBean) {
                // Same split as designers, using the merchant name and the
                // EXTRA_KEY_SEARCH_RESULT_MERCHANT extra.
                if (1 == searchType) {
                    FilterBean filterBean = new FilterBean();
                    filterBean.gender = UserSettings.getGender();
                    filterBean.merchants = merchantBean.getName();
                    ProductBrowseActivity.startWithMerchant(SearchActivity.this, filterBean, merchantBean);
                } else if (2 == searchType) {
                    Intent data = new Intent();
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_MERCHANT", merchantBean.getName());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onMoreClick() {
                // Goes through scanBarcode, which opens BarCodeActivity directly or after the
                // request chain built there.
                SearchActivity.this.scanBarcode();
            }
        });

        hintAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the productsToggleBTN child is handled. The cast requires the tapped row to
                // be a user row (type 4). Tapping a user already followed does nothing, and the
                // numeric uid is turned into a string for followUser.
                if (id == R.id.productsToggleBTN) {
                    SearchHintEntity entity = hintEntities.get(position);
                    SearchHintBean.UsersBean usersBean = (SearchHintBean.UsersBean) entity.getData();
                    if (!usersBean.isIsfollow()) {
                        followUser(usersBean.getUid() + "");
                    }
                }
            }
        });
    }

    /**
     * When h.a returns true for the two permission groups, BarCodeActivity opens at once.
     * Otherwise a chain is built through h.b: its first callback shows a dialog whose positive
     * button passes true to the given object, and the negative button only closes the dialog.
     * BarCodeActivity then opens from the granted callback only when that list holds three
     * entries.
     */
    public void scanBarcode() {
        if (h.a("android.permission-group.CAMERA", "android.permission-group.STORAGE")) {
            startActivity(new Intent(this, BarCodeActivity.class));
        } else {
            h.b("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .a(new h.c() {
                        @Override
                        public void a(final h.c.a shouldRequest) {
                            new AlertDialog.Builder(SearchActivity.this)
                                    .setTitle(2131755430)
                                    .setMessage(2131755433)
                                    .setPositiveButton(2131755429, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            shouldRequest.a(true);
                                        }
                                    }).setNegativeButton(2131755428, null)
                                    .create().show();
                        }
                    })
                    .a(new h.b() {
                        @Override
                        public void a(List<String> granted) {
                            if (granted.size() == 3) {
                                startActivity(new Intent(SearchActivity.this, BarCodeActivity.class));
                            }
                        }

                        @Override
                        public void a(List<String> granted, List<String> deniedForever) {
                            if (granted.size() > 0) {
                                h.h();
                            }
                        }

                    }).a();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492931);
        // Callers that don't pass EXTRA_KEY_SEARCH_TYPE get mode 1; start() passes 2.
        searchType = getIntent().getIntExtra("EXTRA_KEY_SEARCH_TYPE", 1);
        initViews();
        // The first request uses the empty keyword, so its reply begins with the type-0 title row.
        requestHints(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "search_hint_v {搜索提示页}", null);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onSearchSubmit(String keyword) {
        // Mode 2 returns the typed text exactly as a keyword pick would. Every other mode opens
        // browsing with only the search term set, without the gender the suggestion clicks add.
        if (2 == searchType) {
            Intent data = new Intent();
            data.putExtra("EXTRA_KEY_SEARCH_RESULT_WORDS", keyword);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            FilterBean filterBean = new FilterBean();
            filterBean.setSearchTerm(keyword);
            ProductBrowseActivity.start(this, filterBean);
        }
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Stored before the request is sent, so the staleness check in the reply compares against
        // this value.
        this.keyword = keyword;
        requestHints(keyword);
    }

    /**
     * The progress indicator is shown for the duration of the request. On success, hints are
     * fetched again for the keyword current at that moment, which may differ from the one shown
     * when the button was tapped; on failure, the error text is passed to p.b.
     */
    private void followUser(String tPUid) {
        progressHud.show();
        RequestHelper.followUser(tPUid, "follow", new CallbackWrapper<>(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                progressHud.dismiss();
                requestHints(SearchActivity.this.keyword);
            }

            @Override
            public void onError(String error) {
                progressHud.dismiss();
                p.b(error);
            }
        }));
    }

    /**
     * Launches mode 2 with request code 1. The caller receives RESULT_OK with one of the
     * EXTRA_KEY_SEARCH_RESULT_ extras, or Android's default cancelled result when onCancel or back
     * finishes without setResult.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("EXTRA_KEY_SEARCH_TYPE", 2);
        activity.startActivityForResult(intent, 1);
    }
}
