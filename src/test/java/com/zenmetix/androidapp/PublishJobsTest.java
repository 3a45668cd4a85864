/*
 * Robolectric tests that drive the publishing screens against a test backend. Each test starts an
 * activity with an intent, clicks its views, and reads the next started activity, service or
 * result intent from Robolectric shadows. It then checks what the backend stored through the looks
 * helper. Screens hand data on as JSON extras, chiefly the look editor under EDITOR, which tests
 * parse or feed into PublishLookService. That service is driven by hand through a
 * ServiceController with rising start ids. Shared helpers write a real JPEG, click inside the
 * latest popup or dialog, and scan broadcasts for the last progress value.
 */
package com.zenmetix.androidapp;

import static com.zenmetix.androidapp.CollectionJobsTest.backend;
import static com.zenmetix.androidapp.CollectionJobsTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.activities.AddFriendsActivity;
import com.zenmetix.androidapp.mainmodule.activities.AddTopicActivity;
import com.zenmetix.androidapp.mainmodule.activities.BlogsActivity;
import com.zenmetix.androidapp.mainmodule.activities.CreatePostActivity;
import com.zenmetix.androidapp.mainmodule.activities.EditMessageActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookBuildTagActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookSubmitCollectionActivity;
import com.zenmetix.androidapp.mainmodule.activities.LookSubmitStyleActivity;
import com.zenmetix.androidapp.mainmodule.activities.PrePostActivity;
import com.zenmetix.androidapp.mainmodule.activities.PublishActivity;
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity;
import com.zenmetix.androidapp.service.PublishLookService;
import com.zhihu.matisse.Matisse;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Publishing: compose a look with tags, its final step and the publish service, posts, pickers (jobs §3.6). */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    /**
     * Extra key under which screens pass the look editor as Gson JSON; tests read it from started
     * intents and write it into service intents, so it must equal the key the activities and
     * service use.
     */
    private static final String EDITOR = "com.zenmetix.android.extra.POST_LOOK_EDITOR_VO";

    @Before
    public void setUp() {
        // Runs before every test so each screen and the backend and looks helpers talk to the test
        // backend.
        TestApp.useBackend();
    }

    /** A picked photo as the picker hands it over: a JPEG file path. */
    static String photo() {
        try {
            // A fresh temp file per call, so photos from earlier calls or tests are never
            // overwritten.
            File file = File.createTempFile("look", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes a real 40x60 bitmap compressed as JPEG at quality 90, so screens that
                // decode the path get a valid image; an I/O failure becomes an AssertionError and
                // fails the calling test without a throws clause.
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The looks of a user whose text matches, newest first, as the backend stores them. */
    static JsonArray looks(int uid, String search) {
        // Asks the user media endpoint for at most 20 entries matching the text; tests poll the
        // size of the umedias array to see whether a publish has landed. The uid is joined to ""
        // to pass it as a string parameter.
        return backend("/api/2.0/us/en/moment/getusermedia/", "uid", "" + uid, "search", search, "amount", "20")
                .getAsJsonArray("umedias");
    }

    @Test
    public void looksTabPostButtonOffersALookABlogAndTheirDrafts() {
        com.zenmetix.androidapp.mainmodule.MainActivity main = TestApp.start(com.zenmetix.androidapp.mainmodule.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.zenmetix.androidapp.mainmodule.MainActivity.class));
        // Switches to the looks tab; the test then waits until the post button exists and is
        // shown, since it is not there at once.
        main.findViewById(R.id.rb_tab_looks).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.imageView37) != null && main.findViewById(R.id.imageView37).isShown());
        main.findViewById(R.id.imageView37).performClick();
        // The sheet opened by the click is the latest dialog; later clicks reuse this same object,
        // so the test relies on each button click showing this dialog again.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(R.id.publish_look).isShown() && sheet.findViewById(R.id.publish_blog).isShown());
        sheet.findViewById(R.id.publish_look).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start caused by the click just before it.
        assertEquals(CreatePostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.imageView37).performClick();
        sheet.findViewById(R.id.publish_blog).performClick();
        assertEquals(BlogsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        unnamed.AppPrefs.getInstance().putString("DRAFT_BOX_BLOG", "{}"); // a saved blog draft: new or continue
        main.findViewById(R.id.imageView37).performClick();
        sheet.findViewById(R.id.publish_blog).performClick();
        // With a draft stored, the blog choice keeps the sheet open and offers new or continue
        // instead of opening the blog list.
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.btn_new).isShown());
        sheet.findViewById(R.id.btn_continue).performClick();
        // Continuing starts an activity whose "type" extra is 291, the same value the blog flow
        // sends in blogPostGoesUpWithThePickedImage.
        assertEquals(291, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }

    static Intent nextService() {
        // Removes and returns the next queued service start, so successive calls yield successive
        // starts, or null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static void clickPopup(int id) {
        // Finds the id inside the most recently shown popup window, as used for the final step's
        // publish and draft menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void composedLookIsPublishedByTheServiceWithItsUploadedPhoto() {
        TestApp.signIn("alice");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo());
        // Starting the compose screen with one photo path already queues a service start carrying
        // the photos to upload, which is read at once before anything else is clicked.
        LookPhotoAddTagActivity compose = TestApp.start(LookPhotoAddTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookPhotoAddTagActivity.class)
                        .putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", paths));
        Intent photos = nextService();
        assertTrue(photos.getStringExtra(PublishLookService.EXTRAS_WILL_POST_PHOTOS).contains(paths.get(0)));
        // One photo gives two preview items, so the adapter holds one more item than there are
        // photos.
        assertEquals(2, ((RecyclerView) compose.findViewById(R.id.rcv_look_photos_preview)).getAdapter().getItemCount());

        compose.findViewById(R.id.center_text).performClick();
        Intent next = shadowOf(compose).getNextStartedActivity();
        assertEquals(LookSubmitStyleActivity.class.getName(), next.getComponent().getClassName());
        LookSubmitStyleActivity submit = TestApp.start(LookSubmitStyleActivity.class, next);
        ((EditText) submit.findViewById(R.id.et_look_submit_style_title)).setText("Linen on the terrace");
        ((EditText) submit.findViewById(R.id.et_look_submit_style_message)).setText("Morning light #minimal ");
        // The action button opens a popup whose publish entry finishes the screen and queues a
        // second service start holding the editor JSON.
        submit.findViewById(R.id.action).performClick();
        clickPopup(R.id.look_submit_publish);
        assertTrue(submit.isFinishing());
        Intent post = nextService();
        assertNotNull(post.getStringExtra(EDITOR));

        // The service is created with the photo intent and started with id 1, then given the post
        // intent with id 2, in the same order the screens queued them, so the upload request
        // reaches it before the post.
        ServiceController<PublishLookService> service = Robolectric.buildService(PublishLookService.class, photos).create();
        service.startCommand(0, 1);
        service.withIntent(post).startCommand(0, 2);
        // Publishing completes asynchronously, so the test polls the backend by title until
        // exactly one look of user 1 matches.
        TestApp.waitFor(() -> looks(1, "Linen on the terrace").size() == 1);
        JsonObject look = looks(1, "Linen on the terrace").get(0).getAsJsonObject();
        // A link containing /media/ shows the photo went to backend storage; the stored text lacks
        // the trailing space typed into the message, so it is trimmed on the way.
        assertTrue(look.get("link").getAsString().contains("/media/"));
        assertEquals("Morning light #minimal", look.get("dsp").getAsString());
        service.destroy();
    }

    @Test
    public void videoCoverIsTakenFromAFrameAndUploaded() throws Exception {
        TestApp.signIn("alice");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Sixty-four zero bytes are enough, because duration and the first frame come from the
            // shadows registered below for this path, not from the file's content.
            out.write(new byte[64]);
        }
        // the device's media stack: the clip plays for 3 s and its first frame can be read
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(clip.getAbsolutePath());
        // MediaInfo gives the clip a 3000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(clip.getAbsolutePath());
        LookPhotoAddTagActivity compose = TestApp.start(LookPhotoAddTagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookPhotoAddTagActivity.class)
                        .putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", paths));
        // A video path makes the cover chooser visible; clicking it starts the cover screen for
        // result with request code 3057, which compose must get back later.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.iv_select_cover).getVisibility());
        compose.findViewById(R.id.iv_select_cover).performClick();
        ShadowActivity.IntentForResult select = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(3057, select.requestCode);

        // Built through a controller instead of TestApp.start so the test can pause, stop and
        // destroy the screen itself afterwards.
        org.robolectric.android.controller.ActivityController<com.zenmetix.androidapp.mainmodule.activities.SelectVideoCoverActivity> coverScreen =
                Robolectric.buildActivity(com.zenmetix.androidapp.mainmodule.activities.SelectVideoCoverActivity.class, select.intent).setup();
        com.zenmetix.androidapp.mainmodule.activities.SelectVideoCoverActivity cover = coverScreen.get();
        // Lets pending work run for 300 ms before the confirm click.
        TestApp.settle(300);
        cover.findViewById(R.id.action).performClick();
        TestApp.waitFor(cover::isFinishing);
        // Reflection reaches the screen's private videoPlayer and that object's mediaPlayer field,
        // so after destroy the test can check the field was cleared.
        java.lang.reflect.Field playerField = cover.getClass().getDeclaredField("videoPlayer");
        playerField.setAccessible(true);
        Object player = playerField.get(cover);
        java.lang.reflect.Field mediaField = player.getClass().getDeclaredField("mediaPlayer");
        mediaField.setAccessible(true);
        coverScreen.pause().stop().destroy();
        assertNull(mediaField.get(player)); // the player is released with the screen
        // The result carries the uploaded cover's url under VIDEO_PHOTO.
        Intent chosen = shadowOf(cover).getResultIntent();
        String uploaded = chosen.getStringExtra("com.zenmetix.android.extra.VIDEO_PHOTO");
        assertTrue(uploaded.contains("/media/"));
        // Delivers that result to compose under the original request intent so it matches the
        // pending request; the next step's editor must then contain the uploaded url.
        shadowOf(compose).receiveResult(select.intent, Activity.RESULT_OK, chosen);
        compose.findViewById(R.id.center_text).performClick();
        assertTrue(shadowOf(compose).getNextStartedActivity().getStringExtra(EDITOR).contains(uploaded));
    }

    static void clickText(View view, String text) {
        // Depth-first walk clicking every TextView whose text equals the given text exactly; it
        // does not stop at the first match, so duplicate labels are all clicked, and views that
        // are neither text nor groups are skipped.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) clickText(((android.view.ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void leavingANewLookKeepsOrDropsItsDraft() {
        // Runs signed out, since only the local draft is checked.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookPhotoAddTagActivity.class)
                .putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", paths);
        LookPhotoAddTagActivity compose = TestApp.start(LookPhotoAddTagActivity.class, intent);
        compose.findViewById(R.id.back).performClick();
        // The dialog's buttons are matched by their string resources through its decor view, so no
        // view id is needed.
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), compose.getString(R.string.save_draft));
        assertTrue(compose.isFinishing());
        // The saved draft lives in preferences under LOOK_DRAFT_BOX and includes the photo path.
        assertTrue(unnamed.AppPreferences.getInstance().getString("LOOK_DRAFT_BOX").contains(paths.get(0)));

        // Reusing the same intent opens the same photo again; delete and leave must empty that
        // preference, and TextUtils.isEmpty accepts either null or "".
        LookPhotoAddTagActivity again = TestApp.start(LookPhotoAddTagActivity.class, intent);
        again.findViewById(R.id.back).performClick();
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.delete_and_leave));
        assertTrue(again.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(unnamed.AppPreferences.getInstance().getString("LOOK_DRAFT_BOX")));
    }

    @Test
    public void finalStepLoadsHashtagsAndListsAndSendsTheChosenOptions() {
        TestApp.signIn("carol.v");
        // Builds the editor the final step expects, with one photo, and passes it as Gson JSON
        // without going through the compose screen.
        com.zenmetix.androidapp.vo.LookEditorVo look = new com.zenmetix.androidapp.vo.LookEditorVo();
        look.getPhotos().add(new com.zenmetix.androidapp.vo.LookEditorPhotoVo(photo()));
        String editor = new com.google.gson.Gson().toJson(look);
        LookSubmitStyleActivity submit = TestApp.start(LookSubmitStyleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookSubmitStyleActivity.class).putExtra(EDITOR, editor));
        com.zhy.view.flowlayout.TagFlowLayout hashtags = submit.findViewById(R.id.tgfl_look_offical_hashtags);
        com.zhy.view.flowlayout.TagFlowLayout lists = submit.findViewById(R.id.tag_flow_view);
        // Both flow layouts fill asynchronously, so the test waits until each has an adapter.
        TestApp.waitFor(() -> hashtags.getAdapter() != null && lists.getAdapter() != null);
        assertTrue(hashtags.getAdapter().getCount() > 0);
        assertEquals(2, lists.getAdapter().getCount()); // "Boots edit" and the add tile

        EditText message = submit.findViewById(R.id.et_look_submit_style_message);
        message.setText("Boots ");
        // Clicking the first official hashtag appends "#" and the tag after the text already
        // typed.
        hashtags.getChildAt(0).performClick();
        assertTrue(message.getText().toString().startsWith("Boots #"));
        lists.getChildAt(0).performClick();
        lists.getChildAt(1).performClick(); // the add tile: a new list from the picker joins the row
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker's add button is awaited until visible, and the test pauses 300 ms after
        // typing the name before clicking it.
        TestApp.waitFor(() -> picker.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        ((EditText) picker.findViewById(R.id.et_name)).setText("Boots to buy");
        TestApp.settle(300);
        picker.findViewById(R.id.tv_add).performClick();
        // Three tiles are the two from before plus the newly created list.
        TestApp.waitFor(() -> lists.getAdapter().getCount() == 3);
        EditText location = submit.findViewById(R.id.et_add_location);
        location.requestFocus();
        // Focusing the location field should fill it; the test polls until it reads Brooklyn.
        TestApp.waitFor(() -> "Brooklyn".equals(location.getText().toString()));
        submit.findViewById(R.id.iv_lock).performClick(); // private
        submit.findViewById(R.id.action).performClick();
        // Choosing draft in the popup queues a service start whose editor is parsed back with
        // Gson.
        clickPopup(R.id.look_submit_draft);
        com.zenmetix.androidapp.vo.LookEditorVo sent = new com.google.gson.Gson().fromJson(
                nextService().getStringExtra(EDITOR), com.zenmetix.androidapp.vo.LookEditorVo.class);
        // The sent editor carries the chosen list ids as the string "302", isPublic 0 after the
        // lock click, published 0 for a draft, and the filled locality.
        assertEquals("302", sent.getSaveToCollectionIds());
        assertEquals(0, sent.isPublic());
        assertEquals(0, sent.getPublished());
        assertEquals("Brooklyn", sent.getLocation().getLocality());
    }

    @Test
    public void refusedPostIsReportedAndARetrySendsItAgain() {
        com.zenmetix.androidapp.vo.LookEditorVo look = new com.zenmetix.androidapp.vo.LookEditorVo();
        com.zenmetix.androidapp.vo.LookEditorPhotoVo linked = new com.zenmetix.androidapp.vo.LookEditorPhotoVo();
        // The only photo already has a backend url and published is 1, so the service can post
        // without uploading anything.
        linked.setPhotoUrl(Backend.url() + "/media/l/503.jpg");
        look.getPhotos().add(linked);
        look.setTitle("Retried rain jacket");
        look.setPublished(1);
        Intent post = new Intent(RuntimeEnvironment.getApplication(), PublishLookService.class)
                .putExtra(EDITOR, new com.google.gson.Gson().toJson(look));
        ServiceController<PublishLookService> service = Robolectric.buildService(PublishLookService.class, post).create();
        // Started while signed out, so the backend refuses the post.
        service.startCommand(0, 1); // signed out: the server refuses the post
        // A refusal shows as a last progress of 0.99f on a broadcast carrying the message extra,
        // and nothing is stored for user 3.
        TestApp.waitFor(() -> progress(PublishLookService.EXTRAS_POST_LOOK_MESSAGE) == 0.99f);
        assertEquals(0, looks(3, "Retried rain jacket").size());

        TestApp.signIn("carol.v");
        // The retry intent carries only the flag and no editor, so the test relies on the service
        // still holding the editor from start 1.
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), PublishLookService.class)
                .putExtra(PublishLookService.EXTRAS_POST_LOOK_RETRY, true)).startCommand(0, 2);
        // Success shows as progress 1f on a broadcast carrying the editor extra.
        TestApp.waitFor(() -> progress(PublishLookService.EXTRAS_POST_LOOK_EDITOR_VO) == 1f);
        assertEquals(1, looks(3, "Retried rain jacket").size());
        service.destroy();
    }

    /** The last progress the publish service broadcast with the given extra, or -1. */
    static float progress(String withExtra) {
        float last = -1;
        // Walks every broadcast sent so far in order and keeps the progress of the latest one
        // carrying both extras; for matches with 0.5 then 0.99 it returns 0.99, and -1 when
        // nothing matched.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.hasExtra(withExtra) && i.hasExtra(PublishLookService.EXTRAS_POST_LOOK_PROGRESS)) {
                last = i.getFloatExtra(PublishLookService.EXTRAS_POST_LOOK_PROGRESS, -1);
            }
        }
        return last;
    }

    @Test
    public void webLinkPhotoGetsAProductTagAndGoesToTheFinalStep() {
        TestApp.signIn("bobby_k");
        ArrayList<CreatePostActivity.PairUsage> picked = new ArrayList<>();
        // The picked image is a backend url rather than a local file path.
        picked.add(new CreatePostActivity.PairUsage(Backend.url() + "/media/l/503.jpg", true, 800, 600));
        Intent prePost = new Intent(RuntimeEnvironment.getApplication(), PrePostActivity.class)
                .putParcelableArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", picked)
                .putExtra("url", "https://journal.example/denim").putExtra("title", "Denim guide");
        PrePostActivity tagging = TestApp.start(PrePostActivity.class, prePost);
        tagging.findViewById(R.id.btn_add_product).performClick();
        ShadowActivity.IntentForResult build = shadowOf(tagging).getNextStartedActivityForResult();
        // Adding a product starts the tag builder for result with request code 2817.
        assertEquals(2817, build.requestCode);

        LookBuildTagActivity tagger = TestApp.start(LookBuildTagActivity.class, build.intent);
        RecyclerView products = tagger.findViewById(R.id.rcv_look_build_tag_prds);
        // Products load asynchronously, so the test waits for more than one item.
        TestApp.waitFor(() -> products.getAdapter().getItemCount() > 1);
        RecyclerView grid = laidOut(tagger, R.id.rcv_look_build_tag_prds);
        // Clicks each laid-out row whose view type is not 0 until the tagger finishes; rows not
        // yet laid out give a null holder and are skipped.
        for (int i = 0; i < products.getAdapter().getItemCount() && !tagger.isFinishing(); i++) {
            RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
            if (row != null && products.getAdapter().getItemViewType(i) != 0) row.itemView.performClick();
        }
        assertTrue(tagger.isFinishing());
        Intent tag = shadowOf(tagger).getResultIntent();
        // The returned tag JSON carries categoryId 2, and after delivery the tagging screen lists
        // one tagged product.
        assertTrue(tag.getStringExtra("com.zenmetix.android.extra.TAG").contains("\"categoryId\":2"));
        shadowOf(tagging).receiveResult(build.intent, Activity.RESULT_OK, tag);
        assertEquals(1, ((RecyclerView) tagging.findViewById(R.id.rcv_look_photo_tagged_products)).getAdapter().getItemCount());

        // The action button starts the final step carrying the url and an editor that includes the
        // tag.
        tagging.findViewById(R.id.action).performClick();
        Intent submit = shadowOf(tagging).getNextStartedActivity();
        assertEquals(LookSubmitStyleActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("https://journal.example/denim", submit.getStringExtra("url"));
        assertTrue(submit.getStringExtra(EDITOR).contains("\"categoryId\":2"));
    }

    @Test
    public void freeTextTagNeedsTextAndSignedOutPostGoesToSignIn() {
        Intent build = new Intent(RuntimeEnvironment.getApplication(), LookBuildTagActivity.class)
                .putExtra("com.zenmetix.android.extra.TAG", "{\"x\":10.0,\"y\":10.0}");
        LookBuildTagActivity tagger = TestApp.start(LookBuildTagActivity.class, build);
        tagger.findViewById(R.id.tv_right).performClick();
        // Confirming with an empty search box leaves the screen open; once text is typed, it
        // finishes and returns that text as the tag title with no PRODUCT extra.
        assertFalse(tagger.isFinishing());
        ((EditText) tagger.findViewById(R.id.et_search_bar)).setText("vintage scarf");
        tagger.findViewById(R.id.tv_right).performClick();
        assertTrue(tagger.isFinishing());
        Intent result = shadowOf(tagger).getResultIntent();
        assertTrue(result.getStringExtra("com.zenmetix.android.extra.TAG").contains("\"title\":\"vintage scarf\""));
        assertNull(result.getStringExtra("com.zenmetix.android.extra.PRODUCT"));

        ArrayList<CreatePostActivity.PairUsage> picked = new ArrayList<>();
        picked.add(new CreatePostActivity.PairUsage(Backend.url() + "/media/l/503.jpg", true, 800, 600));
        PrePostActivity tagging = TestApp.start(PrePostActivity.class, new Intent(RuntimeEnvironment.getApplication(), PrePostActivity.class)
                .putParcelableArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", picked));
        // No one is signed in during this test, so the action opens sign-in instead of the final
        // step.
        tagging.findViewById(R.id.action).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(tagging).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLinkScreenAsksForAnImageBeforeGoingOn() {
        CreatePostActivity create = TestApp.start(CreatePostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatePostActivity.class).putExtra("Clip_Has_Url", "https://journal.example/denim"));
        create.findViewById(R.id.btn_next).performClick();
        assertEquals(create.getString(R.string.pleasechooseanimage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void collectionIsPostedAsALookIntoThatCollection() {
        TestApp.signIn("bobby_k");
        // Creates a real collection on the backend and builds its JSON by hand from the new id,
        // the name and a cover url.
        JsonObject created = backend("/api/2.0/collection/create/", "name", "Posted lists").getAsJsonObject("collection");
        int cid = created.get("id").getAsInt();
        String collection = "{\"id\":" + cid + ",\"name\":\"Posted lists\",\"cover\":\"" + Backend.url() + "/media/l/503.jpg\"}";
        LookSubmitCollectionActivity submit = TestApp.start(LookSubmitCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookSubmitCollectionActivity.class)
                        .putExtra("com.zenmetix.android.extra.WILL_POST_COLLECTION", collection));
        // The title field is prefilled with the collection's name.
        assertEquals("Posted lists", ((EditText) submit.findViewById(R.id.et_look_submit_collection_title)).getText().toString());
        submit.findViewById(R.id.center_text).performClick();
        Intent post = nextService();
        ServiceController<PublishLookService> service = Robolectric.buildService(PublishLookService.class, post).create();
        service.startCommand(0, 1);
        // The collection must end up holding one item that carries umd, and the look must be
        // findable for user 2 by that name.
        TestApp.waitFor(() -> CollectionJobsTest.items(cid).size() == 1);
        assertTrue(CollectionJobsTest.items(cid).get(0).getAsJsonObject().has("umd"));
        assertEquals(1, looks(2, "Posted lists").size());
        service.destroy();
    }

    @Test
    public void blogPostGoesUpWithThePickedImage() {
        TestApp.signIn("zenmetix_team");
        ZenmeTixApp app = ZenmeTixApp.getInstance();
        java.util.List<String> tags = java.util.Arrays.asList("hot", "datenight", "minimal", "autumn");
        // Seeds the app's three tag lists with the same four names under kinds 1, 2 and 3.
        app.setHotTags(com.zenmetix.androidapp.vo.LooksPopupVo.conversionFromString(1, tags));
        app.setStyleTags(com.zenmetix.androidapp.vo.LooksPopupVo.conversionFromString(2, tags));
        app.setSceneTags(com.zenmetix.androidapp.vo.LooksPopupVo.conversionFromString(3, tags));
        // Grants camera and image read permissions so the blog entry can open the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        BlogsActivity blogs = TestApp.start(BlogsActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogsActivity.class));
        RecyclerView list = blogs.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        laidOut(blogs, R.id.recycle_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(blogs).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo());
        // Fakes the Matisse picker result with one photo path, after which the blog screen starts
        // publishing with "type" 291.
        shadowOf(blogs).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, picked));
        Intent publish = shadowOf(blogs).getNextStartedActivity();
        assertEquals(291, publish.getIntExtra("type", 0));

        PublishActivity post = TestApp.start(PublishActivity.class, publish);
        post.findViewById(R.id.btn_add_topic).performClick();
        ShadowActivity.IntentForResult topic = shadowOf(post).getNextStartedActivityForResult();
        // The topic result uses code 4 and a hashtag text, the same shape AddTopicActivity returns
        // below.
        shadowOf(post).receiveResult(topic.intent, 4, new Intent().putExtra("data", "#terracottaweek "));
        // Submitting finishes the screen once posted, and the look is then found for user 4 by the
        // topic text without '#'.
        post.findViewById(R.id.btn_subscribe).performClick();
        TestApp.waitFor(post::isFinishing);
        assertEquals(1, looks(4, "terracottaweek").size());
    }

    @Test
    public void pickersReturnTheCheckedNamesOrTheTypedText() {
        TestApp.signIn("alice");
        AddFriendsActivity friends = TestApp.start(AddFriendsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class));
        RecyclerView people = friends.findViewById(R.id.recycler_view);
        TestApp.waitFor(() -> people.getAdapter().getItemCount() > 0);
        laidOut(friends, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirming after checking the first person returns code 6, with data that is one name,
        // an optional leading '@' and a single trailing space.
        friends.findViewById(R.id.action).performClick();
        assertEquals(6, shadowOf(friends).getResultCode());
        assertTrue(shadowOf(friends).getResultIntent().getStringExtra("data").matches("@?\\S+ "));

        AddTopicActivity topics = TestApp.start(AddTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddTopicActivity.class));
        ((com.zenmetix.androidapp.view.SearchEditView) topics.findViewById(R.id.et_search)).getEditText().setText("linen");
        // Confirming returns code 4 with the typed text as "#linen ", trailing space included.
        topics.findViewById(R.id.center_text).performClick();
        assertEquals(4, shadowOf(topics).getResultCode());
        assertEquals("#linen ", shadowOf(topics).getResultIntent().getStringExtra("data"));

        EditMessageActivity editor = TestApp.start(EditMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditMessageActivity.class).putExtra("p", "Hello"));
        EditText text = editor.findViewById(R.id.et_msg);
        // The cursor is moved to the end before " @bo" is appended, so the mention hints query the
        // text after the '@'.
        text.setSelection(text.length());
        text.getText().append(" @bo");
        RecyclerView hints = editor.findViewById(R.id.recycle_view);
        TestApp.waitFor(() -> hints.getAdapter().getItemCount() > 0);
        laidOut(editor, R.id.recycle_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first hint replaces the partial mention with the full handle plus a space.
        assertEquals("Hello @bobby_k ", text.getText().toString());
        editor.findViewById(R.id.center_text).performClick();
        // Confirming returns code 264 with the text trimmed of its trailing space.
        assertEquals(264, shadowOf(editor).getResultCode());
        assertEquals("Hello @bobby_k", shadowOf(editor).getResultIntent().getStringExtra("data"));
    }
}
