/*
 * Robolectric tests for the older screens: each one drives a screen through its views and results,
 * then checks the effect in the app and, where data is stored, on the backend. A test signs in
 * through TestApp when it needs a user, starts the activity, fills fields or clicks views, and
 * feeds activity results through the shadow. It then checks toasts, result codes, result intents
 * and the next started activity. Writes to the server are confirmed by polling call inside
 * TestApp.waitFor until the reply shows the new data. Lists and dialogs are searched with the
 * recursive findText and findTextView, after RecyclerViews are measured and laid out so that their
 * rows exist as child views.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.blankj.utilcode.util.SPUtils;
import com.zenmetix.androidapp.mainmodule.activities.DesignersActivity;
import com.zenmetix.androidapp.mainmodule.activities.PublishActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activitys.AddAddressActivity;
import com.zenmetix.androidapp.mainmodule.activitys.AddPdt2CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activitys.AddStoreReviewsActivity;
import com.zenmetix.androidapp.mainmodule.activitys.AssistantMainActivity;
import com.zenmetix.androidapp.mainmodule.activitys.EditTagActivity;
import com.zenmetix.androidapp.mainmodule.activitys.HomeHistoryActivity;
import com.zenmetix.androidapp.mainmodule.activitys.TagSelectActivity;
import com.zenmetix.androidapp.mainmodule.activitys.UserClosetActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.willy.ratingbar.ScaleRatingBar;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.LocaleUtils;
import unnamed.ShopConfigRepository;

/** Older-generation screens: address with ID photos, add to collection, store review, assistant, tags, history, closet. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensATest {
    /**
     * Application context, fetched again before each test; used to build intents, read string
     * resources and place photo files in the cache directory.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, ahead of any sign-in or activity start in the test bodies.
        TestApp.useBackend();
    }

    /** A backend request with the signed-in user's token; the reply body. */
    private static String call(String method, String path, String form) throws Exception {
        // The path is appended to Backend.url() with no separator, so every caller passes a path
        // that begins with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
        c.setRequestMethod(method);
        // The header comes from LocaleUtils.getAuthorization, so the reply is seen as whichever
        // user TestApp.signIn last signed in.
        c.setRequestProperty("Authorization", LocaleUtils.getAuthorization());
        // A null form sends no body, as the address-list GET does; a non-null form is sent
        // URL-encoded and UTF-8.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and throws on an error status, so a failed call
        // surfaces as an exception; the polling lambdas rethrow it as an AssertionError.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Casts the view to EditText, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes a small fixed byte sequence under the given name in the cache directory, replacing
     * any earlier file of that name, and returns the file; its path is handed to onImagesPicked as
     * a picked image.
     */
    private File photo(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return f;
    }

    /**
     * Each submit click reports only the first problem, in this order: name, region, front photo,
     * back photo; the test fills one gap at a time to walk that order.
     */
    @Test
    public void addressFormChecksItsFieldsThenSendsThemWithBothIdPhotos() throws Exception {
        TestApp.signIn("bobby_k");
        AddAddressActivity activity = TestApp.start(AddAddressActivity.class, new Intent(app, AddAddressActivity.class));
        // getGlobalVisibleRect returns true only when some part of the name field is on screen.
        assertTrue(activity.findViewById(R.id.id_name).getGlobalVisibleRect(new android.graphics.Rect())); // below the title bar
        activity.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请填写姓名", toast());

        type(activity, R.id.id_name, "Bob K");
        type(activity, R.id.id_phone, "13800000000");
        activity.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请选择省市区", toast());

        // The region picker's OK button takes the first province, city and area of province.json.
        activity.findViewById(R.id.id_region).performClick();
        // The region picker is a dialog, so its OK button is found in the latest dialog's decor
        // view rather than in the activity.
        Dialog picker = ShadowDialog.getLatestDialog();
        findText(picker.getWindow().getDecorView(), "OK").performClick();
        // The three picked names are joined with no separator.
        assertEquals("北京市北京市东城区", ((TextView) activity.findViewById(R.id.id_region)).getText().toString());

        type(activity, R.id.id_street, "1 Chang'an Ave");
        type(activity, R.id.id_postcode, "100000");
        type(activity, R.id.id_idcard, "110101199001011234");
        activity.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请上传身份证正面照片", toast());

        // Clicking the front slot first selects which photo the next onImagesPicked call fills;
        // the back slot is chosen the same way below.
        activity.findViewById(R.id.id_front).performClick();
        activity.onImagesPicked(new ArrayList<>(Arrays.asList(photo("front.jpg").getPath())));
        activity.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请上传身份证反面照片", toast());

        activity.findViewById(R.id.id_back).performClick();
        activity.onImagesPicked(new ArrayList<>(Arrays.asList(photo("back.jpg").getPath())));
        activity.findViewById(R.id.id_btn_submit).performClick();
        // Submission is asynchronous, so the test waits for the screen to finish before reading
        // its result.
        TestApp.waitFor(activity::isFinishing);
        // The caller receives result code 18 with "data" set to "success".
        assertEquals(18, shadowOf(activity).getResultCode());
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("data"));
        String list = call("GET", "/api/2.0/us/en/msorder/address/list/", null);
        // The list body is the assertion message, so a failure prints what the server returned;
        // the check needs the ID number and both photo fields.
        assertTrue(list, list.contains("110101199001011234") && list.contains("id_back") && list.contains("id_front"));
    }

    @Test
    public void addingAProductPutsItInTheTappedCollection() throws Exception {
        TestApp.signIn("alice");
        Intent intent = new Intent(app, AddPdt2CollectionActivity.class).putExtra("pid", "1007");
        AddPdt2CollectionActivity activity = TestApp.start(AddPdt2CollectionActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        // The collections arrive from the backend, so the test waits for the adapter to fill
        // before laying out the list.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the RecyclerView at 1080 by 4000 makes it bind its rows as
        // child views that findText can search.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        View summer = findText(list, "Summer picks");
        assertNotNull("alice's collection is listed", summer);
        summer.performClick();
        // The result is set as soon as the row is clicked; the server-side add is confirmed
        // separately by the poll below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Summer picks", shadowOf(activity).getResultIntent().getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME"));
        // 301 is the ID the result intent carries for that collection, and the page test below
        // polls the same ID for its items.
        assertEquals(301, shadowOf(activity).getResultIntent().getIntExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 0));
        // Polls until the backend reports product 1007 as present in a collection matching the
        // name.
        TestApp.waitFor(() -> {
            try {
                return call("POST", "/api/1.0/collection/querycollections/v2/", "cname=Summer&pid=1007").contains("\"exist\":true");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aSharedPageGoesIntoTheTappedCollectionAsAPage() throws Exception {
        TestApp.signIn("alice");
        // nanoTime makes the link unique, so an item left by an earlier run cannot satisfy the
        // poll.
        String link = "https://urbanloft.example/p/" + System.nanoTime();
        String page = "{\"link\":\"" + link + "\",\"title\":\"Oxford shirt\",\"cover\":\"https://urbanloft.example/1.jpg\"}";
        AddPdt2CollectionActivity activity = TestApp.start(AddPdt2CollectionActivity.class,
                new Intent(app, AddPdt2CollectionActivity.class).putExtra("Website_Page", page));
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        findText(list, "Summer picks").performClick();
        TestApp.waitFor(() -> {
            try {
                // Polls the items of collection 301 until one contains the unique link.
                return call("POST", "/api/1.0/us/en/collection/301/getitems/", "amount=100").contains(link);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aSearchWithNoMatchOffersANewCollectionNamedAfterIt() throws Exception {
        TestApp.signIn("carol.v");
        // The unique name matches no collection, so the search ends on the empty view, which
        // offers to create one.
        String name = "Trip " + System.nanoTime();
        Intent intent = new Intent(app, AddPdt2CollectionActivity.class).putExtra("pid", "1006");
        AddPdt2CollectionActivity activity = TestApp.start(AddPdt2CollectionActivity.class, intent);
        EditText search = activity.findViewById(R.id.id_edit_view).findViewById(R.id.search_input);
        search.setText(name);
        // Firing IME_ACTION_SEARCH on the field runs the search as the keyboard's search key
        // would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TextView empty = activity.findViewById(R.id.id_empty_view);
        TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view's text is the create_collection string followed directly by the searched
        // name.
        assertEquals(app.getString(R.string.create_collection) + name, empty.getText().toString());
        empty.performClick();
        TestApp.waitFor(activity::isFinishing);
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME"));
        TestApp.waitFor(() -> {
            try {
                // Spaces become '+' for form encoding; the name holds only letters, a space and
                // digits, so nothing else needs escaping.
                return call("POST", "/api/1.0/collection/querycollections/v2/", "cname=" + name.replace(' ', '+') + "&pid=1006").contains("\"exist\":true");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void storeReviewNeedsTitleAndTextThenPostsTheRatings() throws Exception {
        TestApp.signIn("bobby_k");
        Intent intent = new Intent(app, AddStoreReviewsActivity.class).putExtra("name", "Urban Loft");
        AddStoreReviewsActivity activity = TestApp.start(AddStoreReviewsActivity.class, intent);
        assertEquals(app.getString(R.string.how_about_store, "Urban Loft"),
                ((EditText) activity.findViewById(R.id.id_edit_text)).getHint().toString());
        // A headline of only spaces counts as empty, so with review text present the submit still
        // shows the toast and the screen stays.
        type(activity, R.id.id_edit_review, "   ");
        type(activity, R.id.id_edit_text, "Good fit");
        activity.findViewById(R.id.id_submit).performClick();
        assertEquals(app.getString(R.string.title_and_content_not_null), toast());
        assertTrue(!activity.isFinishing());

        String headline = "Quick " + System.nanoTime();
        type(activity, R.id.id_edit_review, headline);
        ((ScaleRatingBar) activity.findViewById(R.id.id_rating_delivery_speed)).setRating(4);
        activity.findViewById(R.id.id_submit).performClick();
        // Unlike the address form, this screen finishes at once on submit; the stored review is
        // confirmed by polling for the unique headline.
        assertTrue(activity.isFinishing());
        TestApp.waitFor(() -> {
            try {
                return call("POST", "/api/2.0/product/merchant/reviews/", "name=Urban+Loft").contains(headline);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void sharedTextAsksTheAssistantAndListsTheStoresProductsAndOffers() {
        // No user is signed in here, which the closet-button check at the end depends on.
        Intent share = new Intent(app, AssistantMainActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Slip dress")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://ateliernord.example/dress");
        AssistantMainActivity activity = TestApp.start(AssistantMainActivity.class, share);
        RecyclerView list = activity.findViewById(R.id.recyler_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TextView action = activity.findViewById(R.id.table_add2collection);
        // Before anything is added, the action button shows the table_finish text.
        assertEquals(app.getString(R.string.table_finish), action.getText().toString());
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        View offer = null;
        // Scans the laid-out rows for one whose tv_code reads the expected code; rows without
        // tv_code are skipped, and the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.tv_code);
            if (code != null && "NORD10".contentEquals(code.getText())) offer = list.getChildAt(i);
        }
        assertNotNull("the store's offer is listed", offer);

        // An offer with a code puts the code on the clipboard and asks before opening the store.
        offer.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The offer's code is the first item of the primary clip.
        assertEquals("NORD10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Signed out, the closet button sends the user to sign in and the screen stays.
        activity.findViewById(R.id.table_closet).performClick();
        // getNextStartedActivity removes the intent it returns, so each start can be checked only
        // once.
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aProductTheAssistantFoundGoesToACollection() {
        TestApp.signIn("carol.v");
        // The link arrives in the Clip_Has_Url extra rather than through a share intent.
        Intent clip = new Intent(app, AssistantMainActivity.class).putExtra("Clip_Has_Url", "Shoes https://shoehall.example/boots");
        AssistantMainActivity activity = TestApp.start(AssistantMainActivity.class, clip);
        RecyclerView list = activity.findViewById(R.id.recyler_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // Clicks the add button of the first row; which product comes first is not fixed, hence
        // the pattern check on pid below.
        list.getChildAt(0).findViewById(R.id.addtocolect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPdt2CollectionActivity.class.getName(), next.getComponent().getClassName());
        // The pid must be one of 1006, 1007 or 1008.
        assertTrue(next.getStringExtra("pid").matches("100[678]"));

        // The collection screen answers; the action button then offers the collection.
        shadowOf(activity).callOnActivityResult(19, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME", "Boots edit").putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 302));
        assertEquals(app.getString(R.string.table_view_collection),
                ((TextView) activity.findViewById(R.id.table_add2collection)).getText().toString());
        assertEquals(app.getString(R.string.added_to_collection, "Boots edit"), toast());

        // Signed in, the closet button opens the user's own closet with the user's looks.
        activity.findViewById(R.id.table_closet).performClick();
        // The intent the closet button started is launched as a real activity so its feed can be
        // read.
        UserClosetActivity closet = TestApp.start(UserClosetActivity.class, shadowOf(activity).getNextStartedActivity());
        // Waits until LooksJobsTest.feedHolds reports item 505 in the closet's feed.
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(closet, "505"));
    }

    @Test
    public void sharedTextWithoutALinkAsksNothing() {
        Intent share = new Intent(app, AssistantMainActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "no link here");
        AssistantMainActivity activity = TestApp.start(AssistantMainActivity.class, share);
        // Gives any request half a second to show up; the list must still be empty afterwards.
        TestApp.settle(500);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyler_view)).getAdapter().getItemCount());
        // With no answer there is nothing to go on to: the action button closes the screen.
        activity.findViewById(R.id.table_add2collection).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Minimal product JSON handed back as a tag-search result: pid 1006 with a name and designer
     * name.
     */
    private static String productJson() {
        return "{\"pid\":1006,\"name\":\"Leather ankle boots\",\"designer_detail\":{\"name\":\"Hallmark\"}}";
    }

    @Test
    public void taggingAddsAndRemovesProductTagsAndKeepsTheDraft() {
        // Clearing the draft means only the photos extra decides what the screen shows.
        SPUtils.getInstance().put("DRAFT_BOX_LOOK", "");
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        EditTagActivity activity = TestApp.start(EditTagActivity.class,
                new Intent(app, EditTagActivity.class).putStringArrayListExtra("data", photos));
        TextView subtitle = activity.findViewById(R.id.id_title_bar).findViewById(R.id.tv_subtitle);
        // The subtitle shows the current photo over the photo count: 1/2 for two photos.
        assertEquals("1/2", subtitle.getText().toString());
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        // The pager's adapter holds three pages for the two photos.
        assertEquals(3, pager.getAdapter().getCount());

        // The tag search answers with the product and where on the photo it was tapped.
        Intent tagged = new Intent().putExtra("data", productJson()).putExtra("p", "{\"x\":\"0.5\",\"y\":\"0.25\"}");
        // Request code 291 with RESULT_OK adds one product tag, shown as one row in the strip.
        shadowOf(activity).callOnActivityResult(291, Activity.RESULT_OK, tagged);
        RecyclerView strip = activity.findViewById(R.id.id_recycler_view);
        assertEquals(1, strip.getAdapter().getItemCount());
        // The strip is laid out so its row exists and its delete button can be clicked.
        strip.measure(1080, 300);
        strip.layout(0, 0, 1080, 300);
        strip.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());

        // A brand tag without a brand adds nothing; back asks to keep the draft, and save keeps it.
        shadowOf(activity).callOnActivityResult(291, 4626, new Intent().putExtra("designer", ""));
        // The back key is sent through onKeyUp, which opens the exit dialog instead of closing at
        // once.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());
        String draft = SPUtils.getInstance().getString("DRAFT_BOX_LOOK");
        // The saved draft holds the second photo and an empty tag list, since the only tag was
        // deleted.
        assertTrue(draft, draft.contains("b.jpg") && draft.contains("\"tags\":[]"));

        // Started with no photos, the screen restores the saved draft, which the 1/2 subtitle
        // confirms.
        EditTagActivity again = TestApp.start(EditTagActivity.class, new Intent(app, EditTagActivity.class));
        assertEquals("1/2", ((TextView) again.findViewById(R.id.id_title_bar).findViewById(R.id.tv_subtitle)).getText().toString());
        // Next stores the draft and hands the look to the publish screen.
        again.findViewById(R.id.id_title_bar).findViewById(R.id.action).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        // The publish screen receives type 289.
        assertEquals(289, next.getIntExtra("type", 0));
    }

    @Test
    public void taggingWithoutPhotosOrDraftCloses() {
        // With no photos and an empty draft there is nothing to edit, so the screen finishes
        // during start.
        SPUtils.getInstance().put("DRAFT_BOX_LOOK", "");
        EditTagActivity activity = TestApp.start(EditTagActivity.class, new Intent(app, EditTagActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeHistoryListsTheHomeBannersAndOpensOne() {
        HomeHistoryActivity activity = TestApp.start(HomeHistoryActivity.class, new Intent(app, HomeHistoryActivity.class));
        RecyclerView list = activity.findViewById(R.id.list_history);
        // The adapter itself may not exist until the banners load, so both conditions are checked.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(URLParseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tagSelectListsTheCategoryTagsAndForwardsThePick() {
        // A one-element array works as a flag that the anonymous callback can set.
        boolean[] loaded = new boolean[1];
        ShopConfigRepository.fetchAllSubs(new unnamed.ActionCallback() {
            @Override
            public void onResult(String msg) {
            }

            @Override
            public void onComplete() {
                loaded[0] = true;
            }
        });
        // Waits for fetchAllSubs to complete so the category tags are loaded before the screen
        // starts.
        TestApp.waitFor(() -> loaded[0]);
        TagSelectActivity activity = TestApp.start(TagSelectActivity.class,
                new Intent(app, TagSelectActivity.class).putExtra("p", "from-caller"));
        ((RadioButton) activity.findViewById(R.id.btn_clothes)).setChecked(true);
        RecyclerView tags = activity.findViewById(R.id.recyclerview);
        // The clothes category lists five tags, and the second row reads Dresses.
        assertEquals(5, tags.getAdapter().getItemCount());
        tags.measure(1080, 2000);
        tags.layout(0, 0, 1080, 2000);
        assertEquals("Dresses", ((TextView) tags.getChildAt(1).findViewById(R.id.text1)).getText().toString());
        tags.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignersActivity.class.getName(), next.getComponent().getClassName());
        String p = next.getStringExtra("p");
        // The p sent on carries the chosen category and tag as JSON fields.
        assertTrue(p, p.contains("\"c\":\"c\"") && p.contains("\"t\":\"dresses\""));

        // Only OK and 4626 go back to the caller, with the caller's own "p".
        shadowOf(activity).callOnActivityResult(257, Activity.RESULT_CANCELED, new Intent());
        assertTrue(!activity.isFinishing());
        shadowOf(activity).callOnActivityResult(257, Activity.RESULT_OK, new Intent().putExtra("designer", "Hallmark"));
        assertTrue(activity.isFinishing());
        // The caller gets back its own p, not the one built for the designers screen, together
        // with the picked designer.
        assertEquals("from-caller", shadowOf(activity).getResultIntent().getStringExtra("p"));
        assertEquals("Hallmark", shadowOf(activity).getResultIntent().getStringExtra("designer"));
    }

    @Test
    public void closetShowsTheUserAndSharesThePage() {
        Intent intent = new Intent(app, UserClosetActivity.class).putExtra("usrName", "carol.v").putExtra("iscloset", true);
        UserClosetActivity activity = TestApp.start(UserClosetActivity.class, intent);
        TestApp.waitFor(() -> {
            TextView name = activity.findViewById(R.id.tv_username);
            return name != null && "carol.v".contentEquals(name.getText());
        });
        // The header's primary icon opens the share dialog.
        activity.findViewById(R.id.headerLayout).findViewById(R.id.primary_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.headerLayout).findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        // Signed in but started with no usrName, the closet screen finishes during start.
        TestApp.signIn("alice"); // without a user name the screen only closes
        assertTrue(TestApp.start(UserClosetActivity.class, new Intent(app, UserClosetActivity.class)).isFinishing());
    }

    /** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Toasts made from plain text have no view, so their text comes from ShadowToast instead.
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // Uses the first TextView found in the toast's view.
        View text = findTextView(toast.getView());
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView, checking a node before its children; it
     * returns null when there is none.
     */
    private static View findTextView(View root) {
        if (root instanceof TextView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTextView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; contentEquals compares
     * characters only, so styled text still matches. It returns the first match or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
