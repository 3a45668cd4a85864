/*
 * Drives the product detail, product review, store page and store review screens in Robolectric
 * against the backend, and checks both what each screen shows and what the backend holds after a
 * tap. Each test opens a screen through that screen's own start helper: the helper fires an intent
 * from a host, open checks where the intent points, and then starts it. A test often checks the
 * signed-out refusal first, then calls TestApp.signIn and opens a fresh screen for the signed-in
 * path. Requests finish asynchronously, so results are read back with api and polled with
 * TestApp.waitFor until the change arrives.
 */
package com.zenmetix.androidapp;

import static com.zenmetix.androidapp.ShopJobsTest.api;
import static com.zenmetix.androidapp.ShopJobsTest.root;
import static com.zenmetix.androidapp.ShopJobsTest.rowOf;
import static com.zenmetix.androidapp.ShopJobsTest.shown;
import static com.zenmetix.androidapp.ShopJobsTest.startedFrom;
import static com.zenmetix.androidapp.ShopJobsTest.tap;
import static com.zenmetix.androidapp.ShopJobsTest.toasted;
import static com.zenmetix.androidapp.ShopJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductReviewsActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoreReviewsActivity;
import com.zenmetix.androidapp.mainmodule.activities.WritePrdReviewActivity;
import com.zenmetix.androidapp.mainmodule.activities.WriteStoreReviewActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product jobs: detail with bag and wishlist, reviews and writing one, store page, store reviews and writing one. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Application context, used only to build the StoreReviewsActivity intent by hand.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test starts from the backend setup that TestApp gives
        // it.
        TestApp.useBackend();
    }

    /**
     * Builds the bean with Gson from a one-field JSON object, so only pid is filled from JSON; for
     * example, product(1001) parses {"pid":1001}.
     */
    private static ProductBean product(int pid) {
        return new Gson().fromJson("{\"pid\":" + pid + "}", ProductBean.class);
    }

    /**
     * The name and murl are placed between quotes as they stand, so callers pass plain text with
     * no quote characters; store("Atelier Nord", "atelier-nord") yields a bean with just those two
     * fields.
     */
    private static MerchantBean store(String name, String murl) {
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"murl\":\"" + murl + "\"}", MerchantBean.class);
    }

    /**
     * Takes the intent that the starter fires and asserts its target before starting it, so a
     * launcher that points at another screen fails here with a clear class-name mismatch rather
     * than with a cast error later.
     */
    private <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> starter) {
        Intent intent = startedFrom(starter);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestApp.start(type, intent);
    }

    /**
     * Opens the product page the way the app does, passing false as the launcher's third argument.
     */
    private ProductDetailActivity detail(int pid) {
        return open(ProductDetailActivity.class, host -> ProductDetailActivity.Companion.start(host, product(pid), false));
    }

    /**
     * Accepts both a reply wrapped as {"summary":{"count":n}} and a flat {"count":n}, and returns
     * n either way.
     */
    private static int bagCount() {
        JsonObject summary = api("/api/2.0/us/en/msorder/getsummary/", "");
        JsonObject s = summary.has("summary") ? summary.getAsJsonObject("summary") : summary;
        return s.get("count").getAsInt();
    }

    // ---- product detail ----

    @Test
    public void productDetailShowsTheProductAndAddsTheChosenSizeToTheBagOfASignedInUser() {
        // Signed out, tapping this view only opens a dialog; a click inside that dialog has to
        // lead to SignInActivity.
        ProductDetailActivity anon = detail(1007);
        waitShown(anon, "Canvas sneakers");
        anon.findViewById(2131362607).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(2131362001).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(anon).getNextStartedActivity().getComponent().getClassName());

        TestApp.signIn("bobby_k");
        // The count is taken before adding, so the check works whatever the bag already holds.
        int before = bagCount();
        ProductDetailActivity page = detail(1007);
        waitShown(page, "Canvas sneakers");
        // The signed-in page fills in asynchronously, so the test waits for the view to exist
        // before tapping it.
        TestApp.waitFor(() -> page.findViewById(2131362607) != null);
        page.findViewById(2131362607).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertNotNull(sizes);
        RecyclerView list = sizes.findViewById(2131363015);
        // The size rows arrive asynchronously; the first row is chosen once at least one exists.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        sizes.findViewById(2131362004).performClick();
        // Polls the backend until the bag has grown by exactly one item, for example from 3 to 4.
        TestApp.waitFor(() -> bagCount() == before + 1);
    }

    @Test
    public void productWishlistKeepsThePriceAlertAndAddsToAListAndSignedOutUsersAreSentToSignIn() {
        ProductDetailActivity anon = detail(1008);
        waitShown(anon, "Canvas sneakers");
        anon.findViewById(2131362112).performClick();
        // Signed out, the wishlist tap starts sign-in for a result rather than opening the
        // collection dialog.
        assertEquals(SignInActivity.class.getName(), shadowOf(anon).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestApp.signIn("carol.v");
        ProductDetailActivity page = detail(1008);
        waitShown(page, "Canvas sneakers");
        page.findViewById(2131362112).performClick();
        Dialog wish = ShadowDialog.getLatestDialog();
        assertNotNull(wish);
        // The test waits for the price filter to appear before it picks a list, because the dialog
        // fills its content after it opens.
        TestApp.waitFor(() -> wish.findViewById(R.id.tv_price_filter).isShown());
        tap(wish.findViewById(R.id.rv_collections), "Boots edit");
        wish.findViewById(R.id.tv_price_filter).performClick();
        RecyclerView prices = wish.findViewById(R.id.rv_price_options);
        // The second price option is clicked, so the test needs at least two rows.
        TestApp.waitFor(() -> prices.getChildCount() > 1);
        prices.getChildAt(1).performClick();
        // Dismissing the dialog comes before polling; the product info then has to report iswant
        // true, a positive want_price and the product counted in a collection.
        wish.dismiss();
        TestApp.waitFor(() -> api("/api/1.0/us/en/product/1008/getinfo/", null).toString().contains("\"iswant\":true"));
        JsonObject p = api("/api/1.0/us/en/product/1008/getinfo/", null).getAsJsonObject("product");
        assertTrue(p.get("want_price").getAsInt() > 0);
        assertTrue(api("/api/2.0/us/en/collection/prepmycollections2/", "typ=prd&pid=1008").toString().contains("\"added\":1"));
    }

    /** Scrolls the product page's list, as its sections arrive, until a row shows the text; that row. */
    private static View rowShowing(RecyclerView list, String text) {
        // A one-element array, so the lambda can advance the counter between polls.
        int[] i = {0};
        TestApp.waitFor(() -> {
            if (ShopJobsTest.find(list, text) != null) return true;
            // The position wraps modulo the current item count; with 5 items the scroll runs 0, 1,
            // 2, 3, 4, 0 and so on, so sections that load late are reached on a later lap.
            list.scrollToPosition(i[0]++ % list.getAdapter().getItemCount());
            return false;
        });
        return rowOf(list, text);
    }

    @Test
    public void productPageReviewsOpenTheListAndTheFormAndTakeVotesAndTheOwnReviewsReportAndDelete() {
        TestApp.signIn("carol.v");
        ProductDetailActivity page = detail(1001);
        RecyclerView list = page.findViewById(2131362975);
        String writeReview = page.getString(R.string.write_product_review_title);
        // The first tap on the write-review row hits the review-count text formatted with "1" and
        // opens the review list; the second tap hits the write label and starts the form for a
        // result.
        tap(rowShowing(list, writeReview), page.getString(R.string.product_comments_num, "1"));
        assertEquals(ProductReviewsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(rowShowing(list, writeReview), writeReview);
        Intent write = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(WritePrdReviewActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getStringExtra("com.zenmetix.android.extra.PRODUCT").contains("1001"));

        // Like, dislike, report and delete run in this order on one review, and each is confirmed
        // on the backend before the next; delete comes last because it leaves a total of 0 and the
        // row disappears.
        String reviews = "/api/2.0/us/en/product/productreviews/";
        tap(rowShowing(list, "Beautiful silk"), page.getString(R.string.comment_like_btn_text));
        TestApp.waitFor(() -> api(reviews, "pid=1001").toString().contains("\"up\":1"));
        tap(rowShowing(list, "Beautiful silk"), page.getString(R.string.comment_dislike_btn_text));
        TestApp.waitFor(() -> api(reviews, "pid=1001").toString().contains("\"down\":1"));
        tap(rowShowing(list, "Beautiful silk"), page.getString(R.string.report));
        // The report choice is picked by its text from the dialog's whole window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "It's spam");
        TestApp.waitFor(() -> api(reviews, "pid=1001").toString().contains("\"hasreported\":true"));
        tap(rowShowing(list, "Beautiful silk"), page.getString(R.string.delete));
        TestApp.waitFor(() -> api(reviews, "pid=1001").toString().contains("\"total\":0"));
    }

    @Test
    public void productPageDesignerRowAndSimilarMoreOpenTheDesignersAndTheSimilarProducts() {
        ProductDetailActivity page = detail(1001);
        RecyclerView list = page.findViewById(2131362975);
        // The designer label is formatted with the brand name; its browse intent has to carry that
        // name in its filter extra.
        String designer = page.getString(R.string.product_brand_designer, "Aurelia");
        tap(rowShowing(list, designer), designer);
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.getStringExtra("EXTRA_KEY_FILTER").contains("Aurelia"));
        // The more button of the similar-products carousel has to pass the similar product's id,
        // 1002, to the browse screen.
        rowShowing(list, "Similar products").findViewById(R.id.tv_pdt_detail_prd_swipers_more_btn).performClick();
        Intent similar = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductBrowseActivity.class.getName(), similar.getComponent().getClassName());
        assertTrue(similar.getStringExtra("EXTRA_KEY_SIMILAR").contains("1002"));
    }

    @Test
    public void productQuestionsTakeAQuestionALikeAReplyAndOpenTheRepliesAndTheAsker() {
        TestApp.signIn("bobby_k");
        // This comment is posted through the backend before the page opens, so its data is in
        // place when the question section loads.
        api("/api/2.0/us/en/comment/add/", "tid=604&typ=cm&txt=It+runs+true");
        ProductDetailActivity page = detail(1001);
        RecyclerView list = page.findViewById(2131362975);
        String question = "Does this run small?";
        String hint = page.getString(R.string.product_question_hint);
        tap(rowShowing(list, hint), hint);
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getStringExtra("com.zenmetix.android.extra.PRODUCT").contains("1001"));

        rowShowing(list, question).findViewById(R.id.btn_like).performClick();
        // A like on the question is confirmed by polling the product's comments until supports
        // reaches 1.
        TestApp.waitFor(() -> api("/api/2.0/us/en/comment/get1/", "tid=1001&typ=pd").toString().contains("\"supports\":1"));
        tap(rowShowing(list, question), page.getString(R.string.message_reply_title_tip));
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("com.zenmetix.android.extra.WILL_REPLY_MESSAGE_VO").contains(question));
        // The replies link is found by its text formatted with a count of 1.
        tap(rowShowing(list, question), page.getString(R.string.qa_replies_hidden, 1));
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("com.zenmetix.android.extra.VIEW_REPLIES").contains(question));
        rowShowing(list, question).findViewById(R.id.imv_avatar).performClick();
        // Tapping the avatar has to open the asker's page, identified by the user-name extra.
        assertEquals("carol.v", shadowOf(page).getNextStartedActivity().getStringExtra("com.zenmetix.android.extra.USER_NAME"));
    }

    @Test
    public void productStoresToggleSendsSignedOutUsersToSignInAndShowsEveryStoreThenFewer() {
        ProductDetailActivity anon = detail(1006);
        String signIn = anon.getString(R.string.sign_in_more_availability);
        // Signed out, the availability row shows the sign-in prompt, which starts sign-in for a
        // result.
        tap(rowShowing(anon.findViewById(2131362975), signIn), signIn);
        assertEquals(SignInActivity.class.getName(), shadowOf(anon).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestApp.signIn("bobby_k");
        ProductDetailActivity page = detail(1006);
        RecyclerView list = page.findViewById(2131362975);
        String more = page.getString(R.string.show_more_availability);
        tap(rowShowing(list, more), more);
        assertNotNull(rowShowing(list, "Rue Verte").findViewById(R.id.tv_merchant));
        // The row count is taken while every store is shown, for comparison after collapsing.
        int rows = list.getAdapter().getItemCount();
        String less = page.getString(R.string.show_less_availability);
        tap(rowShowing(list, less), less);
        // Show less removes exactly one row, for example 9 rows become 8, and the show-more label
        // comes back.
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        rowShowing(list, more);
    }

    @Test
    public void productPageCarouselsAreTitledByWhatTheyShow() {
        TestApp.signIn("bobby_k");
        // Opening product 1003 first gives the signed-in user a recently viewed item, which the
        // page for 1001 then shows as a titled carousel.
        detail(1003);
        ProductDetailActivity page = detail(1001);
        RecyclerView list = page.findViewById(2131362975);
        rowShowing(list, "Recently viewed");
        rowShowing(list, "More from this designer");
    }

    // ---- product reviews ----

    @Test
    public void productReviewsListTheReviewsCountAHelpfulVoteAndTakeAReport() {
        TestApp.signIn("alice");
        ProductReviewsActivity reviews = open(ProductReviewsActivity.class, host -> ProductReviewsActivity.Companion.start(host, product(1001)));
        waitShown(reviews, "Beautiful silk");
        RecyclerView list = reviews.findViewById(R.id.rcv_pdt_reviews);
        // The helpful vote is confirmed on the backend as up:1 before the report is made from the
        // row's overflow menu.
        rowOf(list, "Beautiful silk").findViewById(R.id.btn_up).performClick();
        TestApp.waitFor(() -> api("/api/2.0/us/en/product/productreviews/", "pid=1001").toString().contains("\"up\":1"));
        rowOf(list, "Beautiful silk").findViewById(R.id.icon_overflow).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "It's spam");
        TestApp.waitFor(() -> api("/api/2.0/us/en/product/productreviews/", "pid=1001").toString().contains("\"hasreported\":true"));
    }

    @Test
    public void writingAProductReviewPostsItAndAMissingRatingOrSignInIsRefused() {
        // Starts the form for product 1004 with a null second argument, while still signed out.
        WritePrdReviewActivity write = TestApp.start(WritePrdReviewActivity.class,
                startedFrom(host -> WritePrdReviewActivity.Launcher.start(host, 1004, null)));
        waitShown(write, "Oxford shirt");
        write.findViewById(R.id.btn_submit).performClick();
        // Signed out, submit starts sign-in directly rather than for a result.
        assertEquals(SignInActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());

        // The test signs in on the same open form, so the fields filled next are submitted as the
        // signed-in user.
        TestApp.signIn("carol.v");
        ((EditText) write.findViewById(R.id.edt_prd_review_title)).setText("Crisp shirt");
        ((EditText) write.findViewById(R.id.edt_prd_review_content)).setText("Good cotton, fits well.");
        write.findViewById(R.id.btn_submit).performClick();
        // With a title and text but no overall rating, submit only shows the rating prompt.
        toasted(write, R.string.pls_enter_overall_rating);

        ((RatingBar) write.findViewById(R.id.srb_prd_overall_rating)).setRating(4);
        write.findViewById(R.id.btn_submit).performClick();
        // A rating of 4 is enough; the form finishes with RESULT_OK, and the review title then
        // appears in the product's reviews.
        TestApp.waitFor(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(api("/api/2.0/us/en/product/productreviews/", "pid=1004").toString().contains("Crisp shirt"));
    }

    // ---- store page, store reviews, write a store review ----

    @Test
    public void storePageShowsTheStoreAndItsReviewsAndLeadsToItsShopAndAReview() {
        StoreActivity page = open(StoreActivity.class, host -> StoreActivity.Companion.start(host, store("Atelier Nord", "atelier-nord")));
        waitShown(page, "Atelier Nord");
        waitShown(page, "Fast and careful");
        page.findViewById(R.id.btn_shop_now).performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        String url = shop.getStringExtra("EXTRA_URL");
        // The shop intent URL has to start with the backend URL and end with the shop path
        // filtered by the store's murl.
        assertTrue(url, url.startsWith(Backend.url()) && url.endsWith("/shop/?merchants=atelier-nord"));
        page.findViewById(R.id.btn_review_this_store).performClick();
        assertEquals(WriteStoreReviewActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // StoreReviewsActivity is started directly, with the store passed as JSON in the "params"
        // extra.
        StoreReviewsActivity reviews = TestApp.start(StoreReviewsActivity.class, new Intent(app, StoreReviewsActivity.class)
                .putExtra("params", new Gson().toJson(store("Shoe Hall", "shoe-hall"))));
        waitShown(reviews, "Easy exchange");
        assertTrue(LooksJobsTest.listShows(reviews, "Sent the receipt as a txt file, no imgs.")); // plain text naming the JSON keys
        assertTrue(LooksJobsTest.listShows(reviews, "Stars only")); // a review with no message
        reviews.findViewById(R.id.writeButton).performClick();
        // Signed out, the write button sends the visitor to sign-in.
        assertEquals(SignInActivity.class.getName(), shadowOf(reviews).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writingAStoreReviewPostsItAndShortTextIsRefused() {
        TestApp.signIn("bobby_k");
        // The controller is only created at first, so the fast-shipping tap lands before the store
        // lookup answers; after start and resume the button has to stay selected.
        org.robolectric.android.controller.ActivityController<WriteStoreReviewActivity> byName = org.robolectric.Robolectric.buildActivity(
                WriteStoreReviewActivity.class, startedFrom(host -> WriteStoreReviewActivity.Companion.startForStoreName(host, "Urban Loft"))).create();
        byName.get().findViewById(R.id.btn_fast_shipping).performClick(); // before the store's lookup answers
        byName.start().resume().visible();
        waitShown(byName.get(), "Urban Loft");
        assertTrue(byName.get().findViewById(R.id.btn_fast_shipping).isSelected());

        WriteStoreReviewActivity write = TestApp.start(WriteStoreReviewActivity.class,
                startedFrom(host -> WriteStoreReviewActivity.Companion.startForMerchant(host, store("Urban Loft", "urban-loft"))));
        ((RatingBar) write.findViewById(R.id.srb_store_overall_rating)).setRating(5);
        ((EditText) write.findViewById(R.id.edt_store_review_title)).setText("Quick denim");
        ((EditText) write.findViewById(R.id.edt_store_review_content)).setText("ok");
        // Content of "ok" is two characters, below the five-character minimum, so submit only
        // shows the refusal toast.
        write.findViewById(R.id.btn_submit).performClick();
        toasted(write, R.string.store_review_at_least_five_chars);

        ((EditText) write.findViewById(R.id.edt_store_review_content)).setText("Arrived in two days.");
        // With longer content and fast shipping chosen, the form finishes, and the backend review
        // list carries both the title and the fast_shipping flag.
        write.findViewById(R.id.btn_fast_shipping).performClick();
        write.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(write::isFinishing);
        JsonObject reviews = api("/api/2.0/product/merchant/reviews/", "name=Urban+Loft");
        assertTrue(reviews.toString().contains("Quick denim"));
        assertTrue(reviews.toString().contains("\"fast_shipping\":true"));
    }
}
