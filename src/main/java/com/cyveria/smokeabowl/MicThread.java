package com.cyveria.smokeabowl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * Reads the microphone on its own thread and publishes the mean loudness of each tenth-second
 * buffer.
 */
public class MicThread extends Thread {
	/**
	 * Written by this thread and read from others with no lock, so a reader may see a slightly old
	 * value.
	 */
	private float averageLevel; //avg vol
	private int bufferSize; //samples per buffer
	private AudioRecord recorder;
	private short[] samples;
	private int sampleCount; //samples read into the current buffer
	private int stalledCount;
	private volatile boolean stopRequested;
	private float[] levels; //ring of recent buffer levels
	private int filledCount;
	private int writeIndex; //where we are in the ring
	AppActivity activity;
	public MicThread(AppActivity _activity) {
		activity = _activity;
	}
	/**
	 * Retrieves the average value of recent microphone readings.
	 * Called by MicMonitor to obtain the most recent value.
	 *
	 * @return The most recent value obtained from the microphone.
	 */
	public float getAverageLevel() {
		return averageLevel;
	}
	public void requestStop() {
		stopRequested = true;
	}
	private void postCrash(Throwable e, String section) {
		activity.getGameSurface().getRenderer().stop();
		activity.getHandler().post(new ErrorDialogTask(this, e, section));
	}
	private void postStalled(String section) {
		activity.getGameSurface().getRenderer().stop();
		activity.getHandler().post(new MicErrorTask(this, section));
	}
	private void postSetupError(String section) {
		activity.getGameSurface().getRenderer().stop();
		activity.getHandler().post(new MicrophoneErrorTask(this, section));
	}
	private boolean initRecorder() {
		//loop through options
		int[] rates = { 44100, 22050, 11025, 8000 };
		for (int cur : rates) {
			int s = AudioRecord.getMinBufferSize(cur,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
			// not supported or not working
			if (s == AudioRecord.ERROR || s == AudioRecord.ERROR_BAD_VALUE) {
				continue;
			}
			//at least two tenths of a second of 16-bit samples
			int min = cur / 10 * 2 * 2;
			if (s < min) s = min;
			try {
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, cur,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, s);
			} catch(Throwable t) {
				postSetupError("SCA");
				return false;
			}
			levels = new float[10 * 1];
			// One tenth of a second of samples per level, so levels come about ten times a second.
			bufferSize = cur / 10;
			samples = new short[bufferSize];
			return true;
		}
		// no rates left after fail
		postSetupError("SSR");
		return false;
	}
	private boolean startRecording() {
		// It may take a few millis for recorder to get STATE_RECORDING.
		for (int i = 0; !stopRequested && i < 40; i++) {
			try {
				recorder.startRecording();
			} catch (Throwable e) {
			}
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				return true;
			}
			SystemClock.sleep(50);
		}
		if (!stopRequested)
			postSetupError("SAR");
		return false;
	}
	private void stopRecording() {
		try {
			recorder.stop();
		} catch (Throwable e) {
		}
		recorder.release();
		recorder = null;
	}
	private void updateAverage() {
		if (filledCount < 1) {
			averageLevel = 0;
		} else {
			float sum = 0;
			// Reads back one slot from writeIndex, wrapping to the end, so the value is the newest
			// buffer's level.
			for (int i = writeIndex, j = 0; j < 1; j++) {
				if (--i < 0) {
					i = 9;
				}
				sum += levels[i];
			}
			averageLevel = sum / 1;
		}
	}
	private void recordLoop() {
		while (!stopRequested) {
			while (!stopRequested) {
				// Reads can be partial, so the buffer fills over several calls from where the last
				// stopped.
				int amount = bufferSize - sampleCount;
				int read = recorder.read(samples, sampleCount, amount);
				if (read == AudioRecord.ERROR_BAD_VALUE) {
					read = 0;
				}
				if (read == AudioRecord.ERROR_INVALID_OPERATION) {
					read = 0;
				}
				sampleCount += read;
				//if we filled up our buffer, start over for next time
				if (sampleCount >= bufferSize) {
					sampleCount = 0;
					stalledCount = 0;
					break;
				}
				//give up after too many reads without data
				if (read == 0) {
					// 40 empty reads in a row, about two seconds, end the loop with a microphone
					// error.
					if (++stalledCount >= 40) {
						postStalled("STM");
						stopRequested = true;
					}
				} else {
					stalledCount = 0;
				}
				SystemClock.sleep(50);
			}
			if (!stopRequested) {
				long avg = 0;
				//for each sample in the buffer, add it to a sum
				for (short s : samples) {
					avg += s < 0 ? -s : s;
				}
				avg /= bufferSize;
				//normalize the average amplitude to 0..1
				levels[writeIndex] = avg * (1F / 32768);
				//turn the sample buffer around once it runs out
				if (++writeIndex == 10) {
					writeIndex = 0;
				}
				if (filledCount < 10) {
					++filledCount;
				}
				updateAverage();
			}
		}
	}
	@Override
	public void run() {
		try {
			// On setup failure the error was already posted, so the thread just ends.
			if (!initRecorder()) { return; }
			if (startRecording()) {
				recordLoop();
			}
			// Also runs after a failed start, so the recorder is always released when setup
			// worked.
			stopRecording();
		} catch (Throwable t) {
			postCrash(t, "SRN");
			return;
		}
	}
}
