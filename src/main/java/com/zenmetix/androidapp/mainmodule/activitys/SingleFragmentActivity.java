/*
 * Hosts one of many screens in a single fragment container, chosen by the integer "type" extra.
 * onCreate runs parseIntent, which reads the extras each type needs and finishes the activity when
 * they are missing or the type is not listed. Only if the activity is not finishing does initViews
 * set up the title bar or search bar for that type, create currentFragment and attach it. The
 * click-listener fields act on state that these two steps set, such as title, currentFragment and
 * the dialogs built at the end of initViews. searchProduct looks up products for a code and either
 * opens a single product directly or relaunches this activity as type 34 with the whole list.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.SearchEditView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AboutFragment;
import unnamed.AddressFragment;
import unnamed.BarcodeFragment;
import unnamed.CallbackWrapper;
import unnamed.ClosetItemsFragment;
import unnamed.CouponListFragment;
import unnamed.DesignerListFragment;
import unnamed.DiscountCodeFragment;
import unnamed.FeedbackFragment;
import unnamed.GuideFragment;
import unnamed.LoadingDialog;
import unnamed.LocaleUtils;
import unnamed.MerchantListFragment;
import unnamed.NotificationSettingsFragment;
import unnamed.OrderDetailFragment;
import unnamed.OrderListFragment;
import unnamed.OrderPreviewFragment;
import unnamed.PickerDialog;
import unnamed.PrivacySettingsFragment;
import unnamed.ProductApi;
import unnamed.ProductListFragment;
import unnamed.RecentSearchFragment;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.SearchFragment;
import unnamed.SettingsFragment;
import unnamed.ShortLinkFragment;
import unnamed.n40;
import unnamed.t40;

/**
 * 片段与碎片交互综合类
 */
public class SingleFragmentActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.Listener {
    private MSTitleBar titleBar;
    private SearchEditView searchBar;
    /**
     * Screen selector read from the "type" extra; parseIntent, initViews and onResume each switch
     * on it, so a new screen needs a case in each switch that applies, and parseIntent finishes
     * the activity for any value it does not list.
     */
    private int type;
    /**
     * Raw string extra taken from "params", then replaced by the "p" extra for types 25 and 34;
     * type 8 hands it to MerchantListFragment, 25 to GuideFragment, and 34 to ProductListFragment
     * as the JSON list written by searchProduct.
     */
    private String params;
    /**
     * Set only for types 33 and 34; it becomes the subtitle and the loading dialog's title.
     */
    private String title;
    private String usrName;
    private String usrId;
    /**
     * Read only for type 24: true creates ClosetItemsFragment with no arguments, false passes
     * usrId to it.
     */
    private boolean isPublish = false;

    /**
     * Holds the "orderId" extra for types 18 and 21 or the "sellerId" extra for type 19; the
     * fragment created in initViews decides how it is used.
     */
    private String targetId;
    private LoadingDialog loadingDialog;
    private PickerDialog pickerDialog;
    private FragmentManager fragmentManager;
    private ShareTargetDialog shareDialog;
    private ShareInfo shareContent;
    private ShareMenuListener shareListener;
    private String storeId;
    /**
     * The fragment chosen in initViews; onActivityResult forwards results to it and
     * fragmentActionListener casts it, so it must be set before either of them runs.
     */
    private Fragment currentFragment;

