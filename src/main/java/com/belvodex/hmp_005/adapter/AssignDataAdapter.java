/*
 * Feeds a view pager from a fixed fragment list: getItem returns element i of al_fgm1 and getCount
 * its size. al_fgm1 must therefore be set, through the two-argument constructor or directly,
 * before the pager queries it.
 */
package com.belvodex.hmp_005.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 
* @Package com.belvodex.hmp_005.adapter
* @Description: 待分配类型数据Adapter
 */
public class AssignDataAdapter extends FragmentPagerAdapter {
	
	public ArrayList<Fragment> al_fgm1;
	
	public AssignDataAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public AssignDataAdapter(FragmentManager fm, ArrayList<Fragment> al_fgm){
		super(fm);
		this.al_fgm1 = al_fgm;
	}

	@Override
	public Fragment getItem(int arg0) {
		return al_fgm1.get(arg0);
	}

	@Override
	public int getCount() {
		return al_fgm1.size();
	}

}
