/*
 * Displays a static doctor-side placeholder screen: onCreateView inflates fragment_doctor_empty
 * and calls bindView and initView, which, like setListener and onClick, have empty bodies, so the
 * view has no data or click handling.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.android.babyone.fragment.FragmentBase;
import com.taltatix.babyone.R;

/**
 * 医生空白页Fragment
 * 
 */
public class DoctorEmptyFragment extends FragmentBase implements IFragmentBase,View.OnClickListener
{
	/**
	 * The instance newInstance made last; each call makes a fresh one.
	 */
	private static DoctorEmptyFragment mFragment;
	public static DoctorEmptyFragment newInstance() {
		mFragment = new DoctorEmptyFragment();
		
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the passed container is not used and the fragment
		// framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_doctor_empty, null);
		bindView(view);
		initView();
		
		return view;
	}

	@Override
	public void bindView(View view)
	{
		
	}

	@Override
	public void setListener()
	{
		
	}

	@Override
	public void initView()
	{
		
	}

	@Override
	public void onClick(View v)
	{
	}
}
