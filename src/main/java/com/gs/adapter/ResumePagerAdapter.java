package com.gs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gs.fragment.ResumeFragment;

/**
 * The four job-record tabs: page i shows the records of state i + 1 (ResumeFragment turns 3 and 4
 * into the server's 6 and 7).
 */
public class ResumePagerAdapter extends FragmentPagerAdapter {

	private Context context;

	public ResumePagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return new ResumeFragment(context, position + 1);
	}

	@Override
	public int getCount() {
		return 4;
	}
}
