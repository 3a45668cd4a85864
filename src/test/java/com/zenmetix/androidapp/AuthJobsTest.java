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
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignUpActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.FavDesignerFragment;
import unnamed.LocaleUtils;
import unnamed.PreferenceManager;

/** Sign in by email or a social token, sign up, onboarding; the checks and refusals they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    private static void fill(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.edt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
    }

    @Test
    public void signInByEmailSavesTheSessionAndFinishes() {
        SignInActivity signIn = TestApp.start(SignInActivity.class, new Intent(app, SignInActivity.class));
        fill(signIn, "bobby_k@example.com", "secret123");
        signIn.findViewById(R.id.btn_sign).performClick();
        TestApp.waitFor(signIn::isFinishing);
        assertEquals("bobby_k", ZenmeTixApp.getInstance().getUser().getUsername());
        assertFalse(LocaleUtils.getAuthorization().isEmpty());
        assertTrue(PreferenceManager.getInstance("com.zenmetix.android.commonpreferences")
                .getString("SAVE_USR_INFO").contains("bobby_k"));
        assertEquals(2, shadowOf(signIn).getResultCode());
    }

    @Test
    public void signInChecksTheFormAndShowsARefusedLogin() {
        SignInActivity signIn = TestApp.start(SignInActivity.class, new Intent(app, SignInActivity.class));
        fill(signIn, "alice", "secret123");
        signIn.findViewById(R.id.btn_sign).performClick();
        assertEquals(app.getString(R.string.sign_in_form_er), TestApp.toast());
        fill(signIn, "alice@example.com", "12345");
        signIn.findViewById(R.id.btn_sign).performClick();
        assertEquals(app.getString(R.string.sign_in_pwd_er), TestApp.toast());
        fill(signIn, "alice@example.com", "wrong-password");
        signIn.findViewById(R.id.btn_sign).performClick();
        String refused = app.getString(R.string.toast_requset_account_or_password_fail);
        TestApp.waitFor(() -> refused.equals(TestApp.toast()));
        assertFalse(signIn.isFinishing());
        assertNull(ZenmeTixApp.getInstance().getUser());
    }

    @Test
    public void googleTokenSignsInANewUserAndLeadsToOnboarding() {
        SignInActivity signIn = TestApp.start(SignInActivity.class, new Intent(app, SignInActivity.class));
        signIn.findViewById(R.id.btn_google).performClick();
        Intent request = shadowOf(signIn).getNextStartedActivity();
        Activity google = Robolectric.buildActivity(SignInHubActivity.class, request).create().get();
        shadowOf(signIn).receiveResult(request, Activity.RESULT_OK, shadowOf(google).getResultIntent());
        TestApp.waitFor(signIn::isFinishing);
        String name = ZenmeTixApp.getInstance().getUser().getUsername();
        assertTrue(name, name.startsWith("google_"));
        // a new social user is led to onboarding
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRegistersAndOpensOnboarding() {
        SignUpActivity signUp = TestApp.start(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        String email = "new" + System.nanoTime() + "@example.com";
        fill(signUp, email, "secret123");
        signUp.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.hint_agree_first), TestApp.toast());
        signUp.findViewById(R.id.ck_agree).performClick();
        signUp.findViewById(R.id.btn_register).performClick();
        TestApp.waitFor(signUp::isFinishing);
        assertEquals(email, ZenmeTixApp.getInstance().getUser().getEmail());
        Intent onboarding = shadowOf(signUp).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("w", onboarding.getStringExtra("EXTRA_KEY_STEP"));
        // onboarding's designer page offers designers to pick, and a tapped one is saved as a favourite
        OnBoardingActivity guide = TestApp.start(OnBoardingActivity.class, onboarding);
        for (int i = 0; i < 3; i++) guide.nextPage();
        RecyclerView designers = guide.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavDesignerFragment).findFirst().get().requireView().findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> designers.getChildCount() > 0);
        designers.getChildAt(0).performClick();
        TestApp.waitFor(() -> ShopJobsTest.api("/api/2.0/us/en/product/designers/getfavs2/", "").toString().contains("Aurelia"));
    }

    @Test
    public void signUpRefusesAKnownEmailAndAShortPassword() {
        SignUpActivity signUp = TestApp.start(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        signUp.findViewById(R.id.ck_agree).performClick();
        fill(signUp, "fresh@example.com", "12345");
        signUp.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.hint_sign_up_psw_warn), TestApp.toast());
        fill(signUp, "alice@example.com", "secret123");
        signUp.findViewById(R.id.btn_register).performClick();
        TestApp.waitFor(() -> "This email address is already registered.".equals(TestApp.toast()));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void onboardingOpensAtTheSavedStepAndRemindLaterLeaves() {
        TestApp.signIn("carol.v");
        Intent intent = new Intent(app, OnBoardingActivity.class).putExtra("EXTRA_KEY_STEP", "s");
        OnBoardingActivity onboarding = TestApp.start(OnBoardingActivity.class, intent);
        ViewPager pager = onboarding.findViewById(R.id.view_paper);
        assertEquals(2, pager.getCurrentItem());
        onboarding.nextPage();
        assertEquals(3, pager.getCurrentItem());
        TestApp.settle(300);
        onboarding.findViewById(R.id.guide_remind_later).performClick();
        assertTrue(onboarding.isFinishing());
        assertNotNull(ZenmeTixApp.getInstance().getUser());
        // the step reached is the user's: signing in again resumes there; the last page ends onboarding
        Intent resumed = signInAgain();
        assertEquals("d", resumed.getStringExtra("EXTRA_KEY_STEP"));
        OnBoardingActivity again = TestApp.start(OnBoardingActivity.class, resumed);
        for (int i = 0; i < 3; i++) again.nextPage();
        TestApp.settle(300);
        assertNull(signInAgain());
    }

    private Intent signInAgain() {
        SignInActivity signIn = TestApp.start(SignInActivity.class, new Intent(app, SignInActivity.class));
        fill(signIn, "carol.v@example.com", "secret123");
        signIn.findViewById(R.id.btn_sign).performClick();
        TestApp.waitFor(signIn::isFinishing);
        return shadowOf(signIn).getNextStartedActivity();
    }
}
