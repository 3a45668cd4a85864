/*
 * Drives the settings and support screens under Robolectric against the backend replacement,
 * checking each change both on screen and on the server. Tests open screens through TestApp.start
 * and read the next started intent with next. Server state is confirmed through the app's own
 * UserApi calls, polled with TestApp.waitFor until a callback fills a one-element array. Users
 * come either from TestApp.signIn with a known username or from signUpFresh, which registers a new
 * account per call. Toast text, web views and labels are found by depth-first searches of the view
 * tree.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmetix.androidapp.mainmodule.LaunchActivity;
import com.zenmetix.androidapp.mainmodule.activities.AccessibilitySettingActivity;
import com.zenmetix.androidapp.mainmodule.activities.ContactUsActivity;
import com.zenmetix.androidapp.mainmodule.activities.CountrySettingActivity;
import com.zenmetix.androidapp.mainmodule.activities.FeedbackActivity;
import com.zenmetix.androidapp.mainmodule.activities.InviteFriendActivity;
import com.zenmetix.androidapp.mainmodule.activities.LanguageSettingActivity;
import com.zenmetix.androidapp.mainmodule.activities.NoPermissionActivity;
import com.zenmetix.androidapp.mainmodule.activities.SecurityActivity;
import com.zenmetix.androidapp.mainmodule.activities.SettingActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfStaticActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ActionCallback;
import unnamed.ApiCallback;
import unnamed.ContextLocaleUtil;
import unnamed.LocaleUtils;
import unnamed.PreferenceManager;
import unnamed.ResponseCallback;
import unnamed.ShopConfigRepository;
import unnamed.UserApi;
import unnamed.WebUrls;

/** Settings and support: settings, security, language, country, accessibility, alerts, feedback, contact, invite, pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Context app;

    /**
     * Caches the application context used to build intents and read strings, and routes the app's
     * calls to the backend replacement before each test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    /**
     * Starts the screen with a bare intent naming its class and no extras.
     */
    private <T extends Activity> T open(Class<T> type) {
        return TestApp.start(type, new Intent(app, type));
    }

    /**
     * Pops the next intent the activity started, so each call consumes one; fails the test with
     * "no screen started" when there is none.
     */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** The backend's profile of a user, read through the app's own call. */
    private static LoginUsrInfo profile(String username) {
        // A one-element array is the holder because the anonymous callback can only write into an
        // effectively final variable; waitFor polls until onSuccess fills it, so a call that never
        // succeeds leaves the method waiting in TestApp.waitFor rather than returning null.
        LoginUsrInfo[] info = new LoginUsrInfo[1];
        UserApi.getUserInfo(username, new ResponseCallback<>(new ApiCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo data) {
                info[0] = data;
            }
        }));
        TestApp.waitFor(() -> info[0] != null);
        return info[0];
    }

    /** Registers a new account through the app's registration call and signs it in. */
    private static String signUpFresh() {
        // nanoTime makes the address differ between calls so each registration is a new account;
        // tests derive the username from the part before the at sign.
        String email = "u" + System.nanoTime() + "@example.com";
        TokenBean[] token = new TokenBean[1];
        UserApi.register("MSRG-" + email, "secret123", false, new ResponseCallback<>(new ApiCallback<TokenBean>() {
            @Override
            public void onSuccess(TokenBean data) {
                token[0] = data;
            }
        }));
        TestApp.waitFor(() -> token[0] != null);
        // The token is saved before fetching user info, and the wait holds until both the info has
        // arrived and ZenmeTixApp reports a logged user, so callers start signed in.
        LocaleUtils.saveToken(token[0]);
        LoginUsrInfo[] info = new LoginUsrInfo[1];
        UserApi.fetchUserInfo(null, new ApiCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo data) {
                info[0] = data;
            }
        });
        TestApp.waitFor(() -> info[0] != null && ZenmeTixApp.getInstance().isUserLogged());
        return email;
    }

    /** The text of the latest toast; the app's toast utility puts it in the toast's own view. */
    private static String toast() {
        // Settles 100 ms first so a toast posted by a just-clicked handler exists; when the shadow
        // holds no text, the first TextView found in the toast's view supplies it, and a toast
        // with neither yields null.
        TestApp.settle(100);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            TextView shown = findText(toast.getView());
            text = shown == null ? null : shown.getText().toString();
        }
        return text;
    }

    /**
     * Depth-first, returning the first TextView met in child order, or null when the tree holds
     * none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Flips privacy between p and m from whatever the server held: before p gives after m, and any
     * other value gives p. The label must then read str_privacy_mutual for m or str_privacy_public
     * for p. The user JSON saved under SAVE_USR_INFO must also hold the new value.
     */
    @Test
    public void settingsTogglesTheProfilePrivacyOnTheServerAndOpensItsSubScreens() {
        TestApp.signIn("zenmetix_team");
        String before = profile("zenmetix_team").getLsuser().getPrivacy();
        SettingActivity settings = open(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_privacy).getVisibility());
        settings.findViewById(R.id.setting_privacy).performClick();
        String after = "p".equals(before) ? "m" : "p";
        // The click's effect is checked on the server by polling the profile, not assumed to be
        // immediate.
        TestApp.waitFor(() -> after.equals(profile("zenmetix_team").getLsuser().getPrivacy()));
        assertEquals(app.getString("m".equals(after) ? R.string.str_privacy_mutual : R.string.str_privacy_public),
                ((TextView) settings.findViewById(R.id.tv_privacy)).getText().toString());
        assertTrue(PreferenceManager.getInstance("com.zenmetix.android.commonpreferences").getString("SAVE_USR_INFO")
                .contains("\"privacy\":\"" + after + "\""));

        // next pops one intent per click, so the security and language checks each read their own
        // screen start.
        settings.findViewById(R.id.setting_security).performClick();
        assertEquals(SecurityActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_language).performClick();
        assertEquals(LanguageSettingActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    /**
     * Without sign-in the security, privacy and test-host rows are GONE, and opening
     * SecurityActivity directly must finish at once.
     */
    @Test
    public void signedOutSettingsHideTheAccountRows() {
        SettingActivity settings = open(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.setting_security).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_privacy).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_test_host).getVisibility());
        assertTrue(open(SecurityActivity.class).isFinishing());
    }

    /**
     * Signed in as zenmetix_team, the test-host row is visible; one click on the dark-mode row
     * must store true under the dark-mode key and relabel the switch to offer light mode.
     */
    @Test
    public void editorsSeeTheDeveloperRowsAndSwitchDarkModeOn() {
        TestApp.signIn("zenmetix_team");
        SettingActivity settings = open(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_test_host).getVisibility());
        settings.findViewById(R.id.ll_dark_mode).performClick();
        assertTrue(PreferenceManager.getDefault().getBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", false));
        assertEquals(app.getString(R.string.str_switch_to_light_mode),
                ((TextView) settings.findViewById(R.id.tv_enable_switch)).getText().toString());
    }

    @Test
    public void bindingFacebookMarksTheAccountBoundOnTheServer() {
        String email = signUpFresh();
        String username = email.substring(0, email.indexOf('@'));
        SecurityActivity security = open(SecurityActivity.class);
        security.findViewById(R.id.btn_bind_facebook).performClick();
        // The bind click starts the Facebook login for a result. The test runs that
        // FacebookActivity itself and hands its result code and intent back to SecurityActivity.
        // It then waits until the server profile reports the Facebook bind.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(security).getNextStartedActivityForResult();
        com.facebook.FacebookActivity facebook = TestApp.start(com.facebook.FacebookActivity.class, login.intent);
        shadowOf(security).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        TestApp.waitFor(() -> profile(username).isBind_facebook());
        assertEquals(app.getString(R.string.txt_account_security_bind),
                ((TextView) security.findViewById(R.id.btn_bind_facebook).findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void deletingTheAccountSignsOutAndTheServerForgetsIt() {
        String email = signUpFresh();
        SecurityActivity security = open(SecurityActivity.class);
        // The mail row must show the fresh account's address, tying the screen to that user before
        // deletion.
        assertEquals(email, ((TextView) security.findViewById(R.id.btn_edit_mail).findViewById(R.id.text2)).getText().toString());
        security.findViewById(R.id.delete_account).performClick();
        // Deletion goes through a confirm dialog; after it the screen must finish with result code
        // 204 and the app must hold no user.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor(security::isFinishing);
        assertEquals(204, shadowOf(security).getResultCode());
        assertNull(ZenmeTixApp.getInstance().getUser());
        int[] status = new int[1];
        // Logging in again with the deleted credentials must reach onError with 401; status stays
        // 0 until either callback runs, and onSuccess would record 200.
        UserApi.login(email, "secret123", new ResponseCallback<>(new ApiCallback<TokenBean>() {
            @Override
            public void onSuccess(TokenBean data) {
                status[0] = 200;
            }

            @Override
            public void onError(int code, String msg) {
                status[0] = code;
            }
        }));
        TestApp.waitFor(() -> status[0] != 0);
        assertEquals(401, status[0]);
    }

    /**
     * Picking Chinese must restart LaunchActivity with FLAG_ACTIVITY_CLEAR_TASK set, checked by
     * masking the flags; a screen opened afterwards must report zh as its language.
     */
    @Test
    public void choosingChineseRelaunchesTheAppInChinese() {
        LanguageSettingActivity language = open(LanguageSettingActivity.class);
        language.findViewById(R.id.language_lay_chinese).performClick();
        Intent relaunch = next(language);
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("zh", ContextLocaleUtil.getLanguage(settings));
    }

    @Test
    public void choosingACountrySavesItAndTellsTheApp() {
        // The shop config is fetched and awaited through onComplete before the screen opens; the
        // test then treats list row i and getAllCountries().get(i) as the same country.
        boolean[] loaded = new boolean[1];
        ShopConfigRepository.fetchConfig(new ActionCallback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onComplete() {
                loaded[0] = true;
            }
        });
        TestApp.waitFor(() -> loaded[0]);
        CountrySettingActivity country = open(CountrySettingActivity.class);
        ListView list = country.findViewById(R.id.listview_country_setting);
        assertTrue(list.getAdapter().getCount() > 1);
        // Picks the first country whose code differs from the current one, ignoring case, so the
        // click is a real change; the stored code is expected lower-cased, so GB would be stored
        // as gb.
        int pick = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!LocaleUtils.shared().getAllCountries().get(i).getCountryCode().equalsIgnoreCase(LocaleUtils.getCountry())) {
                pick = i;
                break;
            }
        }
        String code = LocaleUtils.shared().getAllCountries().get(pick).getCountryCode().toLowerCase();
        shadowOf(list).performItemClick(pick);
        assertEquals(code, LocaleUtils.getCountry());
        assertTrue(country.isFinishing());
        // ORs over every broadcast sent so far, so any one carrying the change-country extra as
        // true passes.
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= sent.getBooleanExtra("com.zenmetix.android.extra.CHANGE_COUNTRY", false);
        }
        assertTrue(told);
    }

    /**
     * The bigger-size row must save SP_FONT_SIZE_SCALE as true and restart LaunchActivity; the
     * screen-reader row opens a confirm dialog whose confirm starts the system accessibility
     * settings.
     */
    @Test
    public void largerTextIsSavedAndRelaunchesAndTheScreenReaderRowOpensSystemSettings() {
        AccessibilitySettingActivity access = open(AccessibilitySettingActivity.class);
        access.findViewById(R.id.ll_toggle_bigger_size).performClick();
        assertTrue(PreferenceManager.getInstance().getBoolean("SP_FONT_SIZE_SCALE", false));
        assertEquals(LaunchActivity.class.getName(), next(access).getComponent().getClassName());
        access.findViewById(R.id.ll_settings_for_screen_reader).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(access).getAction());
    }

    /**
     * Type 6 opens the alert settings page; the switch must first mirror the server's new-like
     * alert, and one click must make the server value differ from it.
     */
    @Test
    public void alertSettingsSwitchChangesTheUsersAlertOnTheServer() {
        TestApp.signIn("bobby_k");
        boolean before = profile("bobby_k").getLsuser().isAlert_mobile_newlike();
        SingleFragmentActivity alerts = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 6));
        CompoundButton newLike = alerts.findViewById(R.id.sw_mobile_newlike);
        assertEquals(before, newLike.isChecked());
        newLike.performClick();
        TestApp.waitFor(() -> profile("bobby_k").getLsuser().isAlert_mobile_newlike() != before);
    }

    /**
     * Type 16 opens the privacy page; choosing members only must store u on the server and show
     * only the members-only check mark.
     */
    @Test
    public void privacySettingsPageSendsTheChosenVisibility() {
        TestApp.signIn("carol.v");
        SingleFragmentActivity privacy = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 16));
        privacy.findViewById(R.id.rl_members_only).performClick();
        TestApp.waitFor(() -> "u".equals(profile("carol.v").getLsuser().getPrivacy()));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.iv_members_only).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.iv_public).getVisibility());
    }

    /**
     * Feedback needs message text and an address: the prefilled address alone gives
     * write_something, message text with a one-space address gives enter_email, and both filled
     * sends, finishes the screen and toasts success.
     */
    @Test
    public void feedbackChecksItsFieldsAndIsSent() {
        TestApp.signIn("bobby_k");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        EditText email = feedback.findViewById(R.id.et_invite_friend_your_friend_email);
        assertEquals("bobby_k@example.com", email.getText().toString());
        feedback.findViewById(R.id.btn_complete).performClick();
        assertEquals(app.getString(R.string.write_something), toast());
        // Here et_invite_friend_your_friend_email holds the address and
        // et_invite_friend_your_email the message, as the ids stand.
        email.setText(" ");
        ((EditText) feedback.findViewById(R.id.et_invite_friend_your_email)).setText("The filter sheet closes by itself");
        feedback.findViewById(R.id.btn_complete).performClick();
        assertEquals(app.getString(R.string.enter_email), toast());
        email.setText("bobby_k@example.com");
        feedback.findViewById(R.id.btn_complete).performClick();
        TestApp.waitFor(feedback::isFinishing);
        assertEquals(app.getString(R.string.tip_submit_feedback_successfully), toast());
    }

    /**
     * With ISSELLER true the form is visible. Four fields filled with the URL empty must be
     * refused with fill_in_fields and keep the screen open. Adding the URL lets the form send and
     * finish.
     */
    @Test
    public void contactFormNeedsEveryFieldAndIsSent() {
        ContactUsActivity contact = TestApp.start(ContactUsActivity.class,
                new Intent(app, ContactUsActivity.class).putExtra("ISSELLER", true));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.lly_normal).getVisibility());
        ((EditText) contact.findViewById(R.id.et_contact_us_company_name)).setText("Loom & Co");
        ((EditText) contact.findViewById(R.id.et_contact_us_your_name)).setText("Dana");
        ((EditText) contact.findViewById(R.id.et_contact_us_your_email)).setText("dana@example.com");
        ((EditText) contact.findViewById(R.id.et_contact_us_content)).setText("We would like to list our store");
        contact.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.fill_in_fields), toast());
        assertFalse(contact.isFinishing());
        ((EditText) contact.findViewById(R.id.et_contact_us_your_url)).setText("https://loom.example");
        contact.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(contact::isFinishing);
        assertEquals(app.getString(R.string.send_success), toast());
    }

    @Test
    public void contactPageForShoppersOpensTheFormFromItsLinkOnceSignedIn() {
        // Without the seller flag the form is hidden and tv_content carries a clickable span,
        // found at the offset where the contact_us_here string begins.
        ContactUsActivity contact = open(ContactUsActivity.class);
        assertEquals(View.GONE, contact.findViewById(R.id.lly_normal).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.tv_content).getVisibility());
        TextView text = contact.findViewById(R.id.tv_content);
        android.text.Spanned spans = (android.text.Spanned) text.getText();
        int here = spans.toString().indexOf(app.getString(R.string.contact_us_here));
        android.text.style.ClickableSpan[] link = spans.getSpans(here, here + 1, android.text.style.ClickableSpan.class);
        // signed out, the form asks for sign-in first; signed in, it opens in place
        link[0].onClick(text);
        // Signed out, the click starts SignInActivity and the form stays hidden; after
        // TestApp.signIn the same span shows the form in place.
        assertEquals(com.zenmetix.androidapp.mainmodule.activities.SignInActivity.class.getName(), next(contact).getComponent().getClassName());
        assertEquals(View.GONE, contact.findViewById(R.id.lly_normal).getVisibility());
        TestApp.signIn("carol.v");
        link[0].onClick(text);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.lly_normal).getVisibility());
    }

    /**
     * The invited list must load rows, the share text must end with the user's invite link, and
     * copy must put that whole text on the clipboard.
     */
    @Test
    public void inviteFriendsListsTheInvitedAndSendsANewInvitation() {
        TestApp.signIn("alice");
        InviteFriendActivity invite = open(InviteFriendActivity.class);
        RecyclerView invited = invite.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> invited.getAdapter().getItemCount() > 0);
        TextView share = invite.findViewById(R.id.tv_share_des);
        assertTrue(share.getText().toString().endsWith(Backend.url() + "/invite/alice/"));
        invite.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty friend address is refused with info_invite_warn; a new address is then sent,
        // given 500 ms, and sent again to draw the duplicate refusal.
        invite.findViewById(R.id.send_invite).performClick();
        assertEquals(app.getString(R.string.info_invite_warn), toast());
        String friend = "f" + System.nanoTime() + "@example.com";
        ((EditText) invite.findViewById(R.id.et_friend_email)).setText(friend);
        invite.findViewById(R.id.send_invite).performClick();
        TestApp.settle(500);
        invite.findViewById(R.id.send_invite).performClick(); // the same friend again is refused, and told
        TestApp.waitFor(() -> "This friend is invited already.".equals(toast()));
        // A newly opened screen must list more invited friends than the first one did, showing the
        // invitation was stored.
        InviteFriendActivity again = open(InviteFriendActivity.class);
        RecyclerView list = again.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > invited.getAdapter().getItemCount());
    }

    /**
     * NoPermissionActivity serves only as a launching context. The static page must load the FAQ
     * URL and show FAQ as text. Its client must take over a site collection link by starting
     * URLParseActivity, and must let a site blog link load in the page.
     */
    @Test
    public void staticPageShowsItsTitleAndLoadsItsPage() {
        NoPermissionActivity host = open(NoPermissionActivity.class);
        WebViewOfStaticActivity.Companion.start(host, "FAQ", WebUrls.INSTANCE.getFaqUrl());
        Intent intent = next(host);
        WebViewOfStaticActivity page = TestApp.start(WebViewOfStaticActivity.class, intent);
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(WebUrls.INSTANCE.getFaqUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(textShown(page.getWindow().getDecorView(), "FAQ"));
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, Backend.url() + "/collection/301/"));
        assertEquals(com.zenmetix.androidapp.mainmodule.base.URLParseActivity.class.getName(), next(page).getComponent().getClassName());
        assertFalse(client.shouldOverrideUrlLoading(web, Backend.url() + "/blog/fall-layers/"));
    }

    /**
     * An off-site link stays in the browser, and a site collection link is handed to
     * URLParseActivity and closes the browser. A site login link with next=/cart/ starts
     * SignInActivity, stores /cart/ under SP_SAVE_NEXT_PATH and closes the browser.
     */
    @Test
    public void browserRoutesSiteLinksToTheirScreensAndLoginLinksToSignIn() {
        NoPermissionActivity host = open(NoPermissionActivity.class);
        WebViewOfBrowserActivity.Companion.launch(host, WebUrls.INSTANCE.getFaqUrl());
        WebViewOfBrowserActivity browser = TestApp.start(WebViewOfBrowserActivity.class, next(host));
        WebView web = browser.findViewById(R.id.wbv_main);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(web, Backend.url() + "/collection/301/"));
        assertEquals(com.zenmetix.androidapp.mainmodule.base.URLParseActivity.class.getName(), next(browser).getComponent().getClassName());
        assertTrue(browser.isFinishing());

        // A second launch through the same host gives a new browser, since the first one has
        // finished.
        WebViewOfBrowserActivity.Companion.launch(host, WebUrls.INSTANCE.getFaqUrl());
        WebViewOfBrowserActivity again = TestApp.start(WebViewOfBrowserActivity.class, next(host));
        WebView web2 = again.findViewById(R.id.wbv_main);
        assertTrue(shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, Backend.url() + "/accounts/login/?next=/cart/"));
        assertEquals(com.zenmetix.androidapp.mainmodule.activities.SignInActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals("/cart/", PreferenceManager.getInstance("com.zenmetix.android.commonpreferences").getString("SP_SAVE_NEXT_PATH"));
        assertTrue(again.isFinishing());
    }

    /**
     * Signed in, the site URL must load with a Bearer Authorization header; an off-site URL must
     * load with either no extra headers or none carrying Authorization.
     */
    @Test
    public void browserSendsTheUsersTokenOnlyToTheSite() {
        TestApp.signIn("alice");
        String site = WebUrls.INSTANCE.getFaqUrl();
        NoPermissionActivity host = open(NoPermissionActivity.class);
        WebViewOfBrowserActivity.Companion.launch(host, site);
        WebViewOfBrowserActivity own = TestApp.start(WebViewOfBrowserActivity.class, next(host));
        WebView web = own.findViewById(R.id.wbv_main);
        assertEquals(site, shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertTrue(headers.get("Authorization").startsWith("Bearer "));

        WebViewOfBrowserActivity.Companion.launch(host, "https://elsewhere.example/page");
        WebViewOfBrowserActivity other = TestApp.start(WebViewOfBrowserActivity.class, next(host));
        WebView otherWeb = other.findViewById(R.id.wbv_main);
        assertEquals("https://elsewhere.example/page", shadowOf(otherWeb).getLastLoadedUrl());
        Map<String, String> none = shadowOf(otherWeb).getLastAdditionalHttpHeaders();
        assertTrue(none == null || !none.containsKey("Authorization"));
    }

    @Test
    public void noPermissionPageClosesOnDone() {
        NoPermissionActivity page = open(NoPermissionActivity.class);
        page.findViewById(R.id.btn_done).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Types 2, 3 and 7 started without further extras must finish at once; type 4 must stay open
     * and show its title.
     */
    @Test
    public void singleFragmentScreenFinishesWithoutItsRequiredExtras() {
        SingleFragmentActivity coupons = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 2));
        assertTrue(coupons.isFinishing());
        SingleFragmentActivity unknown = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 3));
        assertTrue(unknown.isFinishing());
        assertTrue(TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 7)).isFinishing()); // no screen of its own
        SingleFragmentActivity about = TestApp.start(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("type", 4));
        assertFalse(about.isFinishing());
        assertEquals(app.getString(2131951651), ((TextView) about.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Depth-first search returning the first WebView in child order, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True when any TextView in the tree shows exactly the given text, compared whole with equals,
     * so a longer label containing it does not count.
     */
    private static boolean textShown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
