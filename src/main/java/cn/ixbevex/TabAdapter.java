/*
 * Holds fragments and their tab titles in two lists that addFragment fills together. Index i of
 * one list therefore matches index i of the other. getItem, getCount and getPageTitle all read by
 * that shared index, and the page count is the number of fragments added.
 */
package cn.ixbevex;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of titled fragments. The one-argument FragmentPagerAdapter constructor keeps the
 * setUserVisibleHint calls that tell a page it is shown.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
