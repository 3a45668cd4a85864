/*
 * Tag-editing screen for a multi-image post: a pager shows one draft per image with its tags, and
 * a horizontal strip lists the products attached to the current image. loadDraftData must run
 * first. It builds the draft box from a URL list, from a post being edited, or from the draft
 * saved in preferences, and otherwise closes the screen. initViews then binds the adapters to
 * those drafts. The strip's list is a separate copy of the current draft's products, rebuilt after
 * page changes, deletes and adds. Activity results with request code 291 add a product or brand
 * tag at a returned position, and the dialogs decide whether the draft is saved, discarded or sent
 * on to publishing.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activities.PublishActivity;
import com.google.gson.Gson;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.zenmetix.androidapp.view.looksview.TagCallback;
import com.zenmetix.androidapp.view.looksview.TagVo;
import com.zenmetix.androidapp.vo.LooksDraftBoxVo;
import com.zenmetix.androidapp.vo.LooksDraftVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoadUtils;
import unnamed.LooksPagerAdapter;
import unnamed.ProductListAdapter;
import unnamed.ActionDialog;
import unnamed.SaveDraftDialog;

/**
 * 打标页面
 */
public class EditTagActivity extends BaseImageActivity implements View.OnClickListener {
    private MSTitleBar titleBar;
    private RecyclerView productRecycler;
    private ViewPager imagePager;

    private SaveDraftDialog exitDialog;
    /**
     * Number of drafts. The pager position equal to this count is handled as a page past the last
     * image, so the count must be updated whenever drafts are added or removed.
     */
    private int imageCount;
    /**
     * True only when an existing post is being edited. In that case back closes without the save
     * dialog, and publishing receives the draft in the intent instead of through preferences.
     */
    private boolean fromLooks;

    /**
     * Holds the per-image drafts. Every edit below changes these lists in place, and this object
     * is what gets saved or published.
     */
    private LooksDraftBoxVo draftBox;
    /**
     * Set only in the edit-existing branch and forwarded to publishing.
     */
    private String umid;

    /**
     * Image URLs captured before the gallery picker opens, which onImagesPicked compares with the
     * picked result. It is cleared before the camera opens, so that method then only appends.
     */
    private ArrayList<String> selectedUrls;

