/*
 * Supplies a two-page pager: a notes page at index 0 and a dictionary page at index 1 for the
 * given word. Both fragments are built once in the constructor and handed out by index.
 */
package com.quavitec.mrcp1.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavitec.mrcp1.WebDictionaryFragment;
import com.quavitec.mrcp1.WebNotesFragment;

import java.util.ArrayList;

public class WebDrawerPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> webTabs = new ArrayList<Fragment>();

	public WebDrawerPagerAdapter(Context context, FragmentManager fm, String word) {
		super(fm);
		
		webTabs.add(new WebNotesFragment(context));
		webTabs.add(new WebDictionaryFragment(context, word));
	}

	@Override
	public int getItemPosition(Object object) {
	    // POSITION_UNCHANGED tells the pager the pages never move or disappear, so
	    // notifyDataSetChanged keeps the existing fragments in place.
	    return POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		return webTabs.size();
	}

	@Override
	public Fragment getItem(int index) {
		return webTabs.get(index);
	}
  
}
