/*
 * Supplies the two pages of a recruitment detail pager: position 0 is a ZhaoPinXiangQingFragment
 * that also gets the state listener, and position 1 is a CompanyXiangQingFragment. Both fragments
 * are built from the same bean, job pkid, company opid, name and context stored at construction.
 */
package com.gs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gs.DataBean.ResumeBean;
import com.gs.fragment.CompanyXiangQingFragment;
import com.gs.fragment.ZhaoPinXiangQingFragment;

public class ZhaoPinXianQingVPAdapter extends FragmentPagerAdapter{


	private Context context;
	//招聘信息
	private ResumeBean bean;
	//状态监听
	private ZhaoPinXiangQingFragment.OnStatelistener listener;
	//招聘的pkid
	private String pkid;
	//公司的pkid
	private String opid;
	//公司的名称
	private String companyName;
	public ZhaoPinXianQingVPAdapter(FragmentManager fm,ResumeBean bean,String pkid,String opid,String companyName,Context context,ZhaoPinXiangQingFragment.OnStatelistener listener) {
		super(fm);
		
		this.bean=bean;
		this.context=context;
		this.listener=listener;
		this.opid=opid;
		this.pkid=pkid;
		this.companyName=companyName;
	}
	/**
	 * FragmentPagerAdapter calls this only when it has no fragment yet for a position, so each
	 * page is built from the values held at that moment.
	 */
	@Override
	public Fragment getItem(int arg0) {
		
		if(arg0==1)
		{
			return new CompanyXiangQingFragment(context,bean,pkid,opid,companyName);
		}
		if(arg0==0)
		{
		 return new ZhaoPinXiangQingFragment(context,bean,pkid,opid,companyName,listener);
		}
		// Because getCount is 2, the pager only asks for positions 0 and 1.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
