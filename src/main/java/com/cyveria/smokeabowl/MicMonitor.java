package com.cyveria.smokeabowl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class reads the level from the recorder thread and turns it into
 * the smoothed level, peak and timing state used by the game.
 */
public class MicMonitor {
	private static AppActivity activity;
	
	private static float level;
	private static FloatBuffer quadBuffer;
	private static float threshold;
	private static MicThread recorder;
	private static float peak;
	private static int timeLeft;
	/**
	 * Counts down frames while the peak is held at the hit level 0.4.
	 */
	private static int holdFrames; //frames the peak stays held after a hit
	private static boolean recording;
	private static boolean initialized;
	
	/**
	 * Initialize the microphone monitor.
	 */
	public static void init(AppActivity _activity) {
		if (!initialized) {
			ByteBuffer quadBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
			quadBuf.order(ByteOrder.nativeOrder());
			quadBuffer = quadBuf.asFloatBuffer();
			quadBuffer.put(0 * 2 + 0, 0);
			quadBuffer.put(0 * 2 + 1, -1);
			quadBuffer.put(1 * 2 + 0, 1);
			quadBuffer.put(1 * 2 + 1, -1);
			quadBuffer.put(2 * 2 + 0, 0);
			quadBuffer.put(2 * 2 + 1, 1);
			quadBuffer.put(3 * 2 + 0, 1);
			quadBuffer.put(3 * 2 + 1, 1);
			
			initialized = true;
		}
		activity = _activity;
		recorder = new MicThread(activity);
		//minimum microphone level that counts as input
		threshold = 0.5F;
		recording = false;
		resetState();
	}
	/**
	 * Resets the level, peak, remaining time and hold state.
	 */
	public static void resetState() {
		level = 0;
		peak = 0;
		// 900 frames of hit time; countDown spends it only while the peak is above 0.4.
		timeLeft = 900;
		holdFrames = 0;
	}
	/**
	 * stop mic processing.  halts the thread and releases resources.
	 */
	public static void stopRecorder() {
		// Once stopped the recorder is null; ensureRecorder must run before update can record
		// again.
		if (recording) {
			recorder.requestStop();
			recorder = null;
			recording = false;
		}
	}
	/**
	 * Creates a new recorder thread if there is none.
	 */
	public static void ensureRecorder() {
		if (recorder == null) {
			recorder = new MicThread(activity);
			recording = false;
		}
	}
	//updates the level according to the thread
	private static void smoothLevel() {
		// Raw input becomes on or off against the threshold, then is smoothed.
		float value = (recorder != null && recorder.getAverageLevel() >= threshold) ? 1 : 0;
		float factor = 0.6F;
		// Each frame keeps 60% of the old level; e.g. from zero with input it goes 0.4, 0.64,
		// 0.78.
		level = level * factor + value * (1 - factor);
		// Small tails are snapped to zero so isSpeaking turns false.
		if (level < 0.05F) { level = 0; }
	}
	/**
	 * indicates whether input is currently being listened to.
	 * @return whether the smoke is in an active state.
	 */
	private static boolean isListening() {
		if (timeLeft == 0) return false;
		if (!GameSettings.isActive()) return false;
		if (peak > 0) return true;
		return BowlScene.isLighting();
	}
	private static void updatePeak() {
		float value = isListening() ? level : 0;
		//while holding, the peak stays at the hit level
		if (holdFrames > 0) {
			// The hold ends early on a new strong breath, when time is up, or while draining under
			// the lid.
			if (value > 0.4F || timeLeft == 0 || (BowlScene.isLidded() && GameSettings.isDraining())) {
				holdFrames = 0;
			} else if (!(BowlScene.isLidded() && !GameSettings.isDraining() && LevelBar.getProgress() < 0.99F)) {
				holdFrames -= 1;
			}
		}
		if (holdFrames > 0) {
			peak = 0.4F;
		} else {
			//less aggressive while picking up a hit
			float factor = value > peak ? 0.85F : 0.97F;
			float previousPeak = peak;
			peak = peak * (factor) + value * (1 - factor);
			if (peak < 0.1F) { peak = 0; }
			//start holding when the peak drops below the hit level
			if (peak <= 0.4F && previousPeak > 0.4F) {
				// Crossing down through 0.4 holds the peak there for 30 frames.
				holdFrames = 30;
			}
		}
	}
	private static void countDown() {
		if (peak > 0.4F && timeLeft > 0) {
			timeLeft--;
		}
	}
	private static void updateBar() {
		if (GameSettings.isDraining()) {
			float value = -1 * level * (0.03F);
			float progress = LevelBar.getProgress();
			// Below full, the bar drains at a steady 0.03 per frame whatever the level.
			if (progress < 1) value = -0.03F;
			progress += value;
			if (progress < 0) progress = 0;
			LevelBar.setProgress(progress, false);
		} else {
			float progress = LevelBar.getProgress();
			// The bar starts only once a hit reaches 0.4, then grows with the level by at most
			// 0.015 per frame.
			if (progress > 0 || peak >= 0.4F) {
				float value = level * (0.015F);
				progress += value;
				if (progress > 1) progress = 1;
				LevelBar.setProgress(progress, true);
			}
		}
	}
	/**
	 * Starts the recorder thread if needed and, unless onlyStart is set,
	 * updates the level, peak, timer and level bar.
	 */
	public static void update(boolean onlyStart) {
		// The thread is started once; recording stops it from being started twice.
		if (recorder != null && !recording) {
			recorder.start();
			recording = true;
		}
		
		if (!onlyStart) {
			smoothLevel();
			updatePeak();
			countDown();
			if (BowlScene.isLidded()) {
				updateBar();
			}
		}
	}
	public static void reset() {
		level = 0;
		peak = 0;
		timeLeft = 900;
		holdFrames = 0;
	}
	
