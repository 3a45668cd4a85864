/*
 * Parses each response body as a JSON object and picks how to decode it from its top-level keys,
 * testing the cases in a fixed order where the first match wins. A login response has its token
 * saved to the shared preferences that ApiClient's interceptor reads before the next request.
 * Other cases either deserialize the whole object, unwrap one named member first, or hand back the
 * JsonObject itself; a body that matches no case is deserialized from the raw text.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.ZenmeTixApp;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Response Convert
 */
class ResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;


    ResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body, so it can be consumed only once; the text is kept for the
        // final fallback.
        String response = value.string();

        // A body that is not a JSON object, such as a top-level array, fails here before any key
        // is checked.
        JsonObject joResponse = new JsonParser().parse(response).getAsJsonObject();

        /**
         * error:
         * */
        if (joResponse.has("error")) {
            // Any body with an error key fails the call with ApiException, whatever else it holds,
            // because this check comes first.
            throw new ApiException("error");
        }
        /**
         * access token:
         * */
        else if (joResponse.has("access_token") && joResponse.has("token_type")) {
            String accessToken = joResponse.get("access_token").getAsString();
            // Example: token_type Bearer and access_token abc give "Bearer abc", the exact
            // Authorization value sent on later requests.
            String finaltoken = joResponse.get("token_type").getAsString() + " " + accessToken;
            // Save the Token
            SharedPreferences.Editor editor = ZenmeTixApp.getContextObject().getSharedPreferences("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).edit();
            editor.putString("SAVE_ACCESS_TOKEN", finaltoken);
            editor.apply();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background; the whole object, not just the token, is then decoded to the target
            // type.
            return gson.fromJson(joResponse, type);
        }
        /**
         * get topics:
         * */
        else if (joResponse.has("topics")) {
            return gson.fromJson(joResponse.getAsJsonArray("topics"), type);
        }
        /**
         * object keyed by a, b, c, e and s, returned as is:
         * */
        else if (joResponse.has("a") && joResponse.has("c") && joResponse.has("b")
                && joResponse.has("e") && joResponse.has("s")) {
            // Unchecked cast: the raw JsonObject is returned, so the call's declared type must
            // accept a JsonObject, or the caller gets a ClassCastException.
            return (T) joResponse;
        }
        /**
         * get pdesigners_merchants
         * */
        else if (joResponse.has("pdesigners") && joResponse.has("merchants")) {
            return (T) joResponse;
        }
        /**
         * get short url
         * */
        else if (joResponse.has("originurl") && joResponse.has("shorturl") && joResponse.has("result")) {
            return (T) joResponse;
        }
        /**
         * get designer
         * */
        else if (joResponse.has("designer") && !joResponse.has("category")) {
            // A body with both designer and category skips this case and falls through to later
            // keys or the raw-text fallback.
            JsonObject designer = joResponse.getAsJsonObject("designer");
            return gson.fromJson(designer, type);
        }
        /**
         * get merchant
         * */
        else if (joResponse.has("merchant") && !joResponse.has("products")) {
            JsonObject merchant = joResponse.getAsJsonObject("merchant");
            return gson.fromJson(merchant, type);
        }
        /**
         * get tofollows
         * */
        else if (joResponse.has("tofollow")) {

            return gson.fromJson(joResponse, type);
        }
        /**
         * get notices
         * */
        else if (joResponse.has("notices")) {
            // Unwraps the member, so the target type describes the notices value itself rather
            // than the envelope; collection, coupons, likers, follows, rhints and invitees below
            // work the same way.
            JsonElement unwrap = joResponse.get("notices");
            return gson.fromJson(unwrap, type);
        }
        /**
         * get umedias
         * */
        else if (joResponse.has("umedias")) {
            return (T) gson.fromJson(joResponse, type);
        }
        /**
         * get comments
         * */
        else if (joResponse.has("comments")) {
            return (T) gson.fromJson(joResponse, type);
        }
        /**
         * get collections
         * */
        else if (joResponse.has("collections")) {
            return gson.fromJson(joResponse, type);
        }
        /**
         * get home
         * */
        else if (joResponse.has("home")) {

            JsonObject homeInfo = joResponse.getAsJsonObject("home");
            return gson.fromJson(homeInfo, type);
        }
        /**
         * get collection
         * */
        else if (joResponse.has("collection")) {
            JsonElement unwrap = joResponse.get("collection");
            return gson.fromJson(unwrap, type);
        }
        /**
         * get coupon
         * */
        else if (joResponse.has("coupons")) {
            JsonElement unwrap = joResponse.get("coupons");
            return gson.fromJson(unwrap, type);
        }
        /**
         * get likers
         * */
        else if (joResponse.has("likers")) {
            JsonElement unwrap = joResponse.get("likers");
            return gson.fromJson(unwrap, type);
        }
        /**
         * get follows
         * */
        else if (joResponse.has("follows")) {
            JsonElement unwrap = joResponse.get("follows");
            return gson.fromJson(unwrap, type);
        }
        /**
         * get newicon
         * */
        else if (joResponse.has("newicon")) {
            return gson.fromJson(joResponse, type);
        }

        /**
         * get rhints
         * */
        else if (joResponse.has("rhints")) {
            return gson.fromJson(joResponse.get("rhints"), type);
        }
        /**
         * get invitees
         * */
        else if (joResponse.has("invitees")) {
            return gson.fromJson(joResponse.get("invitees"), type);
        } else {
            // Reached only when no key above matches; decodes the original text rather than the
            // parsed object.
            return gson.fromJson(response, type);
        }
    }
}
