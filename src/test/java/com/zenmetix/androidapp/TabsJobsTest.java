/*
 * Robolectric tests that drive MainActivity through its five bottom tabs and check which screens,
 * intent extras, dialogs and preference values each click produces. Before each test, setUp takes
 * the Robolectric application and calls TestApp.useBackend. Most tests then build the main screen
 * with main(), switch tabs with open(), and read what was started with next() or
 * shadowOf(...).getNextStartedActivity(). Signed-in cases call TestApp.signIn before main(),
 * except the reload test, which signs in afterwards and sends the sign-status broadcast itself.
 * The helpers share only the app field: tab() finds fragments by tag, clickRow lays a list out so
 * its rows exist, and pull fires a refresh listener by reflection.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.zenmetix.androidapp.mainmodule.MainActivity;
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity;
import com.zenmetix.androidapp.mainmodule.activities.ContactUsActivity;
import com.zenmetix.androidapp.mainmodule.activities.FeedbackActivity;
import com.zenmetix.androidapp.mainmodule.activities.NoticeListActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SettingActivity;
import com.zenmetix.androidapp.mainmodule.activities.ShopChildActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.fragments.HomeWebFragment;
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment;
import com.zenmetix.androidapp.mainmodule.fragments.MineFragment;
import com.zenmetix.androidapp.mainmodule.fragments.UpdatesFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import unnamed.OpenBannerDialog;
import unnamed.PreferenceManager;
import unnamed.ShopFragment;
import unnamed.WebUrls;

/** The five tabs of the main screen: home, shop categories, looks, updates and me. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    /**
     * Robolectric application, reassigned before each test; it is used to build intents, read
     * string resources, name the package's preferences and reach the clipboard service.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any screen is built, because later checks require the home URL and store
        // links to begin with Backend.url().
        TestApp.useBackend();
    }

    private MainActivity main() {
        // A plain explicit intent with no data or extras; the launch-intent test builds its own
        // intents to pass extras and a data URI.
        return TestApp.start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    private static Fragment tab(MainActivity main, int index) {
        // Tabs are tagged "main_tab_" plus their index, which the casts in the tests map as 0
        // home, 1 shop, 2 looks, 3 updates and 4 me; findFragmentByTag gives null when no fragment
        // carries the tag yet.
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
    }

    private static Fragment open(MainActivity main, int radio, int index) {
        main.findViewById(radio).performClick();
        // The lookup comes after the settle so the fragment transaction started by the click has
        // been run before tab() searches for it.
        TestApp.settle(300);
        return tab(main, index);
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen and a later call sees the next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Returns the class name so callers can compare it with SomeActivity.class.getName(); it
        // needs an explicit component, so intents that carry only a data URI are read directly
        // instead.
        return next.getComponent().getClassName();
    }

    /**
     * Sums adapter item counts over every RecyclerView found depth first under view, and stops
     * descending at a RecyclerView that has an adapter. For example, a pager holding two lists of
     * 10 rows gives 20, while a plain TextView gives 0.
     */
    private static int feedRows(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) return ((RecyclerView) view).getAdapter().getItemCount();
        int rows = 0;
        // A RecyclerView without an adapter falls through to here and has its children walked like
        // any other ViewGroup.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) rows += feedRows(((android.view.ViewGroup) view).getChildAt(i));
        }
        return rows;
    }

    private static void clickRow(RecyclerView list, int position) {
        // The list is measured and laid out by hand at 1080 by 4000 pixels so it binds view
        // holders; without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A position that does not fit in the 4000-pixel layout has no view holder, so this line
        // would throw NullPointerException rather than click.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A pull on the refresh layout: its swipe layout hands the gesture to its listener. */
    private static void pull(android.view.ViewGroup refresh) {
        try {
            // mListener is a private field of SwipeRefreshLayout, so it is read by reflection and
            // onRefresh is invoked directly. The refresh view passed in must hold the
            // SwipeRefreshLayout as its first child, otherwise the field read or the cast fails.
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            // Needed because the field is private; without it get throws IllegalAccessException.
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh.getChildAt(0))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field then fails the test as an assertion, not as a checked
            // exception the test methods would have to declare.
            throw new AssertionError(e);
        }
    }

    /**
     * Home is tab 0 and shows without any click. Search and the bag button each start exactly one
     * screen, and next() consumes each intent in turn.
     */
    @Test
    public void homeTabLoadsTheWebHomeAndSendsSearchAndBagToTheirScreens() {
        MainActivity main = main();
        HomeWebFragment home = (HomeWebFragment) tab(main, 0);
        assertTrue(home.isVisible());
        WebView web = main.findViewById(R.id.home_web_view);
        // The shadow records the last URL given to loadUrl, which must equal the home URL from
        // WebUrls.
        assertEquals(WebUrls.INSTANCE.getAppHomeUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(WebUrls.INSTANCE.getAppHomeUrl().startsWith(Backend.url()));
        main.findViewById(R.id.search_btn).performClick();
        assertEquals(CommonSearchActivity.class.getName(), next(main));
        // signed out, the bag asks for sign-in first
        main.findViewById(R.id.btn_right).performClick();
        assertEquals(SignInActivity.class.getName(), next(main));
    }

    @Test
    public void homePageLinksOpenTheirScreensAndSignInKeepsTheNextPath() {
        MainActivity main = main();
        WebView web = main.findViewById(R.id.home_web_view);
        // The client is called directly with three URLs. A true result each time means the web
        // view does not load the link itself and the app starts a screen instead.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, Backend.url() + "/collection/301/"));
        assertEquals(URLParseActivity.class.getName(), next(main));
        // A login link keeps its next query value: "/accounts/login/?next=/loyalty/" leads to the
        // sign-in screen and stores "/loyalty/" under SP_SAVE_NEXT_PATH in the common preferences.
        assertTrue(client.shouldOverrideUrlLoading(web, Backend.url() + "/accounts/login/?next=/loyalty/"));
        assertEquals(SignInActivity.class.getName(), next(main));
        assertEquals("/loyalty/", PreferenceManager.getInstance("com.zenmetix.android.commonpreferences").getString("SP_SAVE_NEXT_PATH"));
        // a link off the shop's site opens outside the app, not in the web view with its bridge
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        // The outside link's intent is checked through its data string rather than next(), since
        // next() reads a component class name.
        assertEquals("https://elsewhere.example/page", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void openBannerShowsTheImageAndOpensItsTarget() {
        MainActivity main = main();
        String target = Backend.url() + "/loyalty/";
        // The dialog is built directly with a black ColorDrawable as the image and a backend path
        // as its target, so the test does not depend on a banner being fetched.
        OpenBannerDialog banner = new OpenBannerDialog(main, new android.graphics.drawable.ColorDrawable(0xff000000), target);
        banner.show();
        banner.findViewById(R.id.iv_banner).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(URLParseActivity.class.getName(), open.getComponent().getClassName());
        // toUri(0) serializes the whole intent including its extras, so the check passes wherever
        // the target is stored in it.
        assertTrue(open.toUri(0).contains("loyalty"));
        assertTrue(!banner.isShowing());
    }

    @Test
    public void signedInBagButtonOpensTheBag() {
        // Signing in before the screen is built makes the same bag button start OrderBagActivity
        // instead of the sign-in screen seen in the home test.
        TestApp.signIn("bobby_k");
        MainActivity main = main();
        main.findViewById(R.id.btn_right).performClick();
        assertEquals(OrderBagActivity.class.getName(), next(main));
    }

    @Test
    public void shopTabShowsTheCategoriesOfTheGenderAndOpensASubCategoryGrid() {
        MainActivity main = main();
        ShopFragment shop = (ShopFragment) open(main, R.id.rb_tab_shop, 1);
        RecyclerView grid = shop.getView().findViewById(R.id.recyclerv_shop);
        // More than four tiles are expected before the first one is clicked; the price-drop test
        // relies on the tile at position 4.
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() > 4);
        clickRow(grid, 0);
        Intent child = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopChildActivity.class.getName(), child.getComponent().getClassName());

        // The captured intent is launched for real so its extras drive the sub-category screen,
        // whose title must read "Clothing".
        ShopChildActivity subs = TestApp.start(ShopChildActivity.class, child);
        RecyclerView subGrid = subs.findViewById(R.id.recyclerv_shop_child);
        TestApp.waitFor(() -> subGrid.getAdapter().getItemCount() > 2);
        assertEquals("Clothing", ((TextView) subs.findViewById(R.id.title)).getText().toString());
        clickRow(subGrid, 1);
        Intent browse = shadowOf(subs).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), browse.getComponent().getClassName());

        // a menu whose name is one word opens its grid too
        com.google.gson.JsonObject menu = com.google.gson.JsonParser.parseString(child.getStringExtra("ExTRA_KEY_MAINCATE")).getAsJsonObject();
        // The menu JSON travels in the "ExTRA_KEY_MAINCATE" extra; its name is rewritten and a
        // copy of the intent is launched with only that extra replaced.
        menu.addProperty("name", "Clothing");
        ShopChildActivity oneWord = TestApp.start(ShopChildActivity.class, new Intent(child).putExtra("ExTRA_KEY_MAINCATE", menu.toString()));
        RecyclerView oneWordGrid = oneWord.findViewById(R.id.recyclerv_shop_child);
        // The check passes only if the renamed menu still fills more than two rows.
        TestApp.waitFor(() -> oneWordGrid.getAdapter().getItemCount() > 2);
    }

    @Test
    public void storePickedOnHomeIsTheOneTheShopTabShows() {
        MainActivity main = main();
        ShopFragment shop = (ShopFragment) open(main, R.id.rb_tab_shop, 1);
        RecyclerView grid = shop.getView().findViewById(R.id.recyclerv_shop);
        // The grid reference is kept across tab switches; the looks test shows tabs are hidden
        // rather than removed, so the same shop fragment and list come back.
        TestApp.waitFor(() -> ShopJobsTest.shown(grid).contains("Women Clothing"));
        View home = open(main, R.id.rb_tab_home, 0).getView();
        home.findViewById(R.id.action).performClick();
        // getLatestDialog returns the most recently shown dialog, here the store picker opened by
        // the action button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMen).performClick();
        assertEquals(app.getString(R.string.common_text_store_men), ((TextView) home.findViewById(R.id.action)).getText().toString());
        open(main, R.id.rb_tab_shop, 1);
        // Picking the men's store sets gender index 1 on the shop fragment, and the grid must then
        // drop every "Women" tile.
        assertEquals(1, shop.getGenderIndex());
        TestApp.waitFor(() -> ShopJobsTest.shown(grid).contains("Men Clothing") && !ShopJobsTest.shown(grid).contains("Women"));
        clickRow(grid, 0);
        // The first men's tile passes "m" in EXTRA_KEY_GENDER to the screen it starts.
        assertEquals("m", shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_KEY_GENDER"));
        // Kids: only the kids tiles, and a tile's search lists its own gender's products
        open(main, R.id.rb_tab_home, 0);
        home.findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvKids).performClick();
        open(main, R.id.rb_tab_shop, 1);
        // (?s) lets the dot match line breaks, so the regex rejects the grid if "Women" or "Men"
        // appears anywhere in its shown text.
        TestApp.waitFor(() -> ShopJobsTest.shown(grid).contains("Girls") && !ShopJobsTest.shown(grid).matches("(?s).*(Women|Men).*"));
        clickRow(grid, 0);
        // For the kids store the first tile's intent opens ProductBrowseActivity directly, and it
        // must list "Ruffle party dress" but not "Striped tee".
        ProductBrowseActivity browse = TestApp.start(ProductBrowseActivity.class, shadowOf(main).getNextStartedActivity());
        ShopJobsTest.waitShown(browse, "Ruffle party dress");
        assertFalse(ShopJobsTest.shown(ShopJobsTest.root(browse)).contains("Striped tee"));
        ShopJobsTest.tap(ShopJobsTest.root(browse), "Ruffle party dress");
        ShopJobsTest.waitShown(TestApp.start(ProductDetailActivity.class, shadowOf(browse).getNextStartedActivity()), "Twirling cotton party dress");
    }

    @Test
    public void looksTabShowsTheFeedPages() {
        MainActivity main = main();
        LooksFragment looks = (LooksFragment) open(main, R.id.rb_tab_looks, 2);
        assertTrue(looks.isVisible());
        ViewPager pager = looks.getView().findViewById(R.id.viewpager_main);
        // The looks pager must have two pages, and rows counted by feedRows over the whole tab
        // must appear.
        assertEquals(2, pager.getAdapter().getCount());
        TestApp.waitFor(() -> feedRows(looks.getView()) > 0);
        assertTrue(((HomeWebFragment) tab(main, 0)).isHidden());
        // the title bar lies on top, the pages below it
        View bar = looks.getView().findViewById(R.id.v_title_bar);
        int[] barAt = new int[2];
        int[] pagerAt = new int[2];
        bar.getLocationOnScreen(barAt);
        pager.getLocationOnScreen(pagerAt);
        // The title bar and the pager must touch with no gap or overlap: a bar at y 0 with height
        // 48 puts the pager top at 48.
        assertEquals(barAt[1] + bar.getHeight(), pagerAt[1]);
    }

    @Test
    public void updatesTabCountsTheUsersNoticesAndOpensTheirList() {
        // alice has one new follower and no better-price notices, so one counter shows "1" and the
        // other stays GONE.
        TestApp.signIn("alice");
        MainActivity main = main();
        UpdatesFragment updates = (UpdatesFragment) open(main, R.id.rb_tab_updates, 3);
        View root = updates.getView();
        TextView followers = root.findViewById(R.id.tv_new_followers_count);
        TestApp.waitFor(() -> followers.getVisibility() == View.VISIBLE);
        assertEquals("1", followers.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tv_better_price_count).getVisibility());
        root.findViewById(R.id.updates_new_follower).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), list.getComponent().getClassName());
        // Opening the follower list passes type "uf" and the unread count 1, and the counter hides
        // once the list is opened.
        assertEquals("uf", list.getStringExtra("com.zenmetix.android.extra.NOTICES_TYPE"));
        assertEquals(1, list.getIntExtra("com.zenmetix.android.extra.NOTICES_NOTREADCOUNT", 0));
        assertEquals(View.GONE, followers.getVisibility());
    }

    @Test
    public void updatesTabReloadsTheCountersWhenTheUserSignsIn() {
        // The screen is built signed out so the messages counter starts GONE.
        MainActivity main = main();
        UpdatesFragment updates = (UpdatesFragment) open(main, R.id.rb_tab_updates, 3);
        TextView messages = updates.getView().findViewById(R.id.tv_direct_messages_count);
        assertEquals(View.GONE, messages.getVisibility());
        TestApp.signIn("alice");
        // Signing in alone does not refresh the tab; the broadcast whose action is the package
        // name, with SIGN_STATUS "LOGIN", triggers the reload that shows the counter.
        main.sendBroadcast(new Intent(app.getPackageName()).putExtra("com.zenmetix.android.extra.SIGN_STATUS", "LOGIN"));
        TestApp.waitFor(() -> messages.getVisibility() == View.VISIBLE);
    }

    @Test
    public void updatesTabListsCouponsAndSendsSocialItemsToSignInWhenSignedOut() {
        // Signed out, coupons still load, while social rows such as new followers lead to the
        // sign-in screen.
        MainActivity main = main();
        UpdatesFragment updates = (UpdatesFragment) open(main, R.id.rb_tab_updates, 3);
        View root = updates.getView();
        TextView vouchers = root.findViewById(R.id.tv_voucher_count);
        TestApp.waitFor(() -> vouchers.getText().length() > 0);
        RecyclerView coupons = root.findViewById(R.id.rv_updates);
        assertTrue(coupons.getAdapter().getItemCount() > 1);
        root.findViewById(R.id.updates_new_follower).performClick();
        assertEquals(SignInActivity.class.getName(), next(main));
        root.findViewById(R.id.updates_coupons).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), list.getComponent().getClassName());
        // The coupons row and the action button both open SingleFragmentActivity, told apart only
        // by the "type" extra: the test expects 2 and 6.
        assertEquals(2, list.getIntExtra("type", 0));
        root.findViewById(R.id.action).performClick();
        assertEquals(6, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));

        // a coupon with a code copies it, then opens the store's page
        clickRow(coupons, 0);
        // clickRow has already laid the list out, so the first row's view holder exists for the
        // get-coupon button and the code label.
        coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_get_coupon).performClick();
        String code = ((TextView) coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_coupon_code)).getText().toString();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must hold the same text as the row's code label.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the positive button before started intents
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The flow starts two screens in order: first one carrying a /store/ URL, then, after a
        // further settle, WebViewOfBrowserActivity with a /store/ URL.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("EXTRA_KEY_URL").startsWith(Backend.url() + "/store/"));
        TestApp.settle(1200);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewOfBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("EXTRA_KEY_URL").startsWith(Backend.url() + "/store/"));
    }

    @Test
    public void meTabShowsTheUserAndItsDrawerOpensSettingsAndSignsOut() {
        // Signed in as carol.v, the name label shows the username, and each drawer item starts one
        // screen; the version item passes type 4.
        TestApp.signIn("carol.v");
        MainActivity main = main();
        MineFragment me = (MineFragment) open(main, R.id.rb_me, 4);
        assertEquals("carol.v", me.binding.getTvName().getText().toString());
        main.findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(main));
        main.findViewById(R.id.tv_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), next(main));
        main.findViewById(R.id.tv_version).performClick();
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));

        main.findViewById(R.id.tv_sign_in_out).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // performItemClick(0) fires the options list's item click listener at position 0, which
        // must sign out: no current user, SAVE_USR_INFO emptied to "" and the name label back to
        // the sign-in text.
        shadowOf(options).performItemClick(0);
        assertNull(ZenmeTixApp.getInstance().getUser());
        assertEquals("", PreferenceManager.getInstance("com.zenmetix.android.commonpreferences").getString("SAVE_USR_INFO"));
        assertEquals(app.getString(R.string.sign_in_sign_up), me.binding.getTvName().getText().toString());
    }

    @Test
    public void meTabLikesWishListAndRecentSearchesOpenTheUsersLists() {
        TestApp.signIn("alice"); // likes three looks, wishes for one product, saved one search
        MainActivity main = main();
        MineFragment me = (MineFragment) open(main, R.id.rb_me, 4);
        TestApp.settle(500);
        // Each pair holds a string resource for a row label and the item count expected in the
        // list it opens: 3 likes, 1 wish and 1 recent search.
        int[][] rows = {{R.string.collection_like, 3}, {R.string.collection_wish, 1}, {R.string.collection_recent_search, 1}};
        for (int[] row : rows) {
            ShopJobsTest.tap(me.binding.getRvFunctionTopList(), app.getString(row[0]));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertNotNull(app.getString(row[0]), opened);
            assertEquals(com.zenmetix.androidapp.mainmodule.activities.CollectionActivity.class.getName(), opened.getComponent().getClassName());
            RecyclerView list = TestApp.start(com.zenmetix.androidapp.mainmodule.activities.CollectionActivity.class, opened).findViewById(R.id.recycle_view);
            // The lambda may capture row because the enhanced-for variable is effectively final
            // for each pass.
            TestApp.waitFor(() -> ((unnamed.ItemAdapter) list.getAdapter()).getData().size() == row[1]);
        }
    }

    @Test
    public void priceDropTileAndSaleRowOpenTheProductsSortedByPriceDrop() {
        MainActivity main = main();
        ShopFragment shop = (ShopFragment) open(main, R.id.rb_tab_shop, 1);
        RecyclerView grid = shop.getView().findViewById(R.id.recyclerv_shop);
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() > 4);
        // four women's categories, then the price-drop tile
        clickRow(grid, 4);
        Intent drops = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), drops.getComponent().getClassName());
        // The price-drop tile opens the product browser with a filter containing
        // "-betterprice_time".
        assertTrue(drops.getStringExtra("EXTRA_KEY_FILTER").contains("-betterprice_time"));
        // the sale row of a sub-category grid sorts the same way
        clickRow(grid, 1);
        ShopChildActivity subs = TestApp.start(ShopChildActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView subGrid = subs.findViewById(R.id.recyclerv_shop_child);
        TestApp.waitFor(() -> subGrid.getAdapter().getItemCount() > 2);
        // The sale row is the last one, so its position comes from the count: seven rows give
        // position 6.
        clickRow(subGrid, subGrid.getAdapter().getItemCount() - 1);
        String filter = shadowOf(subs).getNextStartedActivity().getStringExtra("EXTRA_KEY_FILTER");
        // The filter is passed as the assertion message so a failure prints the actual value.
        assertTrue(filter, filter.contains("-betterprice_time"));
    }

    @Test
    public void clearingUpdatesHidesTheCountersUntilTheNextRefresh() {
        TestApp.signIn("alice");
        MainActivity main = main();
        UpdatesFragment updates = (UpdatesFragment) open(main, R.id.rb_tab_updates, 3);
        View root = updates.getView();
        TextView likes = root.findViewById(R.id.tv_look_likes_count);
        TestApp.waitFor(() -> likes.getVisibility() == View.VISIBLE);
        // The left title action clears the counters at once, without a request.
        root.findViewById(R.id.tv_left).performClick();
        assertEquals(View.GONE, likes.getVisibility());
        // Only a refresh brings the cleared counters back, so the visibility wait after the pull
        // proves they were reloaded.
        pull((android.view.ViewGroup) root.findViewById(R.id.srl_notice));
        TestApp.waitFor(() -> likes.getVisibility() == View.VISIBLE);
    }

    @Test
    public void switchingTabsRestoresTheSavedSession() {
        // The session is stored as JSON in the common preferences before the screen is built, and
        // no user is loaded at creation.
        PreferenceManager.getInstance("com.zenmetix.android.commonpreferences")
                .put("SAVE_USR_INFO", "{\"lsuser\":{\"username\":\"alice\",\"uid\":1},\"bind_wechat\":true}");
        MainActivity main = main();
        assertNull(ZenmeTixApp.getInstance().getUser());
        open(main, R.id.rb_tab_shop, 1);
        assertEquals("alice", ZenmeTixApp.getInstance().getUser().getUsername());
        // Switching to the shop tab loads the saved user, and the stored bind_wechat value must
        // appear as true at index 2 of the bind flags.
        assertTrue(ZenmeTixApp.getInstance().getBindFlags()[2]);
    }

    @Test
    public void backPressedTwiceLeavesTheApp() {
        MainActivity main = main();
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK);
        // onKeyUp is called directly with an ACTION_UP back event; the first press must leave the
        // activity running and the second must finish it.
        main.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(!main.isFinishing());
        main.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchIntentIntroChoiceMessageAndLinkAreHandled() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("APP_INTRO_TYPE", "SIGN_UP")
                .putExtra("ERROR_MSG", "The link has expired");
        // A controller is used instead of TestApp.start so the activity can be paused and resumed
        // later.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // The SIGN_UP intro type opens the sign-in screen, and the error message appears as a
        // dialog.
        assertEquals(SignInActivity.class.getName(), next(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Pausing and resuming must neither start the sign-in screen again nor reshow the message,
        // so the launch extras are handled once.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        MainActivity linked = TestApp.start(MainActivity.class, new Intent(app, MainActivity.class)
                .setData(android.net.Uri.parse(Backend.url() + "/collection/301/")));
        Intent route = shadowOf(linked).getNextStartedActivity();
        assertEquals(URLParseActivity.class.getName(), route.getComponent().getClassName());
    }

    @Test
    public void signedOutMeTabSendsAccountItemsToSignInAndPublishersGetTheirTools() {
        MainActivity main = main();
        MineFragment me = (MineFragment) open(main, R.id.rb_me, 4);
        // Signed out, feedback and the messages entry each lead to the sign-in screen, and the
        // function list holds one item.
        assertEquals(app.getString(R.string.sign_in_sign_up), me.binding.getTvName().getText().toString());
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(SignInActivity.class.getName(), next(main));
        me.binding.getTvMyMessage().performClick();
        assertEquals(SignInActivity.class.getName(), next(main));
        assertEquals(1, me.binding.getRvFunctionList().getAdapter().getItemCount());

        TestApp.signIn("zenmetix_team");
        // A new main screen is built after signing in as zenmetix_team, and its function list must
        // hold four items.
        MainActivity editor = main();
        MineFragment team = (MineFragment) open(editor, R.id.rb_me, 4);
        assertEquals(4, team.binding.getRvFunctionList().getAdapter().getItemCount());
    }

    @Test
    public void appIntroItemShowsTheIntroAgain() {
        MainActivity main = main();
        open(main, R.id.rb_me, 4);
        // A non-empty version is stored first so that the "" read afterwards shows the intro item
        // cleared it before starting LaunchActivity and finishing the main screen.
        PreferenceManager.getInstance(app.getPackageName()).put("com.zenmetix.android.SAVE_VERSION", "1.0");
        main.findViewById(R.id.tv_app_intro).performClick();
        assertEquals("", PreferenceManager.getInstance(app.getPackageName()).getString("com.zenmetix.android.SAVE_VERSION"));
        assertEquals(com.zenmetix.androidapp.mainmodule.LaunchActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }
}
