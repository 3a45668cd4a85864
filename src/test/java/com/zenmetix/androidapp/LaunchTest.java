/*
 * Tests the launch flow under Robolectric by seeding stored values (saved version, user JSON,
 * country, token expiry) before starting LaunchActivity, then checking which screen it opens.
 * Results are read from the shadow's queue of started activities. getNextStartedActivity removes
 * an intent from that queue and peekNextStartedActivity only looks at it. Tests that go past the
 * launch screen feed each started intent into the next activity with TestApp.start, so one test
 * follows a link from the intro to the search screen to the link parser.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.zenmetix.androidapp.mainmodule.LaunchActivity;
import com.zenmetix.androidapp.mainmodule.MainActivity;
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import unnamed.LocaleUtils;
import unnamed.PreferenceManager;
import unnamed.ShopConfigRepository;

/** Launch: intro on a new version, main screen otherwise, session restore, consent in China. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Name of the preference store for app-wide keys such as the user session, privacy consent and
     * token expiry; the saved version lives instead in the store named after the package.
     */
    private static final String COMMON = "com.zenmetix.android.commonpreferences";
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity in each test is built, so every launch below sees the same
        // backend setup.
        TestApp.useBackend();
    }

    @Test
    public void firstRunShowsTheIntroWhoseSkipOpensTheMainScreen() {
        // left within the launch's one-second wait, it shows the intro on return, without a crash
        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup();
        // Pausing and stopping right after setup puts the activity in the background while its
        // delayed step is still pending; settling 1500 ms lets that one-second wait run out while
        // it is stopped.
        left.pause().stop();
        TestApp.settle(1500);
        // The same controller is restarted, so this is the stopped instance coming back, and the
        // intro must appear on it.
        LaunchActivity launch = left.start().resume().get();
        TestApp.waitFor(() -> launch.findViewById(R.id.btn_skip) != null);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.app_intro_layout).getVisibility());
        launch.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introLinkSearchOpensTheConfiguredProductLink() {
        LaunchActivity launch = TestApp.start(LaunchActivity.class, new Intent(app, LaunchActivity.class));
        // The try button alone is not enough: the link it leads to comes from the shop config, so
        // the test also waits until that config has loaded.
        TestApp.waitFor(() -> launch.findViewById(R.id.btn_try) != null && ShopConfigRepository.shared().getConfigBean() != null);
        launch.findViewById(R.id.btn_try).performClick();
        // The intent fired by the try button is run as a real MainActivity, which in turn starts
        // the search screen.
        MainActivity main = TestApp.start(MainActivity.class, shadowOf(launch).getNextStartedActivity());
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonSearchActivity.class.getName(), search.getComponent().getClassName());
        CommonSearchActivity links = TestApp.start(CommonSearchActivity.class, search);
        // The search screen finishes itself once it hands off the link, so waiting for isFinishing
        // ensures its outgoing intent is already queued.
        TestApp.waitFor(links::isFinishing);
        Intent opened = shadowOf(links).getNextStartedActivity();
        assertEquals(URLParseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Backend.url() + "/product/silk-slip-dress-1001/", opened.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void knownVersionGoesStraightToTheMainScreenWithTheSavedSession() {
        // A stored version in the package-named store marks this version as known, which is why
        // the intro is skipped and MainActivity is expected.
        PreferenceManager.getInstance(app.getPackageName()).put("com.zenmetix.android.SAVE_VERSION", "1.0");
        PreferenceManager.getInstance(COMMON).put("SAVE_USR_INFO", "{\"lsuser\":{\"username\":\"alice\",\"uid\":1}}");
        LaunchActivity launch = TestApp.start(LaunchActivity.class, new Intent(app, LaunchActivity.class));
        // Asserted right after start, before any wait, so the session from the nested "lsuser"
        // JSON must be restored while the activity is started.
        assertEquals("alice", ZenmeTixApp.getInstance().getUser().getUsername());
        // peek leaves the intent in the queue, so the get on the next line still returns it.
        TestApp.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void chinaAsksForConsentBeforeGoingOn() {
        LocaleUtils.saveCountry("cn");
        LaunchActivity launch = TestApp.start(LaunchActivity.class, new Intent(app, LaunchActivity.class));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        // 1500 ms is longer than the launch's one-second wait, so a null next activity shows that
        // the open consent dialog holds the launch back.
        TestApp.settle(1500);
        assertNull(shadowOf(launch).peekNextStartedActivity());
        assertFalse(launch.findViewById(R.id.app_intro_layout).isShown());
        consent.findViewById(R.id.btn_confirm).performClick();
        // getBoolean's default of false means a missing key reads as not agreed, so only the
        // confirm click can make this pass.
        assertTrue(PreferenceManager.getInstance(COMMON).getBoolean("SP_SAVE_AGREE_PRIVACY", false));
        TestApp.waitFor(() -> launch.findViewById(R.id.btn_skip) != null);
    }

    @Test
    public void anExpiredTokenIsRefreshedWhenLaunchResumes() {
        TestApp.signIn("alice");
        String old = LocaleUtils.getAuthorization();
        // An expiry of 0 seconds since the epoch is long past; the check below compares against
        // the current time in seconds (milliseconds divided by 1000).
        PreferenceManager.getInstance(COMMON).put("SAVE_ACCESS_TOKEN_EXPIRES_IN", 0L);
        TestApp.start(LaunchActivity.class, new Intent(app, LaunchActivity.class));
        // The header captured after signIn is the baseline, and any change to it is taken as the
        // refresh having happened.
        TestApp.waitFor(() -> !LocaleUtils.getAuthorization().equals(old));
        assertTrue(PreferenceManager.getInstance(COMMON).getLong("SAVE_ACCESS_TOKEN_EXPIRES_IN") > System.currentTimeMillis() / 1000);
    }
}
