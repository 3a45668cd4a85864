/*
 * Drives the app's background jobs under Robolectric against the backend replacement: push
 * messages, the log agent, the accessibility reader, and the network and download receivers. Each
 * test feeds intents straight into a service or receiver. It then checks the result on the
 * shadowed system managers, such as notifications, TTS, dialogs and started activities, or in the
 * backend's own rows. Those rows are reached by reflection through backendTable. Any read of such
 * a list is done while holding the list's own monitor, both in count and inside the waitFor
 * lambdas.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.alltools.google_fcm.MSFirebaseMessagingService;
import com.zenmetix.androidapp.mainmodule.activities.CreateShareImageActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.receiver.DownloadReceiver;
import com.zenmetix.androidapp.service.LogAgentService;
import com.zenmetix.androidapp.service.ZenmeTixAccessibilityService;
import com.zenmetix.androidapp.vo.Product2ImageVo;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import unnamed.PreferenceManager;

/** Push messages, the log agent, the accessibility reader and the network and download receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private Application app;

    /**
     * Runs before each test: caches the application for system-service lookups and points the app
     * at the backend replacement through TestApp.useBackend(), whose rows backendTable later
     * reads.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    /** Rows of a table of the backend replacement, read through its store. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> backendTable(String name) throws Exception {
        // Backend.url() runs before the static server field is read; the reflective chain below
        // needs that field non-null, or running.getClass() throws NullPointerException.
        Backend.url();
        Field server = Backend.class.getDeclaredField("server");
        server.setAccessible(true);
        Object running = server.get(null);
        // Each private member is made accessible before use, walking server, then store, then
        // table(String); a renamed field or method surfaces as NoSuchFieldException or
        // NoSuchMethodException out of the test.
        Field store = running.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object db = store.get(running);
        Method table = db.getClass().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        return (List<JsonObject>) table.invoke(db, name);
    }

    /**
     * Counts rows whose kind equals the given kind while holding the list's monitor, the same lock
     * the tests take before streaming events; a row without a kind member makes get return null
     * and the count throw.
     */
    private static long count(List<JsonObject> rows, String kind) {
        synchronized (rows) {
            return rows.stream().filter(r -> kind.equals(r.get("kind").getAsString())).count();
        }
    }

    /**
     * Builds the intent that FirebaseMessagingService dispatches as a message event, with a title,
     * a fixed body and typ set to moment; the click action is added only when non-null, and the
     * third message in the notification test relies on its absence.
     */
    private static Intent push(String title, String clickAction) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", "New looks for you")
                .putExtra("typ", "moment");
        if (clickAction != null) intent.putExtra("gcm.notification.click_action", clickAction);
        return intent;
    }

    /**
     * Sends three messages through one service controller with start ids 1, 2 and 3. The first
     * must post one notification whose pending intent opens URLParseActivity with the link and
     * type. The second adds an icon URL and must use the big-picture template. The third, lacking
     * a click action, must leave the count at 2 after 500 ms.
     */
    @Test
    public void pushMessageShowsANotificationThatOpensItsLink() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String link = Backend.url() + "/look/501/";
        ServiceController<MSFirebaseMessagingService> fcm =
                Robolectric.buildService(MSFirebaseMessagingService.class, push("Alice posted", link)).create().startCommand(0, 1);
        TestApp.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Alice posted", shadowOf(shown).getContentTitle().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(URLParseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getStringExtra("EXTRA_URL"));
        assertEquals("moment", open.getStringExtra("EXTRA_TYPE"));

        // withIntent swaps the intent on the same created service, so onCreate does not run again;
        // getNotification(2) then looks the new notification up by id 2.
        fcm.withIntent(push("With picture", link).putExtra("gcm.notification.icon", Backend.url() + "/media/p/1001.jpg")).startCommand(0, 2);
        TestApp.waitFor(() -> shadowOf(manager).size() == 2);
        Notification pictured = shadowOf(manager).getNotification(2);
        assertEquals(Notification.BigPictureStyle.class.getName(), pictured.extras.getString(Notification.EXTRA_TEMPLATE));

        fcm.withIntent(push("No action", null)).startCommand(0, 3);
        TestApp.settle(500);
        assertEquals(2, shadowOf(manager).size());
    }

    /**
     * Sets ANDROID_ID first, then delivers a new-token intent; the test waits until an events row
     * carries device_registration_id tok-123 and only then checks the token was stored under
     * SP_REGISTRATION_TOKEN.
     */
    @Test
    public void newPushTokenIsKeptAndRegisteredWithTheBackend() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        List<JsonObject> events = backendTable("events");
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-123");
        Robolectric.buildService(MSFirebaseMessagingService.class, token).create().startCommand(0, 1);
        TestApp.waitFor(() -> {
            synchronized (events) {
                return events.stream().anyMatch(e -> e.has("device_registration_id")
                        && "tok-123".equals(e.get("device_registration_id").getAsString()));
            }
        });
        assertEquals("tok-123", PreferenceManager.getInstance().getString("SP_REGISTRATION_TOKEN", ""));
    }

    /**
     * Thirteen log intents go to one created service. Waiting for exactly before+1 log rows checks
     * that the first twelve went out as one batch while the thirteenth stayed behind. Destroying
     * the service must then send a second row holding only event 13.
     */
    @Test
    public void logAgentSendsEventsInBatchesOfTwelveAndTheRestOnStop() throws Exception {
        List<JsonObject> events = backendTable("events");
        long before = count(events, "log");
        ServiceController<LogAgentService> agent = Robolectric.buildService(LogAgentService.class).create();
        for (int i = 1; i <= 13; i++) {
            Intent intent = new Intent(app, LogAgentService.class)
                    .putExtra("com.zenmetix.android.extra.LOG_AGENT", "{\"event\":\"view\",\"n\":\"" + i + "\"}");
            agent.withIntent(intent).startCommand(0, i);
        }
        TestApp.waitFor(() -> count(events, "log") == before + 1);
        agent.destroy();
        TestApp.waitFor(() -> count(events, "log") == before + 2);
        // Of the log rows, the second-to-last must be the batch and the last the flush: the batch
        // text must contain n 1 and n 12, and the flush must equal a one-element JSON array with n
        // 13, so the order of the two sends matters.
        synchronized (events) {
            List<JsonObject> logs = events.stream().filter(e -> "log".equals(e.get("kind").getAsString())).toList();
            String first = logs.get(logs.size() - 2).get("events").getAsString();
            String last = logs.get(logs.size() - 1).get("events").getAsString();
            assertTrue(first, first.contains("\"n\":\"1\"") && first.contains("\"n\":\"12\""));
            assertEquals("[{\"event\":\"view\",\"n\":\"13\"}]", last);
        }
    }

    /**
     * onServiceConnected is protected on AccessibilityService and buildService does not connect
     * the service, so it is invoked by reflection; any reflective failure becomes an
     * AssertionError.
     */
    @Test
    public void accessibilityServiceReadsTheTextOfChangedViewsAloud() {
        ZenmeTixAccessibilityService service = Robolectric.buildService(ZenmeTixAccessibilityService.class).create().get();
        try {
            Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
            connected.setAccessible(true);
            connected.invoke(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The service's TextToSpeech is taken as the latest instance created, and SUCCESS is
        // delivered to its init listener as the engine would, before any event is sent.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(TextView.class.getName());
        node.setText("Silk slip dress");
        // A window-content-changed event whose source is a TextView node with text; the last
        // spoken text must equal that text exactly.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        service.onAccessibilityEvent(event);
        assertEquals("Silk slip dress", shadowOf(tts).getLastSpokenText());
    }

    /**
     * A disconnected Wi-Fi network followed by a CONNECTIVITY_ACTION broadcast must show a dialog
     * holding btn_settings. Switching to a connected network and broadcasting again must close
     * that dialog and leave the share-image screen destroyed. Each broadcast gets a 100 ms settle
     * before checking.
     */
    @Test
    public void lostNetworkShowsTheOfflineDialogAndItsReturnReloadsTheScreen() {
        Product2ImageVo vo = new Product2ImageVo("https://shop.example/p/1/", "", "Dress", "10");
        CreateShareImageActivity screen = TestApp.start(CreateShareImageActivity.class,
                new Intent(app, CreateShareImageActivity.class).putExtra("data", vo));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.settle(100);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertTrue(offline.findViewById(R.id.btn_settings) != null);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.settle(100);
        assertFalse(offline.isShowing());
        assertTrue(screen.isDestroyed());
    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted, a notification click must start the system downloads
     * view; a completion broadcast for id 77, which no download in the test has, must start
     * nothing, checked with peek so the queue is not consumed.
     */
    @Test
    public void downloadNotificationOpensTheDownloadsAndAnUnknownDownloadInstallsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadReceiver receiver = new DownloadReceiver();
        receiver.onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());

        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 77L));
        TestApp.settle(100);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
