package unnamed;

import com.google.gson.JsonObject;

/**
 * Receives a JSON body, or on failure a message. onSuccess/onJsonResult and onError/onStringResult
 * are the same two events under the names the collection dialogs use.
 */
public interface JsonCallback {

    default void onSuccess(JsonObject obj) {
        onJsonResult(obj);
    }

    default void onJsonResult(JsonObject json) {
    }

    default void onError(String error) {
        onStringResult(error);
    }

    default void onStringResult(String s) {
    }
}
