/*
 * Pairs a title with a fragment. Both are set once in the constructor and only read afterwards
 * through the getters.
 */
package cn.sylatec.medtime.broadcast.model;

import android.support.v4.app.Fragment;

public class FragmentBean {
    private String title;
    private Fragment fragment;
    public FragmentBean(String title, Fragment f) {
        this.title = title;
        this.fragment = f;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
