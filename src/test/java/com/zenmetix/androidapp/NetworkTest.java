/*
 * Checks the client layer under the screens: replies unwrapped into a callback's data, failures
 * mapped to a status code and user-facing message, and the host, token and refinfo cookie on each
 * request. Calls go either to the backend or to a local HttpServer that gateway starts and sets as
 * the client's host through the TEST_HOST preference. Each test that starts one stops it in
 * finally. profile folds both callback paths into one value, so assertEquals can compare them.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.NoticeBean;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.LocaleUtils;
import unnamed.NoticeApi;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** The network layer the jobs rest on: unwrapping, failures with their user messages, host, token and refinfo. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    /** Calls getUserInfo(name) and waits for its answer: the user, or "code:message". */
    private static Object profile(String name) {
        // Set from the callback and polled by waitFor, so the answer is read whichever thread
        // delivers it. An error becomes a string such as "404:" followed by the message.
        AtomicReference<Object> result = new AtomicReference<>();
        UserApi.getUserInfo(name, new ResponseCallback<>(new ApiCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo data) {
                result.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                result.set(code + ":" + msg);
            }
        }));
        TestApp.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Points TEST_HOST at a server of the test that answers every request with the given status. */
    private static HttpServer gateway(int status, AtomicReference<String> seen) throws Exception {
        // Binds to loopback on port 0, which lets the system pick a free port, read back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path, Authorization header and Cookie header joined by spaces. An absent
            // header appears as "null" through string concatenation.
            seen.set(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                    + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = "{}".getBytes();
            // Every path gets the same status with a body of {}.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // commit writes synchronously, so the host is stored before resetClient runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit()
                .putString("com.zenmetix.androidapp.SP.KEY.TEST_HOST", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        ApiClient.getInstance().resetClient();
        return server;
    }

    @Test
    public void aListReplyReachesTheCallerAsItsList() {
        TestApp.signIn("alice");
        AtomicReference<List<NoticeBean>> notices = new AtomicReference<>();
        NoticeApi.getNotices(20, 0, "", new ResponseCallback<>(new ApiCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(List<NoticeBean> data) {
                notices.set(data);
            }
        }));
        TestApp.waitFor(() -> notices.get() != null);
        // Only onSuccess is overridden. The list must arrive non-empty, with a positive creation
        // time on its first item.
        assertFalse(notices.get().isEmpty());
        assertTrue(notices.get().get(0).getCreateDatetime() > 0);
    }

    @Test
    public void failuresReachTheCallerWithTheUserMessage() throws Exception {
        assertEquals("404:" + app.getString(R.string.toast_requset_address_not_exist), profile("nobody_by_that_name"));
        // signed out, the own profile needs a login
        assertEquals("401:" + app.getString(R.string.toast_requset_account_or_password_fail), profile(null));
        HttpServer server = gateway(504, new AtomicReference<>());
        try {
            assertEquals("504:" + app.getString(R.string.toast_notwork_excption), profile("alice"));
        } finally {
            server.stop(0);
        }
        // The preference still points at the stopped server, so this request cannot connect, and
        // the client is expected to report -1 with the time-out message.
        assertEquals("-1:" + app.getString(R.string.toast_requset_time_out), profile("alice"));
    }

    @Test
    public void requestsGoToTestHostWithTheSavedTokenAndRefinfo() throws Exception {
        TokenBean token = new Gson().fromJson("{\"access_token\":\"abc\",\"token_type\":\"Bearer\",\"expires_in\":3600}", TokenBean.class);
        // Saved before gateway resets the client, so the request below carries them.
        LocaleUtils.saveToken(token);
        LocaleUtils.saveRefInfo("collection:7");
        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = gateway(200, seen);
        try {
            profile("alice");
        } finally {
            server.stop(0);
        }
        // Expects the Authorization header built from the token's type and value, and a Cookie of
        // refinfo= with the saved text. The seen string is the assert's message, so a failure
        // shows what arrived.
        assertTrue(seen.get(), seen.get().endsWith(" Bearer abc refinfo=collection:7"));
        assertTrue(seen.get(), seen.get().startsWith("/api/"));
    }
}
