/*
 * Keeps a growing list of fragments for a FragmentPagerAdapter; pages are read back by index, and
 * each add tells the pager to refresh its page count.
 */
package com.mivaza.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The music screen's pages, in the order given to addFragment. */
public class PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments = new ArrayList<Fragment>();

	public PagerAdapter(FragmentManager fm) {
		// Only the page in view is resumed; the other pages stay started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	public void addFragment(Fragment fragment) {
		mFragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
