/*
 * from checks a throwable in a fixed order: an ApiException passes through, then an HttpException
 * is mapped by its status, then timeouts and refused connections, then unknown hosts and failed
 * TLS handshakes, and anything else keeps its own message. Every non-HTTP case gets code -1. The
 * texts come from the app's string resources through ZenmeTixApp.getInstance().
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.ZenmeTixApp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * A failed request: the HTTP status (or -1 when no response came back) and a message ready to
 * show the user.
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(String message) {
        this(-1, message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Turns any request failure into an ApiException. 401, 404 and 504 get the app's own texts;
     * other statuses show the server's error_description when it sent one.
     */
    public static ApiException from(Throwable e) {
        // An existing ApiException comes back as it is, so wrapping it again keeps its code and
        // message.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 504) {
                return new ApiException(code, text(R.string.toast_notwork_excption));
            } else if (code == 404) {
                return new ApiException(code, text(R.string.toast_requset_address_not_exist));
            } else if (code == 401) {
                return new ApiException(code, text(R.string.toast_requset_account_or_password_fail));
            }
            // For example, a 400 whose body is {"error_description":"Bad credentials"} becomes
            // code 400 with that text; a body with neither field gets the generic failure text.
            String description = errorDescription((HttpException) e);
            return new ApiException(code, description != null ? description : text(R.string.toast_requset_fail));
        }
        // Both cases share the timeout text.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            return new ApiException(-1, text(R.string.toast_requset_time_out));
        }
        if (e instanceof UnknownHostException || e instanceof SSLHandshakeException) {
            return new ApiException(-1, text(R.string.toast_notwork_excption));
        }
        // The fallback: the throwable's own message, or the generic failure text when it has none.
        return new ApiException(-1, e.getMessage() != null ? e.getMessage() : text(R.string.toast_requset_fail));
    }

    /**
     * Reads {"error", "error_description"} from the error body; null when there is none.
     */
    private static String errorDescription(HttpException e) {
        try {
            if (e.response() == null || e.response().errorBody() == null) {
                return null;
            }
            // Any failure while reading or parsing the body lands in the catch below and gives
            // null.
            JsonElement body = JsonParser.parseString(e.response().errorBody().string());
            if (!body.isJsonObject()) {
                return null;
            }
            JsonObject error = body.getAsJsonObject();
            // error_description wins over error. A JSON null counts as missing, and a
            // non-primitive value makes getAsString throw, which also gives null.
            if (error.has("error_description") && !error.get("error_description").isJsonNull()) {
                return error.get("error_description").getAsString();
            }
            if (error.has("error") && !error.get("error").isJsonNull()) {
                return error.get("error").getAsString();
            }
        } catch (Exception ignored) {
            // not JSON: the status text is used
        }
        return null;
    }

    private static String text(int resId) {
        return ZenmeTixApp.getInstance().getString(resId);
    }
}