    /**
     * Backing list of productAdapter. It is filled from the current draft's product list but is a
     * different list, so a removal has to be made in both.
     */
    private List<ProductBean> products = new ArrayList<>();
    private ProductListAdapter productAdapter;
    private LooksPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedUrls = new ArrayList<>();
        setContentView(R.layout.activity_edit_tag);
        loadDraftData();//先加载看图草稿箱数据
        // A null draft box means loadDraftData called finish(). Returning skips initViews, which
        // would otherwise dereference it.
        if (draftBox == null) {
            return;
        }
        initViews();
    }

    private void loadDraftData() {
        Intent data = getIntent();
        if (data != null && data.hasExtra("data")) {//从图片列表创建
            List<String> urls = data.getStringArrayListExtra("data");
            draftBox = new LooksDraftBoxVo();
            List<LooksDraftVo> drafts = new ArrayList<>();
            LooksDraftVo draftVo;
            int[] size;
            for (String url : urls) {
                draftVo = new LooksDraftVo();
                draftVo.setImageUrl(url);
                // Each new draft gets its fitted width and height plus empty product and tag
                // lists, so later code can add to them without null checks.
                size = ImageLoadUtils.getFittedSize(this, url);
                draftVo.setWidth(size[0]);
                draftVo.setHeight(size[1]);
                draftVo.setPbs(new ArrayList<ProductBean>());
                draftVo.setTags(new ArrayList<TagVo>());
                drafts.add(draftVo);
            }
            draftBox.setDrafts(drafts);
            imageCount = urls.size();
        } else if (data != null && data.hasExtra("looks_data")) {//编辑已有看图
            umid = data.getStringExtra("umid");
            draftBox = new Gson().fromJson(data.getStringExtra("looks_data"), LooksDraftBoxVo.class);
            imageCount = draftBox.getDrafts().size();
            // The strip starts with the first image's products because the pager opens on page 0.
            products.clear();
            fromLooks = true;
            products.addAll(draftBox.getDrafts().get(0).getPbs());
        } else if (!TextUtils.isEmpty(SPUtils.getInstance().getString("DRAFT_BOX_LOOK"))) {//从草稿箱读取
            draftBox = new Gson().fromJson(SPUtils.getInstance().getString("DRAFT_BOX_LOOK"), LooksDraftBoxVo.class);
            imageCount = draftBox.getDrafts().size();
            products.clear();
            products.addAll(draftBox.getDrafts().get(0).getPbs());
        } else {
            finish();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.id_title_bar);
        // The subtitle starts as page "1" of imageCount, e.g. "1" and "3" for three images.
        // onPageSelected keeps it updated afterwards.
        titleBar.setSubtitle(getString(R.string.edit_tag_page_count, "1", "" + imageCount))
                .setBackClickListener(this)
                .setRightTextClickListener(R.string.table_next, this)
                .setTitleColor(getResources().getColor(R.color.title_bar_title_text));
        productRecycler = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(layoutManager);

        imagePager = findViewById(R.id.id_view_pager);

        // The adapter receives the draft list itself, so tag changes made here show up after
        // pagerAdapter.refresh().
        pagerAdapter = new LooksPagerAdapter(this, draftBox.getDrafts(), tagListener,fromLooks);
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 images, positions 0 to 2 show "1" to "3" of "3" and load that draft's
                // products; position 3 clears the strip and shows the add-photos subtitle.
                if (position == imageCount) {
                    titleBar.setSubtitle(getString(R.string.edit_tag_add_photos));
                    products.clear();
                    productAdapter.notifyDataSetChanged();
                } else {
                    titleBar.setSubtitle(getString(R.string.edit_tag_page_count, "" + (position + 1), "" + imageCount));
                    products.clear();
                    products.addAll(draftBox.getDrafts().get(position).getPbs());
                    productAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // publishDialog is assigned at the end of this method. This callback runs only on a later
        // user action, after that assignment.
        pagerAdapter.setOnEditListener(new LooksPagerAdapter.OnEditListener() {
            @Override
            public void edit() {
                publishDialog.show();
            }
        });

        productAdapter = new ProductListAdapter(R.layout.item_edit_tag_product, products);
        productRecycler.setAdapter(productAdapter);

        // The dialog's discard, save and not-yet buttons report to this activity's onClick.
        exitDialog = new SaveDraftDialog(this, 1);
        exitDialog.setButtonClickListener(this);

        productAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_delete:
                        // The tapped strip index is valid for the draft list because products is
                        // always refilled from that list in the same order.
                        ProductBean product = draftBox.getDrafts().get(imagePager.getCurrentItem()).getPbs().remove(position);
                        products.clear();
                        products.addAll(draftBox.getDrafts().get(imagePager.getCurrentItem()).getPbs());
                        adapter.notifyDataSetChanged();
                        TagVo tagVo = null;
                        // Finds the first tag whose sku equals the removed product's pid as text,
                        // e.g. pid 42 matches sku "42".
                        for (TagVo tagVo1 : draftBox.getDrafts().get(imagePager.getCurrentItem()).getTags()) {
                            if (("" + product.getPid()).equals(tagVo1.getSku())) {
                                tagVo = tagVo1;
                                break;
                            }
                        }
                        draftBox.getDrafts().get(imagePager.getCurrentItem()).getTags().remove(tagVo);
                        pagerAdapter.refresh();
                        break;
                    default:
                        break;
                }

            }
        });
        publishDialog = new ActionDialog(this);
        publishDialog.setClickListener(this);
    }

    private ActionDialog publishDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK. The "p" extra is a JSON map whose "x" and "y"
        // strings become the tag's coordinates.
        if (requestCode == 291
                && resultCode == -1 && data.hasExtra("data") && data.hasExtra("p")) {//直接将选中标记的product添加到列表中
            ProductBean product = new Gson().fromJson(data.getStringExtra("data"), ProductBean.class);
            Map<String, String> position = new Gson().fromJson(data.getStringExtra("p"), Map.class);
            final int currentItem = imagePager.getCurrentItem();
            draftBox.getDrafts().get(currentItem).getPbs().add(product);
            products.clear();
            products.addAll(draftBox.getDrafts().get(currentItem).getPbs());
            productAdapter.notifyDataSetChanged();
            TagVo tagVo = new TagVo();
            tagVo.setPositionX(Float.parseFloat(position.get("x")));
            tagVo.setPositionY(Float.parseFloat(position.get("y")));
            // Product tags use kind 2 and order 20, while brand tags use kind 1 and order 10.
            // onTagClick depends on kind 2 to also remove the product, and both removal paths
            // match on the sku set below.
            tagVo.setKind(2);
            tagVo.setOrder(20);
            tagVo.setLabel(product.getDesignerDetail().getName());
            tagVo.setLink(getResources().getString(R.string.edit_tag_product_link));
            tagVo.setSku("" + product.getPid());
            draftBox.getDrafts().get(currentItem).getTags().add(tagVo);
            pagerAdapter.refresh();
        } else if (requestCode == 291
                && resultCode == 4626) {//将选中的brand添加为标记
            String brand = data.getStringExtra("designer");
            // An empty brand returns before anything changes. Brand tags are added only to the tag
            // list, never to the products.
            if (TextUtils.isEmpty(brand)) return;
            Map<String, String> position = new Gson().fromJson(data.getStringExtra("p"), Map.class);
            final int currentItem = imagePager.getCurrentItem();
            TagVo tagVo = new TagVo();
            tagVo.setPositionX(Float.parseFloat(position.get("x")));
            tagVo.setPositionY(Float.parseFloat(position.get("y")));
            tagVo.setKind(1);
            tagVo.setOrder(10);
            tagVo.setLabel(brand);
            tagVo.setBrand(brand);
            draftBox.getDrafts().get(currentItem).getTags().add(tagVo);
            pagerAdapter.refresh();
        }
    }

    private TagCallback tagListener = new TagCallback() {
        @Override
        public void onTagClick(TagVo tagVo) {
            // Any clicked tag is removed. For kind 2, the product with the matching pid is also
            // dropped from the draft and the strip. If none matches, remove(null) leaves the lists
            // as they were.
            draftBox.getDrafts().get(imagePager.getCurrentItem()).getTags().remove(tagVo);
            pagerAdapter.refresh();
            if (tagVo.getKind() == 2) {
                ProductBean target = null;
                for (ProductBean productBean : products) {
                    if (tagVo.getSku().equals("" + productBean.getPid())) {
                        target = productBean;
                        break;
                    }
                }
                // Removed from both the draft and the strip copy, because they are separate lists.
                draftBox.getDrafts().get(imagePager.getCurrentItem()).getPbs().remove(target);
                products.remove(target);
                productAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTagUpdated(String text) {
        }

        @Override
        public void onTagRemoved(String text) {
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key-up. Editing an existing post just closes; otherwise the
        // save-draft dialog decides what happens.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromLooks) {
                    finish();
                } else {
                    exitDialog.show();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_discard:
                // Storing an empty string makes the preferences branch of loadDraftData fail its
                // isEmpty test next time.
                SPUtils.getInstance().put("DRAFT_BOX_LOOK", "");
                exitDialog.dismiss();
                finish();
                break;
            case R.id.btn_save:
                SPUtils.getInstance().put("DRAFT_BOX_LOOK", new Gson().toJson(draftBox));
                exitDialog.dismiss();
                finish();
                break;
            case R.id.btn_not_yet:
                exitDialog.dismiss();
                break;
            case R.id.action:
                // An existing post goes to publishing with the draft JSON and umid in the intent.
                // A new post is first written to preferences, and publishing receives only the
                // type.
                if (fromLooks) {
                    startActivity(new Intent(this, PublishActivity.class)
                            .putExtra("data", new Gson().toJson(draftBox))
                            .putExtra("umid", umid)
                            .putExtra("type", 293));
                } else {
                    SPUtils.getInstance().put("DRAFT_BOX_LOOK", new Gson().toJson(draftBox));
                    startActivity(new Intent(this, PublishActivity.class)
                            .putExtra("type", 289));
                }
                finish();
                break;
            case R.id.id_pic_picker:
                // Passes every current image URL so the picker starts with them selected.
                // onImagesPicked compares the result against this list.
                selectedUrls.clear();
                for (LooksDraftVo vo : draftBox.getDrafts()) {
                    selectedUrls.add(vo.getImageUrl());
                }
                pickImagesWithSelected(selectedUrls);
                publishDialog.dismiss();
                break;
            case R.id.back:
                if (fromLooks) {
                    finish();
                } else {
                    exitDialog.show();
                }
                break;
            case R.id.id_camera_picker:
                // Clearing the list makes onImagesPicked skip the removal pass and only append the
                // new images.
                selectedUrls.clear();
                requestCamera(false);
                publishDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "edit_my_size_v {编辑我的尺码页面}", null);
    }

    @Override
    public void onImagesPicked(ArrayList<String> urls) {
        // Walks the old drafts from the end, so removing index i does not shift indexes still to
        // be visited. A draft whose URL is missing from the result is dropped, and a kept URL is
        // taken out of urls so that only new images are left to append. Example: old [a, b, c] and
        // picked [a, c, d] drop b's draft and add one for d.
        if (selectedUrls.size() > 0) {
            for (int i = imageCount - 1; i >= 0; i--) {
                if (!urls.contains(selectedUrls.get(i))) {
                    draftBox.getDrafts().remove(i);
                } else {
                    urls.remove(selectedUrls.get(i));
                }
            }
        }
        LooksDraftVo draft;
        for (String url : urls) {
            draft = new LooksDraftVo();
            draft.setTags(new ArrayList<TagVo>());
            draft.setPbs(new ArrayList<ProductBean>());
            draft.setImageUrl(url);
            draftBox.getDrafts().add(draft);
        }
        // Recounted so the pager's extra page and the subtitle follow the new number of images.
        imageCount = draftBox.getDrafts().size();
        pagerAdapter.refresh();
    }
}
