package com.zenmetix.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity;
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity;
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity;
import com.zenmetix.androidapp.mainmodule.activities.ShowBigImageActivity;
import com.zenmetix.androidapp.mainmodule.activities.UsersActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Looks: hashtag feed, look detail with comments, comment thread, likers/followers lists, photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class LooksJobsTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.useBackend();
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v instanceof TextView ? ((TextView) v).getText() : "") + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() != null ? " items=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** A look as the server hands it to the feeds, whose items the callers pass on as LOOK_BEAN. */
    static String lookJson(String umid) {
        String reply = MessagesJobsTest.call("/api/2.0/us/en/moment/getsingleusermedia/", "umid=" + umid, null);
        return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("umedia").get(0).toString();
    }

    /** Whether a shown list of the screen holds the text in one of its rows, scrolling each into view. */
    static boolean listShows(Activity a, String text) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    TestApp.settle(60);
                    if (shows(list, text)) return true;
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    /** Whether a shown list of the screen holds the look among its rows' data. */
    static boolean feedHolds(Activity a, String umid) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()
                    && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
                for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView) v).getAdapter()).getData()) {
                    if (row instanceof com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
                            && umid.equals(((com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo) row).getUmid())) return true;
                }
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.push(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    @Test
    public void hashtagLooksShowTheTaggedLooks() {
        TestApp.signIn("bobby_k");
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        LooksFragmentActivity.Launcher.startWithHashTag(host, "datenight");
        Intent intent = shadowOf(host).getNextStartedActivity();
        LooksFragmentActivity a = TestApp.start(LooksFragmentActivity.class, intent);
        TestApp.waitFor(() -> feedHolds(a, "501"));
        assertEquals(false, feedHolds(a, "503"));
    }

    @Test
    public void lookDetailShowsCommentsAndPostsOne() {
        TestApp.signIn("carol.v");
        Intent intent = new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("501"));
        LookDetailActivity a = TestApp.start(LookDetailActivity.class, intent);
        TestApp.waitFor(() -> shows(a, "Love this combo!"));
        EditText et = a.findViewById(R.id.please_talk_here_text);
        et.setText("Great boots");
        a.findViewById(R.id.tv_add_comment).performClick();
        TestApp.waitFor(() -> shows(a, "Great boots"));
    }

    @Test
    public void commentThreadShowsAndPosts() {
        TestApp.signIn("bobby_k");
        Intent intent = new Intent(app, LookDetailActivity.class)
                .putExtra("com.zenmetix.android.extra.LOOK_BEAN", lookJson("502"));
        LookDetailActivity detail = TestApp.start(LookDetailActivity.class, intent);
        TestApp.waitFor(() -> shows(detail, "Where is the coat from?"));
        detail.findViewById(R.id.iv_comment).performClick();
        MessagesActivity a = TestApp.start(MessagesActivity.class, shadowOf(detail).getNextStartedActivity());
        TestApp.waitFor(() -> shows(a, "Where is the coat from?"));
        EditText et = a.findViewById(R.id.et_comment);
        et.setText("Mine too");
        a.findViewById(R.id.btn_post).performClick();
        TestApp.waitFor(() -> shows(a, "Mine too"));
    }

    @Test
    public void followersList() {
        Intent intent = new Intent(app, UsersActivity.class).putExtra("typeId", (byte) 2).putExtra("usrName", "alice");
        UsersActivity a = TestApp.start(UsersActivity.class, intent);
        TestApp.waitFor(() -> shows(a, "bobby_k"));
    }

    @Test
    public void photoViewer() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(Backend.url() + "/media/l/501.jpg");
        urls.add(Backend.url() + "/media/l/502.jpg");
        Intent intent = new Intent(app, ShowBigImageActivity.class).putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", urls);
        ShowBigImageActivity a = TestApp.start(ShowBigImageActivity.class, intent);
        TestApp.settle(500);
    }
}
