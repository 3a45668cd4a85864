package com.zenmetix.androidapp.mainmodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.DeviceUtils;
import unnamed.FlymeUtils;

/**
 * Base fragment that keeps the host activity and analytics. lazyLoad is an empty hook for
 * subclasses.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;
    public FirebaseAnalytics analytics;
    protected String className = getClass().getSimpleName();
    /**
     * The host context, set in onAttach. The subclasses read it under several names.
     */
    protected Context mContext;
    private boolean firstVisibleDone;

    public void lazyLoad() {

    }

    /**
     * Hooks for the subclasses: initData, onLazyLoad and lazyLoad run the first time the fragment
     * is seen, onVisible each time it is seen again (subclasses load in onCreateView and reload
     * there when still empty); refresh reloads a tab, openSearch opens its search.
     */
    public void initData() {
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    public void refresh() {
    }

    /** Loads a tab's data; the host activity calls it when the tab is shown. */
    public void loadData() {
    }

    public void openSearch() {
    }

    public Context getMContext() {
        return mContext;
    }

    public Context getHostContext() {
        return mContext;
    }

    public Context hostContext() {
        return mContext;
    }

    public Context attachedContext() {
        return mContext;
    }

    public Context getFragmentContext() {
        return mContext;
    }

    public Context appContext() {
        return mContext;
    }

    public Context context() {
        return mContext;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public FirebaseAnalytics analytics() {
        return analytics;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return analytics;
    }

    public FirebaseAnalytics firebaseAnalytics() {
        return analytics;
    }

    public FirebaseAnalytics getMAnalytics() {
        return analytics;
    }

    protected void startActivityOfClass(Class<? extends Activity> cls) {
        openActivity(cls);
    }

    /**
     * Seen means resumed, not hidden and, inside a pager, the current page.
     */
    private void checkVisible() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            initData();
            onLazyLoad();
            lazyLoad();
            return;
        }
        onVisible();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkVisible();
        }
    }

    protected void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(activity, cls));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is only assigned in onCreate, so it is null before then.
        activity = getActivity();
        if (DeviceUtils.isFlyme()) {
            FlymeUtils.setStatusBarDarkIcon(activity, true);
        }
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
