/*
 * Loads closet data through UserApi and LookApi and reports each result to the one
 * ClosetHomeCallback given at construction. Every load method starts an asynchronous request, and
 * its success handler turns the reply into the form the callback expects. loadClosetItems returns
 * CollectionBean and LookBeanVo entries in one list, along with the start_condition cursor for the
 * next page. loadLookForEditor builds a LookEditorVo from the first look returned. updatePrivacy
 * and trackEvent send requests but never call the callback.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.ClosetHome
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo

class ClosetHomePresenter(private val callback: ClosetHomeCallback) {
    interface ClosetHomeCallback {
        fun onItemsLoaded(items: List<BagItem>, startCondition: String)
        fun onEditorLoaded(editor: LookEditorVo)
        fun onHomeTabLoaded(home: ClosetHome?)
    }

    /**
     * On failure the callback receives null, so it must handle a missing home tab.
     */
    fun loadHometab(userName: String) {
        UserApi.loadUserInfo(userName, ResponseCallback(object : ApiCallback<LoginUsrInfo> {
            override fun onFailure(errCode: Int, errMessage: String?) {
                callback.onHomeTabLoaded(null)
            }

            override fun onSuccess(usrInfo: LoginUsrInfo) {
                val hometab = usrInfo.hometab
                callback.onHomeTabLoaded(hometab);
            }
        }))
    }
    fun loadClosetItems(isHomeInStaff: Int, filterBean: FilterBean?, startCondition: String,tab:String,currentId: String="",uid:Int) {
        LookApi.loadUserMedias(isHomeInStaff, filterBean, startCondition,tab,null,currentId,uid, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onFailure(errCode: Int, errMessage: String?) {
                // A failed request passes the same arguments as a page with no items and no
                // start_condition.
                callback.onItemsLoaded(mutableListOf(), "")
            }

            override fun onSuccess(jsonObject: JsonObject?) {
                // A null body returns without calling the callback, so no onItemsLoaded arrives
                // for this request.
                if (jsonObject == null) return
                val startCondition = jsonObject.get("start_condition")?.asString
                val jsonArray: JsonArray? = jsonObject.get("resultjsons")?.asJsonArray


                val temp = mutableListOf<BagItem>()
                jsonArray?.forEach { datum ->
                    val datumObj = datum.asJsonObject;
                    // Elements whose "type" is "collection" become CollectionBean; any other
                    // element is parsed as a LookBean and wrapped. Server order is kept.
                    if (datumObj.get("type").asString == "collection") {
                        val collectionBean = Gson().fromJson(datumObj, CollectionBean::class.java)
                        temp += collectionBean
                    } else {
                        val lookBean = Gson().fromJson(datumObj, LookBean::class.java)
                        temp += LookBeanVo(lookBean,true)
                    }

                }


                // Example: a reply with start_condition "20" and three results gives three items
                // and "20"; a missing cursor becomes "".
                callback.onItemsLoaded(temp, startCondition ?: "")
            }
        }))
    }

    fun loadLookForEditor(umid: String?) {
        LookApi.loadSingleLook(umid, ResponseCallback(object : ApiCallback<ApiResponseBean<MutableList<LookBean>>> {
            override fun onFailure(errCode: Int, errMessage: String?) {
            }

            override fun onSuccess(bean: ApiResponseBean<MutableList<LookBean>>?) {

                // An error text or an empty look list ends here without calling the callback, just
                // as a failed request does.
                if (bean!!.error.length > 0 || bean.singleLook.isNullOrEmpty()) return

                val lookBean = bean.singleLook!![0]


                val editor = LookEditorVo()

                // umid is a string, and toInt throws if it is not a valid integer.
                editor.userMediaId = lookBean.umid.toInt()
                editor.title = lookBean.title
                editor.message = lookBean.description
                editor.published = if (lookBean.isPublished) 1 else 0

                val photos = arrayListOf<LookEditorPhotoVo>()
                // The main look's photo comes first, followed by one entry for each linked look,
                // in list order.
                photos += LooksPresenter.MediaToLookEditor(lookBean)


                val linked = lookBean.linked
                if (!linked.isNullOrEmpty()) {
                    linked.forEach {
                        photos += LooksPresenter.MediaToLookEditor(it)
                    }
                }

                editor.photos = photos
                callback.onEditorLoaded(editor)

            }

        }))
    }

    fun updatePrivacy(umid: String, privacy: String) {
        // No ApiCallback is supplied, so nothing here reacts to the outcome.
        LookApi.changeMediaPrivacy(umid, privacy, ResponseCallback(null))
    }

    fun trackEvent(bagItemEventName: String?, umid: String?) {
        // Both handlers are empty, so the request is sent only for its effect on the server.
        LookApi.editLookStaff(bagItemEventName, umid, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(bean: JsonObject?) {

            }

            override fun onFailure(errCode: Int, errMessage: String?) {

            }
        }))
    }

}
