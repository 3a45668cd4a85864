package unnamed;

import com.google.gson.JsonObject;

/**
 * Receives a JSON body, or on failure a message ready to show the user.
 */
public abstract class JsonResponseCallback {

    public abstract void onSuccess(JsonObject jsonObj);

    public abstract void onFailure(String message);
}
