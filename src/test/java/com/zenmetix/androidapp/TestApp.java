package com.zenmetix.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.LocaleUtils;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;

/**
 * Test helper: points the app at the backend replacement, runs the main looper while the app's
 * requests travel, and signs a seeded user in through the app's own calls.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Fresh preference stores, TEST_HOST set to the backend replacement and the app's client rebuilt on it. */
    public static void useBackend() {
        try { // blankj SPUtils keeps the stores of the previous test's application
            java.lang.reflect.Field stores = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            stores.setAccessible(true);
            ((java.util.Map<?, ?>) stores.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Backend.pointAppAt(RuntimeEnvironment.getApplication());
        ApiClient.getInstance().resetClient();
    }

    /** Runs the main looper (and its clock) until the condition holds; the app's requests answer on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's pending requests finish for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (ToastUtils shows it in its own view's android:id/message). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        android.widget.TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Signs a seeded user in (password grant), keeps the token and the session user as the app does. */
    public static void signIn(String user) {
        useBackend();
        TokenBean[] token = new TokenBean[1];
        UserApi.login(user, "secret123", new ResponseCallback<>(new ApiCallback<TokenBean>() {
            @Override
            public void onSuccess(TokenBean data) {
                token[0] = data;
            }
        }));
        waitFor(() -> token[0] != null);
        LocaleUtils.saveToken(token[0]);
        LoginUsrInfo[] info = new LoginUsrInfo[1];
        UserApi.fetchUserInfo(null, new ApiCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo data) {
                info[0] = data;
            }
        });
        waitFor(() -> info[0] != null && ZenmeTixApp.getInstance().isUserLogged());
    }

    /** Starts an activity on its intent and runs its first requests. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        return activity;
    }
}