    /**
     * Reads the screen type and its extras. An unknown type or a missing required extra calls
     * finish(), and onCreate then returns before initViews.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type")) {
            // If "type" is present, its value decides which extras are required next; 1 is used
            // only when the stored value cannot be read as an int.
            type = intent.getIntExtra("type", 1);
            params = intent.getStringExtra("params");
            switch (type) {
                case 1:
                case 24:
                    if (intent.hasExtra("usrId")) {
                        usrId = intent.getStringExtra("usrId");
                        usrName = intent.getStringExtra("usrName");
                        isPublish = intent.getBooleanExtra("isPublish", false);
                    } else
                        finish();
                    break;
                // These types need no extra beyond "type", because their fragments take no
                // arguments or only params.
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 16:
                case 17:
                case 20:
                case 22:
                case 23:
                case 32:
                case 35:
                    break;
                case 2:
                    if (intent.hasExtra("store"))
                        storeId = intent.getStringExtra("store");
                    else
                        finish();
                    break;
                case 25:
                    if (intent.hasExtra("p"))
                        params = intent.getStringExtra("p");
                    else
                        finish();
                    break;
                case 33:
                    if (intent.hasExtra("title"))
                        title = intent.getStringExtra("title");
                    else
                        finish();
                    break;
                case 34:
                    // Only "p" is checked here; "title" is read without a check and may be null.
                    if (intent.hasExtra("p")) {
                        params = intent.getStringExtra("p");
                        title = intent.getStringExtra("title");
                    } else
                        finish();
                    break;
                case 18:
                case 21:
                    if (intent.hasExtra("orderId"))
                        targetId = intent.getStringExtra("orderId");
                    else
                        finish();
                    break;
                case 19:
                    if (intent.hasExtra("sellerId"))
                        targetId = intent.getStringExtra("sellerId");
                    else
                        finish();
                    break;
                // Any other type finishes the activity.
                default:
                    finish();
                    break;

            }

        } else
            finish();
    }

    /**
     * 根据不同的片段显示对应的标题栏
     */
    private void initViews() {
        titleBar = findViewById(R.id.top_bar);
        searchBar = findViewById(R.id.search_bar);

        // Each case sets or hides the bar's subtitle and picks the fragment; the icons wired here
        // use the listener fields below, which read fields filled in by parseIntent.
        switch (type) {
            case 4:
                titleBar.setSubtitle(2131755054);
                titleBar.showPrimaryIcon(2131558520).setPrimaryIconClickListener(this);
                currentFragment = unnamed.AboutFragment.newInstance();
                break;
            case 32:
                titleBar.setVisibility(View.GONE);
                currentFragment = new SettingsFragment();
                break;
            case 20:
                // The title action starts AddAddressActivity with request code 17; its result
                // reaches AddressFragment through onActivityResult.
                titleBar.setSubtitle(2131755698).setTitle(2131755703, addAddressListener);
                currentFragment = AddressFragment.newInstance();
                break;
            case 5:
                titleBar.setSubtitle(2131755347);
                currentFragment = ShortLinkFragment.newInstance();
                break;
            case 25:
                // This is the only case that wires fragmentActionListener, which is why that
                // listener's cast of currentFragment to GuideFragment holds.
                titleBar.setSubtitle(2131755321).setTitle(2131755102, fragmentActionListener);
                currentFragment = GuideFragment.newInstance(params);
                break;
            case 17:
                // Types 17, 18 and 19 share a tertiary icon that shows pickerDialog; the dialog is
                // created after this switch, before any click can arrive.
                titleBar.setSubtitle(2131755700)
                        .setTertiaryIcon(2131558516).setTertiaryIconClickListener(showPickerListener);
                currentFragment = OrderListFragment.newInstance();
                break;
            case 18:
                titleBar.setSubtitle(2131755701)
                        .setTertiaryIcon(2131558516).setTertiaryIconClickListener(showPickerListener);
                currentFragment = OrderDetailFragment.newInstance(targetId);
                break;
            case 34:
                // Types 33 and 34 share an icon that opens the loading dialog with the title
                // extra; searchProduct launches type 34 when several products match.
                titleBar.setTertiaryIcon(2131558415).setTertiaryIconClickListener(dialogOpenListener)
                        .setSubtitle(title);
                currentFragment = ProductListFragment.newInstance(params);
                break;
            case 33:
                titleBar.setTertiaryIcon(2131558415).setTertiaryIconClickListener(dialogOpenListener)
                        .setSubtitle(title);

                currentFragment = BarcodeFragment.newInstance();
                break;
            case 19:
                titleBar.setSubtitle(2131755702)
                        .setTertiaryIcon(2131558516).setTertiaryIconClickListener(showPickerListener);
                currentFragment = DiscountCodeFragment.newInstance(targetId);
                break;
            case 21:
                titleBar.setSubtitle(2131755699);
                currentFragment = OrderPreviewFragment.newInstance(targetId);
                break;
            case 23:
                titleBar.setSubtitle(2131755377);
                currentFragment = SearchFragment.newInstance();
                break;
            case 22:
                titleBar.setSubtitle(2131755704);
                currentFragment = RecentSearchFragment.newInstance();
                break;
            case 6:
                titleBar.setSubtitle(2131755780);
                currentFragment = NotificationSettingsFragment.newInstance();
                break;
            case 16:
                titleBar.setSubtitle(2131755564);
                currentFragment = PrivacySettingsFragment.newInstance();
                break;
            case 2:
                titleBar.setSubtitle(2131755206);
                currentFragment = CouponListFragment.newInstance(storeId);
                break;
            case 7:
                break;
            case 8:
                // Search screens swap the title bar for the search bar; each text change goes to
                // the fragment's search, and the bar's back action finishes the activity.
                titleBar.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                // Held in a final local so the anonymous listener can call it; it becomes
                // currentFragment at the end of the case.
                final MerchantListFragment merchantFragment = MerchantListFragment.newInstance(params);
                searchBar.setListener(new SearchEditView.SearchListener() {
                    @Override
                    public void onSubmit(String text) {

                    }

                    @Override
                    public void onTextChanged(String text) {
                        merchantFragment.search(text);
                    }

                    @Override
                    public void onClear() {

                    }

                    @Override
                    public void onBack() {
                        finish();
                    }
                });
                currentFragment = merchantFragment;
                break;
            case 9:
                titleBar.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                final DesignerListFragment designerFragment = DesignerListFragment.newInstance();
                searchBar.setListener(new SearchEditView.SearchListener() {
                    @Override
                    public void onSubmit(String text) {

                    }

                    @Override
                    public void onTextChanged(String text) {
                        designerFragment.search(text);
                    }

                    @Override
                    public void onClear() {

                    }

                    @Override
                    public void onBack() {
                        finish();
                    }
                });
                currentFragment = designerFragment;
                break;
            case 35:
                titleBar.setVisibility(View.GONE);
                currentFragment = FeedbackFragment.newInstance();
                break;

            case 24:
                titleBar.setSubtitle(2131755695);
                // Publish mode creates the fragment with no user; otherwise usrId is passed with a
                // different second flag from type 1.
                if (isPublish)
                    currentFragment = ClosetItemsFragment.newInstance();
                else
                    currentFragment = ClosetItemsFragment.newInstance(usrId, false, true);
                break;
            case 1:
                // With no user name the subtitle is a fixed string; otherwise the name comes
                // first, so a name "Ann" gives "Ann" followed by the resource text.
                if (TextUtils.isEmpty(usrName))
                    titleBar.setSubtitle(2131755695);
                else
                    titleBar.setSubtitle(usrName + getString(2131755697));
                currentFragment = ClosetItemsFragment.newInstance(usrId, false, false);
                break;
        }
        // The fragment picked above goes into R.id.fragment_container through a transaction from
        // the support fragment manager.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.b(R.id.fragment_container, currentFragment);
        transaction.b();
        // Passing this makes onClick handle the back button.
        titleBar.showBackButton(this);
        pickerDialog = new PickerDialog(this);
        shareDialog = new ShareTargetDialog(this);
        // The share dialog, its content and its listener are built once per screen, and the
        // content's fields are filled before the listener receives it.
        shareContent = new ShareInfo();
        shareContent.setTitle("StyleHub");
        shareContent.setDescription(getResources().getString(2131755289));
        shareContent.setUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.zenmetix.androidapp");
        shareListener = new ShareMenuListener(this, shareContent);
        shareDialog.setOnItemClickListener(shareListener);
        // loadingDialog reports back to this activity through LoadingDialog.Listener.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setListener(this);

    }

