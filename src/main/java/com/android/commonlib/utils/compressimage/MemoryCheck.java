/*
 * Wraps one ActivityManager.MemoryInfo snapshot taken at construction, which later calls never
 * refresh. The predicates compare free memory with multiples of an input length and with the
 * system threshold. Each is stricter than the one before: isNoMemory's bounds are below
 * isLittleMemory's, and BitmapCompresUtil consults them in that order to shrink decode sizes or
 * give up.
 */
package com.android.commonlib.utils.compressimage;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * 内存检测
 *
 *
 */
public class MemoryCheck
{

	/**
	 * 1 GiB (1073741824 bytes), compared with totalMem.
	 */
	private static final int BAD_PHONE_MEMORY = 1024 * 1024 * 1024;

	private ActivityManager.MemoryInfo info;

	public MemoryCheck(Activity mActivity)
	{
		ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
	}

	/**
	 * 获取手机可用内存
	 *
	 * @param mActivity
	 */
	public static void getMemory(Activity mActivity)
	{
		ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
	}

	/**
	 * 检测是是否是坏手机
	 *
	 * @return
	 */
	public boolean isBadPhone()
	{
		System.out.println("info.totalMem : "+info.totalMem );
		if (info.totalMem < BAD_PHONE_MEMORY)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断是否内存低
	 *
	 * @param lenght
	 * @return
	 */
	public boolean isLowMemory(long lenght)
	{
		// Low when free memory is under four times the input size or the system flags low memory;
		// a 3 MB file needs 12 MB free.
		if(info.availMem < lenght * 4 || info.lowMemory)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断是否内存紧张
	 *
	 * @param lenght
	 * @return
	 */
	public boolean isLittleMemory(long lenght)
	{
		// Tight when free memory is under half the input size or under half the system low-memory
		// threshold.
		if(info.availMem < lenght / 2 ||
		   info.availMem < info.threshold / 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断是否极低内存！
	 *
	 * @param lenght
	 * @return
	 */
	public boolean isNoMemory(long lenght)
	{
		if(info.availMem < lenght / 4 ||
		   info.availMem < info.threshold / 4)
		{
			return true;
		}
		return false;
	}

}
