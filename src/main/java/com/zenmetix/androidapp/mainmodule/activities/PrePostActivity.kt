/*
 * Lets the user tag products on a set of look photos before posting, then passes the edited look
 * to the next screen. onCreate builds a LookEditorVo from the photo extras and wires three
 * adapters over its photos: a pager of large photos, a row of thumbnails and a list of tagged
 * products. Each photo owns its own products and tags, and taggedProducts mirrors the products of
 * the photo on screen, so page changes, deletions and tag results all rebuild it from that photo.
 * Adding a product goes out to a tag-building screen with request code 2817 and comes back through
 * onActivityResult. Publishing uploads local photos first, then serializes the editor as JSON for
 * the style screen.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.PhotoPagerAdapter
import unnamed.PhotoPreviewAdapter
import unnamed.PhotoUploader
import unnamed.PrePostBinding
import unnamed.ProductListAdapter
import unnamed.ScreenUtils
import unnamed.TagCallback
import unnamed.bindClick

class PrePostActivity : BaseActivity() {

    /**
     * Used only by submitLook, with one upload call per local photo.
     */
    private val photoUploader: PhotoUploader = PhotoUploader()

    /**
     * The look being edited; every action on this screen changes its photos, and submitLook sends
     * it onward as JSON.
     */
    private var lookEditorVo: LookEditorVo = LookEditorVo()

    /** 标记产品集合 */
    private var taggedProducts = mutableListOf<ProductBean>()

    /** 所有照片集合 */
    private var photos = mutableListOf<LookEditorPhotoVo>()

    private lateinit var bigPhotoPagerAdapter: PhotoPagerAdapter

    private lateinit var photoPreviewAdapter: PhotoPreviewAdapter

    private lateinit var taggedPrdAdapter: ProductListAdapter

    private lateinit var binding: PrePostBinding

    private lateinit var tagListener: TagCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PrePostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 数据初始化
        val photoList = intent.getParcelableArrayListExtra<CreatePostActivity.PairUsage>(
            "com.zenmetix.android.extra.LOOK_PHOTO_PATHS"
        )

        lookEditorVo = LookEditorVo()

        // Each PairUsage becomes one photo carrying its link, width and height; a missing extra
        // leaves the photo list empty.
        photoList?.forEach { photo ->
            LookEditorPhotoVo().also {
                it.photoUrl = photo.link
                it.width = photo.width
                it.height = photo.height
                lookEditorVo.photos.add(it)
            }
        }

        taggedPrdAdapter = ProductListAdapter(mutableListOf()).apply {
            // Registers the delete icon, so its taps reach onTaggedProductClick through the
            // child-click listener set below.
            addChildClickViewIds(R.id.ivDeleteProduct)
        }

        photoPreviewAdapter = PhotoPreviewAdapter(lookEditorVo.photos)

        tagListener = object : TagCallback {
            override fun onTagTextChanged(keyword: String) {}

            override fun onTagTextSubmitted(keyword: String) {}

            override fun onTagDelete(tag: TagVo) {
                // Removes the tag from the photo on screen, then drops the last entry in
                // taggedProducts whose pid, as a string, equals the tag's link; with no match the
                // list stays unchanged.
                lookEditorVo.photos[binding.photoPager.currentItem].tags.remove(tag)
                bigPhotoPagerAdapter.notifyDataSetChanged()
                // 移除标记
                taggedProducts
                    .lastOrNull { it.pid.toString() == tag.link }
                    ?.also { removeItem ->
                        taggedProducts.remove(removeItem)
                    }
                taggedPrdAdapter.setList(taggedProducts)
                taggedPrdAdapter.notifyDataSetChanged()
            }
        }

        bigPhotoPagerAdapter =
            PhotoPagerAdapter(this, lookEditorVo.photos, null, lookEditorVo.isEditLook())

        binding.photoPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            // Keeps the product list and the thumbnail highlight in step with the pager, so the
            // later edits that index by page or by selectedPosition hit the same photo.
            override fun onPageSelected(position: Int) {
                taggedProducts.clear()
                taggedProducts.addAll(lookEditorVo.photos[position].products)
                taggedPrdAdapter.setList(taggedProducts)
                taggedPrdAdapter.notifyDataSetChanged()

                photoPreviewAdapter.selectedPosition = position
                photoPreviewAdapter.notifyDataSetChanged()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })

        bigPhotoPagerAdapter.setSearchDoneListener(object :
            PhotoPagerAdapter.OnSearchDoneListener {
            override fun onSearchDone() {
                // Closes the tag panel once the pager adapter reports a finished search.
                binding.tagPanel.visibility = View.GONE
            }
        })

        binding.photoPager.adapter = bigPhotoPagerAdapter
        binding.photoPreviewList.adapter = photoPreviewAdapter
        binding.taggedProductList.adapter = taggedPrdAdapter

        taggedPrdAdapter.setOnItemChildClickListener { adapter, view, position ->
            onTaggedProductClick(adapter, view, position)
        }

        refreshViews()

        photoPreviewAdapter.setOnItemClickListener { adapter, view, position ->
            onPhotoThumbClick(adapter, view, position)
        }

        // Back closes the screen without saving; the action text publishes through onPostClick.
        binding.titleBar
            .setTitleResource(R.string.tags)
            .setLeftIconClickListener { onBackClick(it) }
            .setActionTextResource(R.string.publish).setActionClickListener { onPostClick(it) }
            .setBackgroundColor(getResources().getColor(R.color.light_gray2))

        binding.btnAddProduct.bindClick { btnAddProduct ->
            // 隐藏标记
            if (binding.tagPanel.visibility == View.VISIBLE) {
                // Closes the tag panel before the tag screen opens.
                binding.tagPanel.visibility = View.GONE
            }
            TagVo().also { tag ->
                tag.x = (ScreenUtils.getScreenWidth() * 0.25).toFloat()
                tag.y = (ScreenUtils.getScreenWidth() * 0.25).toFloat()

                // Request code 2817 is the one onActivityResult checks to add the returned tag and
                // product.
                startActivityForResult(
                    Intent(this, LookBuildTagActivity::class.java)
                        .putExtra("com.zenmetix.android.extra.TAG", Gson().toJson(tag)),
                    2817
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view every time the screen returns to the foreground, not only on first
        // open.
        AnalyticsEvents.screenView(firebaseAnalytics, "look_post_add_product_page")
    }

    /**
     * 在被标记过的产品列表中删除产品
     */
    private fun onTaggedProductClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.ivDeleteProduct) {
            // The photo index comes from the thumbnail selection, and the row position is used
            // as-is in the photo's own product list, so both lists must hold the same products in
            // the same order.
            val photoIndex = photoPreviewAdapter.selectedPosition
            val tags = lookEditorVo.photos[photoIndex].tags
            val toDelProduct = taggedProducts[position]
            lookEditorVo.photos[photoIndex].products.removeAt(position)
            taggedProducts.removeAt(position)
            taggedPrdAdapter.setList(lookEditorVo.photos[photoIndex].products)

            var toDelTag: TagVo? = null
            // The loop runs to the end and keeps the last match: with tag links 5, 7, 5 and pid 5,
            // only the third tag is removed.
            tags.forEach { tag ->
                // 同一个匹配只删除一个
                if (toDelProduct.pid.toString() == tag.link) {
                    toDelTag = tag
                }
            }

            if (toDelTag != null) {
                lookEditorVo.photos[photoIndex].tags.remove(toDelTag)
            }

            // Rebuilds the thumbnail copy so onPhotoThumbClick reads the current photo list.
            setPhotos(lookEditorVo.photos)

            taggedPrdAdapter.notifyDataSetChanged()
            bigPhotoPagerAdapter.notifyDataSetChanged()
        }
    }

    private fun onPhotoThumbClick(
        adapter: BaseItemAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A real photo becomes the selected thumbnail and the pager scrolls to it with animation.
        if (!photos[position].isEmptyPhoto) {
            photoPreviewAdapter.selectedPosition = position
            adapter.notifyDataSetChanged()

            binding.photoPager.setCurrentItem(position, true)
        } else {
            val photoList = mutableListOf<String>()

            lookEditorVo.photos.indices.forEach {
                photoList.add(lookEditorVo.photos[it].photoUrl)
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPostClick(view: View) {
        // A signed-out user is sent to sign in, and nothing is submitted on this tap.
        if (ZenmeTixApp.getInstance().isUserLogged) {
            submitLook()
        } else {
            startActivity(Intent(this, SignInActivity::class.java))
        }
    }

    private fun refreshViews() {
        binding.tagPanel.visibility = View.VISIBLE
        binding.photoPager.visibility = View.VISIBLE

        // Fills the list that onPhotoThumbClick checks for empty photos.
        setPhotos(lookEditorVo.photos)

        photoPreviewAdapter.selectedPosition = binding.photoPager.currentItem
        photoPreviewAdapter.notifyDataSetChanged()

        // With no photos there is no first photo to read, so the product list is left as it is.
        if (lookEditorVo.photos.isNotEmpty()) {
            taggedProducts.clear()
            taggedProducts.addAll(lookEditorVo.photos[0].products)
            taggedPrdAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 用给定的照片替换所有照片集合
     */
    private fun setPhotos(photos: List<LookEditorPhotoVo>) {
        // Clears and refills the list in place; the elements are the same photo objects, so later
        // edits to them show through here.
        this.photos.clear()
        this.photos.addAll(photos)
    }

    /**
     * 先上传本地图片，然后提交全部信息
     */
    private fun submitLook() {
        binding.loadingView.setVisibility(View.VISIBLE)
        val deleteIndices = mutableListOf<Int>()
        for (i in lookEditorVo.photos.indices) {
            val vo = lookEditorVo.photos[i]
            // Any photoUrl not starting with "http" counts as a local file. The loop collects
            // every such photo, and leaves the list empty when every photo is remote.
            if (!vo.photoUrl.startsWith("http")) {
                // 本地图片
                deleteIndices.add(i)
            }
        }
        if (deleteIndices.isNotEmpty()) {
            // The next screen opens only inside the last upload callback, after every local path
            // is replaced by its returned id, so the serialized editor carries those ids.
            var remaining = deleteIndices.size
            // Uploads start together and each callback writes only its own index; with local
            // photos at 0 and 2, remaining goes 2, 1, 0, and only the callback that reaches 0
            // opens the next screen.
            deleteIndices.forEach { deleteIndex ->
            photoUploader.upload(lookEditorVo.photos[deleteIndex].photoUrl) { id ->
                lookEditorVo.photos[deleteIndex].photoUrl = id
                remaining--
                if (remaining > 0) return@upload
                val intent = Intent(this, LookSubmitStyleActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(lookEditorVo))
                // Forwards the url and title extras this screen was opened with.
                intent.putExtra("url",getIntent().getStringExtra("url"))
                intent.putExtra("title",getIntent().getStringExtra("title"))
                binding.loadingView.setVisibility(View.GONE)
                startActivity(intent)
                finish()
            }
            }
        } else {
            // Every photo is already remote, so the editor is sent at once with no uploads.
            val intent = Intent(this, LookSubmitStyleActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(lookEditorVo))
            intent.putExtra("url",getIntent().getStringExtra("url"))
            intent.putExtra("title",getIntent().getStringExtra("title"))
            binding.loadingView.setVisibility(View.GONE)
            startActivity(intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply to the tag request changes the look; any other result falls through to
        // the 204 check.
        if (requestCode == 2817 && resultCode == RESULT_OK) {
                // An OK reply must carry an Intent, or the non-null assertion throws.
                data!!.let {
                    if (it.hasExtra("com.zenmetix.android.extra.TAG")) {
                        val currentItem = binding.photoPager.currentItem
                        val tag = Gson().fromJson(it.getStringExtra("com.zenmetix.android.extra.TAG"), TagVo::class.java)
                        // Gson yields null when the product extra is absent, so the product is
                        // added only when present, while the tag below is always added.
                        val product =
                            Gson()
                                .fromJson(it.getStringExtra("com.zenmetix.android.extra.PRODUCT"), ProductBean::class.java)

                        // 产品添加到已标记列表
                        product?.also { prd ->
                            lookEditorVo.photos[currentItem].products.add(prd)
                        }
                        // 将已标记的产品在列表中显示
                        taggedProducts.clear()
                        // Rebuilds the visible list from the current photo, so it matches that
                        // photo after the new product is added.
                        taggedProducts.addAll(lookEditorVo.photos[currentItem].products)
                        taggedPrdAdapter.setList(taggedProducts)
                        taggedPrdAdapter.notifyDataSetChanged()
                        // 加新标记
                        lookEditorVo.photos[currentItem].tags.add(tag)
                        bigPhotoPagerAdapter.notifyDataSetChanged()
                    }
                }
            }
        // A result code of 204 from any request closes this screen as well.
        if (resultCode == 204) {
            finish()
        }
    }

}
