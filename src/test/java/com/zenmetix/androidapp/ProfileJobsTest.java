/*
 * Drives the user page, the profile editor, single-field editing, sizes and body info in
 * Robolectric, and checks each change on the backend through MessagesJobsTest.call with a user's
 * bearer token. A bare host Activity launches the first screen; next then takes whatever a screen
 * just started, asserts its target and starts it, so a test walks from screen to screen, for
 * example from the user page to the followers list. toastText reads refusal messages from both
 * plain toasts and toasts that carry their own view.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo;
import com.zenmetix.androidapp.mainmodule.activities.EditMySizeActivity;
import com.zenmetix.androidapp.mainmodule.activities.EditUserInfoActivity;
import com.zenmetix.androidapp.mainmodule.activities.EditUsrBodyInfoActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity;
import com.zenmetix.androidapp.mainmodule.activities.UserProfileActivity;
import com.zenmetix.androidapp.mainmodule.activities.UsersActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** User page (follow, followers, looks, blog), edit profile, one field, sizes, body info. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * A bare activity built fresh for each test; it serves only as the launcher for the first
     * screen.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestApp.useBackend();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the latest intent started from the given screen, asserts its target class and starts
     * it, so a wrong target fails as a class-name mismatch.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestApp.start(type, intent);
    }

    private UserAccountActivity userPage(String username) {
        UserAccountActivity.Launcher.startByUserName(host, username);
        return next(host, UserAccountActivity.class);
    }

    /** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
    static String toastText() {
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(toast.getView()));
        while (!views.isEmpty()) {
            android.view.View v = views.pop();
            if (v instanceof TextView) return ((TextView) v).getText().toString();
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /**
     * Reads the profile as that user, with the user's own bearer token.
     */
    private static String profileOf(String user) {
        return MessagesJobsTest.call("/api/2.0/us/en/accounts/profile/get/", "", MessagesJobsTest.bearerOf(user));
    }

    @Test
    public void userPageShowsTheUserAndFollowGoesToTheBackend() {
        TestApp.signIn("zenmetix_team");
        UserAccountActivity page = userPage("carol.v");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, "Boots all year"));
        TextView follow = page.findViewById(R.id.user_account_info_btn_follow);
        assertEquals(page.getString(R.string.follow_follow), follow.getText().toString().trim());
        // The button label flips to following right away; the follower list on the backend is then
        // polled until it names the new follower.
        follow.performClick();
        assertEquals(page.getString(R.string.follow_following), follow.getText().toString().trim());
        TestApp.waitFor(() -> MessagesJobsTest.call("/api/1.0/u/carol.v/followers/", null, null).contains("zenmetix_team"));
    }

    @Test
    public void followersAndFollowingButtonsOpenTheirLists() {
        UserAccountActivity page = userPage("alice");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, "Stylist in Brooklyn"));
        page.findViewById(R.id.user_account_info_btn_follower).performClick();
        UsersActivity followers = next(page, UsersActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(followers, "bobby_k"));
        // Both lists open from the same page; the following list has to lack the name that the
        // followers list shows.
        page.findViewById(R.id.user_account_info_btn_following).performClick();
        UsersActivity following = next(page, UsersActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(following, "zenmetix_team"));
        assertTrue(!LooksJobsTest.shows(following, "bobby_k"));
    }

    @Test
    public void userPageShowsTheUsersLooksAndBlog() {
        UserAccountActivity page = userPage("carol.v");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, page.getString(R.string.user_account_tab_title_blog)));
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(page, "502"));
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.user_account_viewpager)).setCurrentItem(3);
        TestApp.waitFor(() -> LooksJobsTest.listShows(page, "Boots for every season"));
        LooksJobsTest.clickRowWith(page.getWindow().getDecorView(), "Boots for every season");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("EXTRA_KEY_URL").contains("/blog/"));
    }

    @Test
    public void ownPageShowsOwnLooks() {
        TestApp.signIn("alice");
        UserAccountActivity page = userPage("alice");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, page.getString(R.string.user_account_tab_title_looks)));
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.user_account_viewpager)).setCurrentItem(1);
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(page, "506"));
        // the own looks page asks for its first page once, so each look shows once
        Activity mine = TestApp.start(SingleFragmentActivity.class, new Intent(host, SingleFragmentActivity.class).putExtra("type", 1)
                .putExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true));
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(mine, "506"));
        // Waits so that a repeated first-page request, if one happens, has landed before the rows
        // are counted.
        TestApp.settle(500);
        RecyclerView list = (RecyclerView) LooksJobsTest.rowOf(mine, "506").getParent();
        // Counts the adapter's look rows whose umid is 506; exactly 1 means the first page was not
        // added twice.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .filter(row -> row instanceof LookBeanVo && "506".equals(((LookBeanVo) row).getUmid())).count());
    }

    @Test
    public void editProfileChangesTheBioOnTheBackend() {
        TestApp.signIn("carol.v");
        UserProfileActivity profile = TestApp.start(UserProfileActivity.class, new Intent(host, UserProfileActivity.class));
        assertTrue(LooksJobsTest.shows(profile, "Boots all year"));
        // Opens the single-field editor for the bio; center_text saves it, and the result intent
        // carries the new text under "data".
        profile.findViewById(R.id.btn_sign).performClick();
        EditUserInfoActivity edit = next(profile, EditUserInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_txt)).setText("Writer and stylist");
        edit.findViewById(R.id.center_text).performClick();
        TestApp.waitFor(edit::isFinishing);
        assertEquals("Writer and stylist", shadowOf(edit).getResultIntent().getStringExtra("data"));
        assertTrue(profileOf("carol.v").contains("Writer and stylist"));
    }

    @Test
    public void aShortNicknameIsRefusedWithoutARequest() {
        TestApp.signIn("carol.v");
        UserProfileActivity profile = TestApp.start(UserProfileActivity.class, new Intent(host, UserProfileActivity.class));
        profile.findViewById(R.id.btn_usrname).performClick();
        EditUserInfoActivity edit = next(profile, EditUserInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_txt)).setText("cv");
        edit.findViewById(R.id.center_text).performClick();
        TestApp.settle(300);
        assertEquals(edit.getString(R.string.profile_nickname_rule), toastText());
        assertTrue(!edit.isFinishing());
        assertTrue(profileOf("carol.v").contains("\"carol.v\""));
    }

    @Test
    public void sizesAreSaved() {
        TestApp.signIn("bobby_k");
        // Shop configuration is refreshed and waited on before the size editor opens.
        unnamed.ShopConfigRepository.refreshAll();
        TestApp.waitFor(unnamed.ShopConfigRepository::isConfigLoaded);
        UserProfileActivity profile = TestApp.start(UserProfileActivity.class, new Intent(host, UserProfileActivity.class));
        profile.findViewById(R.id.btn_size).performClick();
        EditMySizeActivity sizes = next(profile, EditMySizeActivity.class);
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) sizes.findViewById(android.R.id.content)).getChildAt(0);
        // The women's clothing row is taken by position, child 8 of the first row group.
        com.zenmetix.androidapp.view.EditMySizeView womensClothing = (com.zenmetix.androidapp.view.EditMySizeView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(8);
        womensClothing.findViewById(R.id.ll_row).performClick();
        TestApp.settle(200);
        ((androidx.recyclerview.widget.RecyclerView) womensClothing.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        // Picking the first option shows "2;" on screen and in the result, while the profile is
        // polled until fc_sizes reads "XS;".
        assertEquals("2;", ((TextView) womensClothing.findViewById(R.id.tv_value)).getText().toString());
        sizes.findViewById(R.id.center_text).performClick();
        assertTrue(shadowOf(sizes).getResultIntent().getStringExtra("data").contains("2;"));
        TestApp.waitFor(() -> profileOf("bobby_k").contains("\"fc_sizes\":\"XS;\""));
    }

    @Test
    public void bodyInfoIsSaved() {
        TestApp.signIn("zenmetix_team");
        EditUsrBodyInfoActivity body = TestApp.start(EditUsrBodyInfoActivity.class, new Intent(host, EditUsrBodyInfoActivity.class));
        unnamed.LocaleUtils.clear(); // the session has ended, so the server refuses the update
        body.findViewById(R.id.center_text).performClick();
        // The refused save leaves a toast, keeps the screen open and sets no result; after signing
        // in again the same save finishes, and the profile then reports a height of 170.
        TestApp.waitFor(() -> TestApp.toast() != null);
        assertFalse(body.isFinishing());
        assertEquals(null, shadowOf(body).getResultIntent());
        TestApp.signIn("zenmetix_team");
        body.findViewById(R.id.center_text).performClick();
        TestApp.waitFor(body::isFinishing);
        TestApp.waitFor(() -> profileOf("zenmetix_team").contains("\"height\":\"170\""));
    }

    @Test
    public void signedOutVisitorsCannotOpenAChat() {
        UserAccountActivity page = userPage("bobby_k");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, "Denim and coffee"));
        page.findViewById(R.id.user_account_info_btn_message).performClick();
        // Signed out, the message button starts no activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void ownLooksSwitchPrivacyBothWays() {
        TestApp.signIn("alice");
        UserAccountActivity page = userPage("alice");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, page.getString(R.string.user_account_tab_title_looks)));
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.user_account_viewpager)).setCurrentItem(1);
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(page, "501"));
        String alice = MessagesJobsTest.bearerOf("alice");
        // Each tap on the share-state icon switches the look's privacy, so the first tap is
        // expected to give m and the second p, ending where the look started.
        for (String privacy : new String[]{"m", "p"}) {
            LooksJobsTest.rowOf(page, "501").findViewById(R.id.img_looks_state_share).performClick();
            TestApp.waitFor(() -> MessagesJobsTest.call("/api/2.0/us/en/moment/getsingleusermedia/", "umid=501", alice).contains("\"privacy\":\"" + privacy + "\""));
        }
    }

    @Test
    public void ownLooksRowsOpenTheListPickerTheShareSheetAndTheLookOptions() {
        TestApp.signIn("alice");
        UserAccountActivity page = userPage("alice");
        TestApp.waitFor(() -> LooksJobsTest.shows(page, page.getString(R.string.user_account_tab_title_looks)));
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.user_account_viewpager)).setCurrentItem(1);
        TestApp.waitFor(() -> LooksJobsTest.feedHolds(page, "501"));
        android.view.View row = LooksJobsTest.rowOf(page, "501");
        // Each row control opens its own dialog, checked through the latest dialog right after
        // each tap.
        row.findViewById(R.id.txt_look_like).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.CollectionSelectDialog);
        row.findViewById(R.id.img_look_share).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.ShareDialog2);
        row.findViewById(R.id.img_look_user_close).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.MoreActionsSheet);
    }

    @Test
    public void aPrivateUsersTabsStayHiddenFromVisitors() {
        // This account gets its token from a password grant and sets its own privacy to m, while
        // the test itself stays signed out, as a visitor.
        String reply = MessagesJobsTest.call("/api/2.0/us/en/o/token/", "grant_type=password&username=MSRG-dora.k@example.com&password=secret123", null);
        String dora = "Bearer " + com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("access_token").getAsString();
        MessagesJobsTest.call("/api/2.0/us/en/accounts/profile/update/", "privacy=m", dora);
        UserAccountActivity page = userPage("dora.k");
        // For a visitor, the private page shows the empty view with its message and hides the
        // tabs.
        TestApp.waitFor(() -> page.findViewById(R.id.emptyView).isShown());
        assertTrue(LooksJobsTest.shows(page, page.getString(R.string.UserAccountActivity_0)));
        assertTrue(!page.findViewById(R.id.user_account_tabs).isShown());
    }

    @Test
    public void aTakenEmailIsRefusedWithTheServersMessage() {
        TestApp.signIn("carol.v");
        // The editor is opened directly with type 21, an Email title and the current address as
        // its text.
        EditUserInfoActivity edit = TestApp.start(EditUserInfoActivity.class, new Intent(host, EditUserInfoActivity.class)
                .putExtra("type", 21).putExtra("title", "Email").putExtra("txt", "carol.v@example.com"));
        ((EditText) edit.findViewById(R.id.et_txt)).setText("alice@example.com");
        edit.findViewById(R.id.center_text).performClick();
        // The server's refusal message itself has to appear as the toast; the editor stays open
        // and the profile keeps the old address.
        TestApp.waitFor(() -> "This email address is already registered.".equals(toastText()));
        assertTrue(!edit.isFinishing());
        assertTrue(profileOf("carol.v").contains("carol.v@example.com"));
    }
}