	/**
	 * Obtains the recorded microphone level.
	 *
	 * @return The most recent value obtained from the microphone.
	 */
	public static float getRecorderLevel() {
		return recorder != null ? recorder.getAverageLevel() : 0;
	}
	
	/**
	 * Retrieves the threshold the microphone level must reach.
	 *
	 * @return The threshold from 0 to 1.
	 */
	public static float getThreshold() {
		return threshold;
	}
	
	/**
	 * Retrieves the smoothed input level.
	 * 
	 * @return The adjusted microphone level from 0 to 1.
	 */
	public static float getLevel() { return level; }
	/**
	 * Gets the peak level.
	 * @return the peak level.
	 */
	public static float getPeak() { return peak; }
	
	/**
	 * Adjusts the threshold the microphone level must reach.
	 *
	 * @param newValue The new threshold from 0 to 1.
	 */
	public static void setThreshold(float newValue) {
		threshold = newValue < 0 ? 0 : newValue > 1 ? 1 : newValue;
	}
	
	/**
	 * Determines whether there is input while the peak is at or above the hit level.
	 *
	 * @return Whether the input is sustained.
	 */
	public static boolean isSustainedLoud() {
		return level > 0 && peak >= 0.4F;
	}
	/**
	 * Returns whether the user is blowing.
	 * @return whether the smoothed level is above zero.
	 */
	public static boolean isSpeaking() {
		return level > 0;
	}
	public static float getProgress() {
		// Reaches 1 after 120 of the 900 frames are spent.
		float progress = (float)(900 - timeLeft) / 120;
		return progress > 1 ? 1 : progress;
	}

	/**
	 * Determines the volume that the "burning" fire sound should be played at,
	 * based on the peak level.
	 * @return the volume from 0 to 1.
	 */
	public static float getBurnVolume() {
		if (peak > 0.4F) {
			if (!GameSettings.isBurnSoundEnabled()) {
				return 0;
			}
			// Maps a peak of 0.4 to 1 onto a volume of 0 to 1; e.g. 0.7 gives 0.5.
			return (peak - 0.4F) / (1.0F - 0.4F);
		}
		return 0;
	}

	public static float getBongVolume() {
		if (BowlScene.isLidded()) {
			if (!GameSettings.isBongSoundEnabled()) {
				return 0;
			} else {
				return level > 0.01F ? 1 : 0;
			}
		}
		return 0;
	}
}
