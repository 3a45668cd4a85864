package com.zenmetix.androidapp.mainmodule.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

    public void lazyLoad() {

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
