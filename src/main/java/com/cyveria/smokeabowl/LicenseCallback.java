/*
 * Implements the callback interface l and posts each result to the activity's handler as a
 * runnable, so TrialManager is only called on the main thread. While the activity is finishing,
 * every result is dropped.
 */
package com.cyveria.smokeabowl;

class LicenseCallback implements com.android.vending.licensing.l
{
	final TrialManager controller;
	
	LicenseCallback(TrialManager controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void a(int nonce)
	{
		if (!controller.activity.isFinishing())
		{
			// A result whose nonce differs from the controller's current one is ignored.
			if (nonce == controller.nonce)
			{
				RetryLicenseRunnable rl = new RetryLicenseRunnable(this);
				controller.activity.getHandler().post(rl);
			}
		}
	}
	
	@Override
	public void a()
	{
		if (!controller.activity.isFinishing())
		{							
			LicenseAllowedRunnable ar = new LicenseAllowedRunnable(this);
			controller.activity.getHandler().post(ar);
		}
	}
	
	@Override
	public void a(com.android.vending.licensing.m reason)
	{
		if (!controller.activity.isFinishing())
		{
			// Shifts the ordinal by 2, so ordinal 0 becomes code 2; codes 0 and 1 are used by
			// LicenseAllowedRunnable and LicenseDeniedRunnable.
			int errorCode = reason.ordinal()+2;
			LicenseErrorRunnable er = new LicenseErrorRunnable(this, errorCode);
			controller.activity.getHandler().post(er);
		}
	}
}
