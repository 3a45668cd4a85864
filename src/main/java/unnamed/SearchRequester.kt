package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.mainmodule.bean.SearchBean

/**
 * Requests of the universal search box. search() asks hint3 for the sections of a query in one
 * search mode and answers with the list of sections, "redirect:<url>" when the query leads to a
 * page, or "error:<message>"; only the answer to the latest search is delivered. requestFilter()
 * asks the keyword pre-search for the product filter a text stands for (null on failure).
 */
class SearchRequester {
    private var latest = 0

    fun search(searchType: String, keyword: String, callback: (Any?) -> Unit) {
        val request = ++latest
        val call = ApiClient.getInstance().service.searchHint3(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), searchType, keyword)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject) {
                if (request != latest) return
                callback(
                    when {
                        data.has("redirect") && !data.get("redirect").isJsonNull -> "redirect:" + data.get("redirect").asString
                        data.has("error") && !data.get("error").isJsonNull -> "error:" + data.get("error").asString
                        data.has("sections") -> Gson().fromJson<List<SearchBean>>(data.get("sections"), object : TypeToken<List<SearchBean>>() {}.type)
                        else -> emptyList<SearchBean>()
                    }
                )
            }

            override fun onError(code: Int, msg: String?) {
                if (request == latest) callback("error:" + (msg ?: ""))
            }
        }))
    }

    fun requestFilter(keyword: String, callback: (JsonObject?) -> Unit) {
        val call = ApiClient.getInstance().service.searchHintKeywordsPreSearch(keyword, "json")
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject) {
                callback(data)
            }

            override fun onError(code: Int, msg: String?) {
                callback(null)
            }
        }))
    }
}
