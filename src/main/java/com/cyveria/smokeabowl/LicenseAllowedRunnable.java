/*
 * Posted by LicenseCallback's no-argument a() and run on the activity's handler; it passes code 0
 * to TrialManager.denyLicense.
 */
package com.cyveria.smokeabowl;

class LicenseAllowedRunnable implements Runnable
{
	final LicenseCallback callback;
	
	LicenseAllowedRunnable(LicenseCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		TrialManager.getInstance().denyLicense(0);
	}
}
