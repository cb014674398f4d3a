// Stand-in for mobile-ffmpeg: hands on to the machine's ffmpeg, one run at a time, and feeds the
// progress that ffmpeg reports to the statistics callback.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class FFmpeg {
    private static volatile Process running;

    // Returns ffmpeg's exit code.
    public static int execute(String[] arguments) {
        // This stub runs the machine's ffmpeg program as a child process, whereas mobile-ffmpeg
        // runs its bundled native library inside the app.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        try {
            running = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader progress = new BufferedReader(new InputStreamReader(running.getInputStream()));
            for (String line; (line = progress.readLine()) != null; ) {
                StatisticsCallback callback = Config.statisticsCallback;
                if (line.matches("out_time_us=\\d+") && callback != null)
                    callback.apply(new Statistics(Long.parseLong(line.substring(12)) / 1000));
            }
            return running.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void cancel() {
        Process p = running;
        if (p != null)
            p.destroy();
    }
}
