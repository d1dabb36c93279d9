/*
 * Runnable base whose subclasses read mParameter, which is set through setParameter before
 * running.
 */
package com.android.commonlib;

public abstract class ParameterRunnable implements Runnable {
	protected Object mParameter;

	public void setParameter(Object param) {
		this.mParameter = param;
	}
}
