/*
 * Robolectric tests for more older screens, run in native graphics mode so that drawing bitmap
 * pixels and compressing to PNG produce real image files for the barcode scan. Each test starts a
 * screen through TestApp or a Robolectric controller, acts on its views or feeds it activity
 * results, and checks the started intent, toast, result code or player state. Stored comments and
 * reviews are checked with post, which reads the backend at Backend.url() and parses the reply as
 * JSON. product loads a ProductBean through the app's own ProductApi; reviewScreen passes it to
 * WritePdtReviewActivity.start, and the tests start the intent that call produces.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.BarCodeActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LoginActivity;
import com.zenmetix.androidapp.mainmodule.activitys.LookCommentActivity;
import com.zenmetix.androidapp.mainmodule.activitys.VideoPlaybackActivity;
import com.zenmetix.androidapp.mainmodule.activitys.WritePdtReviewActivity;
import com.zenmetix.androidapp.mainmodule.bean.ProductBean;
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ApiCallback;
import unnamed.ProductApi;
import unnamed.ResponseCallback;

/** Older screens: barcode scan, old sign-in, look comments, video playback, product review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldScreensBTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    /** A PNG holding code as a CODE_128 barcode (ZXing's encoder); null code gives a blank image. */
    private String png(String code) throws Exception {
        // A new BitMatrix has every bit unset, so a null code draws an all-white image of the same
        // 300 by 100 size.
        BitMatrix m = code == null ? new BitMatrix(300, 100) : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 300, 100);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set bits become black pixels and unset bits white ones, one setPixel call per
                // pixel.
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file is named after the code, so encoding the same code again overwrites it.
        File file = new File(app.getCacheDir(), (code == null ? "blank" : code) + ".png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
        return file.getPath();
    }

    /** What the album picker hands back: the one chosen path. */
    private static Intent picked(String path) {
        // The path is wrapped in a one-element list under the "data" key.
        return new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(path)));
    }

    /** The text of the latest toast, whether made from text or from a view holding it. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        // The toast's view may itself be the TextView; otherwise the text is looked up under
        // android.R.id.message.
        android.view.View text = toast.getView() instanceof android.widget.TextView ? toast.getView() : toast.getView().findViewById(android.R.id.message);
        return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString() : null;
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // peekNextStartedActivity does not remove the intent, so the test can wait for it to
        // appear before taking it with getNextStartedActivity.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanOfAPickedImageOpensTheProductItsBarcodeNames() throws Exception {
        BarCodeActivity scan = TestApp.start(BarCodeActivity.class, new Intent(app, BarCodeActivity.class));
        // Storage permissions are granted before the album button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan.findViewById(R.id.from_album).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        // The album intent is answered with result code 8 and a PNG encoding barcode 00001001,
        // which the test expects to open product 1001.
        shadowOf(scan).receiveResult(album, 8, picked(png("00001001")));
        Intent next = nextStarted(scan);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("com.zenmetix.android.extra.PRODUCT").contains("\"pid\":1001"));
    }

    @Test
    public void scanWithoutABarcodeOrWithAnUnknownTypedCodeFindsNoProduct() throws Exception {
        BarCodeActivity scan = TestApp.start(BarCodeActivity.class, new Intent(app, BarCodeActivity.class));
        // a picked image with no barcode: the no-products toast, nothing opens
        shadowOf(scan).callOnActivityResult(7, 8, picked(png(null)));
        TestApp.settle(300);
        assertEquals(app.getString(R.string.no_products), toastText());
        // peekNextStartedActivity returns null when no activity was started.
        assertNull(shadowOf(scan).peekNextStartedActivity());
        // a code typed in the help dialog that no product has: the empty result page titled with it
        scan.findViewById(R.id.help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("99999999");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent next = nextStarted(scan);
        assertEquals(SingleFragmentActivity.class.getName(), next.getComponent().getClassName());
        // An unknown typed code opens SingleFragmentActivity with type 33 and the code as its
        // title.
        assertEquals(33, next.getIntExtra("type", 0));
        assertEquals("99999999", next.getStringExtra("title"));
    }

    private LoginActivity typeCredentials(String user, String password) {
        // Starts a fresh login screen on each call, then fills in the two fields.
        LoginActivity login = TestApp.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_email)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        return login;
    }

    @Test
    public void oldLoginSignsInAndCloses() {
        LoginActivity login = typeCredentials("alice", "short");
        // The sign button is disabled with the password "short" and enabled once a longer one is
        // typed; only these two passwords are checked.
        assertFalse(login.findViewById(R.id.tv_sign).isEnabled());
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret123");
        assertTrue(login.findViewById(R.id.tv_sign).isEnabled());
        login.findViewById(R.id.tv_sign).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals("alice", ZenmeTixApp.getInstance().getUser().getUsername());
        // The login screen finishes with result code 2 after a successful sign-in.
        assertEquals(2, shadowOf(login).getResultCode());
    }

    @Test
    public void refusedLoginSaysSoAndStays() {
        LoginActivity login = typeCredentials("alice", "wrong-password");
        login.findViewById(R.id.tv_sign).performClick();
        String refused = app.getString(R.string.toast_requset_account_or_password_fail);
        // The refusal arrives asynchronously, so the test waits for the toast text rather than
        // reading it at once.
        TestApp.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(ZenmeTixApp.getInstance().isUserLogged());
    }

    @Test
    public void videoScreenPlaysTheLookVideoAndLetsItGoOnClose() {
        String url = Backend.url() + "/media/v/1.m3u8";
        // setup() runs the create, start and resume callbacks before the player is read.
        ActivityController<VideoPlaybackActivity> controller = Robolectric.buildActivity(VideoPlaybackActivity.class,
                new Intent(app, VideoPlaybackActivity.class).putExtra("com.zenmetix.android.extra.LOOK_VIDEO_URL", url)).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.player)).getPlayer();
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        // Drives the screen through pause, stop and destroy; afterwards the player holds no media
        // items.
        controller.pause().stop().destroy();
        assertEquals(0, player.getMediaItemCount());
    }

    /** A form POST to the backend replacement, answered as JSON. */
    private static JsonObject post(String path, String form) throws Exception {
        // Sends no Authorization header, so these reads do not depend on who is signed in.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // getAsJsonObject throws if the reply is not a JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void commentOnALookCompletesAMentionAndIsPosted() throws Exception {
        TestApp.signIn("bobby_k");
        LookCommentActivity look = TestApp.start(LookCommentActivity.class, new Intent(app, LookCommentActivity.class)
                .putExtra("id", "502").putExtra("usrId", "1").putExtra("usrName", "alice").putExtra("usrComment", "Sunday outfit"));
        RecyclerView list = look.findViewById(R.id.rv_pull);
        // The list starts with one row for the comment passed in the extras.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView send = look.findViewById(R.id.sendButton);
        assertFalse(send.isEnabled());
        EditText input = look.findViewById(R.id.commentInput);
        // Typing @ with a partial name brings up matching users; the test waits for exactly one
        // match.
        input.append("@car");
        RecyclerView users = look.findViewById(R.id.commentUsrList);
        TestApp.waitFor(() -> users.getAdapter().getItemCount() == 1);
        ((BaseQuickAdapter<?, ?>) users.getAdapter()).getOnItemClickListener().onItemClick((BaseQuickAdapter<?, ?>) users.getAdapter(), users, 0);
        // Picking the user completes the mention and adds a trailing space.
        assertEquals("@carol.v ", input.getText().toString());
        input.append("nice look");
        assertTrue(send.isEnabled());
        send.performClick();
        // The new comment shows in the list and the input is cleared right after send; the server
        // copy is confirmed by the poll below.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", input.getText().toString());
        TestApp.waitFor(() -> {
            try {
                return post("/api/2.0/us/en/comment/get1/", "tid=502&typ=um&amount=50&offset=0").toString().contains("@carol.v nice look");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The product with this barcode, as the app's own search returns it. */
    private ProductBean product(String barcode) {
        // A one-element array lets the callback hand back the result; only onSuccess is
        // overridden.
        ProductListBean[] found = new ProductListBean[1];
        ProductApi.loadProductsByBarcode(barcode, new ResponseCallback<>(new ApiCallback<ProductListBean>() {
            @Override
            public void onSuccess(ProductListBean data) {
                found[0] = data;
            }
        }));
        TestApp.waitFor(() -> found[0] != null);
        // Takes the first product the barcode search returns.
        return found[0].getProducts().get(0);
    }

    private WritePdtReviewActivity reviewScreen(ProductBean product) {
        // A plain Activity serves as the caller, so the intent WritePdtReviewActivity.start builds
        // can be taken from its shadow.
        android.app.Activity caller = Robolectric.setupActivity(android.app.Activity.class);
        WritePdtReviewActivity.start(caller, product);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return TestApp.start(WritePdtReviewActivity.class, intent);
    }

    /** The stored reviews of a product, read from the backend replacement. */
    private static JsonArray reviews(int pid) throws Exception {
        // Asks for up to 100 reviews of the product.
        return post("/api/2.0/us/en/product/productreviews/", "pid=" + pid + "&amount=100").getAsJsonArray("reviews");
    }

    @Test
    public void writtenReviewIsStoredAndTheScreenCloses() throws Exception {
        TestApp.signIn("carol.v");
        ProductBean bag = product("00001009");
        WritePdtReviewActivity review = reviewScreen(bag);
        ((RatingBar) review.findViewById(R.id.rating_overall)).setRating(4f);
        ((EditText) review.findViewById(R.id.headline_edit)).setText("Roomy bag");
        ((EditText) review.findViewById(R.id.review_edit)).setText("Holds a laptop and more.");
        review.findViewById(R.id.submit_button).performClick();
        TestApp.waitFor(review::isFinishing);
        JsonObject stored = null;
        // Scans every review and keeps the last one whose JSON contains the headline.
        for (JsonElement e : reviews(bag.getPid())) {
            if (e.toString().contains("Roomy bag")) stored = e.getAsJsonObject();
        }
        assertNotNull(stored);
        assertTrue(stored.toString().contains("Holds a laptop and more."));
        // An overall rating of 4 is stored with a rate of 40.
        assertEquals(40, stored.get("rate").getAsInt());
    }

    @Test
    public void reviewNeedsASignedInUserAndASizeForClothes() throws Exception {
        ProductBean dress = product("00001002");
        WritePdtReviewActivity review = reviewScreen(dress);
        ((EditText) review.findViewById(R.id.headline_edit)).setText("Signed out review");
        // Signed out, submitting opens SignInActivity instead of posting.
        review.findViewById(R.id.submit_button).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted(review).getComponent().getClassName());

        TestApp.signIn("bobby_k");
        // Signed in, a clothing product still needs a size, so the submit shows a dialog and the
        // screen stays open.
        review.findViewById(R.id.submit_button).performClick();
        TestApp.settle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(review.isFinishing());
        // No stored review may contain the headline, whether it was submitted signed out or
        // without a size.
        for (JsonElement e : reviews(dress.getPid())) {
            assertFalse(e.toString().contains("Signed out review"));
        }
    }
}
