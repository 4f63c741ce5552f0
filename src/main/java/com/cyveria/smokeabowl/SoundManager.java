package com.cyveria.smokeabowl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Random;

/**
 * This class loads the game sounds into a SoundPool and plays them
 * from anywhere.
 */
public class SoundManager {
		//sound effects
	private static int lighterSoundId;
	private static int burningSoundId;
	private static int burningStreamId;
	private static int bongSoundId;
	private static int bongStreamId;
	private static boolean muted;
	private static SoundPool soundPool;
		//random number generator
	private static Random random;
	private static boolean randomReady;
	/**
	 * Old streams and pool are freed first, so calling this again replaces rather than leaks them.
	 */
	private static void loadSounds(Context context) {
		releaseSounds();
		// Up to four sounds at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		lighterSoundId = soundPool.load(context, R.raw.lighter1, 1);
		burningSoundId = soundPool.load(context, R.raw.burning1, 1);
		bongSoundId = soundPool.load(context, R.raw.bong1, 1);
		burningStreamId = 0;
		bongStreamId = 0;
	}
	private static void releaseSounds() {
		//release stream
		if (soundPool != null) {
			//stop playing
			soundPool.stop(burningStreamId);
			// Stream id 0 means none, which makes the next start play anew rather than resume.
			burningStreamId = 0;
			soundPool.stop(bongStreamId);
			bongStreamId = 0;
			//release pool
			soundPool.release();
			soundPool = null;
		}
	}
	/**
	 * Initialize the sounds.
	 * @param context Context used for loading sounds.
	 */
	public static void init(Context context) {
		// Only one generator is made, however many times init runs.
		if (!randomReady) {
			random = new Random();
			randomReady = true;
		}
		loadSounds(context);
		muted = false;
	}
	public static void mute() {
		// The pool is freed and null here; every play path checks muted first, so it is never
		// touched.
		releaseSounds();
		muted = true;
	}
	public static void reload(Context context) {
		loadSounds(context);
		muted = false;
	}
	/**
	 * Plays the lighter sound at a slightly randomized rate.
	 */
	public static void playLighter() {
		if (!muted) {
			float v = 1.0F;
			// Random rate between 0.9 and 1.1 so repeats sound less alike.
			float rate = 1.0F + ((random.nextFloat() - 0.5F) * 0.2F);
			soundPool.play(lighterSoundId, v, v, 0, 0, rate);
		}
	}
	/**
	 * Unpauses the sound if paused, or starts it if not.
	 */
	private static void startBurning() {
		if (burningStreamId == 0) {
			//looping
			burningStreamId = soundPool.play(burningSoundId, 0.8F, 0.8F, 1, -1, 1);
		} else {
			soundPool.resume(burningStreamId);
		}
	}
	/**
	 * Pauses a sound.
	 */
	private static void pauseBurning() {
		soundPool.pause(burningStreamId);
	}
	/**
	 * Unpauses the sound if paused, or starts it if not.
	 */
	private static void startBong() {
		if (bongStreamId == 0) {
			//looping
			bongStreamId = soundPool.play(bongSoundId, 0.8F, 0.8F, 2, -1, 1);
		} else {
			soundPool.resume(bongStreamId);
		}
	}
	/**
	 * Pauses a sound.
	 */
	private static void pauseBong() {
		soundPool.pause(bongStreamId);
	}
	private static void updateBurnVolume() {
		float volume = MicMonitor.getBurnVolume();
		// A negative volume neither starts nor pauses the stream.
		if (volume > 0)	{ startBurning(); }
		else if (volume == 0) { pauseBurning(); }
		if (volume > 0) { soundPool.setVolume(burningStreamId, volume, volume); }
	}
	private static void updateBongVolume() {
		float volume = MicMonitor.getBongVolume();
		if (volume > 0)	{ startBong(); }
		else if (volume == 0) { pauseBong(); }
		if (volume > 0) { soundPool.setVolume(bongStreamId, volume, volume); }
	}
	public static void updateVolumes() {
		if (!muted) {
			updateBurnVolume();
			updateBongVolume();
		}
	}
}
