/*
 * Runnable that passes the code from LicenseCallback to TrialManager.denyLicense.
 */
package com.cyveria.smokeabowl;

class LicenseErrorRunnable implements Runnable
{
	final LicenseCallback callback;
	final int code;
	
	LicenseErrorRunnable(LicenseCallback callback, int code)
	{
		this.callback = callback;
		this.code = code;
	}
	
	@Override
	public void run()
	{
		TrialManager.getInstance().denyLicense(code);
	}
}
