/*
 * Hosts one LooksListFragment whose kind is chosen by the integer "type" extra: 1 for a hash tag,
 * 2 for designers, 3 for one user's look, and STYLE_CIRCLE, STYLE_CIRCLE_PID and STYLE_CIRCLE_USER
 * for community feeds. Each static start method writes a type plus the extras that type needs.
 * readIntent checks those extras and copies them into fields, finishing the activity when a
 * required one is absent or the type is unknown. onCreate calls readIntent before the layout is
 * set and initFragment after, so initFragment can find the title bar and build the title and
 * fragment from the fields.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.LocaleUtils;
import unnamed.LooksListFragment;

public class LooksFragmentActivity extends BaseActivity
{
    /**
     * These values share the "type" extra with the literal 1, 2 and 3 used by the other start
     * methods, so all six must stay distinct.
     */
    public static final int STYLE_CIRCLE = 0x04;
    public static final int STYLE_CIRCLE_PID = 0x05;
    public static final int STYLE_CIRCLE_USER = 0x06;

    // For all looks type
    private Fragment contentFragment;
    private FragmentManager fragmentManager;

    // For hash tag
    private int type;
    private String hashTag;

    // For designer
    private String designers;

    // For one look
    private String umid;
    /**
     * Shared by type 3, from the "uname" extra, and STYLE_CIRCLE_USER, from the "usrName" extra.
     */
    private String uname;

    // For circle
    private String data;
    private int page;
    /**
     * -1 is both the field default and the intent default, so it means no pid was given; only
     * STYLE_CIRCLE_PID reads it.
     */
    private int pid = -1;
    private int position;
    private String usrId;

    private MSTitleBar titleBar;

    private void readIntent()
    {
        Intent intent = getIntent();
        // A missing intent or "type" extra finishes the activity.
        if(intent == null || !intent.hasExtra("type"))
        {
            finish();
            return;
        }

        type = intent.getIntExtra("type", 0);

        // Each case requires its key extras; page and position default to 0 when absent.
        switch (type){
            case 1:
                if(!intent.hasExtra("hashTag"))
                {
                    finish();
                    return;
                }
                hashTag = intent.getStringExtra("hashTag");
                break;
            case 3:
                if(!intent.hasExtra("umid") || !intent.hasExtra("uname"))
                {
                    finish();
                    return;
                }
                umid = intent.getStringExtra("umid");
                uname = intent.getStringExtra("uname");
                // Type 2 requires the "designers" extra.
                break;case 2:
                if(!intent.hasExtra("designers"))
                {
                    finish();
                    return;
                }
                designers = intent.getStringExtra("designers");
                break;
            case STYLE_CIRCLE:
                if(!intent.hasExtra("data"))
                {
                    finish();
                    return;
                }
                data = intent.getStringExtra("data");
                page = intent.getIntExtra("page", 0);
                position = intent.getIntExtra("position", 0);
                break;
            case STYLE_CIRCLE_PID:
                if(!intent.hasExtra("data"))
                {
                    finish();
                    return;
                }
                data = intent.getStringExtra("data");
                page = intent.getIntExtra("page", 0);
                pid = intent.getIntExtra("pid", -1);
                position = intent.getIntExtra("position", 0);
                break;
            // Only "data" is required here; usrId and usrName may be null.
            case STYLE_CIRCLE_USER:
                if(!intent.hasExtra("data"))
                {
                    finish();
                    return;
                }
                data = intent.getStringExtra("data");
                page = intent.getIntExtra("page", 0);
                position = intent.getIntExtra("position", 0);

                usrId = intent.getStringExtra("usrId");
                uname = intent.getStringExtra("usrName");
                break;
            // An unknown type finishes the activity.
            default:
                finish();
                break;
        }
    }

    private void initFragment()
    {
        titleBar = findViewById(R.id.titleBar);
        titleBar.showBackButton();

        // The subtitle and fragment factory are chosen by the same type values readIntent
        // accepted.
        switch (type)
        {
            case 1:
                titleBar.setSubtitle(hashTag);
                contentFragment = LooksListFragment.newHashTagInstance(hashTag);
                break;
            case 3:
                titleBar.setSubtitle(getResources().getString(R.string.str_looks_user, uname));
                contentFragment = LooksListFragment.newSingleLookInstance(umid);
                break;
            case 2:
                titleBar.setSubtitle(designers);
                contentFragment = LooksListFragment.newDesignerInstance(designers);
                break;
            case STYLE_CIRCLE:
                titleBar.setSubtitle(getResources().getString(R.string.str_community));
                contentFragment = LooksListFragment.newCircleInstance(page, position, data);
                break;
            case STYLE_CIRCLE_PID:
                titleBar.setSubtitle(getResources().getString(R.string.str_community_matched));
                contentFragment = LooksListFragment.newCirclePidInstance(page, position, data, pid);
                break;
            case STYLE_CIRCLE_USER:
                // An empty or absent user name falls back to the same title as the pid feed.
                if(TextUtils.isEmpty(uname))
                {
                    titleBar.setSubtitle(getResources().getString(R.string.str_community_matched));
                }
                else
                {
                    titleBar.setSubtitle(getResources().getString(R.string.str_looks_user, uname));
                }
                contentFragment = LooksListFragment.newCircleUserInstance(page, position, data, usrId);
                break;
            default:
                break;
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.a();

        fragmentTransaction.b(R.id.container_layout, contentFragment);
        fragmentTransaction.b();
    }

    /**
     * The new base context is passed through LocaleUtils.applySavedLanguage before the superclass
     * gets it, so later resource lookups, such as the subtitles, use the context it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleUtils.applySavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // readIntent fills the fields that initFragment reads, so it must run first.
        readIntent();
        setContentView(R.layout.activity_fragment_looks);

        initFragment();
    }

    /**
     * Type 1 with "hashTag", matching what case 1 of readIntent requires.
     */
    public static void startByHashTag(Context context, String hashTag)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", 1);
        intent.putExtra("hashTag", hashTag);

        context.startActivity(intent);
    }

    /**
     * Type 3 requires both "umid" and "uname".
     */
    public static void startByUser(Context context, String umid, String uname)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", 3);
        intent.putExtra("umid", umid);
        intent.putExtra("uname", uname);

        context.startActivity(intent);
    }

    /**
     * Type 2 with "designers", the only extra case 2 checks.
     */
    public static void startByDesigners(Context context, String designers)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", 2);
        intent.putExtra("designers", designers);

        context.startActivity(intent);
    }

    /**
     * STYLE_CIRCLE carries no pid, so the pid field stays -1.
     */
    public static void startByData(Context context, String data, int page, int position)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", STYLE_CIRCLE);
        intent.putExtra("data", data);
        intent.putExtra("page", page);
        intent.putExtra("position", position);

        context.startActivity(intent);
    }

    /**
     * The name goes under "usrName" here, while type 3 uses "uname"; readIntent reads the matching
     * key for each type.
     */
    public static void startByDataUser(Context context, String data, int page, int position, String usrId, String usrName)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", STYLE_CIRCLE_USER);
        intent.putExtra("data", data);
        intent.putExtra("page", page);
        intent.putExtra("position", position);
        intent.putExtra("usrId", usrId);
        intent.putExtra("usrName", usrName);

        context.startActivity(intent);
    }

    /**
     * Passing -1 as pid is indistinguishable from leaving it out.
     */
    public static void startByDataPid(Context context, String data, int page, int position, int pid)
    {
        Intent intent = new Intent(context, LooksFragmentActivity.class);

        intent.putExtra("type", STYLE_CIRCLE_PID);
        intent.putExtra("data", data);
        intent.putExtra("page", page);
        intent.putExtra("pid", pid);
        intent.putExtra("position", position);

        context.startActivity(intent);
    }
}