    private View.OnClickListener addAddressListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(SingleFragmentActivity.this, AddAddressActivity.class),
                    17);
        }
    };
    private View.OnClickListener fragmentActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GuideFragment fragment = (GuideFragment) currentFragment;
            fragment.submitPost();
        }
    };
    private View.OnClickListener dialogOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // title is read at click time, so the dialog shows whatever parseIntent stored.
            loadingDialog.setTitle(title);
            loadingDialog.show();
        }
    };
    private View.OnClickListener showPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickerDialog.show();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with one that carries the saved language before super
        // stores it, so later resource lookups, such as getString in initViews, use that language.
        super.attachBaseContext(LocaleUtils.applySavedLanguage(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the activity starts itself, such as the address request with code 17, come back
        // only to the activity, so they are passed on to currentFragment.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only back_bt and share_btn are handled; any other view that uses this listener, such as
        // the type 4 primary icon, does nothing unless its id is one of these.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.share_btn:
                shareDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        // parseIntent may have called finish(); returning here skips the layout and initViews for
        // an unlisted type or a missing extra.
        if (isFinishing()) return;
        setContentView(2131492922);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Eight types report a screen name to analytics on each resume; every other type reports
        // nothing.
        switch (type) {
            case 4:
                analytics.setCurrentScreen(this, "about_ms_v {\u5173\u4e8eStyleHub}", "AboutUsActivity");
                break;
            case 5:
                analytics.setCurrentScreen(this, "influencer_link_builder {\u4f63\u91d1\u8f6c\u94fe\u9875}",
                        "InfluencerLinkBuilderActivity");
                break;
            case 16:
                analytics.setCurrentScreen(this, "account_privacy_v {\u9690\u79c1\u8bbe\u7f6e\u9875\u9762}",
                        "AccountPrivacyActivity");
                break;
            case 6:
                analytics.setCurrentScreen(this, "account_alter_v {\u901a\u77e5\u8bbe\u7f6e\u9875\u9762}",
                        "AccountAlertActivity");
                break;
            case 22:
                analytics.setCurrentScreen(this, "search_historys_v {\u641c\u7d22\u6761\u4ef6\u5386\u53f2\u9875}",
                        "SavedSearchesActivity");
                break;
            case 2:
                analytics.setCurrentScreen(this, "coupons_list_v {\u6298\u6263\u7801\u5217\u8868\u9875}", "CouponsActivity");
                break;
            case 8:
                analytics.setCurrentScreen(this, "store_list_v {\u7535\u5546\u5217\u8868\u9875}",
                        "MerchantListsActivity");
                break;
            case 9:
                analytics.setCurrentScreen(this, "designer_list_v {\u54c1\u724c\u5217\u8868\u9875}",
                        "DesignerListsActivity");
                break;
        }
    }

    @Override
    public void searchProduct(final String productPid) {
        ProductApi.loadProductsByBarcode(productPid, new CallbackWrapper<>(new ResultCallback2<ProductListBean>() {
            @Override
            public void onSuccess(ProductListBean bean) {
                // Collects the matched pids for reportSearchResult.
                StringBuilder builder = new StringBuilder("");

                if (bean.getProducts() != null && bean.getProducts().size() != 0) {
                    if (bean.getProducts().size() == 1) {
                        builder.append(bean.getProducts().get(0).getPid());
                        ProductDetailActivity.start(SingleFragmentActivity.this, bean.getProducts().get(0));
                        finish();
                    } else {
                        startActivity(new Intent(SingleFragmentActivity.this, SingleFragmentActivity.class)
                                .putExtra("type", 34)
                                .putExtra("title", productPid)
                                .putExtra("p", new Gson().toJson(bean.getProducts())));
                        for (ProductBean productBean : bean.getProducts()) {
                            builder.append(",").append(productBean.getPid());
                        }
                        // Every pid was prefixed with a comma, so the first character is removed:
                        // pids A, B and C build ",A,B,C" and become "A,B,C".
                        builder.deleteCharAt(0);
                        finish();
                    }
                } else {
                    p.a("No Product was Find!");
                }
                // Reported only when the response's debug flag is set; when nothing matched, the
                // pid string sent is empty.
                if (bean.isDebug()) {
                    reportSearchResult(productPid, builder.toString());
                }
            }

            @Override
            public void onError(String msg) {

            }
        }));
    }

    private void reportSearchResult(String productPid, String sids) {
        // Stays empty if the package lookup fails, and is then sent as an empty version.
        String appVersion = "";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each field is sent as a multipart form-data part: an empty "typ", the code, the
        // comma-separated pids, a fixed platform value and the app version.
        Map<String, t40> hashMap = new HashMap<>();
        hashMap.put("typ", t40.a(n40.b("multipart/form-data"), ""));
        hashMap.put("code", t40.a(n40.b("multipart/form-data"), productPid));
        hashMap.put("pids", t40.a(n40.b("multipart/form-data"), sids));
        hashMap.put("platform", t40.a(n40.b("multipart/form-data"), "2"));
        hashMap.put("version", t40.a(n40.b("multipart/form-data"), appVersion));
        RequestHelper.postBarInfo2(null, hashMap, new CallbackWrapper<JsonObject>(new ResultCallback2<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Only the response is logged; nothing on screen changes.
                Log.e(className, "onSuccess: " + jsonObject.toString());
            }

            @Override
            public void onError(String msg) {

            }
        }));
    }
}
