/*
 * Renders a shareable image for a product or a look and lets the user save it or send it out. The
 * type of the Parcelable under "data" picks the mode: a product fills shareRoot with image, title,
 * price and a QR code of its URL, anything else fills the scroll view with a LooksView and a QR
 * code. Afterwards the scroll view's visibility acts as the mode flag, because each save and share
 * path captures the scroll view when it is visible and shareRoot otherwise. Click positions 0 to 3
 * map to saving, two BitmapShareHelper.share calls and a Weibo share.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.h;
import com.blankj.utilcode.util.p;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.BitmapShareHelper;
import com.zenmetix.androidapp.alltools.auth_share.WeiboShareHelper;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.looksview.LooksView;
import com.zenmetix.androidapp.vo.CreateImageShareItemVo;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.ImageLoadUtils;
import unnamed.ShareItemAdapter;
import unnamed.WindowStyler;
import unnamed.eg;

public class CreateShareImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView productImage, productPreview, looksImage;
    private TextView titleText, priceText;
    private RecyclerView shareTypeList;
    private RelativeLayout shareRoot;

    private Product2ImageVo productData;
    private Looks2ImageVo looksData;
    private ShareItemAdapter shareTypeAdapter;
    private File imageFile;
    private String imagePath;
    private WbShareHandler weiboHandler;
    /**
     * The order of entries defines the click positions handled in initViews, so adding or
     * reordering entries must keep that switch in step.
     */
    private List<CreateImageShareItemVo> shareItems = new ArrayList<>();
    private LinearLayout looksContainer;
    private ScrollView scrollView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share_image);
        WindowStyler.style(getWindow());
        // buildShareItems must run before initViews because the adapter is created from
        // shareItems, and readExtras must run before the branch below, which tests productData.
        buildShareItems();
        readExtras();
        initViews();
        // Any extra other than a Product2ImageVo takes the looks branch, which reads looksData.
        if (productData != null) {
            setupProductView();
        } else {
            setupLooksView();
        }
    }

    private void buildShareItems() {
        shareItems.add(new CreateImageShareItemVo(R.string.save_to_gallery, R.drawable.avd_save_to_gallery));
        shareItems.add(new CreateImageShareItemVo(R.string.wechat_friend, R.drawable.avd_we_chat));
        shareItems.add(new CreateImageShareItemVo(R.string.wechat_gallery, R.drawable.avd_gallery));
        shareItems.add(new CreateImageShareItemVo(R.string.weibo, R.drawable.avd_weibo));
    }

    private void readExtras() {
        Intent i = getIntent();
        Parcelable extra = i.getParcelableExtra("data");
        if (extra instanceof Product2ImageVo) {
            productData = (Product2ImageVo) extra;
        }
        if (extra instanceof Looks2ImageVo) {
            looksData = (Looks2ImageVo) extra;
        }
    }

    private void initViews() {
        productImage = (ImageView) findViewById(R.id.share_image_no);
        productPreview = (ImageView) findViewById(R.id.create_preview_qr);
        titleText = (TextView) findViewById(R.id.create_preview_title);
        priceText = (TextView) findViewById(R.id.create_preview_price);
        looksContainer = (LinearLayout) findViewById(R.id.create_preview_looks_layout);
        scrollView = (ScrollView) findViewById(R.id.create_preview_scrollview);
        shareTypeList = (RecyclerView) findViewById(R.id.create_share_list);
        looksImage = (ImageView) findViewById(R.id.create_preview_looks_qr);
        shareRoot = (RelativeLayout) findViewById(R.id.create_preview_layout);
        LinearLayoutManager l = new LinearLayoutManager(CreateShareImageActivity.this);
        l.k(LinearLayoutManager.HORIZONTAL);
        shareTypeAdapter = new ShareItemAdapter(R.layout.share_gride_item, shareItems);
        shareTypeList.setLayoutManager(l);
        shareTypeList.setAdapter(shareTypeAdapter);

        // Created and registered once per activity and reused by shareToWeibo.
        weiboHandler = new WbShareHandler(this);
        weiboHandler.registerApp();

        shareTypeAdapter.a(new eg.h() {
            @Override
            public void a(eg adapter, View view, int position) {
                switch (position) {
                    case 0:
                        // Position 0: when h.a returns false for the storage group, a request
                        // object gets a dialog callback and a result callback before
                        // permission.a() is called; otherwise the image is saved at once.
                        if (!h.a(new String[]{Manifest.permission_group.STORAGE})) {
                            h permission = h.b(Manifest.permission_group.STORAGE);

                            permission.a(new h.c() {
                                @Override
                                public void a(final h.c.a shouldRequest) {
                                    // The positive button calls shouldRequest.a(true); the
                                    // negative button has no listener, so cancelling only
                                    // dismisses the dialog.
                                    new AlertDialog.Builder(CreateShareImageActivity.this)
                                            .setTitle(R.string.permission_dialog_title)
                                            .setMessage(R.string.permission_request_message)
                                            .setPositiveButton(R.string.support, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    shouldRequest.a(true);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create()
                                            .show();
                                }
                            });
                            permission.a(new h.b() {
                                @Override
                                public void a(List<String> granted) {
                                    // The save runs only when the granted list has exactly two
                                    // entries, and the choice between scroll and product capture
                                    // mirrors the else branch below.
                                    if (granted.size() == 2) {
                                        if (scrollView.getVisibility() == View.VISIBLE) {
                                            saveScrollImage();
                                        } else {
                                            saveProductImage();
                                        }
                                    }
                                }

                                @Override
                                public void a(List<String> deniedForever, List<String> denied) {
                                    // h.h() is called only when at least one entry is denied for
                                    // good; ordinary denials do nothing.
                                    if (deniedForever.size() > 0) {
                                        h.h();
                                    }
                                }
                            });
                            permission.a();
                        } else {
                            if (scrollView.getVisibility() == View.VISIBLE) {
                                saveScrollImage();
                            } else {
                                saveProductImage();
                            }
                        }
                        break;
                    case 1:
                        shareImage(false);
                        break;
                    case 2:
                        shareImage(true);
                        break;
                    case 3:
                        shareToWeibo();
                        break;
                }
            }
        });
    }

    /**
     * isGallery is false for position 1 and true for position 2; the bitmap comes from whichever
     * preview is showing.
     */
    private void shareImage(boolean isGallery) {
        if (scrollView.getVisibility() == View.VISIBLE)
            BitmapShareHelper.share(BitmapUtils.captureScrollView(scrollView), isGallery);
        else
            BitmapShareHelper.share(BitmapUtils.captureView(shareRoot), isGallery);
    }

    private void setupLooksView() {
        // Making the scroll view visible here is what later steers each save and share call to
        // captureScrollView.
        scrollView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_close).setOnClickListener(this);
        LooksView view = new LooksView(this, looksData);
        // Inserted at index 0, ahead of any children the container already holds from the layout.
        looksContainer.addView(view, 0);
        looksImage.setImageBitmap(BitmapUtils.createQrCode(looksData.getUrl()));
    }

    private void setupProductView() {
        findViewById(R.id.left_close).setOnClickListener(this);
        ImageLoadUtils.loadImage(this, productImage, productData.getImageUrl());
        titleText.setText(productData.getName());
        priceText.setText(buildPriceText(productData.getMoney()));
        // Only shareRoot is shown here; the scroll view keeps the visibility the layout gives it.
        shareRoot.setVisibility(View.VISIBLE);
        productPreview.setImageBitmap(BitmapUtils.createQrCode(productData.getUrl()));
    }

    /**
     * Colors the leading text with color86868b and the symbol plus price in black. With a
     * 5-character starting text and "$12", the string has 8 characters, spans 0–5 and 5–8.
     * SPAN_EXCLUSIVE_INCLUSIVE means text appended at a span's end would take that span's color.
     */
    private SpannableString buildPriceText(String priceWithoutSymbol) {
        String startingText = getString(R.string.price_starting_at);
        // The currency symbol comes from the app's resolved country at call time, not from the
        // product data.
        String coloredText = startingText + ZenmeTixApp.getInstance().resolveCountry().getCurrencySymbol() + priceWithoutSymbol;
        SpannableString ss = new SpannableString(coloredText);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color86868b)), 0, startingText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), startingText.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_close:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "build_share_pic_v {创建分享图片页}", null);
    }

    /**
     * 保存图片
     */
    private void saveProductImage() {
        // Both save paths fill bitmap, imageFile and imagePath before saveAndNotifyGallery reads
        // all three, so calling it on its own would use stale or null fields.
        bitmap = BitmapUtils.captureView(shareRoot);
        // The product name serves as the file name, while saveScrollImage uses the current time in
        // milliseconds.
        imageFile = BitmapUtils.saveBitmap(bitmap, productData.getName());
        imagePath = imageFile.getAbsolutePath();
        saveAndNotifyGallery();
    }

    private void saveAndNotifyGallery() {
        // The bitmap is inserted into MediaStore with imagePath as its title, and the saved file
        // is also announced through a media-scanner broadcast for its file Uri before p.b gets
        // saved_to_album.
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, imagePath, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        sendBroadcast(intent);
        p.b(getString(R.string.saved_to_album));
    }

    private void saveScrollImage() {
        bitmap = BitmapUtils.captureScrollView(scrollView);
        imageFile = BitmapUtils.saveBitmap(bitmap, System.currentTimeMillis() + "");
        imagePath = imageFile.getAbsolutePath();
        saveAndNotifyGallery();
    }

    private void shareToWeibo() {
        if (scrollView.getVisibility() == View.VISIBLE) {
            WeiboShareHelper.shareImage(weiboHandler, BitmapUtils.captureScrollView(scrollView));
        } else {
            WeiboShareHelper.shareImage(weiboHandler, BitmapUtils.captureView(shareRoot));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 110 is handled, and only the first result is checked; 0 is the value
        // of PackageManager.PERMISSION_GRANTED.
        if (requestCode == 110) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (scrollView.getVisibility() == View.VISIBLE)
                    saveScrollImage();
                else
                    saveProductImage();
            }

        }
    }
}
