/*
 * Holds the five main tab fragments in a fixed order and switches between them by hiding and
 * showing them inside one container. The constructor adds all five in a single transaction, and
 * none is hidden until showTab or hideAll runs, so the host should call showTab after building the
 * manager. showTab hides every fragment in one transaction and shows the chosen one in another.
 * Each hide or show reaches BaseFragment.onHiddenChanged, which runs its first-visible hooks.
 */
package com.zenmetix.androidapp.mainmodule.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;

import java.util.ArrayList;

import unnamed.AccountOverviewFragment;
import unnamed.CategoryFragment;
import unnamed.HomeFragment;
import unnamed.HomeFragment2;
import unnamed.MessageFragment;

public class MainTabManager {

    private FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<BaseFragment> fragments;

    /**
     * Index of the last tab passed to showTab; starts at 0 and is not checked against the list
     * size.
     */
    public int currentIndex = 0;

    public MainTabManager(FragmentActivity activity, int containerId) {
        this.containerId = containerId;
        fragmentManager = activity.getSupportFragmentManager();
        initFragments();
    }

    /**
     * The order fixes the indexes used everywhere else: 0 HomeFragment, 1 CategoryFragment, 2
     * HomeFragment2, 3 MessageFragment, 4 AccountOverviewFragment.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new HomeFragment2());
        fragments.add(new MessageFragment());
        fragments.add(new AccountOverviewFragment());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId,fragment);
        }
        transaction.commit();
    }

    public void hideAll() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    public void updateNotice(NoticeCount count) {
        // Relies on index 4 being the AccountOverviewFragment built in initFragments.
        AccountOverviewFragment fragment = (AccountOverviewFragment) fragments.get(4);
        if (fragment != null) {
            fragment.setNoticeCount(count);
        }
    }

    /**
     * The index must be 0 to 4; any other value throws IndexOutOfBoundsException from ArrayList.
     */
    public BaseFragment getFragment(int index) {
        return fragments.get(index);
    }

    public void showTab(int index) {
        // hideAll commits its own transaction first, so hiding and showing are two separate
        // commits.
        hideAll();
        currentIndex = index;
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();//开启一个事务
        transaction.show(fragment);
        transaction.commit();
    }
}
