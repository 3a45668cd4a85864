/*
 * Drives the app's share flows under Robolectric against the test backend. Each test opens a
 * screen, reaches its share sheet, image-share screen or scan screen, and then checks the result:
 * the next started intent, the clipboard, the latest toast or a saved file. The two-argument share
 * helper presses a screen's share button, lets the sheet's list lay out and clicks the row whose
 * label matches, so each share step is followed by a read of the started-activity queue. QR
 * contents are checked by decoding the rendered bitmap with ZXing. The scan tests draw their own
 * barcode pictures and hand them back through the image picker's result.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenmetix.androidapp.mainmodule.activities.CreateShareImageActivity;
import com.zenmetix.androidapp.mainmodule.activities.FeedbackActivity;
import com.zenmetix.androidapp.mainmodule.activities.LivePreviewActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.vo.Looks2ImageVo;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import com.zhihu.matisse.Matisse;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share sheet targets, the share image and the barcode scan of a picked picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Fetched again before each test; used to build intents, read strings and reach the
     * application shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test then builds its URLs from Backend.url(), so this has to run before any screen
        // starts.
        TestApp.useBackend();
    }

    private StoreActivity openStore() {
        // The store screen reads its merchant as Gson JSON from this extra; the slug set here is
        // the text the copied link is later checked for.
        Intent intent = new Intent(app, StoreActivity.class)
                .putExtra("com.zenmetix.android.extra.STORE", new Gson().toJson(new MerchantBean("atelier-nord")));
        return TestApp.start(StoreActivity.class, intent);
    }

    private void share(StoreActivity store, int label) {
        // Shorthand for the store screen, whose sheet is opened by btnShowInShareDialog.
        share(store, R.id.btnShowInShareDialog, label);
    }

    /** Opens a screen's share sheet with its share button and taps the target with this label. */
    private void share(Activity host, int opener, int label) {
        // The click must open a dialog; the sheet is taken as the latest dialog Robolectric saw.
        host.findViewById(opener).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Gives the sheet's RecyclerView time to lay out its rows; with no rows the loop below
        // finds nothing and the AssertionError is thrown.
        TestApp.settle(100);
        // Relies on the sheet's content having the target list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        String text = app.getString(label);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // contentEquals compares the label with the shown CharSequence, whatever its type, so
            // styled text still matches.
            if (text.contentEquals(((TextView) item.findViewById(R.id.item_share_name)).getText())) {
                item.findViewById(R.id.item_share_layout).performClick();
                // Picking a target has to dismiss the sheet before its action is checked.
                assertTrue(!sheet.isShowing());
                return;
            }
        }
        // Only reached when no laid-out row carries the label, for example when the label is not
        // offered on this screen.
        throw new AssertionError("no share target " + text);
    }

    /** The text of the latest toast; ToastUtils shows it on the main looper, in a view of its own. */
    static String toast() {
        // The toast is posted to the main looper, so it is settled first; null is returned when no
        // toast was shown.
        TestApp.settle(50);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast made with setText has its text on the shadow; a toast with a custom view has
        // null there, and its text is found in the view tree instead.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return text(toast.getView());
    }

    /**
     * Depth-first search that returns the first TextView's text, or null when the tree holds none;
     * an empty TextView returns "" and ends the search.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shareSheetTargetsEachReachTheirHelper() {
        StoreActivity store = openStore();
        // Copying the link puts it on the clipboard and shows the success toast; both are
        // asserted.
        share(store, R.string.share_link_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // This URL is the expected value for every later target on the same sheet.
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.contains("/shop/?merchants=atelier-nord"));
        assertEquals(app.getString(R.string.share_copy_success), toast());

        share(store, R.string.share_link_short);
        // The short-link target opens SingleFragmentActivity with type 5 and passes the same URL
        // through the SHARE_URL extra.
        Intent shortLink = shadowOf(store).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), shortLink.getComponent().getClassName());
        assertEquals(5, shortLink.getIntExtra("type", 0));
        assertEquals(url, shortLink.getStringExtra("com.zenmetix.android.extra.SHARE_URL"));

        share(store, R.string.share_system);
        Intent system = shadowOf(store).getNextStartedActivity();
        // The system target opens the link itself with ACTION_VIEW instead of sending text.
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse(url), system.getData());

        share(store, R.string.share_facebook);
        // These targets start a chooser; the intent that carries the text is read from its
        // EXTRA_INTENT.
        Intent facebook = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, facebook.getStringExtra(Intent.EXTRA_TEXT));

        share(store, R.string.share_twitter);
        Intent tweet = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first 20 characters of the link are compared, after the store's display name
        // and a space.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("Atelier Nord " + url.substring(0, 20)));

        share(store, R.string.share_wechat_timeline);
        // These two targets start the entry activity from the application, not from the store, and
        // not at once, so the application's queue is polled until an intent appears.
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", wechat.getComponent().getClassName());
        share(store, R.string.share_mini_program);
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(wechat.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());

        share(store, R.string.share_pinterest);
        // The last target is done once the latest dialog is the board dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.zenmetix.androidapp.alltools.auth_share.PinterestBoardDialog);
    }

    @Test
    public void productShareSheetOffersTheShareImageAndTheReport() {
        // The product screen is reached the way a link reaches it: URLParseActivity parses the URL
        // and starts the detail screen, and that intent is then started by TestApp.start.
        Intent link = new Intent(app, com.zenmetix.androidapp.mainmodule.base.URLParseActivity.class)
                .putExtra("EXTRA_URL", Backend.url() + "/product/silk-slip-dress-1001/").putExtra("EXTRA_TYPE", "");
        Activity parse = org.robolectric.Robolectric.buildActivity(com.zenmetix.androidapp.mainmodule.base.URLParseActivity.class, link).setup().get();
        TestApp.waitFor(() -> shadowOf(parse).peekNextStartedActivity() != null);
        ProductDetailActivity product = TestApp.start(ProductDetailActivity.class, shadowOf(parse).getNextStartedActivity());
        // Waits until the view with this id exists in the loaded screen, then uses it as the
        // sheet's opener.
        TestApp.waitFor(() -> product.findViewById(2131362600) != null);
        share(product, 2131362600, R.string.share_pic);
        Intent image = shadowOf(product).getNextStartedActivity();
        assertEquals(CreateShareImageActivity.class.getName(), image.getComponent().getClassName());
        // The image screen gets the product as a Parcelable under "data"; only the last three
        // characters of the price are compared, so any prefix before the amount is ignored.
        Product2ImageVo vo = image.getParcelableExtra("data");
        assertTrue(vo.getUrl(), vo.getUrl().contains("1001"));
        assertEquals("180", vo.getMoney().substring(vo.getMoney().length() - 3));

        // The report target opens FeedbackActivity with the product URL.
        share(product, 2131362600, R.string.product_info_report);
        Intent report = shadowOf(product).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").contains("1001"));
    }

    private static String qrText(ImageView view) throws Exception {
        // Reads the bitmap behind the ImageView, copies its ARGB pixels row by row, and decodes
        // them through a luminance source and hybrid binarizer; decode throws when no QR code is
        // found, which fails the test.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void shareImageOfALookShowsThePhotoWithItsQrCodeAndSavesIt() throws Exception {
        // The look's page URL is the text its QR code has to hold.
        String look = Backend.url() + "/look/501/";
        Looks2ImageVo vo = new Looks2ImageVo(Backend.url() + "/media/l/501.jpg", 0, 1000, 800, new ArrayList<>(), look);
        CreateShareImageActivity screen = TestApp.start(CreateShareImageActivity.class,
                new Intent(app, CreateShareImageActivity.class).putExtra("data", vo));
        // A Looks2ImageVo shows the look layout; the QR is then read from iv_qrcodel rather than
        // iv_qrcode.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_look).getVisibility());
        assertEquals(look, qrText(screen.findViewById(R.id.iv_qrcodel)));
        // The storage permission is granted before the first action row, the save action, is
        // clicked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) screen.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.save_image_scuess), toast());
    }

    @Test
    public void shareImageShowsTheProductCardWhoseQrCodeHoldsTheLinkAndSavesIt() throws Exception {
        // Built from the product URL, an image URL, the name and the price; the name also names
        // the saved file.
        Product2ImageVo vo = new Product2ImageVo(Backend.url() + "/product/silk-slip-dress-1001/",
                Backend.url() + "/media/p/1001.jpg", "Silk slip dress", "180");
        CreateShareImageActivity screen = TestApp.start(CreateShareImageActivity.class,
                new Intent(app, CreateShareImageActivity.class).putExtra("data", vo));
        assertEquals("Silk slip dress", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_money)).getText().toString().endsWith("180"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_product).getVisibility());
        // On the product card the QR code holds the product URL.
        assertEquals(vo.getUrl(), qrText(screen.findViewById(R.id.iv_qrcode)));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView actions = screen.findViewById(R.id.recycle_view);
        actions.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.save_image_scuess), toast());
        // The save action writes the card as a JPEG named after the product into the app's
        // pictures directory.
        assertTrue(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "Silk slip dress.jpg").isFile());

        actions.getChildAt(1).performClick();
        // The second action starts the entry activity from the application, so the application's
        // queue is read.
        Intent moments = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", moments.getComponent().getClassName());
    }

    @Test
    public void typedCodeOpensTheNotFoundPageOrTheListOfItsProducts() {
        LivePreviewActivity scan = TestApp.start(LivePreviewActivity.class, new Intent(app, LivePreviewActivity.class));
        // onCodeEntered is called directly, as a typed code would be; an unknown code leads to
        // SingleFragmentActivity with type 33 and the code as title.
        scan.onCodeEntered("no-such-code-42");
        TestApp.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent none = shadowOf(scan).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(33, none.getIntExtra("type", 0));
        assertEquals("no-such-code-42", none.getStringExtra("title"));

        // A code that matches products leads to type 34, with the matches serialized in the "p"
        // extra.
        scan.onCodeEntered("dress");
        TestApp.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent many = shadowOf(scan).getNextStartedActivity();
        assertEquals(34, many.getIntExtra("type", 0));
        assertTrue(many.getStringExtra("p").contains("Silk slip dress"));
    }

    /** A white picture with the code drawn on it, as a PNG file. */
    private File picture(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The bitmap is 100 pixels taller than the code and the code is drawn 50 pixels down,
        // leaving a white margin above and below; a 600x200 request gives a 600x300 picture with
        // code rows 50 to 249.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height + 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFFFFFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) picture.setPixel(x, y + 50, 0xFF000000);
            }
        }
        // Named by the hash of the text, so the same text writes over the same cache file.
        File file = new File(app.getCacheDir(), text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the picture in the scan screen's image picker, then taps the middle of the overlay. */
    private void pickAndTap(LivePreviewActivity scan, File file) {
        // The picker is started for a result; its intent is kept to answer it below.
        scan.findViewById(R.id.btn_local).performClick();
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Also takes the next plain started intent off the queue, so later peekNextStartedActivity
        // checks see only what the pick itself starts.
        shadowOf(scan).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(file));
        // Answers the picker as the image picker would, with the file's URI in the selection list.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
        // Lets the picked picture load and be decoded before the overlay is touched.
        TestApp.settle(500);
        View overlay = scan.findViewById(R.id.graphic_overlay);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the middle of the overlay; no ACTION_UP follows.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, overlay.getWidth() / 2f, overlay.getHeight() / 2f, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedBarcodePictureIsDecodedAndTappingTheCodeOpensItsProduct() throws Exception {
        // Both permissions are granted first so the scan screen starts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LivePreviewActivity scan = TestApp.start(LivePreviewActivity.class, new Intent(app, LivePreviewActivity.class));
        // A Code 128 code is expected to open the product detail screen with the matching product
        // as JSON.
        pickAndTap(scan, picture("00001001", BarcodeFormat.CODE_128, 600, 200));
        TestApp.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("com.zenmetix.android.extra.PRODUCT").contains("Silk slip dress"));

        // A QR code holding an outside URL is expected to start nothing after the tap.
        pickAndTap(scan, picture("https://shop.example/item/5", BarcodeFormat.QR_CODE, 400, 400));
        TestApp.settle(500);
        assertNull(shadowOf(scan).peekNextStartedActivity());
    }
}
