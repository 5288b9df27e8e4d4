/*
 * Stand-in for com.blankj:utilcode (com.blankj.utilcode.util.FragmentUtils), written from this app's
 * calls against the support library's FragmentManager; adds a set of pages to one container and
 * switches which one is shown.
 */
package com.blankj.utilcode.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds every fragment to containerId and hides all but the one at showIndex.
     */
    public static void add(FragmentManager fm, Fragment[] adds, @IdRes int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < adds.length; i++) {
            Fragment fragment = adds[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showIndex) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at showIndex and hides the others; all must already be added.
     */
    public static void showHide(int showIndex, Fragment... fragments) {
        Fragment show = fragments[showIndex];
        FragmentTransaction ft = show.getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != show) {
                ft.hide(fragment);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
    }
}
