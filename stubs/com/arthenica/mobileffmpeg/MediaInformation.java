// Stand-in for mobile-ffmpeg: what FFprobe read of a media file.
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    /**
     * Unlike the library, only duration.
     */
    private final Long duration;

    MediaInformation(Long duration) {
        this.duration = duration;
    }

    // In milliseconds.
    public Long getDuration() {
        return duration;
    }
}
