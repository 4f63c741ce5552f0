/*
 * Tracks a trial period and runs a license check for the app's activity. init loads, or creates
 * and saves, an encoded first-run time and loads the latest-check time from shared preferences.
 * checkLicense builds the checker with a LicenseCallback and starts a check unless isExpired.
 * pollLicense, called repeatedly, posts a DialogPoster once denyLicense has set its flag, or a
 * LicenseDeniedRunnable while a check runs past 30 seconds. init must come before checkLicense,
 * getElapsedText and isExpired.
 */
package com.cyveria.smokeabowl;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.vending.licensing.a_2;

import java.util.Random;

public class TrialManager {
	
	private static TrialManager instance;
	private boolean initialized;
	
	/**
	 * Lazily creates one shared instance on first call and returns it afterwards.
	 */
	public static TrialManager getInstance() {
		if (instance == null) {
			instance = new TrialManager();
		}
		return instance;
	}
	
	
	AppActivity activity;
	

	private static final byte[] SALT = new byte[] { 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	
	
	private long firstRunTime;  // milliseconds
	private boolean hasLatestRun;
	private long latestRunTime;  // milliseconds
	
	
	/**
	 * Picked once on the first init and handed to the checker in checkLicense.
	 */
	int nonce;
	private volatile boolean licensed;
	private volatile boolean checking;
	private long checkStartTime;

	int errorCode;
	private boolean dialogShown;
	
	private LicenseCallback policy;
	private com.android.vending.licensing.h licenseChecker;
	
	
	
	
	// must call this method immediately on new activity, before starting to check
	
	public void init(AppActivity activity) {
		this.activity = activity;
		// Per-activity state is reset on every init, so the next checkLicense builds a new checker
		// bound to this activity.
		licenseChecker = null;
		policy = null;
		checking = false;
		licensed = false;
		
		if (!initialized) {
			DeviceKeyCipher.init(activity);
			Random random = new Random();
			nonce = random.nextInt();
		}
		
		SharedPreferences prefs = activity.getSharedPreferences(Preferences.getPrefsName(), Context.MODE_PRIVATE);

		// If no decodable first-run time is stored, the current time is saved, so later runs
		// measure elapsed time from this one.
		String value = prefs.getString("statsBest", "");
		DeviceKeyCipher cipher = new DeviceKeyCipher(value);
		Long result = cipher.decodeId();
		if (result != null) {
			firstRunTime = result;
		}
		else {
			firstRunTime = System.currentTimeMillis();
			cipher = new DeviceKeyCipher(firstRunTime);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("statsBest", cipher.toString());
			editor.commit();
		}
		
		value = prefs.getString("statsLatest", "");
		cipher = new DeviceKeyCipher(value);
		result = cipher.decodeId();
		if (result != null) {
			latestRunTime = result;
			hasLatestRun = true;
		}
		else {
			// Without a stored latest time, isExpired stays false.
			latestRunTime = 0;
			hasLatestRun = false;
		}
		
		initialized = true;
	}
	
	
	public void destroy() {
		if ((initialized) && (licenseChecker != null)) {
			licenseChecker.b();
		}
	}


	// may be called repeatedly; starts a check unless the trial has expired
	
	public void checkLicense() {
	
		if (!initialized) throw new RuntimeException("must call init first");

		// policy is nulled by init, so the checker is built once per init, not once per call.
		if (policy == null) {
			policy = new LicenseCallback(this);

			String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			a_2 aObfuscator = new a_2(SALT,
					activity.getPackageName(),
					deviceId);
			com.android.vending.licensing.u validator =
					new com.android.vending.licensing.u(
							activity,
							aObfuscator);
			licenseChecker =
					new com.android.vending.licensing.h(
							activity,
							validator);

			licenseChecker.a(policy);
		
			licenseChecker.a("REPLACE_WITH_BASE64_PUBLIC_KEY");
			
			licenseChecker.a(nonce);
		}

		
		// Once expired, no check starts and checking stays false, so pollLicense posts nothing
		// unless a denial was already recorded.
		if (! isExpired()) {
			checking = true;
			checkStartTime = System.currentTimeMillis();
			licenseChecker.a();
		}
	}


	// call periodically; posts the dialog once a denial was recorded,
	// or the timeout handler when a check runs longer than 30 seconds
	
	public void pollLicense() {
		if (licensed) {
			if (! dialogShown) {
				DialogPoster runnable = new DialogPoster(this);
				activity.getHandler().post(runnable);
				dialogShown = true;
			}
		}
		
		else if (checking) {
			long now = System.currentTimeMillis();
			// Posts on every poll past 30000 ms until onCheckFinished clears checking, so the
			// runnable can be posted more than once.
			if ((now - checkStartTime) > 30000) {
				LicenseDeniedRunnable runnable = new LicenseDeniedRunnable(this);
				activity.getHandler().post(runnable);
			}
		}
	}
	
	
	public boolean isLicensed() {
		return licensed;
	}
	
	
	// returns minutes elapsed since the first recorded run of this app.
	// if MM is 100 or more, convert to HH; if HH is 100 or more, convert to DD.
	
	public String getElapsedText() {
		if (! initialized) throw new RuntimeException("must call init first");
		
		String result;
		long now = System.currentTimeMillis();
		long diff = now - firstRunTime;
		// Example: 150 minutes gives 2 hours and "2H"; 6000 minutes gives 100 hours, which is over
		// 99, so 4 days and "4D".
		long mins = diff / (1000 * 60);
		if (mins <= 99) {
			result = Long.toString(mins) + "M";
		}
		else {
			long hrs = mins / 60;
			if (hrs <= 99) {
				result = Long.toString(hrs) + "H";
			}
			else {
				long days = hrs / 24;
				result = Long.toString(days) + "D";
			}
		}
		return result;
	}

	
	public boolean isExpired() {
		if (! initialized) throw new RuntimeException("must call init first");
		
		// expired once the last recorded check is 28 hours past the first run
		if (hasLatestRun) {
			// 28*60*60*1000 is 100,800,000 ms and fits in an int; only the recorded latest time is
			// compared, not the current time.
			if ((latestRunTime - firstRunTime) >= (28*60*60*1000)) {
				return true;
			}
		}
		
		return false;
	}
	
	
	private void recordLatestRun() {
		SharedPreferences prefs = activity.getSharedPreferences(Preferences.getPrefsName(), Context.MODE_PRIVATE);
		latestRunTime = System.currentTimeMillis();
		DeviceKeyCipher cipher = new DeviceKeyCipher(latestRunTime);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("statsLatest", cipher.toString());
		editor.commit();
	}


	final void onCheckFinished() {
		checking = false;
		// hasLatestRun is not set here, so on a first run the new time only counts toward expiry
		// after the next init reloads it.
		recordLatestRun();
	}
	
	
	void denyLicense(int errorCode) {
		// Only the first error code is kept until init clears the flag; resetting dialogShown lets
		// pollLicense post the dialog once.
		if (! licensed) {
			this.errorCode = errorCode;
			dialogShown = false;
			licensed = true;
		}
	}

}
