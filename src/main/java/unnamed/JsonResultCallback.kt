/*
 * Callback that receives a result as a raw string or a Gson JsonObject.
 */
package unnamed

import com.google.gson.JsonObject

interface JsonResultCallback {
    fun onString(result: String)
    fun onJson(jsonObject: JsonObject)
}
