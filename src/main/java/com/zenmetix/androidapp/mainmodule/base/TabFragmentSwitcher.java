/*
 * Manages five tab fragments held in a fixed-order list and switches which one is current inside a
 * container view. The constructor stores the container id and the activity's support fragment
 * manager, fills the list and selects index 0. switchTo first runs hideAllFragments over every
 * entry as one transaction, then starts a second transaction for the chosen fragment and records
 * its index.
 */
package com.zenmetix.androidapp.mainmodule.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import unnamed.AccountOverviewFragment;
import unnamed.FourthTabFragment;
import unnamed.HomeFragment;
import unnamed.LooksFragment;
import unnamed.SecondTabFragment;

public class TabFragmentSwitcher {
  private FragmentManager fragmentManager;
  private int containerId = 0;
  /**
   * Index last passed to switchTo.
   */
  public int currentIndex = 0;
  private ArrayList<BaseFragment> fragments;

  public TabFragmentSwitcher(FragmentActivity act, int containerId) {
    this.containerId = containerId;
    fragmentManager = act.getSupportFragmentManager();
    // Must follow the two assignments above, because initFragments ends with switchTo(0), which
    // uses both.
    this.initFragments();
  }

  private void initFragments() {

    fragments = new ArrayList<>();
    fragments.add(new HomeFragment());
    fragments.add(new SecondTabFragment());
    fragments.add(new LooksFragment());
    fragments.add(new FourthTabFragment());
    fragments.add(new AccountOverviewFragment());
    // Runs only after all five entries exist, so valid indexes for switchTo and getFragment are 0
    // to 4.
    switchTo(0);
  }

  public BaseFragment getFragment(int index) {
    return fragments.get(index);
  }

  public void hideAllFragments() {
    FragmentTransaction fragmentTransaction = fragmentManager.i();
    for (Fragment f : fragments) {
      if (f == null)
        continue;
      fragmentTransaction.o(f);
    }
    fragmentTransaction.h();
  }

  public void switchTo(int index) {
    this.hideAllFragments();
    currentIndex = index;
    Fragment f = fragments.get(index);
    FragmentTransaction fragmentTransaction = fragmentManager.i();
    // b is called only for a fragment not yet added, so switching back later reuses the same
    // instance.
    if (!f.isAdded()) {
      fragmentTransaction.b(containerId, f);
    }
    fragmentTransaction.u(f);
    fragmentTransaction.h();
  }
}
