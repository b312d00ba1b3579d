/*
 * Supplies the fragments for a two-tab pager: position 0 is an OnlineTextFragment and position 1
 * an OnlineVideoFragment, and both are given the subject name. The tab count comes from the
 * caller, and any position past 1 returns null, so the count must not exceed two.
 */
package com.zenrania.educationapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenrania.educationapp.Fragments.OnlineTextFragment;
import com.zenrania.educationapp.Fragments.OnlineVideoFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private String subjectName;

    public PagerAdapter(FragmentManager fm, int NumOfTabs, String subjectName) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.subjectName = subjectName;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment; FragmentStatePagerAdapter calls this only when it needs
        // a fresh instance for a page.
        switch (position) {
            case 0:
                OnlineTextFragment tabFragment1 = new OnlineTextFragment(null, this.subjectName, null);
                return tabFragment1;
            case 1:
                OnlineVideoFragment tabFragment2 = new OnlineVideoFragment(subjectName);
                return tabFragment2;
            default:
                // Reached only if the caller's tab count is above two.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
