/*
 * Tests how links reach their screens: URLParseActivity for direct links, the short-link screen of
 * SingleFragmentActivity, DialogActivity as the receiver for shared text, and
 * ClipBoardManagerService watching the clipboard. The route helper builds a URLParseActivity with
 * the URL and type extras and returns the intent it starts. assertScreen compares that intent's
 * target class by name. Several tests feed one stage's output into the next: a freshly made short
 * link is routed back to its look, and a shared or copied link from another site ends at
 * MainActivity with a SAVE_URL extra. Sign-in state from TestApp.signIn changes where
 * access-limited links lead.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.zenmetix.androidapp.mainmodule.MainActivity;
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.DialogActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.NoPermissionActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity;
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.service.ClipBoardManagerService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.gson.Gson;
import com.zenmetix.androidapp.mainmodule.bean.FilterBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import unnamed.PreferenceManager;

/** Deep links routed to their screens, short links, shared text and the clipboard link watcher. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    private Application app;
    private String site;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
        // Read after useBackend, so the links built below use the same base address the backend
        // answers on.
        site = Backend.url();
    }

    /** Opens a link as the app's callers do and returns the screen it leads to. */
    private Intent route(String url, String type) {
        // Ordinary links pass an empty EXTRA_TYPE; only the coupons link passes "coupon".
        Intent intent = new Intent(app, URLParseActivity.class).putExtra("EXTRA_URL", url).putExtra("EXTRA_TYPE", type);
        // setup drives the parser to resumed, which is when it starts resolving the link.
        URLParseActivity parse = Robolectric.buildActivity(URLParseActivity.class, intent).setup().get();
        TestApp.waitFor(() -> shadowOf(parse).peekNextStartedActivity() != null);
        // A new parser is built for each call and its intent is taken off the queue, so results
        // from successive routes never mix.
        return shadowOf(parse).getNextStartedActivity();
    }

    private static void assertScreen(Class<? extends Activity> screen, Intent intent) {
        // The intent's component holds only the class name, so screens are compared by name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachLinkKindOpensItsScreen() {
        Intent look = route(site + "/look/501/", "");
        assertScreen(LookDetailActivity.class, look);
        // The look is passed as a serialized string, so the test checks that the id appears in it
        // rather than parsing it.
        assertTrue(look.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN").contains("501"));
        Intent product = route(site + "/product/silk-slip-dress-1001/", "");
        assertScreen(ProductDetailActivity.class, product);
        assertTrue(product.getStringExtra("com.zenmetix.android.extra.PRODUCT").contains("Silk slip dress"));
        Intent list = route(site + "/en/collection/301/", "");
        assertScreen(CollectionActivity.class, list);
        // The collection extra carries only the id taken from the path ("301"), not the full URL.
        assertEquals("301", list.getStringExtra("com.zenmetix.android.extra.COLLECTION_URL"));
        Intent store = route(site + "/store/atelier-nord/", "");
        assertScreen(StoreActivity.class, store);
        assertTrue(store.getStringExtra("com.zenmetix.android.extra.STORE").contains("atelier-nord"));
        assertScreen(StoreActivity.class, route(site + "/store/atelier-nord-women/", ""));
        assertScreen(UserAccountActivity.class, route(site + "/closet/alice/", ""));
        assertScreen(UserAccountActivity.class, route(site + "/u/alice/", ""));
        Intent linked = route(site + "/look/504/getlink/", "");
        assertScreen(LookDetailActivity.class, linked);
        assertTrue(linked.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN").contains("504"));
        // The wrapped target is URL-encoded into the link query; the parser follows it to look 503
        // rather than treating the outer product path as the destination.
        Intent tracked = route(site + "/product/tranlink/?link=" + android.net.Uri.encode(site + "/look/503/"), "");
        assertScreen(LookDetailActivity.class, tracked);
        assertTrue(tracked.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN").contains("503"));
        assertScreen(ProductBrowseActivity.class, route(site + "/shop/dress/", ""));
        assertScreen(LooksFragmentActivity.class, route(site + "/looks/?hashtag=minimal", ""));
        assertScreen(WebViewOfBrowserActivity.class, route(site + "/about/", ""));
        Intent coupons = route(site + "/coupons/", "coupon");
        assertScreen(SingleFragmentActivity.class, coupons);
        // The default of 0 would mark a missing extra; the coupon type maps to fragment type 2.
        assertEquals(2, coupons.getIntExtra("type", 0));
    }

    @Test
    public void categorySlugsAndQueryCarryTheirFilterToTheProductList() {
        // Slug parts map to filter fields: "boys" gives Gender.BOY, "shoes" gives category "s",
        // and "sale" gives order "-betterprice_time". "price=50;300" splits into a minimum of 50
        // and a maximum of 300; the discount parameter is not asserted.
        Intent shop = route(site + "/shop-boys-shoes-sale/?price=50;300&discount=10;", "");
        assertScreen(ProductBrowseActivity.class, shop);
        FilterBean filter = new Gson().fromJson(shop.getStringExtra("EXTRA_KEY_FILTER"), FilterBean.class);
        assertEquals(Gender.BOY, filter.getGender());
        assertEquals("s", filter.getCategory());
        assertEquals("-betterprice_time", filter.getOrderBy());
        assertEquals(50, filter.getMinPrice());
        assertEquals(300, filter.getMaxPrice());

        // A leading unknown word is read as a designer: "aurelia" becomes the designer filter,
        // "women" becomes FEMALE, and "bags" becomes category "b".
        Intent designer = route(site + "/aurelia-women-bags/", "");
        assertScreen(ProductBrowseActivity.class, designer);
        FilterBean byDesigner = new Gson().fromJson(designer.getStringExtra("EXTRA_KEY_FILTER"), FilterBean.class);
        assertEquals(Gender.FEMALE, byDesigner.getGender());
        assertEquals("b", byDesigner.getCategory());
        assertEquals("aurelia", byDesigner.getDesigners());
        assertTrue(designer.getStringExtra("EXTRA_KEY_DESIGNER").contains("aurelia"));
        // a category path without a number at its end is no crash
        assertScreen(WebViewOfBrowserActivity.class, route(site + "/clothing/dresses/", ""));
    }

    @Test
    public void linksNeedingAnAccountOrAccessGoToSignInOrNoPermission() {
        // With no one signed in, checkout and look 506 both go to sign-in, while a look id the
        // backend does not know goes to the no-permission screen.
        assertScreen(SignInActivity.class, route(site + "/checkout/", ""));
        assertScreen(SignInActivity.class, route(site + "/look/506/", ""));
        assertScreen(NoPermissionActivity.class, route(site + "/look/999999/", ""));
        assertScreen(WebViewOfBrowserActivity.class, route(site + "/no-such-designer/", ""));
        assertScreen(SignInActivity.class, route(site + "/accounts/login/?next=/u/alice/", ""));
        // The login link's next parameter is saved as the path to open after sign-in.
        assertEquals("/u/alice/", PreferenceManager.getInstance("com.zenmetix.android.commonpreferences").getString("SP_SAVE_NEXT_PATH", ""));

        TestApp.signIn("bobby_k");
        // Once signed in as bobby_k, look 506 leads to no-permission instead of sign-in, and
        // checkout opens the bag.
        assertScreen(NoPermissionActivity.class, route(site + "/look/506/", ""));
        assertScreen(OrderBagActivity.class, route(site + "/checkout/", ""));
    }

    @Test
    public void shortLinkIsCreatedForTheSharedUrlCopiedAndLeadsBackToIt() {
        // Fragment type 5 selects the short-link screen, and the share URL pre-fills its address
        // field, as the next assertion checks.
        Intent intent = new Intent(app, SingleFragmentActivity.class).putExtra("type", 5)
                .putExtra("com.zenmetix.android.extra.SHARE_URL", site + "/look/502/");
        SingleFragmentActivity screen = TestApp.start(SingleFragmentActivity.class, intent);
        assertEquals(site + "/look/502/", ((EditText) screen.findViewById(R.id.et_url)).getText().toString());
        screen.findViewById(R.id.btn_create).performClick();
        TextView link = screen.findViewById(R.id.tv_link);
        TestApp.waitFor(() -> link.getText().length() > 0);
        assertTrue(link.getText().toString().startsWith(site + "/s/"));
        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.btn_copy_code).performClick();
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // A link like site + "/s/abc/" ends in the code copied by the code button, so this checks
        // the link shape as site, "/s/", code and a trailing slash.
        assertTrue(link.getText().toString().endsWith("/s/" + code + "/"));
        screen.findViewById(R.id.btn_test).performClick();
        assertScreen(WebViewOfBrowserActivity.class, shadowOf(screen).getNextStartedActivity());

        // Routing the new short link must resolve back to the look it was made for.
        Intent look = route(link.getText().toString(), "");
        assertScreen(LookDetailActivity.class, look);
        assertTrue(look.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN").contains("502"));
    }

    @Test
    public void shortLinkRefusesATextThatIsNoWebAddress() {
        Intent intent = new Intent(app, SingleFragmentActivity.class).putExtra("type", 5)
                .putExtra("com.zenmetix.android.extra.SHARE_URL", "ftp://files.example/a");
        SingleFragmentActivity screen = TestApp.start(SingleFragmentActivity.class, intent);
        screen.findViewById(R.id.btn_create).performClick();
        // The toast helper from ShareJobsTest reads the last toast shown.
        assertEquals(app.getString(R.string.msg_malformed_url), ShareJobsTest.toast());
        TestApp.settle(300);
        // Settling first shows that no link is filled in later either, not just at the moment of
        // the click.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_link)).getText().toString());
    }

    @Test
    public void sharedTextWithASiteLinkIsRoutedAndAnOtherPageIsOfferedForSaving() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this " + site + "/look/501/");
        DialogActivity receiver = Robolectric.buildActivity(DialogActivity.class, send).setup().get();
        TestApp.waitFor(() -> shadowOf(receiver).peekNextStartedActivity() != null);
        Intent parse = shadowOf(receiver).getNextStartedActivity();
        assertScreen(URLParseActivity.class, parse);
        // The receiver pulls the bare URL out of the surrounding words before handing it on.
        assertEquals(site + "/look/501/", parse.getStringExtra("EXTRA_URL"));
        // SHARED_TYPE marks the link as coming from a share; the default of false would catch a
        // missing extra.
        assertTrue(parse.getBooleanExtra("SHARED_TYPE", false));

        Intent other = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://shop.example/item/7");
        DialogActivity second = Robolectric.buildActivity(DialogActivity.class, other).setup().get();
        TestApp.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent save = shadowOf(second).getNextStartedActivity();
        assertScreen(MainActivity.class, save);
        assertEquals("https://shop.example/item/7", save.getStringExtra("SAVE_URL"));
    }

    @Test
    public void clipboardLinkOpensOnceAndOtherTextIsIgnored() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", site + "/look/503/"));
        // The service starts activities from the application context, so results are read from the
        // application shadow's queue; each start uses a new instance with a higher start id.
        Robolectric.buildService(ClipBoardManagerService.class).create().startCommand(0, 1);
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent parse = shadowOf(app).getNextStartedActivity();
        assertScreen(URLParseActivity.class, parse);
        assertEquals(site + "/look/503/", parse.getStringExtra("EXTRA_URL"));

        // The clipboard still holds the same look link here; with the queue drained on the line
        // above, the null check below shows that neither this repeat nor the plain words started
        // anything.
        Robolectric.buildService(ClipBoardManagerService.class).create().startCommand(0, 2);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some words"));
        Robolectric.buildService(ClipBoardManagerService.class).create().startCommand(0, 3);
        TestApp.settle(500);
        assertNull(shadowOf(app).peekNextStartedActivity());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://shop.example/item/9"));
        Robolectric.buildService(ClipBoardManagerService.class).create().startCommand(0, 4);
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertScreen(DialogActivity.class, offer);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, offer).setup().get();
        // No wait is needed because the offer dialog starts MainActivity while setup runs.
        Intent save = shadowOf(dialog).getNextStartedActivity();
        assertScreen(MainActivity.class, save);
        assertEquals("https://shop.example/item/9", save.getStringExtra("SAVE_URL"));
    }
}
