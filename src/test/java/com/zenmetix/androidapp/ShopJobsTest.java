/*
 * Covers the shopping screens under Robolectric against the test backend: universal search, hint
 * search, product browse with saved searches, the store and designer pickers, and the store and
 * designer lists with favourites. Tests find and tap views by the text they show, walking the
 * window's view tree, and wait by polling TestApp.waitFor until the expected text, intent or
 * backend state shows up. What the app stored is read back with direct HTTP requests to
 * Backend.url() carrying the signed-in user's token, so a test signs in before it reads that
 * state. Starters that need an Activity run on a bare host activity, and the intent they start is
 * captured from it.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity;
import com.zenmetix.androidapp.mainmodule.activities.DesignersActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activities.SearchActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoresFilterActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.LocaleUtils;

/** Shop jobs: universal and hint search, product browse and saved searches, store and designer pickers and lists. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Fetched again before each test; used for intents and strings.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All requests, the app's and those made by api, go to Backend.url() after this call.
        TestApp.useBackend();
    }

    // ---- helpers: what a screen shows, tapping a shown text, the backend's state ----

    static String shown(View v) {
        // Joins the text of every TextView in the tree, depth first and one per line, so tests can
        // check with contains; EditTexts count too, so typed text shows up as well.
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // The two checks are independent, so a leaf TextView is appended and a group is descended
        // into.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    static TextView find(View v, String text) {
        // Returns the first TextView, depth first, whose text contains the given text as a
        // substring, or null; a longer label that contains the text also matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view holding the text, as a finger on it would. */
    static void tap(View root, String text) {
        // Fails with the missing text when no view shows it; otherwise climbs parents until it
        // reaches a clickable view, since rows usually take the click and their labels do not.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View root(Activity a) {
        // The decor view covers the whole window, including toolbars and bars outside the content
        // view.
        return a.getWindow().getDecorView();
    }

    static void waitShown(Activity a, String text) {
        // Polls until the text appears anywhere in the window, for example once a backend reply
        // has been bound to a list.
        TestApp.waitFor(() -> shown(root(a)).contains(text));
    }

    /** A request of the signed-in user straight to the backend replacement, to read what the app stored. */
    static JsonObject api(String path, String form) {
        try {
            // Uses the app's stored token, so the request sees the same user as the app; without a
            // token no Authorization header is sent.
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
            String token = LocaleUtils.getToken();
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            // A null form sends a GET; any non-null form, even "", writes a body and so makes
            // HttpURLConnection send a POST.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For status 400 and above the error stream is read, so an error body is returned as
            // JSON too; the body has to be a JSON object or parsing throws.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // I/O failures become an AssertionError so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    /** The intent a starter called on a plain host activity sent (for starters that need an Activity). */
    static Intent startedFrom(java.util.function.Consumer<Activity> starter) {
        // A plain Activity is enough as the host, because only the intent the starter sends is
        // wanted.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    private static FilterBean filter(String key, String value) {
        // A filter with one key and value; Map.of throws on a null key or value.
        return new FilterBean(Map.of(key, value));
    }

    private static Intent browseIntent(FilterBean f) {
        // Goes through ProductBrowseActivity.LAUNCHER so the intent carries the filter as the
        // launcher encodes it.
        return startedFrom(host -> ProductBrowseActivity.LAUNCHER.launch(host, f));
    }

    /** The app's toast: a system toast or the in-window one the toast library shows on newer systems. */
    static void toasted(Activity a, int text) {
        // Passes when any one of three places shows the text: the system toast's text, the
        // activity's window, or the toast's own view.
        String want = a.getString(text);
        TestApp.waitFor(() -> want.equals(String.valueOf(ShadowToast.getTextOfLatestToast())) || shown(root(a)).contains(want)
                || ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && shown(ShadowToast.getLatestToast().getView()).contains(want));
    }

    private static void enter(EditText edit, String text) {
        // Focus, text, then the search IME action, as the keyboard's search key would send it.
        edit.requestFocus();
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    // ---- universal search ----

    @Test
    public void universalSearchShowsSectionsAndOpensTheTappedStoreAndDesigner() {
        Intent intent = new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "nord");
        CommonSearchActivity search = TestApp.start(CommonSearchActivity.class, intent);
        // The coupon code is a sign that the search results have been bound.
        waitShown(search, "NORD10"); // the store's coupon
        tap(root(search), "Atelier Nord");
        Intent store = shadowOf(search).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // Tapping a store result opens StoreActivity with the store as JSON.
        assertTrue(store.getStringExtra("com.zenmetix.android.extra.STORE").contains("atelier-nord"));

        CommonSearchActivity designers = TestApp.start(CommonSearchActivity.class,
                new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "aurelia"));
        waitShown(designers, "Aurelia");
        tap(root(designers), "Aurelia");
        Intent browse = shadowOf(designers).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // Tapping a designer result opens browse with a filter naming the designer.
        assertTrue(browse.getStringExtra("EXTRA_KEY_FILTER").contains("Aurelia"));
        // A third query only has to show this title in its results.
        waitShown(TestApp.start(CommonSearchActivity.class, new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "season")),
                "Boots for every season");
    }

    @Test
    public void universalSearchWithoutMatchesSaysSo() {
        CommonSearchActivity search = TestApp.start(CommonSearchActivity.class,
                new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "qqzzx"));
        // A query with no results reports that with a toast instead of a list.
        toasted(search, R.string.popular_list_empty);
    }

    @Test
    public void universalSearchInAPickingModeReturnsTheFilterInsteadOfOpening() {
        // With this SEARCH_INTENT value a tapped result is returned to the caller as a filter, and
        // the screen finishes instead of opening the designer.
        Intent intent = new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "aurelia")
                .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "FAVDESIGNER");
        CommonSearchActivity search = TestApp.start(CommonSearchActivity.class, intent);
        waitShown(search, "Aurelia");
        tap(root(search), "Aurelia");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("com.zenmetix.android.extra.FILTER").contains("Aurelia"));
    }

    @Test
    public void universalSearchKeyTurnsWordsIntoAProductFilter() {
        CommonSearchActivity search = TestApp.start(CommonSearchActivity.class, new Intent(app, CommonSearchActivity.class));
        // Entering words with the search key is expected to build a browse filter that splits them
        // into a colour and a subcategory.
        enter(search.findViewById(R.id.edit_view), "black dresses");
        TestApp.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent browse = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), browse.getComponent().getClassName());
        FilterBean f = new Gson().fromJson(browse.getStringExtra("EXTRA_KEY_FILTER"), FilterBean.class);
        assertEquals("black", f.getColorName());
        assertEquals("dresses", f.getSubCategory());
    }

    @Test
    public void universalSearchOfALinkOpensOwnPagesAndOffersToSaveOthers() {
        String own = Backend.url() + "/store/atelier-nord/";
        CommonSearchActivity search = TestApp.start(CommonSearchActivity.class,
                new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", own));
        // A link to the backend's own host is handed to URLParseActivity, and the search screen
        // finishes.
        TestApp.waitFor(search::isFinishing);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(URLParseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(own, next.getStringExtra("EXTRA_URL"));

        CommonSearchActivity other = TestApp.start(CommonSearchActivity.class,
                new Intent(app, CommonSearchActivity.class).putExtra("SEARCH", "https://shop.example/item/9"));
        // A link to another host is not opened; the bottom bar appears with a save option that
        // names the host.
        TestApp.waitFor(() -> other.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) other.findViewById(R.id.tv_save)).getText().toString().contains("shop.example"));
    }

    // ---- hint search ----

    @Test
    public void hintSearchInPickModeReturnsTheTappedDesigner() {
        // The launch companion sets search type 2, the mode in which a tap hands back a result.
        Intent intent = startedFrom(SearchActivity.Companion::launch);
        assertEquals(2, intent.getIntExtra("EXTRA_KEY_SEARCH_TYPE", 0));
        SearchActivity search = TestApp.start(SearchActivity.class, intent);
        // et_edit is a container; the first EditText inside it takes the query.
        EditText edit = firstEdit(search.findViewById(R.id.et_edit));
        edit.setText("aure");
        waitShown(search, "Aurelia");
        // The tap is limited to the result list so that no other text on screen is hit first.
        tap(search.findViewById(R.id.recycle_view), "Aurelia");
        assertTrue(search.isFinishing());
        assertEquals("Aurelia", shadowOf(search).getResultIntent().getStringExtra("EXTRA_KEY_SEARCH_RESULT_DESIGNER"));
    }

    @Test
    public void hintSearchInPickModeHandsBackTheTappedKeywordWhole() {
        SearchActivity search = TestApp.start(SearchActivity.class, startedFrom(SearchActivity.Companion::launch));
        firstEdit(search.findViewById(R.id.et_edit)).setText("m");
        waitShown(search, "market");
        tap(search.findViewById(R.id.recycle_view), "market");
        // The result holds the whole keyword, though only one letter was typed.
        assertEquals("market", shadowOf(search).getResultIntent().getStringExtra("EXTRA_KEY_SEARCH_RESULT_WORDS"));
    }

    @Test
    public void hintSearchOpensTheTappedStoreAndFollowsAUser() {
        // Following needs a signed-in user; the token also lets api read the follow state as that
        // user.
        TestApp.signIn("carol.v");
        SearchActivity search = TestApp.start(SearchActivity.class, new Intent(app, SearchActivity.class));
        firstEdit(search.findViewById(R.id.et_edit)).setText("o");
        RecyclerView list = search.findViewById(R.id.recycle_view);
        waitShown(search, "bobby_k");
        rowOf(list, "bobby_k").findViewById(R.id.follow_btn).performClick();
        // The follow is confirmed by the backend's hint query before the row's label is checked.
        TestApp.waitFor(() -> api("/api/1.0/hint2/?txt=bob", null).toString().contains("\"isfollow\":true"));
        // The row's label changes to the following text once the follow has gone through.
        TestApp.waitFor(() -> ((TextView) rowOf(list, "bobby_k").findViewById(R.id.follow)).getText().toString()
                .equals(search.getString(R.string.action_following)));
        // The same box is retyped to reach a store, which opens StoreActivity when tapped.
        firstEdit(search.findViewById(R.id.et_edit)).setText("shoe");
        waitShown(search, "Shoe Hall");
        tap(list, "Shoe Hall");
        assertEquals(StoreActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    static EditText firstEdit(View v) {
        // Returns the first EditText found depth first, or null when the tree holds none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    // ---- product browse, save search, saved searches ----

    @Test
    public void browseListsTheDesignersProductsWithTheirCount() {
        // A filter on one designer lists that designer's products and shows the count view.
        ProductBrowseActivity browse = TestApp.start(ProductBrowseActivity.class, browseIntent(filter("designers", "Aurelia")));
        waitShown(browse, "Silk slip dress");
        TextView count = browse.findViewById(R.id.tv_product_counts);
        assertEquals(View.VISIBLE, count.getVisibility());
        // Any non-digits, then at least one digit; (?s) lets the text after the number span lines.
        assertTrue(count.getText().toString().matches("(?s)\\D*\\d+.*"));
    }

    @Test
    public void browseSavesTheSearchForASignedInUserAndSendsOthersToSignIn() {
        ProductBrowseActivity anon = TestApp.start(ProductBrowseActivity.class, browseIntent(filter("colors", "black")));
        anon.findViewById(R.id.btn_save_filter).performClick();
        // Saving without a user starts SignInActivity for a result.
        assertEquals(SignInActivity.class.getName(), shadowOf(anon).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestApp.signIn("bobby_k");
        // Counts saved searches by how many times "hid" occurs: split gives one piece more than
        // there are matches, so two saved searches give 3. The test only compares before and
        // after, so the offset cancels out.
        int before = api("/api/2.0/us/en/search/history/query/", "amount=50").toString().split("\"hid\"").length;
        ProductBrowseActivity browse = TestApp.start(ProductBrowseActivity.class, browseIntent(filter("colors", "black")));
        browse.findViewById(R.id.btn_save_filter).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        firstEdit(dialog.getWindow().getDecorView()).setText("Black things");
        // The name typed into the dialog is what is later searched for in the backend's list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> api("/api/2.0/us/en/search/history/query/", "amount=50").toString().contains("Black things"));
        // Exactly one saved search was added.
        assertEquals(before + 1, api("/api/2.0/us/en/search/history/query/", "amount=50").toString().split("\"hid\"").length);
    }

    @Test
    public void browseCategoryDropDownListsEachCategoryOfTheSection() {
        // Gender and category are set directly, without going through Map-based construction.
        FilterBean clothing = new FilterBean();
        clothing.gender = Gender.FEMALE;
        clothing.category = "c";
        ProductBrowseActivity browse = TestApp.start(ProductBrowseActivity.class, browseIntent(clothing));
        ((ViewGroup) ((ViewGroup) browse.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(0).performClick(); // the category tab
        // The category list may not exist until the tab inflates it, so a null list is waited out;
        // only title rows are collected, and the test passes once all three titles are present.
        TestApp.waitFor(() -> {
            RecyclerView categories = browse.findViewById(R.id.rv_categories);
            java.util.List<String> titles = new java.util.ArrayList<>();
            if (categories != null) for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) categories.getAdapter()).getData()) {
                if (row instanceof unnamed.CategoryTitleNode) titles.add(((unnamed.CategoryTitleNode) row).getTitle());
            }
            return titles.containsAll(java.util.List.of("Clothing", "Shoes", "Bags"));
        });
        // the filters view as a layout inflates it, before any filter is set
        new com.zenmetix.androidapp.view.msdropdownview.view.DDMFiltersView(browse, (android.util.AttributeSet) null);
    }

    @Test
    public void browseDesignerDropDownNarrowsTheList() {
        // An empty filter lists everything; that count is the baseline.
        ProductBrowseActivity browse = TestApp.start(ProductBrowseActivity.class, browseIntent(new FilterBean()));
        TextView count = browse.findViewById(R.id.tv_product_counts);
        TestApp.waitFor(() -> count.getVisibility() == View.VISIBLE);
        int all = leadingNumber(count);
        // Tapping the all-designers label opens the designer drop-down.
        tap(root(browse), browse.getString(R.string.all_designers));
        RecyclerView designers = browse.findViewById(R.id.rv_designers);
        TestApp.waitFor(() -> find(designers, "Aurelia") != null);
        tap(designers, "Aurelia");
        browse.findViewById(R.id.tv_confirm).performClick();
        // The filter is applied when the count falls below the baseline.
        TestApp.waitFor(() -> leadingNumber(count) < all);
        waitShown(browse, "Silk slip dress");
        RecyclerView list = browse.findViewById(R.id.product_browse_recyclerview);
        java.util.List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The shown count must equal the rows held by the adapter, and every row must belong to
        // the picked designer.
        assertEquals(leadingNumber(count), rows.size());
        for (Object row : rows) assertEquals("Aurelia", ((com.zenmetix.androidapp.mainmodule.bean.ProductBean) row).getDesigner());
    }

    private static int leadingNumber(TextView t) {
        // Keeps the first run of digits: "Showing 12 items" gives 12. Text with no digit is left
        // as it is, so parseInt throws.
        return Integer.parseInt(t.getText().toString().replaceAll("(?s)^\\D*(\\d+).*", "$1"));
    }

    @Test
    public void savedSearchesListTheUsersSearchesToggleTheirPrivacyOpenOneInBrowseAndAreRenamedAndDeleted() {
        // A test user whose saved searches include the one used below.
        TestApp.signIn("alice");
        SingleFragmentActivity page = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 22));
        waitShown(page, "Black dresses");
        RecyclerView list = page.findViewById(R.id.saved_search_recyclerview);
        String query = "/api/2.0/us/en/search/history/query/";
        rowOf(list, "Black dresses").findViewById(R.id.view_privacy).performClick();
        // An empty form makes these reads POSTs; the first click is expected to store privacy "m".
        TestApp.waitFor(() -> api(query, "").toString().contains("\"privacy\":\"m\""));
        // Lets the list rebind after the first change before the row is looked up and clicked
        // again.
        TestApp.settle(100);
        rowOf(list, "Black dresses").findViewById(R.id.view_privacy).performClick();
        // The second click is expected to store privacy "p" again.
        TestApp.waitFor(() -> api(query, "").toString().contains("\"privacy\":\"p\""));
        // Tapping the row opens browse with the saved filter.
        tap(list, "Black dresses");
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.getStringExtra("EXTRA_KEY_FILTER").contains("dresses"));

        rowOf(list, "Black dresses").findViewById(R.id.view_more_options).performClick();
        // The row's more-options menu offers rename; its dialog then becomes the latest dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.rename_saved_search));
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        firstEdit(rename.getWindow().getDecorView()).setText("Noir evening dresses");
        // button1 is the dialog's positive button.
        rename.findViewById(android.R.id.button1).performClick();
        TestApp.waitFor(() -> api(query, "").toString().contains("\"name\":\"Noir evening dresses\""));
        waitShown(page, "Noir evening dresses");
        rowOf(list, "Noir evening dresses").findViewById(R.id.view_more_options).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.delete_saved_search));
        // After the delete the backend reports a total of 0, so this user had only this one saved
        // search.
        TestApp.waitFor(() -> api(query, "").get("total").getAsInt() == 0);

        com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean boys = new com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean();
        // A link whose path ends in shoes-boys is expected to give a filter with gender BOY.
        boys.setLink("https://zenmetix.com/us/en/shop/shoes-boys");
        assertEquals(Gender.BOY, boys.getFilter().gender); // a boys' search opens the boys' section
    }

    // ---- store and designer pickers ----

    @Test
    public void storePickerReturnsTheTickedStoresAndResetClearsThem() {
        // The store picker is started with an empty string, the female gender and null.
        Intent intent = startedFrom(host -> StoresFilterActivity.Companion.start(host, "", Gender.FEMALE, null));
        StoresFilterActivity picker = TestApp.start(StoresFilterActivity.class, intent);
        waitShown(picker, "Maison Claire");
        // This store is ticked only to check that reset clears it; the final result must not hold
        // it.
        tap(picker.findViewById(R.id.rcv_stores_main), "Shoe Hall");
        View bar = ((com.zenmetix.androidapp.view.indexview.IndexLayout) picker.findViewById(R.id.index_layout)).getIndexBar();
        // Clears the flag so wasInvalidated below reflects only the reset.
        shadowOf(bar).clearWasInvalidated();
        picker.findViewById(R.id.tv_ddm_reset).performClick();
        assertTrue(shadowOf(bar).wasInvalidated()); // the index bar redraws the letters it is given
        // Lets the list rebind after the reset before the next tick.
        TestApp.settle(100);
        tap(picker.findViewById(R.id.rcv_stores_main), "Maison Claire");
        picker.findViewById(R.id.tv_ddm_done).performClick();
        assertTrue(picker.isFinishing());
        // Done returns the ticked store names in this extra and finishes the picker.
        assertEquals("Maison Claire", shadowOf(picker).getResultIntent().getStringExtra("EXTRA_KEY_SELETEDSTORES"));
    }

    @Test
    public void designerPickerListsDesignersAndOpensTheirProductsOrTheTrimmedSearch() {
        // The picker reads its section from the "p" extra as JSON.
        DesignersActivity designers = TestApp.start(DesignersActivity.class, new Intent(app, DesignersActivity.class)
                .putExtra("p", "{\"gender\":\"m\",\"c\":\"c\",\"t\":\"\",\"gender_\":\"Men\",\"c_\":\"Clothing\"}"));
        waitShown(designers, "Bram Castell");
        tap(root(designers), "Bram Castell");
        Intent next = shadowOf(designers).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getStringExtra("EXTRA_KEY_FILTER").contains("Bram Castell"));
        // Leading spaces and the trailing newline are expected to be trimmed from the search term.
        enter(designers.findViewById(R.id.edit_view), "  corvo\n");
        FilterBean typed = new Gson().fromJson(shadowOf(designers).getNextStartedActivity().getStringExtra("EXTRA_KEY_FILTER"), FilterBean.class);
        assertEquals("corvo", typed.getSearchTerm());
        // a search with no match leaves the groups for the next one
        EditText search = designers.findViewById(R.id.edit_view);
        // A search that matches nothing, followed by one that matches, still shows the designer
        // again.
        search.setText("zzz");
        search.setText("bram");
        waitShown(designers, "Bram Castell");
    }

    // ---- designer and store lists with favourites ----

    @Test
    public void storeListFavouritesAStoreOfTheSignedInUser() {
        // Favourites need a signed-in user; type 8 opens the store list.
        TestApp.signIn("carol.v");
        SingleFragmentActivity page = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 8));
        waitShown(page, "Shoe Hall");
        RecyclerView list = page.findViewById(R.id.recycle_view);
        assertTrue(shown(list).contains("Atelier Nord"));
        ((com.zenmetix.androidapp.view.SearchEditView) page.findViewById(R.id.search_bar)).getEditText().setText("shoe");
        // Typing in the search bar narrows the list until the other store is gone.
        TestApp.waitFor(() -> !shown(list).contains("Atelier Nord"));
        View row = rowOf(list, "Shoe Hall");
        // The view with this numeric id in the row is clicked to favourite the store.
        row.findViewById(2131362085).performClick();
        // The favourite is confirmed through the user's favourites on the backend.
        TestApp.waitFor(() -> api("/api/1.0/us/en/stores/getfavs/", "").toString().contains("Shoe Hall"));
        assertFalse(shown(list).contains("Atelier Nord")); // the search still narrows the list

        // The signed-in user's request for the store page is meant to record it as a recent store;
        // then the cached recent list is cleared, so the new page has to look the recent stores
        // up.
        api("/api/1.0/us/en/store/atelier-nord/", null); // a store she viewed is her recent one
        unnamed.ShopRepository.getRecentMerchants().clear();
        waitShown(TestApp.start(SingleFragmentActivity.class, new Intent(app, SingleFragmentActivity.class).putExtra("type", 8)),
                unnamed.LabelUtils.categoryLabel("Recent")); // the cached list looks up her recent stores
    }

    @Test
    public void designerListFavouritesADesignerAndSignedOutUsersAreSentToSignIn() {
        // Type 9 opens the designer list; no user is signed in yet.
        SingleFragmentActivity anon = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 9));
        waitShown(anon, "Corvo");
        rowOf(anon.findViewById(R.id.recycle_view), "Corvo").findViewById(R.id.designer_favorite).performClick();
        // Favouriting while signed out starts SignInActivity.
        assertEquals(SignInActivity.class.getName(), shadowOf(anon).getNextStartedActivity().getComponent().getClassName());

        TestApp.signIn("carol.v");
        SingleFragmentActivity page = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 9));
        waitShown(page, "Corvo");
        rowOf(page.findViewById(R.id.recycle_view), "Corvo").findViewById(R.id.designer_favorite).performClick();
        // Once signed in, the favourite is confirmed through the backend's designer favourites.
        TestApp.waitFor(() -> api("/api/2.0/us/en/designers/getfavs/", "").toString().contains("Corvo"));
    }

    static View rowOf(RecyclerView list, String text) {
        // Only laid-out rows are searched; the matching row itself is returned, not the TextView
        // inside it, so views in that row can be found by id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        // Fails with the missing text when no laid-out row shows it.
        throw new AssertionError("no row shows " + text);
    }
}
