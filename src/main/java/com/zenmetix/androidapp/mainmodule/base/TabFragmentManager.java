/*
 * Builds the five bottom-navigation fragments once, attaches them all to one container, and then
 * switches tabs by hiding every fragment and showing the chosen one. The fragments are created and
 * added in a fixed order, so a list index from 0 to 4 names the same tab for showTab, getFragment
 * and updateNoticeCount. currentIndex holds the last index passed to showTab.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;
import com.zenmetix.androidapp.mainmodule.fragments.HomeFragment;
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment;
import com.zenmetix.androidapp.mainmodule.fragments.MineFragment;
import com.zenmetix.androidapp.mainmodule.fragments.ShopFragment;
import com.zenmetix.androidapp.mainmodule.fragments.UpdatesFragment;

import java.util.ArrayList;

/**
 * Fragment管理器，负责对底部中导航栏中的5个Fragment的管理，
 */

public class TabFragmentManager {

    private FragmentManager fragmentManager;
    /**
     * initFragments fixes the order: 0 home, 1 shop, 2 looks, 3 updates, 4 mine.
     */
    private ArrayList<BaseFragment> fragments;
    private int containerId;
    public int currentIndex=0;

    public TabFragmentManager(FragmentActivity activity, int containerId){
        super();
        this.containerId = containerId;
        fragmentManager=activity.getSupportFragmentManager();
        initFragments();

    }
    private void initFragments(){
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShopFragment());
        fragments.add(new LooksFragment());
        fragments.add(new UpdatesFragment());
        fragments.add(new MineFragment());

        // One transaction adds all five, so after the constructor they all sit in the container
        // and stay visible until showTab hides them.
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        for (Fragment fragment:fragments){
            transaction.add(containerId,fragment);
        }
        transaction.commit();

    }
    public void showTab(int idx){
        // Hiding runs in its own committed transaction before the show transaction, so only the
        // chosen tab is left shown; an idx outside 0 to 4 throws from the list lookup after the
        // hide is already committed.
        hideAllTabs();
        currentIndex=idx;
        Fragment fragment=fragments.get(idx);
        FragmentTransaction transaction=fragmentManager.beginTransaction();

            transaction.show(fragment);

        transaction.commit();
    }
    public void hideAllTabs() {
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        for(Fragment fragment:fragments){
            if (fragment!=null)
                transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * 更新主页底部导航消息
     */
    public void updateNoticeCount(NoticeCount mnc){
        // The cast holds because initFragments puts the MineFragment at index 4.
        MineFragment fragment= (MineFragment) fragments.get(4);
        if (fragment!=null)
            fragment.setNoticeCount(mnc);
    }
    public BaseFragment getFragment(int index){
        return fragments.get(index);
    }






}
