/*
 * Presents looks, banners, feed items and suggested users by calling LookApi and UserApi and
 * passing the converted results to a LooksView2. Each load method starts one asynchronous request
 * wrapped in a ResponseCallback, and the callback calls exactly one view method. The presenter
 * keeps no state besides the view reference, so calls may come in any order. Most failures are
 * dropped without reaching the view; loadFeed is the exception. The companion converter turns a
 * LookBean and its tags into the photo objects used by the look editor.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.BannersBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean.LooksReturned
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo

class LooksPresenter(private val iLooksView: LooksView2) {

    /**
     * Callbacks the presenter drives; each one is called from inside a network callback, never
     * directly by the load methods.
     */
    interface LooksView2 {
        fun showBanners(banners: List<Banner>)
        fun showLooks(looks: List<LookBeanVo>)
        fun showLookDetail(lookBean: LookBeanVo)
        fun showLookEditor(vo: LookEditorVo)
        fun showFeed(items: List<FeedItem>, startCondition: String)
        fun showSuggestedUsers(users: List<UserBean>)
    }

    /**
     * Always returns Unit right after the request starts; the banner list reaches the view
     * unchanged, and an error leaves the view untouched.
     */
    fun loadBanners(): Unit? {
        UserApi.getBanners(ResponseCallback(object : ApiCallback<BannersBean> {
            override fun onSuccess(bannersBean: BannersBean) {
                iLooksView.showBanners(bannersBean.banners)
            }
            override fun onError(code: Int, message: String?) {}
        }))
        return Unit
    }

    /**
     * User looks go through the general loader with isFollowing fixed to false and umid to "0".
     */
    fun loadUserLooks(offset: Int, uid: Int, publishedType: String, filterBean: FilterBean) {
        loadLooks(offset, filterBean, false, "0", uid, publishedType)
    }

    /**
     * isFollowing must be non-null: a null fails with a NullPointerException before any request is
     * made.
     */
    fun loadLooks(offset: Int, filterBean: FilterBean, isFollowing: Boolean?, umid: String?, uid: Int, publishedType: String) {
        LookApi.loadLooks(offset, filterBean, isFollowing!!, umid, uid, publishedType, ResponseCallback(object : ApiCallback<LooksReturned> {
            override fun onSuccess(data: LooksReturned?) {
                // Every list entry is wrapped with the flag true; the detail screen uses false. A
                // null response or null looks list throws inside the callback.
                val looks = data?.looks!!.map { LookBeanVo(it, true) }
                iLooksView.showLooks(looks)
            }
            override fun onError(code: Int, message: String?) {}
        }))
    }

    fun loadLookDetail(umid: String?) {
        LookApi.loadSingleLook(umid, ResponseCallback(object : ApiCallback<ApiResponseBean<List<LookBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<LookBean>>?) {
                // The look is shown only when the error string is empty and at least one look came
                // back; only the first element is used.
                if (data?.error!!.isEmpty() && !data.singleLook.isNullOrEmpty()) {
                    iLooksView.showLookDetail(LookBeanVo(data.singleLook!![0], false))
                }
            }
            override fun onError(code: Int, message: String?) {}
        }))
    }

    /**
     * Builds the editor model from a single look: the look's own media is the first photo,
     * followed by each linked media in list order.
     */
    fun loadLookEditor(umid: String?) {
        LookApi.loadSingleLook(umid, ResponseCallback(object : ApiCallback<ApiResponseBean<List<LookBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<LookBean>>?) {
                if (data?.error!!.isEmpty()) {
                    val light = data.singleLook
                    if (!light.isNullOrEmpty()) {
                        val lookBean = light[0]
                        val vo = LookEditorVo()
                        // umid must parse as a decimal Int, or toInt throws NumberFormatException.
                        vo.userMediaId = lookBean.umid.toInt()
                        vo.title = lookBean.title
                        vo.message = lookBean.description
                        // The boolean published state is stored as 1 or 0.
                        vo.published = if (lookBean.isPublished) 1 else 0
                        val photos = arrayListOf<LookEditorPhotoVo>()
                        photos.add(MediaToLookEditor(lookBean))
                        if (!lookBean.linked.isNullOrEmpty()) {
                            for (media in lookBean.linked) photos.add(MediaToLookEditor(media))
                        }
                        vo.photos = photos
                        iLooksView.showLookEditor(vo)
                    }
                }
            }
            override fun onError(code: Int, message: String?) {}
        }))
    }

    /**
     * Reads the raw JSON: "resultjsons" holds the items and "start_condition" the value passed
     * back to the view with them.
     */
    fun loadFeed(page: Int, filter: FilterBean?, startCondition: String, tab: String, locale: String? = null, identity: String = "") {
        LookApi.loadUserMedias(page, filter, startCondition, tab, locale, identity, 0, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject?) {
                // A null body reaches neither showFeed nor the error path, so the view is not
                // called.
                if (data != null) {
                    val results = data.get("resultjsons")?.asJsonArray
                    val sc = data.get("start_condition")?.asString
                    val items = mutableListOf<FeedItem>()
                    results?.forEach { elem ->
                        val item = elem.asJsonObject
                        // Every element needs a "type" field. "collection" becomes a
                        // CollectionBean and any other value a LookBean, so
                        // [{type:collection},{type:look}] gives a CollectionBean followed by a
                        // LookBeanVo.
                        if (item.get("type").asString == "collection") {
                            val listBean = Gson().fromJson(item, CollectionBean::class.java)
                            items.add(listBean)
                        } else {
                            val media = Gson().fromJson(item, LookBean::class.java)
                            items.add(LookBeanVo(media, true))
                        }
                    }
                    // A missing start_condition is sent as an empty string.
                    iLooksView.showFeed(items, sc ?: "")
                }
            }
            // Unlike the other loaders, a failure still reaches the view, as an empty list with an
            // empty start condition.
            override fun onError(code: Int, message: String?) {
                val items = mutableListOf<FeedItem>()
                iLooksView.showFeed(items, "")
            }
        }))
    }

    fun loadSuggestedUsers(): Unit? {
        // Always returns Unit; whoToFollows must be non-null when the callback succeeds.
        LookApi.loadWhoToFollow(60, 0, null, ResponseCallback(object : ApiCallback<ApiResponseBean<List<UserBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<UserBean>>) {
                iLooksView.showSuggestedUsers(data.whoToFollows!!)
            }
            override fun onError(code: Int, message: String?) {}
        }))
        return Unit
    }

    fun setPrivacy(umid: String, privacy: String) {
        // Fire-and-forget: the result of the privacy change is not observed.
        LookApi.changeMediaPrivacy(umid, privacy, ResponseCallback(null))

    }

    fun loadRecommendations(userId: String?, productId: String?) {
        // Both callbacks are empty, so the outcome never reaches the view.
        LookApi.editLookStaff(userId, productId, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject?) {}
            override fun onError(code: Int, message: String?) {}
        }))
    }

    /**
     * An editor's action on a look: "pick", "unpick", "hide", "rm" (remove) or "top" (pin).
     */
    fun setEditorAction(umid: String?, action: String?) {
        // The look id is passed as the userId argument and the action as the productId argument of
        // editLookStaff.
        loadRecommendations(umid, action)
    }

    fun updateLookStatus(umid: String?, action: String?) {
        // Same as setEditorAction.
        setEditorAction(umid, action)
    }

    /**
     * Reports a look (media, typ "m") as the signed-in user; umid must hold decimal digits.
     */
    fun reportLook(umid: String) {
        UserApi.reportContent("m", umid.toInt(), "", ResponseCallback())
    }


    companion object {
        /**
         * Copies the image URL and size. A non-empty video URL fills both filePath and video. Each
         * tag becomes one TagVo, and the first kind present wins, in this order: product,
         * designer, user, blog, collection, hashtag, keywords.
         */
        fun MediaToLookEditor(media: LookBean): LookEditorPhotoVo {
            val vo = LookEditorPhotoVo()
            vo.photoUrl = media.imageUrl
            vo.width = media.width
            vo.height = media.height
            if (media.videoUrl.isNotEmpty()) {
                vo.filePath = media.videoUrl
                vo.video = media.videoUrl
            }
            val tagBeans = media.tags
            // With no tags, vo.tags and vo.products keep whatever LookEditorPhotoVo starts with.
            if (!tagBeans.isNullOrEmpty()) {
                val tags = arrayListOf<TagVo>()
                val products = arrayListOf<ProductBean>()
                for (tag in tagBeans) {
                    val vo2 = TagVo()
                    vo2.scaleX = tag.x
                    vo2.scaleY = tag.y
                    // Codes 10 and 20 map to 0 and codes 11 and 21 map to 1; any other code leaves
                    // position at its default.
                    when (tag.position) {
                        10, 20 -> vo2.position = 0
                        11, 21 -> vo2.position = 1
                    }
                    if (tag.product != null) {
                        vo2.index = 7
                        vo2.type = R.drawable.ic_tag_product
                        // The label has two lines: the product's designer, then its display price.
                        vo2.label = tag.product.designer + "\n" + tag.product.tagDisplayPrice
                        vo2.detail = tag.product.pid.toString()
                        // Only product tags add to the products list, in tag order.
                        products.add(tag.product)
                    } else if (tag.designer != null) {
                        vo2.index = 1
                        vo2.type = R.drawable.ic_tag_designer
                        vo2.label = tag.getDesignerName()
                    } else if (tag.user != null) {
                        vo2.index = 5
                        vo2.type = R.drawable.ic_tag_people
                        vo2.label = "@" + tag.user.username
                        vo2.detail = tag.user.uid.toString()
                    } else if (tag.blog != null) {
                        vo2.index = 3
                        vo2.type = R.drawable.ic_tag_article
                        vo2.label = tag.blog.title
                        vo2.detail = tag.blog.bid.toString()
                    } else if (tag.collection != null) {
                        vo2.index = 4
                        vo2.type = R.drawable.ic_tag_file
                        vo2.label = tag.collection.name
                        vo2.detail = tag.collection.cid.toString()
                    } else if (tag.getHashtag() != null) {
                        vo2.index = 6
                        vo2.type = R.drawable.ic_tag_hashtag
                        vo2.label = tag.getHashtag()
                    } else if (tag.keywords != null) {
                        vo2.index = 2
                        // Keyword tags reuse the designer icon but get their own index, 2.
                        vo2.type = R.drawable.ic_tag_designer
                        vo2.label = tag.keywords
                    }
                    // A tag matching no kind is still added, carrying only its coordinates and
                    // position.
                    tags.add(vo2)
                }
                vo.tags = tags
                vo.products = products
            }
            return vo
        }
    }
}
