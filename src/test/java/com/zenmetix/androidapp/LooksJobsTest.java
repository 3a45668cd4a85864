/*
 * Drives the look screens in Robolectric against the backend that TestApp.useBackend selects. Each
 * test starts an activity with a look's server JSON as the LOOK_BEAN extra, clicks real views, and
 * polls with TestApp.waitFor until the screen, a started intent or the server shows the result.
 * The static helpers here walk the window's view tree and are reused by the other test classes:
 * they find visible text, shown lists holding a look, list rows, and a word to tap. Server state
 * is read back through MessagesJobsTest.call, so a test passes only when the UI and the stored
 * data agree.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity;
import com.zenmetix.androidapp.mainmodule.activities.ShowBigImageActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Looks: hashtag feed, look detail with comments, comment thread, likers/followers lists, photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class LooksJobsTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    /**
     * Depth-first search from v. A TextView matches when its text contains the substring and
     * isShown is true, which needs the view and every ancestor to be visible and attached, so text
     * in a hidden or collapsed section never counts. A leaf that is not a TextView gives false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }


    /** A look as the server hands it to the feeds, whose items the callers pass on as LOOK_BEAN. */
    static String lookJson(String umid) {
        // Posts umid as a form body with no Authorization header, so the look is read the way a
        // signed-out caller would read it.
        String reply = MessagesJobsTest.call("/api/2.0/us/en/moment/getsingleusermedia/", "umid=" + umid, null);
        // Re-serializes the first element of the reply's umedia array as a JSON string. A reply
        // without that array, or with it empty, makes this throw instead of returning a look.
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("umedia").get(0).toString();
    }

    /** Whether a shown list of the screen holds the text in one of its rows, scrolling each into view. */
    static boolean listShows(Activity a, String text) {
        // The deque is used as a stack through push and pop, so the tree is searched depth-first
        // from the decor view, later children first.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            // Only a shown RecyclerView is scrolled, and its children are not pushed. A hidden one
            // falls to the ViewGroup branch, so its children are still searched.
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
                // A RecyclerView only has views for rows near its viewport, so each position is
                // scrolled to in turn. The adapter is re-read on every step, and a list without
                // one is skipped.
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    TestApp.settle(60);
                    // Checks the whole list, not just row i, so any bound row that shows the text
                    // ends the search.
                    if (shows(list, text)) return true;
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    /** Whether a shown list of the screen holds the look among its rows' data. */
    static boolean feedHolds(Activity a, String umid) {
        // Unlike listShows, this reads the adapter's data rather than views, so a look counts even
        // when its row is scrolled off or not yet bound.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            // Only lists backed by a BaseQuickAdapter qualify. Within them, only LookBeanVo rows
            // with an equal umid match.
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()
                    && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
                for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView) v).getAdapter()).getData()) {
                    if (row instanceof com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
                            && umid.equals(((com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo) row).getUmid())) return true;
                }
            }
            // Children of every ViewGroup are pushed, matched lists included, so looks in lists
            // nested inside rows are also found.
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /** The shown row of the look in a list of the screen, scrolled into view. */
    static View rowOf(Activity a, String umid) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()
                    && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
                com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    Object row = adapter.getData().get(i);
                    if (row instanceof com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
                            && umid.equals(((com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo) row).getUmid())) {
                        // getData indexes data only, while adapter positions count the header
                        // views first. For example, data index 2 under one header is adapter
                        // position 3.
                        int position = i + adapter.getHeaderLayoutCount();
                        list.scrollToPosition(position);
                        TestApp.settle(100);
                        return list.findViewHolderForAdapterPosition(position).itemView;
                    }
                }
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
        }
        // Reached when no shown quick-adapter list holds the look, so the test fails naming the
        // umid.
        throw new AssertionError("no row for " + umid);
    }

    /** The row of a shown list that shows the text. */
    static View rowWith(View v, String text) {
        // A row is any view whose direct parent is a RecyclerView and that shows the text. The
        // search is pre-order, so for nested lists the outer row (a comment) is returned before an
        // inner row (its reply) that also matches. Returns null when nothing matches.
        if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView && shows(v, text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = rowWith(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the row of a shown list that shows the text. */
    static boolean clickRowWith(View v, String text) {
        // A null from rowWith makes this throw NullPointerException, so a missing row fails the
        // test rather than returning false.
        return rowWith(v, text).performClick();
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** A finger's tap on the word in the text view, where its span lies. */
    static void tapWord(TextView v, String word) {
        // Adding one to the match's start aims at a character inside the word, not at its edge. A
        // word that is absent gives -1 plus one, so offset 0, the start of the text.
        int off = v.getText().toString().indexOf(word) + 1;
        // getLayout is null until the text view has been measured and laid out.
        android.text.Layout layout = v.getLayout();
        int line = layout.getLineForOffset(off);
        // Layout coordinates start at the text area, so the total padding is added to reach the
        // view's own coordinates. y is the middle of the word's line.
        float x = layout.getPrimaryHorizontal(off) + v.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + v.getTotalPaddingTop();
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap without movement, delivered
        // straight to the view rather than through the window.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestApp.settle(100);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text laid out as drawn, for the tap
    public void hashtagLooksShowTheTaggedLooks() {
        TestApp.signIn("bobby_k");
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501")));
        // The hashtag in the look's message is expected to start the tag's feed. Robolectric only
        // records the intent, so the test starts it by hand.
        tapWord(detail.findViewById(R.id.tv_look_message), "#datenight");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LooksFragmentActivity.class.getName(), intent.getComponent().getClassName());
        LooksFragmentActivity a = TestApp.start(LooksFragmentActivity.class, intent);
        // Polls until the feed's data holds look 501. The absence of 503 is then checked once,
        // after 501 has arrived.
        TestApp.waitFor(() -> feedHolds(a, "501"));
        assertEquals(false, feedHolds(a, "503"));

        // with the tag taken off, a filter from the search screen brings the tag row back, and a
        // second one joins it there
        androidx.recyclerview.widget.RecyclerView feed = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.recycle_view);
        // Header views of the feed's adapter. Child 1 is taken as the tag row, and the nested
        // first child of its first child as the control that removes the tag; after that click one
        // header is left.
        ViewGroup headers = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) feed.getAdapter()).getHeaderLayout();
        ((ViewGroup) ((ViewGroup) headers.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        TestApp.waitFor(() -> headers.getChildCount() == 1);
        // Each pass opens the search screen through icon_a and hands back a RESULT_OK intent whose
        // FILTER extra names one hashtag, as that screen would. The header count must be 2 after
        // both passes.
        for (String tag : new String[]{"minimal", "datenight"}) {
            a.findViewById(R.id.icon_a).performClick();
            // receiveResult pairs the result with the intent just popped, so it reaches the
            // activity's result handling for that request.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("com.zenmetix.android.extra.FILTER", "{\"hashtags\":\"" + tag + "\"}"));
            TestApp.waitFor(() -> headers.getChildCount() == 2 && shows(headers, tag));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text laid out as drawn, for the tap
    public void shareIconsOfFeedRowsOpenTheShareDialog() {
        TestApp.signIn("alice");
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("505")));
        tapWord(detail.findViewById(R.id.tv_look_message), "#winter");
        LooksFragmentActivity a = TestApp.start(LooksFragmentActivity.class, shadowOf(detail).getNextStartedActivity());
        TestApp.waitFor(() -> feedHolds(a, "505"));
        // rowOf scrolls the look's row into view and binds it, so its share icon exists to be
        // clicked.
        rowOf(a, "505").findViewById(R.id.item_imgShare).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.ShareDialog2);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        LookDetailActivity page = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("502")));
        // On a look's page, a shown list of looks is expected to hold 504 as well. Its rows use
        // iv_share rather than item_imgShare.
        TestApp.waitFor(() -> feedHolds(page, "504"));
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rowOf(page, "504").findViewById(R.id.iv_share).performClick();
        // Compared by identity with the dialog from before the click, so any newly shown dialog
        // passes, whatever its type.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != before);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void taggedListsOfALookShowEachListsOwnItemsOnce() {
        LookDetailActivity page = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("503")));
        androidx.recyclerview.widget.RecyclerView lists = page.findViewById(R.id.rv_lists);
        TestApp.waitFor(() -> itemsOfList(lists, "Summer picks") == 1); // the loader starts at the fourth item
        assertEquals(0, itemsOfList(lists, "Editors' picks"));
        // Forces every row to rebind. The count is then checked again once the rows settle.
        lists.getAdapter().notifyDataSetChanged();
        TestApp.settle(500);
        assertEquals(1, itemsOfList(lists, "Summer picks")); // a rebound row holds its items once
    }

    /**
     * Reads only rows currently attached to the outer list, matching tv_list_name exactly, and
     * returns the item count of that row's inner rv_collections list. A result of -1 means no
     * attached row has that name, which keeps the waitFor above polling.
     */
    private static int itemsOfList(ViewGroup lists, String name) {
        for (int i = 0; i < lists.getChildCount(); i++) {
            View row = lists.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_list_name)).getText().toString().equals(name)) {
                return ((androidx.recyclerview.widget.RecyclerView) row.findViewById(R.id.rv_collections)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void lookDetailShowsCommentsAndPostsOne() {
        TestApp.signIn("carol.v");
        Intent intent = new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501"));
        LookDetailActivity a = TestApp.start(LookDetailActivity.class, intent);
        TestApp.waitFor(() -> shows(a, "Love this combo!"));
        EditText et = a.findViewById(R.id.please_talk_here_text);
        et.setText("Great boots");
        a.findViewById(R.id.tv_add_comment).performClick();
        TestApp.waitFor(() -> shows(a, "Great boots"));
    }

    @Test
    public void commentThreadShowsAndPosts() {
        TestApp.signIn("bobby_k");
        Intent intent = new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("502"));
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, intent);
        TestApp.waitFor(() -> shows(detail, "Where is the coat from?"));
        detail.findViewById(R.id.iv_comment).performClick();
        MessagesActivity a = TestApp.start(MessagesActivity.class, shadowOf(detail).getNextStartedActivity());
        TestApp.waitFor(() -> shows(a, "Where is the coat from?"));
        EditText et = a.findViewById(R.id.et_comment);
        et.setText("Mine too");
        a.findViewById(R.id.btn_post).performClick();
        TestApp.waitFor(() -> shows(a, "Mine too"));
        // tv_options on the new comment's row opens a dialog, and ShopJobsTest.tap picks its
        // Delete entry.
        rowWith(a.findViewById(R.id.recycle_view), "Mine too").findViewById(R.id.tv_options).performClick();
        ShopJobsTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // Passes only once the text is gone both from the screen and from the server's comments on
        // look 502.
        TestApp.waitFor(() -> !shows(a, "Mine too") && !MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=502&typ=um", null).contains("Mine too"));
    }

    @Test
    public void looksTabShowsTheWaterfallFeed() {
        com.zenmetix.androidapp.mainmodule.MainActivity main = TestApp.start(com.zenmetix.androidapp.mainmodule.MainActivity.class,
                new Intent(app, com.zenmetix.androidapp.mainmodule.MainActivity.class));
        main.findViewById(R.id.rb_tab_looks).performClick();
        // Both looks must be in the feed's data. Look 506 must not be, checked once after both
        // have arrived.
        TestApp.waitFor(() -> feedHolds(main, "502") && feedHolds(main, "504"));
        assertEquals(false, feedHolds(main, "506"));
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rowOf(main, "502").performLongClick(); // staff actions are for editors only
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void aCommentAndItsReplyAreLikedFromTheLookPage() {
        TestApp.signIn("carol.v");
        LookDetailActivity a = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501")));
        TestApp.waitFor(() -> shows(a, "Love this combo!"));
        // rowWith returns the outer comment row, so the like clicked is the comment's own, not a
        // reply's.
        rowWith(a.findViewById(R.id.mv_comments), "Love this combo!").findViewById(R.id.ic_comment_item_like).performClick();
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=501&typ=um", null).contains("\"supports\":1"));
        TestApp.waitFor(() -> shows(a, "Thank you")); // the replies come open
        // The row is looked up again after each action, since the list may have rebound it. Its
        // nested list holds the replies.
        View replies = rowWith(a.findViewById(R.id.mv_comments), "Love this combo!").findViewById(R.id.rv_home_head_children_recylerview);
        rowWith(replies, "Thank you").findViewById(R.id.tv_recylerview_item_top_good).performClick();
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=601&typ=cm", null).contains("\"supports\":1"));
        // the view-more control folds the replies and opens them again
        rowWith(a.findViewById(R.id.mv_comments), "Love this combo!").findViewById(R.id.tv_view_more_comments).performClick();
        TestApp.waitFor(() -> !shows(a.findViewById(R.id.mv_comments), "Thank you"));
        rowWith(a.findViewById(R.id.mv_comments), "Love this combo!").findViewById(R.id.tv_view_more_comments).performClick();
        TestApp.waitFor(() -> shows(a.findViewById(R.id.mv_comments), "Thank you"));
    }

    @Test
    public void likeSavesTheLookToTheFirstListOfTheUser() {
        TestApp.signIn("carol.v");
        LookDetailActivity a = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("503")));
        a.findViewById(R.id.iv_like).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Polls until the dialog's first shown list has more than one row laid out, so the lists
        // have loaded.
        TestApp.waitFor(() -> findList(dialog.getWindow().getDecorView()).getChildCount() > 1);
        androidx.recyclerview.widget.RecyclerView lists = findList(dialog.getWindow().getDecorView());
        Object first = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) lists.getAdapter()).getData().get(0);
        int cid = ((com.zenmetix.androidapp.mainmodule.bean.CollectionBean) first).getId();
        lists.getChildAt(0).performClick();
        // Reads the list's items with the user's own bearer token. The empty form still makes call
        // send a POST, with an empty body.
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/1.0/us/en/collection/" + cid + "/getitems/", "", MessagesJobsTest.bearerOf("carol.v")).contains("503"));
    }

    @Test
    public void signedOutLikeAndCommentSendToSignIn() {
        LookDetailActivity a = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("504")));
        a.findViewById(R.id.iv_like).performClick();
        // Signed out, the like starts the sign-in screen. getNextStartedActivity pops that intent,
        // so the second assert sees only the comment's intent.
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((EditText) a.findViewById(R.id.please_talk_here_text)).setText("Nice");
        a.findViewById(R.id.tv_add_comment).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=504&typ=um", null).contains("Nice"));
    }

    @Test
    public void aCommentIsLikedOnlyOnce() {
        TestApp.signIn("zenmetix_team");
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501")));
        detail.findViewById(R.id.iv_comment).performClick();
        MessagesActivity a = TestApp.start(MessagesActivity.class, shadowOf(detail).getNextStartedActivity());
        TestApp.waitFor(() -> shows(a, "Love this combo!"));
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycle_view);
        // Adapter position 1 is taken as the comment's row in the thread list, and tv_likes on it
        // likes the comment.
        View likes = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_likes);
        likes.performClick();
        TestApp.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_likes).performClick();
        // After the first like is stored, a further wait gives any second like time to arrive
        // before the check that supports never reached 2.
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=501&typ=um", null).contains("\"supports\":1"));
        TestApp.settle(500);
        assertTrue(!MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=501&typ=um", null).contains("\"supports\":2"));
    }

    @Test
    public void photoViewerOpensFromTheUserPageAvatar() {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity.Launcher.startByUserName(host, "carol.v");
        com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity page =
                TestApp.start(com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity.class, shadowOf(host).getNextStartedActivity());
        TestApp.waitFor(() -> shows(page, "Boots all year"));
        page.findViewById(R.id.user_account_info_v_avatar).performClick();
        ShowBigImageActivity viewer = TestApp.start(ShowBigImageActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.view_paper)).getAdapter().getCount());
        viewer.findViewById(R.id.btn_finish).performClick();
        assertTrue(viewer.isFinishing());
    }

    static androidx.recyclerview.widget.RecyclerView findList(View v) {
        // Returns the first shown RecyclerView in a pre-order walk from v, or null. Callers pass a
        // window's decor view, so a dialog's list is found through the dialog's own window.
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aReplyInTheThreadGoesUnderTheComment() {
        TestApp.signIn("carol.v");
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501")));
        detail.findViewById(R.id.iv_comment).performClick();
        MessagesActivity a = TestApp.start(MessagesActivity.class, shadowOf(detail).getNextStartedActivity());
        TestApp.waitFor(() -> shows(a, "Love this combo!"));
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycle_view);
        // Reply on the comment row at position 1 aims the input at that comment, so the hint must
        // end with the comment author's name.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_reply).performClick();
        EditText et = a.findViewById(R.id.et_comment);
        assertTrue(et.getHint().toString().endsWith("bobby_k"));
        et.setText("Agreed");
        a.findViewById(R.id.btn_post).performClick();
        // Polls the server until the reply text is among the entries stored under id 601 with type
        // cm.
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/2.0/us/en/comment/get1/", "tid=601&typ=cm", null).contains("Agreed"));
    }
}
