// Stand-in for mobile-ffmpeg: hands on to the machine's ffprobe.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FFprobe {
    // null where ffprobe cannot read the file or tell its duration.
    public static MediaInformation getMediaInformation(String path) {
        try {
            // Spawns the machine's ffprobe process, unlike mobile-ffmpeg, which runs its bundled
            // library.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                    "csv=p=0", path).start();
            String seconds = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            return p.waitFor() != 0 ? null : new MediaInformation(Math.round(Double.parseDouble(seconds) * 1000));
        } catch (Exception e) {
            return null;
        }
    }
}
