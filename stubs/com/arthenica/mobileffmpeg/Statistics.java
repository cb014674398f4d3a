// Stand-in for mobile-ffmpeg: one progress report, the media time converted so far.
package com.arthenica.mobileffmpeg;

public class Statistics {
    /**
     * Unlike the library, only time.
     */
    private final long time;

    public Statistics(long time) {
        this.time = time;
    }

    // In milliseconds.
    public long getTime() {
        return time;
    }
}
