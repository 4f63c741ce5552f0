/*
 * Runnable that calls TrialManager.onCheckFinished on the activity's handler after a
 * matching-nonce result.
 */
package com.cyveria.smokeabowl;

class RetryLicenseRunnable implements Runnable
{
	final LicenseCallback callback;
	
	RetryLicenseRunnable(LicenseCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		TrialManager.getInstance().onCheckFinished();
	}
}
