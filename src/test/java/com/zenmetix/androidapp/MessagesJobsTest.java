/*
 * Exercises the notice lists, the message inbox and chat. Before each test a seeded user is signed
 * in, and a bare Activity serves as the launcher; next pops its recorded intents, checks them and
 * starts them. The file also holds the static HTTP helpers call and bearerOf. The other test
 * classes use them to read and write backend state directly, beside the app's own client, so a
 * test can confirm what a screen stored or inject a message as another user.
 */
package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.zenmetix.androidapp.mainmodule.activities.ConversationActivity;
import com.zenmetix.androidapp.mainmodule.activities.MyMessagesActivity;
import com.zenmetix.androidapp.mainmodule.activities.NoticeListActivity;
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notices by type, the message inbox, and a chat sent over HTTP and received over the websocket. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * Built fresh for each test and used only to start screens through their launchers and record
     * the intents.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestApp.signIn("alice");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A plain request to the backend as the given signed-in user (Bearer token), answering the reply's text. */
    static String call(String path, String form, String authorization) {
        // A null form sends a GET. Any form, even "", sets doOutput, which makes HttpURLConnection
        // send a POST with the url-encoded body. The Authorization header goes out only when one
        // is given.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
            if (authorization != null) c.setRequestProperty("Authorization", authorization);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and up are read from the error stream, so a failing request returns
            // its body text instead of throwing.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // I/O failures, such as a refused connection, fail the test as an AssertionError, so
            // callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    static String bearerOf(String user) {
        // Uses the password grant against the token endpoint. The result is ready to pass as
        // call's authorization argument.
        String reply = call("/api/2.0/us/en/o/token/", "grant_type=password&username=" + user + "&password=secret123", null);
        return "Bearer " + com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("access_token").getAsString();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the next recorded intent, so each call consumes one launch. The class check fails
        // the test if the wrong screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestApp.start(type, intent);
    }

    @Test
    public void followNoticesListTheFollowerAndOpenTheirPage() {
        // The notice type string and the page go to the list screen's launcher. The first list row
        // is taken as the follower's notice.
        NoticeListActivity.Companion.start(host, "uf", 1);
        NoticeListActivity notices = next(host, NoticeListActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(notices, "bobby_k"));
        android.widget.ListView list = notices.findViewById(R.id.ls_notice_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals("bobby_k", intent.getStringExtra("com.zenmetix.android.extra.USER_NAME"));
    }

    @Test
    public void inboxListsConversationsAndOpensTheChat() {
        MyMessagesActivity inbox = TestApp.start(MyMessagesActivity.class, new Intent(host, MyMessagesActivity.class));
        TestApp.waitFor(() -> LooksJobsTest.shows(inbox, "Are you going to the sample sale?"));
        assertTrue(LooksJobsTest.shows(inbox, "carol.v"));
        assertTrue(LooksJobsTest.shows(inbox, "2024")); // the seeded messages' year
        androidx.recyclerview.widget.RecyclerView sessions = LooksJobsTest.findList(inbox.getWindow().getDecorView());
        // Every attached session row that shows the text is clicked, and next then takes the first
        // intent recorded.
        for (int i = 0; i < sessions.getChildCount(); i++) if (LooksJobsTest.shows(sessions.getChildAt(i), "sample sale")) sessions.getChildAt(i).performClick();
        ConversationActivity chat = next(inbox, ConversationActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(chat, "Are you going to the sample sale?"));
        int shown = sessions.getAdapter().getItemCount();
        // Send is pressed with the input empty. The chat must still hold only its one message, and
        // the inbox count must not change.
        chat.findViewById(R.id.btn_send).performClick();
        TestApp.settle(300);
        assertEquals(1, LooksJobsTest.findList(chat.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals(shown, sessions.getAdapter().getItemCount());
    }

    @Test
    public void chatFromAUserPageSendsAndReceivesMessages() {
        UserAccountActivity.Launcher.startByUserName(host, "carol.v");
        UserAccountActivity page = next(host, UserAccountActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(page, "Boots all year"));
        page.findViewById(R.id.user_account_info_btn_message).performClick();
        ConversationActivity chat = next(page, ConversationActivity.class);
        TestApp.waitFor(() -> LooksJobsTest.shows(chat, "Hi Alice, loved your dinner look!"));

        EditText input = chat.findViewById(R.id.et_message);
        input.setText("See you on Friday");
        chat.findViewById(R.id.btn_send).performClick();
        String carol = bearerOf("carol.v");
        // The sent text is read back with the other user's token from the direct-message thread
        // with id 1.
        TestApp.waitFor(() -> call("/api/2.0/us/en/comment/get1/", "tid=1&typ=dm", carol).contains("See you on Friday"));

        TestApp.settle(2000); // the chat's websocket connects a second after the screen shows (the lifecycle's throttle)
        // The reply is stored as the other user. The test does not reload the chat screen, so the
        // text must arrive through the chat's own connection.
        call("/api/2.0/us/en/comment/add/", "tid=1_3&typ=dm&txt=Friday+it+is", carol);
        TestApp.waitFor(() -> LooksJobsTest.shows(chat, "Friday it is"));
    }

    @Test
    public void commentNoticesOpenTheCommentedLook() {
        NoticeListActivity.Companion.start(host, "mc;mm", 1);
        NoticeListActivity notices = next(host, NoticeListActivity.class);
        android.widget.ListView list = notices.findViewById(R.id.ls_notice_list);
        TestApp.waitFor(() -> list.getChildCount() > 0);
        // The first notice of the comment types must open the look page, carrying the commented
        // look's JSON with umid 501.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals(com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN").contains("\"umid\":\"501\""));
    }
}
