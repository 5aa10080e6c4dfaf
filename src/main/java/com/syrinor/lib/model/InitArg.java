/*
 * Holds startup settings: a class reference, a pad flag, and a passcode flag defaulting false.
 */
package com.syrinor.lib.model;

public class InitArg {

	public Class<?> loginActCls;
	public boolean shouldForce2SetPasscode = false;

	public boolean mIsPad;

	public InitArg(Class<?> loginCls, boolean isPad) {
		this.loginActCls = loginCls;
		mIsPad = isPad;
	}

}
