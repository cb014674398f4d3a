/*
 * Drives the app inside Robolectric with no device: startApp brings up main and the service,
 * convert runs one conversion to its end while recording main's label, and run applies that to the
 * files given on the command line. AppTest reuses startApp, shown and convert.
 */
package belritor.sing.downloader.forstarmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

// The start: does the host's part. Starts main, starts converttomp3 through its receiver, converts
// each file of -Dinput (comma-separated) to an MP3 beside it and prints each status that main shows.
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ConvertRunner {
    /**
     * Unlike Consumer, it lets the callback throw, so the callback can call subs that declare
     * Exception.
     */
    interface Shown {
        void accept(String status) throws Exception;
    }

    // Starts main, then converttomp3 through a broadcast to its receiver: created, not yet started.
    static ServiceController<converttomp3> startApp() {
        Robolectric.buildActivity(main.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, converttomp3.converttomp3_BR.class).putExtra("from", "runner"));
        // Delivers the broadcast; its receiver starts the service, which Robolectric only records
        // for getNextStartedService.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildService(converttomp3.class, shadowOf(app).getNextStartedService()).create();
    }

    static String shown() {
        return main.mostCurrent._lblbaget.getText().toString();
    }

    // Runs the main looper until the conversion has completed and main has shown its last status;
    // returns each status that main showed.
    static List<String> convert(String input, String output, Shown onStatus) throws Exception {
        // The loop below treats state -1 as this sub having ended.
        BA.ResumableSub conversion = converttomp3._chuyendoi1file(input, output).getObject();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Seeded with the label as it was, to detect the first change; subList drops this entry.
        List<String> shown = new ArrayList<>(List.of(shown()));
        // Keeps running while the sub runs or tasks remain, so a final posted status is still
        // caught.
        for (long end = System.currentTimeMillis() + 120_000; conversion.state != -1 || !looper.isIdle(); ) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the conversion did not end");
            // When the looper is idle it sleeps 5 ms so other threads can post their work;
            // otherwise it runs one task, and the label is checked after each.
            if (looper.isIdle())
                Thread.sleep(5);
            else
                looper.runOneTask();
            String now = shown();
            // Only changes are kept, so a status repeated in a row appears once.
            if (!now.equals(shown.get(shown.size() - 1))) {
                shown.add(now);
                onStatus.accept(now);
            }
        }
        return shown.subList(1, shown.size());
    }

    @Test
    public void run() throws Exception {
        startApp().startCommand(0, 1);
        // An unset property gives one empty string, which is skipped below.
        for (String input : System.getProperty("input", "").split(",")) {
            if (input.isEmpty())
                continue;
            File in = new File(input).getAbsoluteFile();
            // /x/song.m4a gives /x/song.mp3.
            String output = new File(in.getParentFile(), converttomp3._getbasename(in.getName()) + ".mp3").getPath();
            System.out.println(input + ":");
            convert(in.getPath(), output, System.out::println);
            System.out.println(new File(output).exists() ? "output: " + output : "no output");
        }
    }
}
