/*
 * Drives the app's bag, checkout, payment, address, coupon and order screens under Robolectric
 * against the local backend; each test signs in as a user and, where it needs them, puts pieces in
 * the bag and saves addresses through the app's own API calls before opening a screen. Helpers
 * read each screen's list adapter as OrderBagEntity, AddressBean or CouponBean rows, find rows by
 * item type and offer id, and tap views inside laid-out rows. A screen that a test expects to be
 * started is taken from the shadow's started-intent queue, built from that same intent, and its
 * result is handed back by hand. The drop-in and channel payment screens answer with test results,
 * which tearDown clears after every test.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.CardNonce;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pingplusplus.android.PaymentActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderAddressListActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderCouponsActivity;
import com.zenmetix.androidapp.mainmodule.activities.OrderPaymentActivity;
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.activitys.OrderAddNewAddressActivity;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned;
import com.zenmetix.androidapp.mainmodule.bean.CouponBean;
import com.zenmetix.androidapp.mainmodule.entitys.OrderBagEntity;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ApiCallback;
import unnamed.BagApi;
import unnamed.OrderRequests;
import unnamed.ResponseCallback;

/**
 * Bag, checkout and payment, addresses, coupons and orders, against the backend replacement.
 * Orders are placed by bobby_k so that alice's seeded bag stays for the other tests; every test
 * puts into the bag what it needs itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BagJobsTest {
    /**
     * Offer ids passed as the aid of addToBag and matched against each row's getAvailid() when
     * looking rows up.
     */
    private static final int BOOTS = 10061, SNEAKERS = 10071, SCARF = 10111, TOTE = 10091, SUNGLASSES = 10121;

    /**
     * Clearing both test results gives the next test the payment screens' answer with no result
     * set, which the cancelled drop-in test and the first unpaid channel payment rely on.
     */
    @After
    public void tearDown() {
        DropInActivity.setTestResult(null);
        PaymentActivity.setTestResult(null);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Puts one piece of an offer into the signed-in user's bag through the app's own call. */
    private static void putInBag(int aid, String size) {
        // A one-element array lets the anonymous callback hand its result back, since a local
        // variable captured by it must be effectively final.
        BagItemsSummaryReturned[] done = new BagItemsSummaryReturned[1];
        // Only onSuccess is overridden, so a failed call leaves done[0] null and the wait below
        // never sees success.
        BagApi.addToBag("USD", size, 0, aid, new ResponseCallback<>(new ApiCallback<BagItemsSummaryReturned>() {
            @Override
            public void onSuccess(BagItemsSummaryReturned data) {
                done[0] = data;
            }
        }));
        // Blocks until the callback has run, so the bag holds the piece before any screen that
        // lists the bag is opened.
        TestApp.waitFor(() -> done[0] != null);
    }

    /** Saves an address for the signed-in user through the app's own call; returns its id. */
    private static int saveAddress(String street) {
        // Every field but the street is fixed, so tests tell the saved addresses apart by the id
        // returned, not by their contents.
        AddressBean a = new AddressBean();
        a.setFirstName("Bob");
        a.setLastName("Kline");
        a.setStreet(street);
        a.setCity("Chicago");
        a.setState("IL");
        a.setZip("60601");
        a.setCountry("us");
        a.setPhoneNumber("+1 555 0101");
        a.setEmail("bobby_k@example.com");
        // The id stays 0 until the callback runs, so the wait treats 0 as "no answer yet"; this
        // relies on saved ids never being 0.
        int[] id = {0};
        OrderRequests.addAddress(a, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The new id is read from the "data" object of the JSON answer; a missing member
                // throws inside the callback and the wait never ends with an id.
                id[0] = data.getAsJsonObject("data").get("id").getAsInt();
            }
        }));
        TestApp.waitFor(() -> id[0] != 0);
        return id[0];
    }

    /**
     * Works only for screens whose recycle_view holds a BaseQuickAdapter; the list returned is the
     * adapter's own data, so it reflects later changes when read again.
     */
    private static List<?> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Position of the bag row (type 2 in the bag, 3 saved for later) of an offer, or -1. */
    private static int rowOf(Activity activity, int type, int aid) {
        // Scans the rows in order and returns the first one whose item type and offer id both
        // match.
        List<?> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            OrderBagEntity e = (OrderBagEntity) rows.get(i);
            if (e.getItemType() == type && e.getEstItemBean().getAvailid() == aid) return i;
        }
        return -1;
    }

    private static OrderBagEntity entity(Activity activity, int type, int aid) {
        // Callers must first wait until the row exists, since a -1 from rowOf makes get throw an
        // IndexOutOfBoundsException.
        return (OrderBagEntity) rows(activity).get(rowOf(activity, type, aid));
    }

    /** Taps a view of the list row at a position, as the user would. */
    private static void tapInRow(Activity activity, int position, int viewId) {
        // Scrolling first makes the row get laid out; findViewHolderForAdapterPosition returns
        // null for a position that has no bound holder.
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        list.scrollToPosition(position);
        TestApp.settle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        // A viewId of 0 taps the whole row, which is how list screens pick an entry.
        View view = viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
        view.performClick();
        // The pause lets the work the click posts run before the caller checks the screen.
        TestApp.settle(100);
    }

    private static int rowOfType(Activity activity, int type) {
        List<?> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) if (((OrderBagEntity) rows.get(i)).getItemType() == type) return i;
        return -1;
    }

    private static TextView findText(View root, String text) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // the given string exactly; contentEquals compares the CharSequence without converting it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first like findText, and the root itself counts, so passing a view of the wanted
        // class returns that view.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the screen the activity started for a result and hands its result back. */
    private static void runStartedForResult(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // activities started after this one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The started screen is built from the very intent the activity sent and taken through
        // create, start and resume before its result is read.
        Activity next = Robolectric.buildActivity(classOf(started), started).setup().get();
        TestApp.settle(300);
        // Delivers the started screen's result code and data to the activity's onActivityResult
        // with the original intent as the request, as the system would.
        shadowOf(activity).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        TestApp.settle(300);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is looked up by the component name the intent names; a name that cannot be
            // loaded fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Text of the latest toast; the app's toasts carry it in their own view. */
    private static String toast() {
        // Returns null when no toast was shown; for a toast with its own view, the first TextView
        // inside it holds the text, and plain toasts fall back to the shadow's text.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : find(toast.getView(), TextView.class);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static OrderBagActivity openBag() {
        // Waits until the list shows either an in-bag row or a row of type 5, so the bag has
        // loaded before the caller reads it.
        OrderBagActivity bag = TestApp.start(OrderBagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderBagActivity.class));
        TestApp.waitFor(() -> rowOfType(bag, 2) >= 0 || rowOfType(bag, 5) >= 0);
        return bag;
    }

    /** The checkout as the bag screen opens it, with a pair of boots in the bag and an address. */
    private static OrderPaymentActivity openCheckout(String user) {
        TestApp.signIn(user);
        if (!user.equals("alice")) saveAddress("1 Lake St"); // alice has a seeded address
        putInBag(BOOTS, "38");
        OrderBagActivity bag = openBag();
        // The bottom bar with the checkout button becomes visible only once the bag has loaded.
        TestApp.waitFor(() -> bag.findViewById(R.id.lly_btm).getVisibility() == View.VISIBLE);
        TestApp.settle(300); // the saved addresses the checkout takes along
        bag.findViewById(R.id.btn_checkout).performClick();
        // The intent is checked to target the checkout before it is started, so a wrong screen
        // fails here rather than later.
        Intent checkout = shadowOf(bag).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), checkout.getComponent().getClassName());
        OrderPaymentActivity payment = TestApp.start(OrderPaymentActivity.class, checkout);
        // The checkout is ready once it lists both the row with the credit and payment choices
        // (type 8) and the row with the promo code (type 9).
        TestApp.waitFor(() -> rowOfType(payment, 8) >= 0 && rowOfType(payment, 9) >= 0);
        return payment;
    }

    // ---- bag ----------------------------------------------------------------------------------

    @Test
    public void bagShowsItsItemsWithTheirCountAndCheckoutTerms() {
        TestApp.signIn("alice");
        putInBag(SNEAKERS, "42");
        OrderBagActivity bag = openBag();
        TestApp.waitFor(() -> rowOf(bag, 2, SNEAKERS) >= 0 && bag.findViewById(R.id.lly_btm).getVisibility() == View.VISIBLE);
        assertEquals("Canvas sneakers", entity(bag, 2, SNEAKERS).getEstItemBean().getProductName());
        // Sums the quantities of the in-bag rows only; two rows of 1 and 2 pieces must give a
        // count label starting with "3 ".
        int pieces = 0;
        for (Object row : rows(bag)) {
            OrderBagEntity e = (OrderBagEntity) row;
            if (e.getItemType() == 2) pieces += e.getEstItemBean().getQuantity();
        }
        String count = ((TextView) bag.findViewById(R.id.tv_item_count)).getText().toString();
        assertTrue(count, count.startsWith(pieces + " "));
        assertNotNull(findText(bag.findViewById(R.id.recycle_view), "Canvas sneakers"));

        // The photo view is found in the row by id and tapped like the user would.
        tapInRow(bag, rowOf(bag, 2, SNEAKERS), R.id.immediateStop); // the photo opens the product
        // peekNextStartedActivity waits without taking the intent off the queue, so
        // getNextStartedActivity below still finds it.
        TestApp.waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityPickedInTheBagIsSavedAndOneAboveTheLimitIsRefused() {
        TestApp.signIn("carol.v");
        putInBag(SCARF, "OS");
        OrderBagActivity bag = openBag();
        TestApp.waitFor(() -> rowOf(bag, 2, SCARF) >= 0);
        // The quantity before any change, used both to check the refusal and to choose a different
        // valid one.
        int before = entity(bag, 2, SCARF).getEstItemBean().getQuantity();

        tapInRow(bag, rowOf(bag, 2, SCARF), R.id.tv_photo_page_tips);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's values start at one less than the quantity they stand for.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(19); // quantity 20
        findText(picker.getWindow().getDecorView(), bag.getString(R.string.done)).performClick();
        // The refusal toast must appear and the row must keep its old quantity, so a refused value
        // is never saved.
        TestApp.waitFor(() -> "The quantity must be from 1 to 10.".equals(toast()));
        assertEquals(before, entity(bag, 2, SCARF).getEstItemBean().getQuantity());

        // Gives a quantity from 1 to 10 that differs from the current one when that is in range: 1
        // becomes 2, 3 becomes 4, 10 becomes 1.
        int wanted = before % 10 + 1;
        tapInRow(bag, rowOf(bag, 2, SCARF), R.id.tv_photo_page_tips);
        picker = ShadowDialog.getLatestDialog();
        // Uses the same offset of one between picker value and quantity.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(wanted - 1);
        findText(picker.getWindow().getDecorView(), bag.getString(R.string.done)).performClick();
        TestApp.waitFor(() -> entity(bag, 2, SCARF).getEstItemBean().getQuantity() == wanted);
    }

    @Test
    public void itemSavedForLaterMovesToItsSectionAndBackAndCanBeRemovedOrMovedToTheWishlist() {
        TestApp.signIn("carol.v");
        putInBag(TOTE, "OS");
        putInBag(SUNGLASSES, "OS");
        OrderBagActivity bag = openBag();
        TestApp.waitFor(() -> rowOf(bag, 2, TOTE) >= 0);

        // The button opens a sheet whose entry labelled with the view_details string moves the
        // piece to the saved-for-later section, as the wait below checks.
        tapInRow(bag, rowOf(bag, 2, TOTE), R.id.btn_previous);
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), bag.getString(R.string.view_details)).performClick();
        TestApp.waitFor(() -> rowOf(bag, 2, TOTE) < 0 && rowOf(bag, 3, TOTE) >= 0);
        // The header row sits directly above the first saved row and carries the section title.
        OrderBagEntity header = (OrderBagEntity) rows(bag).get(rowOfType(bag, 3) - 1);
        assertEquals(bag.getString(R.string.bag_section_saved_for_later), header.getTitle());

        // a saved row's button moves it back to the bag, an in-bag row's button removes it
        tapInRow(bag, rowOf(bag, 3, TOTE), R.id.btn);
        TestApp.waitFor(() -> rowOf(bag, 3, TOTE) < 0 && rowOf(bag, 2, TOTE) >= 0);
        tapInRow(bag, rowOf(bag, 2, TOTE), R.id.btn);
        // Removed from the bag, the piece must appear in neither section.
        TestApp.waitFor(() -> rowOf(bag, 2, TOTE) < 0 && rowOf(bag, 3, TOTE) < 0);

        tapInRow(bag, rowOf(bag, 2, SUNGLASSES), R.id.btn_previous);
        sheet = ShadowDialog.getLatestDialog();
        // The sheet's remove entry takes the piece out of the bag without moving it to saved for
        // later, as the next check proves.
        findText(sheet.getWindow().getDecorView(), bag.getString(R.string.remove_)).performClick();
        TestApp.waitFor(() -> rowOf(bag, 2, SUNGLASSES) < 0);
        assertEquals(-1, rowOf(bag, 3, SUNGLASSES));
    }

    // ---- checkout and payment -----------------------------------------------------------------

    @Test
    public void checkoutShowsTheAddressAndTotalOfTheBag() {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        // The type 6 row holds the shipping address the checkout took along from the bag screen.
        OrderBagEntity address = (OrderBagEntity) rows(payment).get(rowOfType(payment, 6));
        assertNotNull(address.getAddress());
        assertEquals("bobby_k@example.com", address.getAddress().getEmail());
        String total = ((TextView) payment.findViewById(R.id.tv_target_total_value)).getText().toString();
        // The total must end in digits, a point and exactly two decimals.
        assertTrue(total, total.matches(".*\\d+\\.\\d\\d"));
        assertEquals(payment.getString(R.string.payment_pay_now), ((TextView) payment.findViewById(R.id.btn_pay)).getText().toString());
    }

    @Test
    public void checkoutWithoutASavedAddressOpensTheNewAddressForm() {
        TestApp.signIn("carol.v"); // carol has no address
        putInBag(SNEAKERS, "40");
        OrderBagActivity bag = openBag();
        TestApp.waitFor(() -> bag.findViewById(R.id.lly_btm).getVisibility() == View.VISIBLE);
        TestApp.settle(300); // the saved addresses (none) the checkout takes along
        bag.findViewById(R.id.btn_checkout).performClick();
        OrderPaymentActivity payment = TestApp.start(OrderPaymentActivity.class, shadowOf(bag).getNextStartedActivity());
        // With no saved address the checkout starts the new-address form on its own; the extra
        // defaults to true here, so a missing extra fails too.
        Intent form = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderAddNewAddressActivity.class.getName(), form.getComponent().getClassName());
        assertFalse(form.getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", true));
    }

    @Test
    public void separateBillingAddressIsPickedFromTheList() {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        // Kept to check that picking a billing address leaves the shipping address as it was.
        int shipping = ((OrderBagEntity) rows(payment).get(rowOfType(payment, 6))).getAddress().getId();
        // Saved after the checkout opened, so only the address list loaded later can show it.
        int other = saveAddress("5 Billing Ave");
        // The first tap on the billing row unties it from shipping; the second tap opens the list
        // of addresses to pick from.
        tapInRow(payment, rowOfType(payment, 7), 0); // billing no longer follows shipping
        assertFalse(((OrderBagEntity) rows(payment).get(rowOfType(payment, 7))).isBillingSameShippingAddress());
        tapInRow(payment, rowOfType(payment, 7), 0);
        Intent started = shadowOf(payment).getNextStartedActivity();
        // The default of false makes a missing extra fail, so the list is known to be opened for
        // billing.
        assertTrue(started.getBooleanExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false));
        OrderAddressListActivity list = TestApp.start(OrderAddressListActivity.class, started);
        assertNotNull(findText(list.getWindow().getDecorView(), list.getString(R.string.order_title_billing_address_list)));
        // The list loads from the backend, so the new address may appear only after a while.
        TestApp.waitFor(() -> indexOfAddress(list, other) >= 0);
        tapInRow(list, indexOfAddress(list, other), 0);
        // Tapping a row picks the address and finishes the list screen with it as the result.
        TestApp.waitFor(list::isFinishing);
        // The result is handed back by hand with the original intent, as runStartedForResult does.
        shadowOf(payment).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        TestApp.settle(300);
        assertEquals(other, ((OrderBagEntity) rows(payment).get(rowOfType(payment, 7))).getAddress().getId());
        assertEquals(shipping, ((OrderBagEntity) rows(payment).get(rowOfType(payment, 6))).getAddress().getId());
    }

    @Test
    public void storeCreditIsTakenOffTheTotalOnlyWhileChosen() {
        OrderPaymentActivity payment = openCheckout("alice"); // $20 of credit, boots of $310
        View creditLine = payment.findViewById(R.id.lnlCreditDiscount);
        assertEquals(View.GONE, creditLine.getVisibility());
        // Tapping the credit toggles it: the first tap shows the credit line taken off the total,
        // the second hides it again.
        tapInRow(payment, rowOfType(payment, 8), R.id.tvSaleCredit);
        assertEquals(View.VISIBLE, creditLine.getVisibility());
        // Only the amount's ending is checked, so the currency sign and spacing in front of it may
        // vary.
        assertTrue(((TextView) payment.findViewById(R.id.tvOrderCredit)).getText().toString().endsWith("20.00"));
        tapInRow(payment, rowOfType(payment, 8), R.id.tvSaleCredit);
        assertEquals(View.GONE, creditLine.getVisibility());
    }

    @Test
    public void cancelledDropInLeavesNoMethodAndPayingAsksForOne() {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        // Choosing this method starts the drop-in screen for a result.
        tapInRow(payment, rowOfType(payment, 8), R.id.tvPaypal);
        runStartedForResult(payment); // the drop-in answers cancelled
        payment.findViewById(R.id.btn_pay).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please choose a payment method.", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        // With no method chosen, paying shows the prompt and starts no screen.
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The result panel stays hidden because no order was placed.
        assertEquals(View.GONE, payment.findViewById(R.id.slv_result_content).getVisibility());
    }

    @Test
    public void cardFromTheDropInIsShownAndFailedSecureCheckPlacesNoOrder() {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        // The drop-in answers with this card, so the checkout must show its type label once the
        // result comes back.
        DropInActivity.setTestResult(new DropInResult(new CardNonce("nonce-1", "ending in 11", "Visa"), "device-1"));
        tapInRow(payment, rowOfType(payment, 8), R.id.tvPaypal);
        runStartedForResult(payment);
        // The method row keeps the card nonce the drop-in returned.
        assertEquals("Visa", ((OrderBagEntity) rows(payment).get(rowOfType(payment, 8))).getBtMethodNonce().getTypeLabel());

        payment.findViewById(R.id.btn_pay).performClick();
        TestApp.settle(1500); // 3-D Secure fails
        assertEquals(View.GONE, payment.findViewById(R.id.slv_result_content).getVisibility());
        // Reads the bag through the app's own estimate call to prove that no order took its
        // pieces.
        BagEstimateReturned[] bag = new BagEstimateReturned[1];
        OrderRequests.estimateBag("", "", new ResponseCallback<>(new ApiCallback<BagEstimateReturned>() {
            @Override
            public void onSuccess(BagEstimateReturned data) {
                bag[0] = data;
            }
        }));
        TestApp.waitFor(() -> bag[0] != null);
        // A non-empty in-bag list means the failed check left the bag unordered.
        assertFalse("the bag is still unordered", bag[0].getEstimate().getInbagEsts().isEmpty());
    }

    @Test
    public void channelPaymentLeftUnpaidShowsTheFailureAndPaidOneIsCaptured() {
        OrderPaymentActivity payment = openCheckout("zenmetix_team"); // the order empties this user's bag
        // Choosing this channel makes paying start the channel payment screen for a result.
        tapInRow(payment, rowOfType(payment, 8), R.id.tvAliPay);
        payment.findViewById(R.id.btn_pay).performClick();
        TestApp.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        runStartedForResult(payment); // Ping++ answers "cancel"
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(payment.getString(R.string.payment_failed_title), ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, payment.findViewById(R.id.slv_result_content).getVisibility());
        // A cancelled payment must not finish the checkout with the success flag, whether or not a
        // result was set.
        assertFalse(shadowOf(payment).getResultIntent() != null
                && shadowOf(payment).getResultIntent().getBooleanExtra("com.zenmetix.android.extra.ORDER_SUCCESS", false));

        // The channel payment screen now answers success, so the second attempt completes the
        // order.
        PaymentActivity.setTestResult("success");
        payment.findViewById(R.id.btn_pay).performClick();
        TestApp.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        runStartedForResult(payment);
        TestApp.waitFor(() -> payment.findViewById(R.id.slv_result_content).getVisibility() == View.VISIBLE);
        // The checkout finishes with the success flag set in its result.
        assertTrue(shadowOf(payment).getResultIntent().getBooleanExtra("com.zenmetix.android.extra.ORDER_SUCCESS", false));
    }

    @Test
    public void creditThatCoversTheTotalPaysTheOrderWithNoMethodChosen() {
        // The credit is chosen and no payment method is, yet paying still places the order.
        OrderPaymentActivity payment = openCheckout("carol.v"); // $400 of credit, boots of $310
        tapInRow(payment, rowOfType(payment, 8), R.id.tvSaleCredit);
        payment.findViewById(R.id.btn_pay).performClick();
        TestApp.waitFor(() -> payment.findViewById(R.id.slv_result_content).getVisibility() == View.VISIBLE);
    }

    // ---- coupons ------------------------------------------------------------------------------

    @Test
    public void promoCodeAtCheckoutDiscountsTheBagAndAnUnknownOneIsRefused() throws IOException {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        // Tapping the promo code on the type 9 row starts the coupon screen for a result.
        tapInRow(payment, rowOfType(payment, 9), R.id.tvCouponCode);
        Intent started = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderCouponsActivity.class.getName(), started.getComponent().getClassName());
        OrderCouponsActivity coupons = TestApp.start(OrderCouponsActivity.class, started);
        EditText code = coupons.findViewById(R.id.et_comment);

        // An unknown code must keep the screen open; the pause gives the backend's answer time to
        // arrive.
        code.setText("NOSUCHCODE");
        coupons.findViewById(R.id.btn_post).performClick();
        TestApp.settle(1000);
        assertFalse(coupons.isFinishing());

        code.setText("NORD10");
        coupons.findViewById(R.id.btn_post).performClick();
        // A known code finishes the screen with the code and the new estimate as its result.
        TestApp.waitFor(coupons::isFinishing);
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals("NORD10", result.getStringExtra("com.zenmetix.android.extra.COUPON_NUMBER"));
        // The estimate travels as JSON in a string extra and is decoded to check that it carries a
        // discount.
        BagEstimateReturned estimate = new Gson().fromJson(
                result.getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE"), BagEstimateReturned.class);
        assertTrue(estimate.getEstimate().getDiscounts() > 0);

        // Handing the result back makes the checkout show the applied code on its type 9 row.
        shadowOf(payment).receiveResult(started, Activity.RESULT_OK, result);
        TestApp.settle(300);
        OrderBagEntity summary = (OrderBagEntity) rows(payment).get(rowOfType(payment, 9));
        assertEquals("NORD10", summary.getPromoCode());

        PaymentActivity.setTestResult("success"); // the order is charged the discounted total and paid
        tapInRow(payment, rowOfType(payment, 8), R.id.tvAliPay);
        payment.findViewById(R.id.btn_pay).performClick();
        TestApp.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        runStartedForResult(payment);
        TestApp.waitFor(() -> payment.findViewById(R.id.slv_result_content).getVisibility() == View.VISIBLE);
        // Reads the orders page straight from the backend; Locale.ROOT keeps a point as the
        // decimal mark, so a total of 12.5 is looked for as "$12.50".
        String orders = new String(new URL(Backend.url() + "/closet/bobby_k/orders/").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(orders, orders.contains(String.format(java.util.Locale.ROOT, "paid &middot; $%.2f", estimate.getEstimate().getTotalCosts())));
    }

    // ---- addresses ----------------------------------------------------------------------------

    @Test
    public void addressListShowsTheSavedAddressesPicksOneAndDeletesOne() {
        TestApp.signIn("bobby_k");
        int id = saveAddress("9 Elm St");
        // The list is opened with an empty estimate and for shipping, as a checkout screen would
        // open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAddressListActivity.class)
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE", "")
                .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false);
        OrderAddressListActivity list = TestApp.start(OrderAddressListActivity.class, intent);
        TestApp.waitFor(() -> indexOfAddress(list, id) >= 0);

        // Deleting sets a result on the list screen, so the wait ends once the delete has been
        // answered.
        tapInRow(list, indexOfAddress(list, id), R.id.btn_delete);
        TestApp.waitFor(() -> shadowOf(list).getResultIntent() != null);
        assertEquals(-1, indexOfAddress(list, id));

        int other = saveAddress("10 Elm St");
        // Started again with the same intent, the list loads afresh, so the deleted address must
        // be gone and the new one present.
        OrderAddressListActivity again = TestApp.start(OrderAddressListActivity.class, intent);
        TestApp.waitFor(() -> indexOfAddress(again, other) >= 0);
        assertEquals(-1, indexOfAddress(again, id));
        // Tapping a whole row picks that address and finishes the screen.
        tapInRow(again, indexOfAddress(again, other), 0);
        TestApp.waitFor(again::isFinishing);
        // The picked address travels as JSON in the ADDRESS extra.
        AddressBean picked = new Gson().fromJson(
                shadowOf(again).getResultIntent().getStringExtra("com.zenmetix.android.extra.ADDRESS"), AddressBean.class);
        assertEquals(other, picked.getId());
        assertEquals("10 Elm St", picked.getStreet());
    }

    /**
     * Assumes the list's rows are AddressBean objects, so it works only on the address list
     * screen.
     */
    private static int indexOfAddress(Activity activity, int id) {
        List<?> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) if (((AddressBean) rows.get(i)).getId() == id) return i;
        return -1;
    }

    @Test
    public void newAddressNeedsItsFieldsAndIsSavedWhenFilled() {
        OrderPaymentActivity payment = openCheckout("bobby_k");
        Intent intent = new Intent(payment, OrderAddNewAddressActivity.class)
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE",
                        payment.getIntent().getStringExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE"))
                .putExtra("com.zenmetix.android.extra.IS_BILLING_ADDRESS", false);
        OrderAddNewAddressActivity form = TestApp.start(OrderAddNewAddressActivity.class, intent);
        // The save button is found by its label inside the form's list, not by id.
        View save = findText(form.findViewById(R.id.recyclerview), form.getString(R.string.btn_save));

        // Each step below fixes one field and checks the next error toast, so the order of the
        // expected messages follows the order in which the form checks its fields.
        fill(form, OrderAddNewAddressActivity.AddressField.FIRST_NAME, "");
        save.performClick();
        TestApp.settle(200);
        assertEquals(form.getString(R.string.error_firstname_null), toast());

        fill(form, OrderAddNewAddressActivity.AddressField.FIRST_NAME, "Bob");
        save.performClick();
        TestApp.settle(200);
        assertEquals(form.getString(R.string.order_invalid_phone), toast());

        fill(form, OrderAddNewAddressActivity.AddressField.PHONE, "+1 555 0102");
        save.performClick();
        TestApp.settle(200);
        assertEquals(form.getString(R.string.error_order_city_null), toast()); // state and city both missing

        fill(form, OrderAddNewAddressActivity.AddressField.ZIP_CODE, "60601"); // looked up: city and state
        // Gives the zip lookup time to fill in city and state before saving.
        TestApp.settle(500);
        save.performClick();
        TestApp.settle(200);
        assertEquals(form.getString(R.string.error_order_street_null), toast());

        fill(form, OrderAddNewAddressActivity.AddressField.STREET, "77 River Rd");
        save.performClick();
        // With every field filled the form saves the address and finishes with it as its result.
        TestApp.waitFor(form::isFinishing);
        AddressBean saved = new Gson().fromJson(
                shadowOf(form).getResultIntent().getStringExtra("com.zenmetix.android.extra.ADDRESS"), AddressBean.class);
        // A positive id shows the address was saved on the backend, not only built in the form.
        assertTrue(saved.getId() > 0);
        assertEquals("77 River Rd", saved.getStreet());
        assertEquals("IL", saved.getState());
        assertEquals("Illinois", saved.getStateDisplay());
        assertEquals("Cook", saved.getCity()); // the county is preferred
    }

    /** Types into the form row of a field, leaving it so that the form takes the text. */
    private static void fill(OrderAddNewAddressActivity form, OrderAddNewAddressActivity.AddressField field, String text) {
        // Only rows that are currently laid out are searched, and the last row whose edit field is
        // tagged with this field wins.
        RecyclerView list = form.findViewById(R.id.recyclerview);
        EditText edit = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            EditText e = list.getChildAt(i).findViewById(R.id.fields_et);
            if (e != null && e.getTag() == field) edit = e;
        }
        assertNotNull(field + " row", edit);
        // Focusing, typing and then clearing focus makes the row's focus change hand the text to
        // the form.
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
        TestApp.settle(100);
    }

    // ---- coupon list and orders ---------------------------------------------------------------

    @Test
    public void couponListShowsTheOffersAndVisitingOneCopiesItsCode() {
        TestApp.signIn("alice");
        // The screen is opened with type 2 and an empty store, the same extras the coupon filter
        // test uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("type", 2).putExtra("store", "");
        SingleFragmentActivity screen = TestApp.start(SingleFragmentActivity.class, intent);
        TestApp.waitFor(() -> screen.findViewById(R.id.recycle_view) != null && !rows(screen).isEmpty());
        int nord = -1;
        // Takes the last row with the code; the assert below only needs one.
        for (int i = 0; i < rows(screen).size(); i++) if ("NORD10".equals(((CouponBean) rows(screen).get(i)).getCode())) nord = i;
        assertTrue(nord >= 0);
        tapInRow(screen, nord, R.id.btn_visit);
        // The code is on the clipboard right after the tap, before the landing page opens.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NORD10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The landing page is started only after a delay, so the test waits before reading the
        // started intent.
        TestApp.settle(1200);
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewOfBrowserActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.toUri(0), landing.toUri(0).contains("atelier-nord"));
    }

    @Test
    public void exclusiveFilterAndStoreNarrowTheCouponList() {
        TestApp.signIn("alice");
        // putExtra changes this same intent, so the second start below carries the store name in
        // place of the empty one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class).putExtra("type", 2);
        SingleFragmentActivity all = TestApp.start(SingleFragmentActivity.class, intent.putExtra("store", ""));
        TestApp.waitFor(() -> rows(all).size() > 1);
        TestApp.settle(500); // the screen's first loads all answered
        // The exclusive filter is offered when no store is chosen.
        assertEquals(View.VISIBLE, all.findViewById(R.id.exclusive_tv).getVisibility());
        all.findViewById(R.id.exclusive_tv).performClick();
        // Filtering leaves exactly one coupon.
        TestApp.waitFor(() -> rows(all).size() == 1);
        assertEquals("LOFT15", ((CouponBean) rows(all).get(0)).getCode());

        SingleFragmentActivity store = TestApp.start(SingleFragmentActivity.class, intent.putExtra("store", "Shoe Hall"));
        TestApp.waitFor(() -> !rows(store).isEmpty());
        TestApp.settle(500);
        assertEquals("WELCOME5", ((CouponBean) rows(store).get(0)).getCode());
        assertEquals(1, rows(store).size()); // reaching the end loads no other store's coupons
        // The exclusive filter is hidden once a store is chosen.
        assertEquals(View.GONE, store.findViewById(R.id.exclusive_tv).getVisibility());
    }

    @Test
    public void ordersListOpensTheUsersOrdersPage() throws IOException {
        TestApp.signIn("alice");
        // Type 23 makes the screen show a web page rather than a list.
        SingleFragmentActivity screen = TestApp.start(SingleFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class).putExtra("type", 23));
        WebView page = find(screen.getWindow().getDecorView(), WebView.class);
        // The shadow reports the last URL the WebView was asked to load, so no page is actually
        // rendered.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Backend.url() + "/") && url.contains("/closet/alice/orders/"));
        // The page is fetched straight from the backend to check what the WebView would show.
        String shown = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Order #1 &middot; paid &middot; $91.80")); // alice's seeded order
    }
}
