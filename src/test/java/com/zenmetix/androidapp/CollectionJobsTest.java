/*
 * Robolectric tests that drive the collection screens against a backend replacement and then read
 * back what the app stored through form POSTs made as the signed-in user. Each test signs a user
 * in with TestApp.signIn (or stays signed out), starts a screen with TestApp.start, and uses
 * TestApp.waitFor to poll until asynchronous loads or server writes show up. Screens the app would
 * open for a result are captured with shadowOf and started by hand, and their results are fed back
 * with receiveResult. The static helpers build the intents, issue the backend reads, search view
 * trees and lay out lists so their rows exist.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.mainmodule.activities.AddItem2CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.CollectionSortItemActivity;
import com.zenmetix.androidapp.mainmodule.activities.EditCollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.LocaleUtils;

/** Collections: the collection page, its editor, sorting, adding items and the cover (jobs §3.7). */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    /**
     * Extra key under which a collection travels as a JSON string; both collectionIntent and the
     * hand-built editor intent in the typing test use it.
     */
    private static final String COLLECTION = "com.zenmetix.android.extra.COLLECTION";

    /**
     * Runs before every test, so each one starts from TestApp.useBackend whatever earlier tests
     * did.
     */
    @Before
    public void setUp() {
        TestApp.useBackend();
    }

    /** The app's way to open a collection from a list: the bean as JSON. */
    static Intent collectionIntent(int id) {
        // For id 301 the extra is {"id":301,"curl":"c301"}, the same "c"+id curl that
        // collection(id) sends to the detail endpoint.
        return new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class)
                .putExtra(COLLECTION, "{\"id\":" + id + ",\"curl\":\"c" + id + "\"}");
    }

    /** A form POST to the backend replacement as the signed-in user, to read what the app stored. */
    static JsonObject backend(String path, String... form) {
        // Any failure here, whether connection, write, read or JSON parse, is rethrown below as an
        // AssertionError so the calling test fails at this point.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The header is set only when LocaleUtils gives a non-null value, so a signed-out read
            // goes without Authorization.
            String auth = LocaleUtils.getAuthorization();
            if (auth != null) c.setRequestProperty("Authorization", auth);
            StringBuilder body = new StringBuilder();
            // The varargs are read as name/value pairs: ("amount","60","offset","0") becomes
            // amount=60&offset=0. Only values are URL-encoded, and an odd count runs past the
            // array and ends as an AssertionError.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // The body is written and the stream closed before getResponseCode, which sends the
            // request.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above reads the error stream instead, so an error body is still
            // parsed rather than thrown on getInputStream.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the "collection" member of the detail reply, which is what the tests compare names,
     * privacy, description and cover against.
     */
    static JsonObject collection(int id) {
        return backend("/api/2.0/us/en/collection/detail/", "curl", "c" + id).getAsJsonObject("collection");
    }

    /**
     * Reads the first 60 items from offset 0, which is enough for the small fixture collections
     * used here.
     */
    static JsonArray items(int id) {
        return backend("/api/1.0/us/en/collection/" + id + "/getitems/", "amount", "60", "offset", "0").getAsJsonArray("items");
    }

    /**
     * Depth-first search over the view tree that stops at the first TextView whose text contains
     * the string; a partial match counts.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 6000 pixels so the RecyclerView binds its
     * rows. Without a layout pass, findViewHolderForAdapterPosition would return null.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Writes four bytes to a new temp file with a .jpg suffix and returns its absolute path, which
     * stands in for a photo the picker returned.
     */
    static String jpeg() {
        try {
            File file = File.createTempFile("pick", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void collectionPageShowsItsItemsAndTheOwnerSwitchesPrivacy() {
        TestApp.signIn("alice");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(301));
        RecyclerView list = page.findViewById(R.id.recycle_view);
        // Polls until the adapter holds the 4 items of collection 301, so the page has finished
        // loading before the title is checked.
        TestApp.waitFor(() -> ((unnamed.ItemAdapter) list.getAdapter()).getData().size() == 4);
        assertTrue(showsText(page.getWindow().getDecorView(), "Summer picks"));

        // Each click toggles privacy on the server: the first must read back "m", the second back
        // to "p".
        page.findViewById(R.id.btn_privacy).performClick();
        TestApp.waitFor(() -> "m".equals(collection(301).get("privacy").getAsString()));
        page.findViewById(R.id.btn_privacy).performClick();
        TestApp.waitFor(() -> "p".equals(collection(301).get("privacy").getAsString()));
    }

    @Test
    public void ownerStartsALookFromTheCollectionWithAPhotoOrWithTheCollectionItself() {
        TestApp.signIn("alice");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(301));
        // The owner-only buttons appear only once the page has loaded, so the clicks wait for both
        // to be visible.
        TestApp.waitFor(() -> page.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.btn_add_product).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_upload).performClick();
        // The upload button opens a picker for result; the test answers it with result code 8 and
        // the temp file path under "data".
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg());
        shadowOf(page).receiveResult(pick.intent, 8, new Intent().putStringArrayListExtra("data", picked));
        // Handling that result starts the tag screen with collection id 301 and the same path
        // list.
        Intent compose = shadowOf(page).getNextStartedActivity();
        assertEquals(LookPhotoAddTagActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(301, compose.getIntExtra("com.zenmetix.android.extra.COLLECTION_ID", 0));
        assertEquals(picked, compose.getStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS"));

        // The add-product button starts a screen whose POST_LOOK_EDITOR_VO string must carry the
        // collection's title.
        page.findViewById(R.id.btn_add_product).performClick();
        Intent asLook = shadowOf(page).getNextStartedActivity();
        assertTrue(asLook.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO").contains("Summer picks"));
    }

    @Test
    public void anotherUsersCollectionOffersNoOwnerActionsAndASignedOutHeartAsksForSignIn() {
        // No signIn call here, so the page is viewed signed out, as a non-owner.
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(302));
        RecyclerView list = page.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> ((unnamed.ItemAdapter) list.getAdapter()).getData().size() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_privacy).getVisibility());

        // The row at adapter position 1 is laid out and its heart tapped; signed out, this must
        // start the sign-in screen.
        RecyclerView.ViewHolder row = laidOut(page, R.id.recycle_view).findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.ib_footer_item_like).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heartOnAProductOpensTheListPickerThatAddsItToAnotherList() {
        TestApp.signIn("bobby_k");
        // Creates a second list on the server first so the picker dialog has a named target
        // besides the existing one.
        backend("/api/2.0/collection/create/", "name", "Denim ideas");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(303));
        RecyclerView list = page.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> ((unnamed.ItemAdapter) list.getAdapter()).getData().size() == 1);

        laidOut(page, R.id.recycle_view).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.ib_footer_item_like).performClick();
        unnamed.CollectionSelectDialog dialog = (unnamed.CollectionSelectDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Polls until the dialog's list data has loaded.
        TestApp.waitFor(() -> dialog.getCollectionBean().size() >= 3); // Wishlist, Denim ideas, "add new list"
        // Stays -1 if no entry is named "Denim ideas", and the holder lookup below then fails the
        // test. The loop also checks that "Wishlist" already reports the product as added.
        int target = -1;
        for (int i = 0; i < dialog.getCollectionBean().size(); i++) {
            if ("Denim ideas".equals(dialog.getCollectionBean().get(i).getName())) target = i;
            if ("Wishlist".equals(dialog.getCollectionBean().get(i).getName())) {
                assertEquals(Integer.valueOf(1), dialog.getCollectionBean().get(i).getAdded());
            }
        }
        RecyclerView lists = dialog.getBinding().getRvCollections();
        // The dialog's list needs its own layout pass before it has a holder to click.
        lists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1080, 3000);
        lists.findViewHolderForAdapterPosition(target).itemView.performClick();
        // Reads the id of the chosen list, then waits for exactly one item there, product 1005.
        int denim = dialog.getCollectionBean().get(target).getId();
        TestApp.waitFor(() -> items(denim).size() == 1);
        assertEquals(1005, items(denim).get(0).getAsJsonObject().get("pid").getAsInt());
    }

    @Test
    public void editorAndOwnerRenameTheCollectionFromItsPage() {
        TestApp.signIn("zenmetix_team");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(304));
        TestApp.waitFor(() -> page.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_edit).performClick();
        // The editor is opened for result; the test takes that intent and starts
        // EditCollectionActivity itself.
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        EditCollectionActivity editor = TestApp.start(EditCollectionActivity.class, edit);
        assertEquals("Editors' picks", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());

        editor.findViewById(R.id.btn_type).performClick(); // editors send the name itself
        ((EditText) editor.findViewById(R.id.et_name)).setText("Team picks");
        ((EditText) editor.findViewById(R.id.et_invite_friend_your_email)).setText("Worn this month #minimal ");
        // Tapping the title-bar text saves: the editor finishes and returns the new name under
        // "name".
        editor.findViewById(R.id.center_text).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Team picks", shadowOf(editor).getResultIntent().getStringExtra("name"));
        TestApp.waitFor(() -> "Team picks".equals(collection(304).get("name").getAsString()));
        // The trailing space typed in the description is not stored: "Worn this month #minimal "
        // reads back trimmed.
        assertEquals("Worn this month #minimal", collection(304).get("description").getAsString());

        TestApp.signIn("alice"); // an owner who is no editor sends the text as name_zh/description_zh
        CollectionActivity own = TestApp.start(CollectionActivity.class, collectionIntent(301));
        TestApp.waitFor(() -> own.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.btn_edit).performClick();
        EditCollectionActivity ownEditor = TestApp.start(EditCollectionActivity.class, shadowOf(own).getNextStartedActivityForResult().intent);
        ((EditText) ownEditor.findViewById(R.id.et_name)).setText("Beach reads");
        ((EditText) ownEditor.findViewById(R.id.et_invite_friend_your_email)).setText(" #seaside");
        ownEditor.findViewById(R.id.center_text).performClick();
        TestApp.waitFor(() -> "Beach reads".equals(collection(301).get("name").getAsString()));
        // Likewise " #seaside" is stored without its leading space.
        assertEquals("#seaside", collection(301).get("description").getAsString());
    }

    @Test
    public void typingHashOrAtInTheDescriptionOpensThePickersAndInsertsTheirPick() {
        TestApp.signIn("carol.v");
        // The editor is started directly with a collection JSON, skipping the collection page.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditCollectionActivity.class)
                .putExtra(COLLECTION, "{\"id\":302,\"name\":\"Boots edit\",\"description\":\"Boots\"}");
        EditCollectionActivity editor = TestApp.start(EditCollectionActivity.class, edit);
        EditText text = editor.findViewById(R.id.et_invite_friend_your_email);
        // Typing " #" must open the topic picker with request code 3. Its result replaces the
        // typed '#': "Boots" + " " + " #autumn " gives "Boots  #autumn ", with two spaces.
        text.append(" #");
        org.robolectric.shadows.ShadowActivity.IntentForResult topics = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(3, topics.requestCode);
        shadowOf(editor).receiveResult(topics.intent, 4, new Intent().putExtra("data", " #autumn "));
        assertEquals("Boots  #autumn ", text.getText().toString());
        text.append("@");
        // An '@' opens a second picker, with request code 5.
        assertEquals(5, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void sortScreenSavesTheDraggedOrder() throws Exception {
        TestApp.signIn("carol.v");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(302));
        TestApp.waitFor(() -> page.findViewById(R.id.btn_move).getVisibility() == View.VISIBLE
                && ((unnamed.ItemAdapter) ((RecyclerView) page.findViewById(R.id.recycle_view)).getAdapter()).getData().size() == 2);
        page.findViewById(R.id.btn_move).performClick();
        Intent sort = shadowOf(page).getNextStartedActivityForResult().intent;
        CollectionSortItemActivity sorter = TestApp.start(CollectionSortItemActivity.class, sort);
        RecyclerView grid = laidOut(sorter, R.id.recycle_view);
        // Reflection reaches the private itemTouchHelper and its mCallback so onMove can be called
        // directly, moving position 0 onto position 1 without touch events.
        java.lang.reflect.Field helper = CollectionSortItemActivity.class.getDeclaredField("itemTouchHelper");
        helper.setAccessible(true);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper.get(sorter))).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        TestApp.settle(500); // the move goes to the server at once
        // After a move the undo button must be shown.
        assertEquals(View.VISIBLE, sorter.findViewById(R.id.btn_undo).getVisibility());
        sorter.findViewById(R.id.btn_done).performClick();
        // Done is clicked, then the test waits until item id 6 heads the server's order for
        // collection 302.
        TestApp.waitFor(() -> items(302).get(0).getAsJsonObject().get("id").getAsInt() == 6);
        // The result's "data" is a JSON array of the items in their new order.
        JsonArray returned = JsonParser.parseString(shadowOf(sorter).getResultIntent().getStringExtra("data")).getAsJsonArray();
        assertEquals(6, returned.get(0).getAsJsonObject().get("id").getAsInt()); // the page gets the new order back
    }

    @Test
    public void lookPageIsSavedToAListOrToANewListNamedAfterTheSearch() {
        TestApp.signIn("alice");
        // The page JSON carries a title, a cover and a link, all under Backend.url(), so the saved
        // item can be found by its "/look/502" link.
        String page = "{\"title\":\"Camel coat season\",\"cover\":\"" + Backend.url() + "/media/l/502.jpg\",\"link\":\"" + Backend.url() + "/look/502\"}";
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddItem2CollectionActivity.class)
                .putExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE", page);
        AddItem2CollectionActivity screen = TestApp.start(AddItem2CollectionActivity.class, add);
        RecyclerView lists = screen.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> lists.getAdapter().getItemCount() >= 1);
        // Tapping the first list saves the page and finishes the screen with the target list's id
        // under EXTRA_KEY_ADDED_TO_COLLECTION_ID.
        laidOut(screen, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screen.isFinishing());
        int cid = shadowOf(screen).getResultIntent().getIntExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 0);
        TestApp.waitFor(() -> items(cid).toString().contains("/look/502"));

        // opened with a product's pid, the tapped list gets that product
        AddItem2CollectionActivity byPid = TestApp.start(AddItem2CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddItem2CollectionActivity.class).putExtra("pid", "1014"));
        // With only a "pid" extra, the same tap adds product 1014 to the chosen list.
        TestApp.waitFor(() -> ((RecyclerView) byPid.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 1);
        laidOut(byPid, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        int pidCid = shadowOf(byPid).getResultIntent().getIntExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 0);
        TestApp.waitFor(() -> items(pidCid).toString().contains("1014"));

        // no list matches the search: the screen offers a new list of that name, which gets the page
        AddItem2CollectionActivity again = TestApp.start(AddItem2CollectionActivity.class, add);
        com.zenmetix.androidapp.view.SearchEditView search = again.findViewById(R.id.search_view);
        search.getEditText().setText("Coats to try");
        // Firing IME_ACTION_SEARCH on the edit text runs the search as the keyboard's search key
        // would.
        search.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TextView create = again.findViewById(R.id.tv_create_collection);
        TestApp.waitFor(() -> create.getVisibility() == View.VISIBLE);
        // When nothing matches, the create label must end with the search text.
        assertTrue(create.getText().toString().endsWith("Coats to try"));
        create.performClick();
        // Creating the list and adding the page happen asynchronously, so the test polls until the
        // screen finishes.
        TestApp.waitFor(again::isFinishing);
        int created = shadowOf(again).getResultIntent().getIntExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", 0);
        // The new list must carry the searched name and hold the single saved page.
        assertEquals("Coats to try", collection(created).get("name").getAsString());
        TestApp.waitFor(() -> items(created).size() == 1);
    }

    @Test
    public void pickedCoverIsUploadedForTheCollection() {
        TestApp.signIn("alice");
        CollectionActivity page = TestApp.start(CollectionActivity.class, collectionIntent(301));
        TestApp.waitFor(() -> ((unnamed.ItemAdapter) ((RecyclerView) page.findViewById(R.id.recycle_view)).getAdapter()).getData().size() == 4);
        // Tapping the cover opens a picker; it is answered the same way as the upload picker, with
        // result code 8 and one path.
        page.findViewById(R.id.iv_cover).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg());
        shadowOf(page).receiveResult(pick.intent, 8, new Intent().putStringArrayListExtra("data", picked));
        // The pick then starts another screen for result, whose "type" extra must be 25.
        Intent cover = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(25, cover.getIntExtra("type", 0));

        // That screen is started by hand; its save tap must return the picked path as "imageUrl".
        SingleFragmentActivity screen = TestApp.start(SingleFragmentActivity.class, cover);
        screen.findViewById(R.id.center_text).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals(picked.get(0), shadowOf(screen).getResultIntent().getStringExtra("imageUrl"));
        // The stored cover must point under "/media/covers/", showing the upload reached the
        // server.
        assertTrue(collection(301).get("cover").getAsString().contains("/media/covers/"));
    }
}
