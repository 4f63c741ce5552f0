/*
 * Runnable that passes code 1 to TrialManager.denyLicense.
 */
package com.cyveria.smokeabowl;

class LicenseDeniedRunnable implements Runnable
{
	final TrialManager controller;
	
	LicenseDeniedRunnable(TrialManager controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void run()
	{
		TrialManager.getInstance().denyLicense(1);
	}
}
