/*
 * Takes shared or clipboard text, pulls out its first web URL, loads that page into the WebView
 * and sends the same link to the shopping assistant service. Two asynchronous sources feed shared
 * fields. The assistant reply fills returnedBean and responseReceived, and the page's JavaScript
 * image scan fills picUrls; both also update displayMode and pageBean. After each change,
 * refreshItems rebuilds the adapter's row list from those fields for the current mode: a page
 * card, an image picker, or product and offer results. The bottom action button steps between
 * these modes and ends by opening a collection or finishing. Row clicks open product pages, copy
 * coupon codes, or add the page or a product to a collection under request code 19, whose reply
 * onActivityResult records.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.AssistantReturnedBean;
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.entitys.AssistantMainEntity;
import com.zenmetix.androidapp.view.MSTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AssistantAdapter;
import unnamed.CacheClearDialog;
import unnamed.CallbackWrapper;
import unnamed.ConfigManager;
import unnamed.ProductDialog;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.TypedItem;

@SuppressWarnings("FieldCanBeLocal")
public class AssistantMainActivity extends BaseActivity implements View.OnClickListener {

    private MSTitleBar titleBar;

    private WebView webView;

    /**
     * Image URLs scraped from the loaded page, kept in first-seen order without duplicates. Only
     * the JavaScript callback adds to it, and each merge replaces the list with a new one.
     */
    private List<String> picUrls = new ArrayList<>();

    private RecyclerView recyclerView;

    private TextView selectPicButton;
    private TextView closetButton;
    private TextView actionButton;

    /**
     * Becomes true when the assistant reply succeeds. Until then, scraped images are stored but do
     * not change the mode or refresh the list.
     */
    private Boolean responseReceived = false;
    /**
     * Set by onActivityResult after a successful add. In PAGECARD mode it turns the action button
     * into a link to that collection.
     */
    private  Boolean addedToCollection=false;
    /**
     * Collection id from the add-to-collection reply. It is 0 if that extra is absent.
     */
    private int collectionId;

    /**
     * Null until the assistant request succeeds. PRDWITHOFFER is only entered once it is set,
     * which is why that branch of refreshItems reads it without a null check.
     */
    private AssistantReturnedBean returnedBean;

    /**
     * NONE is the only mode for which refreshItems adds no rows, so the list stays empty until a
     * page load or reply picks a mode.
     */
    private DisplayMode displayMode = DisplayMode.NONE;

    /**
     * refreshItems replaces this with a new list each time. The span lookup and click listeners
     * read the field, so they index the list most recently handed to the adapter.
     */
    private List<TypedItem> entities = new ArrayList<>();
    private AssistantAdapter adapter;

    /**
     * Link, title, cover and saved file path of the shared page. It is shown on the page card and
     * sent as JSON to the collection screen.
     */
    private ItemListBean.ItemBean.PageBean pageBean = new ItemListBean.ItemBean.PageBean();

    /**
     * Kept as a field so the dialog's own confirm listener can dismiss it.
     */
    private CacheClearDialog couponDialog;

    private ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistantmainpage);

        // Order matters: handleIntent loads into webView and starts the request, whose handlers
        // use the adapter and buttons that initViews creates.
        initViews();
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "shopping_assistant_v {购物助手页}", null);
    }

    /**
     * Sends the page link to the assistant service and picks a display mode from the reply.
     */
    private void fetchAssistantData() {
        progressHud.show();
        RequestHelper.askShoppingAssistant(pageBean.getLink(), new CallbackWrapper<>(new ResultCallback2<AssistantReturnedBean>() {
            @Override
            public void onSuccess(AssistantReturnedBean assistantReturnedBean) {
                returnedBean = assistantReturnedBean;
                responseReceived = true;
                // Results take priority over images. Two products and no offers gives
                // PRDWITHOFFER. No results with five scraped images gives SELECTPIC. No results
                // and no images leave the mode as it was, for example PAGECARD set by the page
                // load.
                if (assistantReturnedBean.getProducts().size() > 0 || assistantReturnedBean.getOffers().size() > 0) {
                    displayMode = DisplayMode.PRDWITHOFFER;
                } else if (picUrls.size() > 0) {
                    displayMode = DisplayMode.SELECTPIC;
                }

                // The list is rebuilt before the progress indicator is hidden.
                refreshItems();
                progressHud.dismiss();
            }

            @Override
            public void onError(String msg) {
                // On failure the mode is kept and responseReceived stays false, so later image
                // scans store URLs but never switch to the picker.
                progressHud.dismiss();
                ToastUtils.showShort(msg);
            }
        }));
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // The extra holds free text mixing a URL and a title.
        if (intent.hasExtra("Clip_Has_Url")) {
            String url_plus_title = intent.getStringExtra("Clip_Has_Url");
            Pattern urlPattern = Patterns.WEB_URL;
            final Matcher matcher = urlPattern.matcher(url_plus_title);
            // Only the first URL match is used. With no match, nothing loads and no request is
            // sent.
            if (matcher.find()) {
                String message = "Clip_Has_Url" + matcher.group();
                pageBean.setLink(matcher.group());
                webView.loadUrl(matcher.group());
                fetchAssistantData();
                // Title fallback: the text with the URL removed. For example, "Nice shoes "
                // followed by a URL leaves "Nice shoes ". replace removes every occurrence of the
                // URL.
                if (TextUtils.isEmpty(pageBean.getTitle())) {
                    pageBean.setTitle(url_plus_title.replace(matcher.group(), ""));
                }
            }
            String message = "PageBean: " + pageBean.toString();
        } else {
            String action = intent.getAction();
            String type = intent.getType();

            // Besides the clipboard extra, only ACTION_SEND with text/plain is handled. Any other
            // intent leaves an empty screen.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                    String sharedContent = intent.getStringExtra(Intent.EXTRA_TEXT);

                    // The subject wins as title. The body-minus-URL fallback below applies only
                    // when no subject was given.
                    if (!TextUtils.isEmpty(sharedTitle)) {
                        pageBean.setTitle(sharedTitle);
                    }

                    Pattern urlPattern = Patterns.WEB_URL;
                    final Matcher matcher = urlPattern.matcher(sharedContent);

                    if (matcher.find()) {
                        String message = "URL" + matcher.group();
                        pageBean.setLink(matcher.group());
                        webView.loadUrl(matcher.group());
                        fetchAssistantData();
                        if (TextUtils.isEmpty(pageBean.getTitle())) {
                            pageBean.setTitle(sharedContent.replace(matcher.group(), ""));
                        }
                    }
                    String message = "PageBean: " + pageBean.toString();
                    String extrasMessage = "ExtrasString: " + intent.getExtras().toString();
                }

            }
        }
    }

    /**
     * Wires the list, its click handlers, the bottom buttons and the WebView. The WebView's
     * progress callbacks drive the image scan and the mode changes.
     */
    @SuppressLint("SetJavaScriptEnabled") private void initViews() {
        titleBar = findViewById(R.id.main_title_bar);
        titleBar.setLogoUrl(ConfigManager.isConfigLoaded() ? ConfigManager.getInstance().getConfig2().getHomeNavLogoUrl() : "");
        if (ConfigManager.isConfigLoaded()) {
            titleBar.setLogoUrl(ConfigManager.getInstance().getConfig2().getHomeNavLogoUrl());
        }
        titleBar.showLogo();

        webView = findViewById(R.id.wv);

        recyclerView = findViewById(R.id.recyler_view);
        adapter = new AssistantAdapter(entities);
        recyclerView.setAdapter(adapter);
        // The grid has three spans. Image rows (type 3) take one span, so pictures sit three to a
        // row; every other row type spans the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (entities.get(i).getItemType() == 3) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(childClickListener);

        // A long press on a page-card row (type 4) makes its chat box editable and focused, and
        // returns true to consume the press. Other rows fall through.
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The cast holds because refreshItems only ever adds AssistantMainEntity rows.
                AssistantMainEntity entity = (AssistantMainEntity) entities.get(position);
                if (entity.getItemType() == 4) {
                    EditText editText = view.findViewById(R.id.chatboxEditText);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        selectPicButton = findViewById(R.id.addtocolect);
        selectPicButton.setOnClickListener(this);
        closetButton = findViewById(R.id.table_closet);
        closetButton.setOnClickListener(this);
        actionButton = findViewById(R.id.table_add2collection);
        actionButton.setOnClickListener(this);

        // The header starts hidden. refreshItems shows it only in PRDWITHOFFER mode when images
        // exist.
        View view = findViewById(R.id.headerview);
        view.setVisibility(View.GONE);

        //打开页面时，自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must be on for the evaluateJavascript image scan below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());


        webView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // On full load: with no images and no mode yet, show the page card. With exactly
                // one image and no product results, also show the card, even over the picker,
                // since a one-image picker offers no choice.
                if (newProgress == 100) {
                    if (picUrls.size() == 0 && displayMode == AssistantMainActivity.DisplayMode.NONE) {
                        displayMode = DisplayMode.PAGECARD;
                    } else if (picUrls.size() == 1 && displayMode != DisplayMode.PRDWITHOFFER) {
                        displayMode = DisplayMode.PAGECARD;
                    }
                    // The list is rebuilt on every completed load, even when the mode did not
                    // change.
                    refreshItems();
                }

                // The script runs on every progress event, not only at 100. It returns the src of
                // each img that starts with http, skips svg, gif and aspx extensions (taken as the
                // text after the last dot, either case), and skips images narrower or shorter than
                // 150 px.
                String js = "function getImgUrls() { var imgs = document.getElementsByTagName('img'); var imgURLs = []; for (var i = 0; i < imgs.length; i++) { var element = imgs[i]; if (element.src == null || !element.src.startsWith('http')) { continue; } var ext = element.src.substring(element.src.lastIndexOf('.') + 1); if (ext.startsWith('svg') || ext.startsWith('gif') || ext.startsWith('aspx') || ext.startsWith('SVG') || ext.startsWith('GIF') || ext.startsWith('ASPX') ) { continue; } if (element.width < 150 || element.height < 150) { continue; } imgURLs.push(imgs[i].src) } return imgURLs; } getImgUrls();";
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String jsReturn) {
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<List<String>>() {}.getType();
                        // The result arrives as a JSON-encoded string, so Gson parses it back into
                        // a list of URLs.
                        List<String> newArray = gson.fromJson(jsReturn, jsonType);
                        // A scan merges only if it found more URLs than are already stored. With 4
                        // stored, a scan of 4 is ignored; a scan of 6 is appended and
                        // deduplicated.
                        if (newArray.size() <= picUrls.size()) {
                            return;
                        }

                        picUrls.addAll(newArray);
                        // LinkedHashSet drops duplicates while keeping first-seen order, so picker
                        // rows stay stable between scans.
                        LinkedHashSet<String> set = new LinkedHashSet<>(picUrls);
                        picUrls = new ArrayList<>(set);

                        // Before the assistant reply, URLs are only collected.
                        if (!responseReceived) {
                            return;
                        }

                        // After the reply, an undecided mode becomes the picker. Other modes are
                        // kept, but the refresh still shows newly found images when the picker is
                        // current.
                        if (picUrls.size() > 0 && displayMode == DisplayMode.NONE) {
                            displayMode = DisplayMode.SELECTPIC;

                        }
                        refreshItems();
                    }
                });
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps whichever title is longer, so a title from the intent is replaced only by
                // a longer page title.
                if (title.length() > pageBean.getTitle().length()) {
                    pageBean.setTitle(title);
                }
            }
        });

        clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
    }

    /**
     * Each value selects which rows refreshItems builds and what the action button says.
     */
    public enum DisplayMode {
        PAGECARD,
        SELECTPIC,
        PRDWITHOFFER,
        NONE
    }

    /**
     * Rebuilds the row list from displayMode, pageBean, picUrls and returnedBean, sets the action
     * button label and header visibility, then hands the list to the adapter.
     */
    private void refreshItems() {
        // 根据显示方式，刷新本地数据，填充到列表里

        entities = new ArrayList<>();

        if (displayMode == DisplayMode.PAGECARD) {
            // PAGECARD is a single row built from pageBean.
            AssistantMainEntity entity = new AssistantMainEntity(pageBean);
            entities.add(entity);
            actionButton.setText(getResources().getString(R.string.table_next));
        } else if (displayMode == DisplayMode.SELECTPIC) {
            // SELECTPIC starts with a row made by the no-argument constructor, followed by one row
            // per image URL in picUrls order.
            entities.add(new AssistantMainEntity());
            for (int i = 0; i < picUrls.size(); i++) {
                AssistantMainEntity entity = new AssistantMainEntity(picUrls.get(i));
                entities.add(entity);
            }
            // The label matches onClick: with results, the button leads on to PRDWITHOFFER;
            // without results, it finishes.
            if (returnedBean != null && (returnedBean.getOffers().size() >0 || returnedBean.getProducts().size() > 0)) {
                actionButton.setText(getResources().getString(R.string.table_next));
            } else {
                actionButton.setText(getResources().getString(R.string.table_finish));
            }
        } else if (displayMode == DisplayMode.PRDWITHOFFER) {
            // Products are listed before offers.
            if (returnedBean.getProducts().size() > 0) {
                for (ProductBean bean : returnedBean.getProducts()) {
                    AssistantMainEntity entity = new AssistantMainEntity(bean);
                    entities.add(entity);
                }
            }
            if (returnedBean.getOffers().size() > 0) {
                for(AssistantReturnedBean.OfferBean bean:returnedBean.getOffers()) {
                    AssistantMainEntity entity = new AssistantMainEntity(bean);
                    entities.add(entity);
                }
            }
            actionButton.setText(getResources().getString(R.string.table_finish));
        }


        // The header shows only when results are displayed and the page also had images.
        if (picUrls.size() > 0 && displayMode == DisplayMode.PRDWITHOFFER) {
            View headerView = findViewById(R.id.headerview);
            headerView.setVisibility(View.VISIBLE);
        } else {
            View headerView = findViewById(R.id.headerview);
            headerView.setVisibility(View.GONE);
        }

        adapter.setList(entities);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19 is the request code of both add-to-collection launches. Sign-in launches use 1 and
        // are not handled here.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                String collectionName = data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME");
                collectionId = data.getIntExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 0);
                ToastUtils.showShort(getResources().getString(R.string.added_to_collection, collectionName));
                addedToCollection = true;

                // Only PAGECARD mode turns this label into an action. In other modes, the button
                // still follows its usual path in onClick.
                actionButton.setText(getResources().getString(R.string.table_view_collection));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Forces the image picker, whatever the current mode.
        if (v.getId() == R.id.addtocolect) {
            displayMode = DisplayMode.SELECTPIC;
            refreshItems();
        } else if (v.getId() == R.id.table_closet) {
            // Without a signed-in user, only sign-in opens. Otherwise the closet opens with the
            // user id as a string and this screen closes.
            if (!ZenmeTixApp.getInstance().hasUser()) {
                startActivity(new Intent(this, SignInActivity.class));
                return;
            }
            Intent intent = new Intent(this, UserClosetActivity.class);
            intent.putExtra("usrId", "" + ZenmeTixApp.getInstance().getUser().getUid());
            intent.putExtra("usrName", ZenmeTixApp.getInstance().getUser().getUsername());
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.table_add2collection) {
            // Action button transitions: PAGECARD goes to the collection if one was added,
            // otherwise to the picker. SELECTPIC goes to results if any, otherwise finishes.
            // PRDWITHOFFER and NONE finish.
            if (displayMode == DisplayMode.PAGECARD) {
                if (addedToCollection) {
                    Intent intent = new Intent(this, CollectionActivity.class);
                    intent.putExtra("id", "" + collectionId);
                    intent.putExtra("isSelect", false);
                    startActivity(intent);
                    finish();
                } else {
                    displayMode = DisplayMode.SELECTPIC;
                    refreshItems();
                }
            } else if (displayMode == DisplayMode.SELECTPIC) {
                if (returnedBean == null || (returnedBean.getProducts().size() <= 0 && returnedBean.getOffers().size() <= 0)) {
                    finish();
                } else {
                    displayMode = DisplayMode.PRDWITHOFFER;
                    refreshItems();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Handles taps on buttons inside product rows.
     */
    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Adding a product needs a user, so sign-in is started first if none exists. Otherwise
            // the product id is sent as a string with request code 19.
            if (view.getId() == R.id.addtocolect) {
                if (!ZenmeTixApp.getInstance().hasUser()) {
                    startActivityForResult(new Intent(AssistantMainActivity.this, SignInActivity.class), 1);
                    return;
                }
                AssistantMainEntity entity = (AssistantMainEntity) entities.get(i);
                ProductBean oneOfProArray = entity.getPrdBean();
                startActivityForResult(new Intent(AssistantMainActivity.this, AddPdt2CollectionActivity.class)
                        .putExtra("pid", "" + oneOfProArray.getPid()), 19);
            } else if (view.getId() == R.id.dialog_pdt_btn_pos) {
                AssistantMainEntity entity = (AssistantMainEntity) entities.get(i);
                ProductBean oneOfProArray = entity.getPrdBean();
                // The dialog's product selection does nothing here. It only asks for sign-in,
                // under request code 1.
                ProductDialog dialog = new ProductDialog(AssistantMainActivity.this, oneOfProArray);
                dialog.show();
                dialog.setProductOptionsListener(new ProductDialog.ProductOptionsListener() {
                    @Override
                    public void onProductSelected(ProductBean pdt) {
                    }

                    @Override
                    public void onSignInRequired() {
                        startActivityForResult(new Intent(AssistantMainActivity.this, SignInActivity.class), 1);
                    }
                });
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Row types handled: 3 is an image, 2 a product, 1 an offer and 4 the page card.
            AssistantMainEntity entity = (AssistantMainEntity) entities.get(i);
            if (entity == null) {
                return;
            }
            if (entity.getItemType() == 3) {
                //选择某图，显示此图，图片外框，大页
                pageBean.setCover(entity.getPhotoLink());
                displayMode = DisplayMode.PAGECARD;
                refreshItems();
            } else if (entity.getItemType() == 2) {
                //进入PDP页
                ProductDetailActivity.Companion.start(AssistantMainActivity.this, entity.getPrdBean(), false);
            } else if (entity.getItemType() == 1) {
                //优惠码复制，并打开Offer原文链接
                AssistantReturnedBean.OfferBean offer = entity.getOfferBean();
                // An offer without a code opens its store link directly. With a code, the code is
                // copied and a dialog shows the code and shop, with the link opened on confirm.
                if (TextUtils.isEmpty(offer.getCode())) {
                    WebViewOfBrowserActivity.Companion.launch(AssistantMainActivity.this, ApiUrls.getStoreLinkUrl(offer.getMurl()));
                } else {
                    final Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", offer.getCode());
                    hashMap.put("shop", offer.getMerchant());

                    // The copy happens before the dialog appears, so the code stays on the
                    // clipboard even if the dialog is dismissed.
                    ClipData data = ClipData.newPlainText("text", offer.getCode());
                    clipboardManager.setPrimaryClip(data);

                    couponDialog = new CacheClearDialog(AssistantMainActivity.this, 1, hashMap);
                    couponDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            couponDialog.dismiss();
                            WebViewOfBrowserActivity.Companion.launch(AssistantMainActivity.this, ApiUrls.getStoreLinkUrl(offer.getMurl()));
                        }
                    });
                    couponDialog.show();
                }
            } else if (entity.getItemType() == 4) {
                //网页卡片：若无封面，保存当前的Bitmap图像，然后收藏
                if (TextUtils.isEmpty(pageBean.getCover())) {
                    // With no cover chosen, the card's rendered image is captured from the drawing
                    // cache and saved to a file.
                    ImageView webImageView = view.findViewById(R.id.iv_coverimg);
                    webImageView.buildDrawingCache();
                    Bitmap bitmap = webImageView.getDrawingCache();
                    File coverImgFile = saveBitmap(bitmap);
                    // A failed save deletes the file, so exists() is false and no path is sent.
                    pageBean.setFilePath(coverImgFile.exists() ? coverImgFile.getPath() : null);
                }

                Intent intent = new Intent(AssistantMainActivity.this, AddPdt2CollectionActivity.class);
                // The page is sent as JSON under "Website_Page". The reply comes back under
                // request code 19 and is handled in onActivityResult.
                intent.putExtra("Website_Page", new Gson().toJson(pageBean));
                startActivityForResult(intent, 19);
            }
        }
    };

    /**
     * This method always writes to the same file under tempItemCover, so each save replaces the
     * previous cover. Write errors are printed and swallowed, the file is then removed, and the File
     * is returned either way.
     */
    public File saveBitmap(Bitmap bitmap) {
        // The folder sits in the app's internal files directory and is created on first use.
        String iconFolderPath = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/tempItemCover";
        File dir = new File(iconFolderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = iconFolderPath + "/" + "coverimg.jpg";
        File iconFile = new File(filePath);
        try {
            iconFile.createNewFile();
            try (FileOutputStream baos = new FileOutputStream(iconFile)) {
                // PNG is lossless, so the quality value of 20 does not affect the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
                baos.flush();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            iconFile.delete();
        }
        return iconFile;
    }

}
