/*
 * Lets the user confirm a collection cover. It reads a JSON argument map and shows the avatar and
 * a cover preview. On submit, it either saves only the chosen cover position, or first uploads the
 * image file and then saves the position. Each successful path returns the image URL and position
 * to the calling activity and closes it. onCreateView must inflate the view before parseArguments
 * and bindViews run, because bindViews reads both the view and the parsed map.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.CollectionTopCoverView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class CollectionCoverFragment : BaseFragment() {
    /**
     * Root view inflated in onCreateView. bindViews dereferences it, so it must be set first.
     */
    private var parentView: View? = null
    /**
     * Map decoded from the "p" argument. The keys read are cId, imageUrl and an optional position,
     * and whether position is present selects the submit path.
     */
    private var params: Map<String, String>? = null
    private lateinit var ivHead: ImageView
    private lateinit var collectionTopCoverView: CollectionTopCoverView

    /**
     * Wraps the local file at path as an "image" form field with an octet-stream body. A null or
     * empty path raises NullPointerException before any file is opened.
     */
    private fun buildImagePart(path: String?): MultipartBody.Part {
        if (TextUtils.isEmpty(path)) {
            throw NullPointerException("path == null")
        }
        val file = File(path!!)
        val body = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("image", file.name, body)
    }

    private fun parseArguments() {
        val args = requireArguments().getString("p")
        // Gson decodes the JSON object into a map, and the unchecked cast treats every value as a
        // string. A null argument string yields null, which makes the later params!! throw.
        params = Gson().fromJson(args, MutableMap::class.java) as Map<String, String>?
    }

    private fun bindViews() {
        val parentView = parentView!!
        ivHead = parentView.findViewById(R.id.iv_head)
        collectionTopCoverView = parentView.findViewById(R.id.collection_top_cover)
        // Dereferences the current user info directly, so a signed-in user is required here.
        ImageLoader.loadAvatar(hostContext(), ivHead, ZenmeTixApp.getInstance().getUserInfo().icon)
        params!!.let {
            // When position is present, the preview opens at that index, so "2" gives 2. Otherwise
            // the preview starts at 0.
            if (it.containsKey("position")) {
                collectionTopCoverView.showCover(it["imageUrl"], Integer.parseInt(it["position"]!!))
            } else {
                collectionTopCoverView.showCover(it["imageUrl"], 0)
            }
            collectionTopCoverView.showTitle()
        }
    }

    fun submit() {
        params!!.let {
            // With position present, only the position chosen in the cover view is sent. Without
            // it, imageUrl is treated as a local file path that must be uploaded first.
            if (it.containsKey("position")) {
                //update position
                (requireActivity() as BaseActivity).progressHud.show()

                // The position currently selected in the cover view is sent as a string.
                CollectionApi.updatePosition(it["cId"],
                    collectionTopCoverView.position.toString() + "",
                    ResponseCallback(object : ApiCallback<Any> {
                        override fun onError(code: Int, message: String?) {
                            val progressHud = (requireActivity() as BaseActivity).progressHud
                            progressHud.dismiss()
                            ToastUtils.showShort("Error")
                        }

                        override fun onSuccess(o: Any) {
                            val progressHud = (requireActivity() as BaseActivity).progressHud
                            progressHud.dismiss()
                            ToastUtils.showShort("Post Success")
                            // Hands the image URL and the selected position back to the caller
                            // before finishing the host activity.
                            requireActivity().setResult(Activity.RESULT_OK,
                                Intent().putExtra("imageUrl", it["imageUrl"])
                                    .putExtra("position", collectionTopCoverView.position))
                            requireActivity().finish()
                        }
                    }))
            } else {
                //update image
                (hostContext() as BaseActivity).progressHud.show()
                // The upload runs first, and only its success triggers the position update. A
                // failed upload therefore shows an error and leaves the position unchanged.
                UserApi.uploadCover(it["cId"],
                    buildImagePart(it["imageUrl"]),
                    ResponseCallback(object : ApiCallback<Any> {
                        override fun onError(code: Int, message: String?) {
                            (hostContext() as BaseActivity).progressHud.dismiss()
                            ToastUtils.showShort("Post Error")
                        }

                        override fun onSuccess(o: Any) {
                            (hostContext() as BaseActivity).progressHud.dismiss()

                            // The progress indicator has already been dismissed at this point and
                            // is not shown again for this second request.
                            CollectionApi.updatePosition(it["cId"],
                                collectionTopCoverView.position.toString() + "",
                                ResponseCallback(object : ApiCallback<Any> {
                                    override fun onError(code: Int, message: String?) {
                                        val progressHud =
                                            (requireActivity() as BaseActivity).progressHud
                                        progressHud.dismiss()
                                        ToastUtils.showShort("Post Error")
                                    }

                                    override fun onSuccess(o: Any) {
                                        ToastUtils.showShort("Post Success")
                                        // Returns the same imageUrl value from the argument map,
                                        // which on this path is the local file path that was
                                        // uploaded.
                                        requireActivity().setResult(Activity.RESULT_OK,
                                            Intent().putExtra("imageUrl", it["imageUrl"])
                                                .putExtra("position", collectionTopCoverView.position))
                                        requireActivity().finish()
                                    }
                                }))

                        }
                    }))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates without a parent, then parses arguments and binds views, in that order.
        parentView = View.inflate(hostContext(), R.layout.fragment_collection_cover, null)
        parseArguments()
        bindViews()
        return parentView
    }

    companion object Factory {
        /**
         * p should be a JSON object string. It is stored under the "p" key that parseArguments
         * reads back.
         */
        fun newInstance(p: String): CollectionCoverFragment {
            return CollectionCoverFragment().apply {
                arguments = Bundle().also {
                    it.putString("p", p)
                }
            }
        }
    }
}
