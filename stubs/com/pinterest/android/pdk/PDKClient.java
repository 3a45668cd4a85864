// Stand-in for the Pinterest SDK (com.pinterest.android.pdk.PDKClient): Pinterest login and pins.
package com.pinterest.android.pdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pinterest client without a server. A login completes at once with an access token made from
 * the app id and the scopes asked for; the session lasts for the process. The user of the
 * session has no boards yet, and a pin is answered with the pin made from what was passed.
 * Calls other than login fail with "Not logged in" until a login has completed. Callbacks run on
 * the main thread.
 */
public class PDKClient {
    private static PDKClient instance;
    private static boolean debugMode;

    private final String appId;
    private String accessToken;

    private PDKClient(String appId) {
        this.appId = appId;
    }

    public static PDKClient configureInstance(Context context, String appId) {
        instance = new PDKClient(appId);
        return instance;
    }

    public static PDKClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PDKClient.configureInstance has not been called");
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void onConnect(Context context) {
    }

    /**
     * Logs in for the given scopes and answers {"data": {"access_token", "scope"}}.
     */
    public void login(Activity activity, List<String> permissions, PDKCallback callback) {
        String scope = String.join(",", permissions);
        String claims = appId + ":" + scope;
        accessToken = "pdk." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        succeed(callback, new String[]{"access_token", accessToken, "scope", scope});
    }

    /**
     * The result of a login screen. Logins complete without one, so there is nothing to read.
     */
    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Answers {"data": {"id"}} for the user of the session.
     */
    public void getMe(PDKCallback callback) {
        if (checkSession(callback)) {
            succeed(callback, new String[]{"id", Integer.toHexString(accessToken.hashCode())});
        }
    }

    /**
     * Answers {"data": []}: the user of the session has no boards.
     */
    public void getMyBoards(String fields, final PDKCallback callback) {
        if (checkSession(callback)) {
            final JSONObject response = new JSONObject();
            try {
                response.put("data", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            post(() -> callback.onSuccess(response));
        }
    }

    /**
     * Answers {"data": {"note", "board", "image_url", "link"}} for the new pin.
     */
    public void createPin(String note, String boardId, String imageUrl, String link, PDKCallback callback) {
        if (checkSession(callback)) {
            succeed(callback, new String[]{"note", note, "board", boardId, "image_url", imageUrl, "link", link});
        }
    }

    private boolean checkSession(final PDKCallback callback) {
        if (accessToken != null) {
            return true;
        }
        post(() -> callback.onFailure(new PDKException("Not logged in")));
        return false;
    }

    private static void succeed(final PDKCallback callback, String[] pairs) {
        final JSONObject response = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                data.put(pairs[i], pairs[i + 1]);
            }
            response.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> callback.onSuccess(response));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
