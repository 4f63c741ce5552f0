/*
 * Tracks a microphone session through phases 0 to 3, moved forward by one update call per frame:
 * wait for silence, wait for sound, play until a long silence, then finished. startMode resets the
 * session and chooses the sound test and the length of silence that ends play. Each step needs its
 * condition on consecutive updates, and a single miss resets the counter.
 */
package com.cyveria.smokeabowl;

public class SessionFlow {
    private static int phase;
    private static int mode;
    private static int counter;
    private static int threshold;

    public static boolean isPlaying() {
        return phase == 2;
    }

    public static boolean isFinished() {
        return phase == 3;
    }

    /**
     * Mode 1 ends play after 60 silent updates and mode 2 after 30. Any other value throws,
     * leaving phase and counter already reset.
     */
    public static void startMode(int theMode) {
        phase = 0;
        mode = theMode;
        counter = 0;
        if (mode == 1) {
            threshold = 60;
        } else if (mode == 2) {
            threshold = 30;
        } else {
            throw new RuntimeException("unknown mode");
        }
    }

    public static void update() {
        boolean loud;
        // Silence means a level of exactly 0.0 for 10 updates in a row.
        if (phase == 0) {
            if (MicMonitor.getLevel() == 0.0f) {
                if (++counter < 10) {
                    return;
                }
                phase = 1;
                counter = 0;
                return;
            }
            counter = 0;
        } else if (phase == 1) {
            // Mode 1 needs sustained loudness and mode 2 needs speech, each held for 10 updates
            // before play starts.
            if (mode == 1) {
                loud = MicMonitor.isSustainedLoud();
            } else {
                loud = MicMonitor.isSpeaking();
            }
            if (loud) {
                if (++counter < 10) {
                    return;
                }
                phase = 2;
                counter = 0;
                return;
            }
            counter = 0;
        } else if (phase == 2) {
            if (MicMonitor.getLevel() == 0.0f) {
                if (++counter < threshold) {
                    return;
                }
                phase = 3;
                counter = 0;
                return;
            }
            counter = 0;
        }
    }
}
