/*
 * Checks the app under Robolectric: the service start through its receiver, converttomp3's
 * helpers, whole conversions with their failure and cancel paths, statuses sent while main runs or
 * is paused, and designer-script sizing. Audio comes from the machine's ffmpeg and results are
 * read with ffprobe, so both must be on the PATH. Conversions run through ConvertRunner.
 */
package belritor.sing.downloader.forstarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.IntentWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * At Robolectric's default mdpi density this screen is 400 by 800 pixels, as the last test
 * assumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@SuppressWarnings("deprecation")
public class AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    static IntentWrapper started;

    // Each test is a new process for the app's static state.
    @Before
    public void newProcess() {
        // Otherwise a test would inherit an earlier test's BA, with its subs and paused flag.
        converttomp3.processBA = null;
        main.processBA = null;
    }

    // Put in front of service_start to see the intent it is handed.
    public static String recordStart(IntentWrapper startingIntent) throws Exception {
        // Forwards to the real service_start, so the service still starts as usual.
        started = startingIntent;
        return converttomp3._service_start(startingIntent);
    }

    static String run(String... command) throws Exception {
        // Stdout is read to its end before waitFor, so a long output cannot stall the process.
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    String sine(String name, int seconds) throws Exception {
        String path = new File(dir.getRoot(), name).getPath();
        // A mono lavfi sine tone; the name's extension picks the format, WAV or M4A.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, "-ac", "1", path);
        return path;
    }

    @Test
    public void broadcastStartsTheServiceWithItsIntent() throws Exception {
        ServiceController<converttomp3> service = ConvertRunner.startApp();
        // Swapped in between create and startCommand; the key is the name lowercased without its
        // underscore, as loadHtSubs stores it.
        converttomp3.processBA.htSubs.put("service_start", AppTest.class.getMethod("recordStart", IntentWrapper.class));
        service.startCommand(0, 1);
        // The extra was put on startApp's broadcast, so service_start must have got the receiver's
        // own intent.
        assertEquals("runner", started.getObject().getStringExtra("from"));
        service.destroy();
        // Destroy must clear both mostCurrent and the BA's service.
        assertNull(converttomp3.mostCurrent);
        assertNull(converttomp3.processBA.service);
    }

    @Test
    public void timesAndFileNames() throws Exception {
        // 3723000 ms is 3723 s, that is 1 h, 2 min and 3 s.
        assertEquals("1:02:03", converttomp3._convertmillisecondstostring(3723000));
        assertEquals("song.v2.m4a", converttomp3._getfilename("/sdcard/Music/song.v2.m4a"));
        assertEquals("song.v2", converttomp3._getbasename("/sdcard/Music/song.v2.m4a"));
        assertEquals("a b .mp3", converttomp3.toValidFileName("a:b?.mp3"));
    }

    @Test
    public void convertsEachFileToMp3AndMainShowsFinished() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        for (String input : new String[] {sine("a.wav", 3), sine("b.m4a", 3)}) {
            List<String> shown = ConvertRunner.convert(input, input + ".mp3", status -> {});
            assertEquals("Finished", shown.get(shown.size() - 1));
            // ffprobe prints one codec name per stream: exactly one stream, MP3.
            assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", input + ".mp3"));
        }
    }

    @Test
    public void mainShowsFailedWhenFfmpegFails() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        // No folder named missing exists, so ffmpeg cannot write the output.
        List<String> shown = ConvertRunner.convert(sine("a.wav", 1), dir.getRoot() + "/missing/a.mp3", status -> {});
        assertEquals("Failed", shown.get(shown.size() - 1));
    }

    @Test
    public void mainShowsFailedWhenTheProbeCannotReadTheInput() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        File text = dir.newFile("text.m4a");
        Files.writeString(text.toPath(), "not audio");
        // Failed must be the only status, with no Converting status before it.
        assertEquals(List.of("Failed"), ConvertRunner.convert(text.getPath(), text + ".mp3", status -> {}));
    }

    @Test
    public void cancellingStopsFfmpegAndMainShowsFailed() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        // The 600 s tone keeps ffmpeg busy when the first Converting status comes; calling
        // _huybotientrinh then must end the run with Failed.
        List<String> shown = ConvertRunner.convert(sine("long.wav", 600), dir.getRoot() + "/long.mp3", status -> {
            if (status.startsWith("Converting"))
                converttomp3._huybotientrinh();
        });
        assertEquals("Failed", shown.get(shown.size() - 1));
    }

    @Test
    public void progressIsShownAndBlankProgressIsNot() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        converttomp3._processinfo("25");
        // Runs the posted call that brings the status to main.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Converting 25%", ConvertRunner.shown());
        // A blank value must leave the label unchanged.
        converttomp3._processinfo(" ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Converting 25%", ConvertRunner.shown());
    }

    @Test
    public void statusSentWhileMainIsPausedIsShownWhenItResumes() throws Exception {
        ConvertRunner.startApp().startCommand(0, 1);
        // Pausing this second main sets processBA's paused flag, so the delayed call cannot run at
        // once.
        ActivityController<main> activity = Robolectric.buildActivity(main.class).setup();
        activity.pause();
        converttomp3._finishjob("OK");
        shadowOf(Looper.getMainLooper()).idle();
        // The call is queued and main is started again.
        assertEquals(main.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Resuming runs the queued call.
        activity.resume();
        assertEquals("Finished", ConvertRunner.shown());
    }

    // The scale factor is 1 + 0.3 * ((width + height) / (750 * density) - 1).
    @Test
    public void mainLaysOutLayout1AsLs1Says() {
        // xhdpi 360 by 640 dp is 720 by 1280 pixels at density 2: ratio 2000 / 1500 = 1.333, scale
        // 1.1, label height round(50 * 2 * 1.1) = 110.
        for (String screen : new String[] {"w400dp-h800dp-mdpi", "w360dp-h640dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            main activity = Robolectric.buildActivity(main.class).setup().get();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            double scale = 1 + 0.3 * ((width + dm.heightPixels) / (750 * dm.density) - 1);
            View label = activity.findViewById(R.id.lblbaget), button = activity.findViewById(R.id.cmd_gotoconvert), list = activity.findViewById(R.id.xclv);
            // width - width / 2 keeps the label to the right edge on odd widths: 721 gives left
            // 360 and width 361.
            assertEquals(width / 2, label.getLeft());
            assertEquals(width - width / 2, label.getWidth());
            assertEquals(Math.round(50 * dm.density * scale), label.getHeight());
            // At 400 pixels and scale 1.18 the button is round(141.6) = 142 wide, so its left is
            // 200 - 71 = 129.
            assertEquals(width / 2 - Math.round(120 * dm.density * scale) / 2, button.getLeft());
            assertEquals(0, list.getLeft());
            assertEquals(width, list.getWidth());
            assertEquals(Math.round(130 * dm.density * scale), list.getTop());
        }
    }

    // At 400 x 800 pixels the scale factor is 1.18.
    @Test
    public void itemAndImageScriptsScaleTheirViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String layout : new String[] {"item_dl", "view_image"}) {
            // This parent has width 0, so runScript sizes by the 400 by 800 pixel screen.
            AbsoluteLayout views = new AbsoluteLayout(app);
            TextView text = new TextView(app);
            text.setId(android.R.id.text1);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
            views.addView(text, new AbsoluteLayout.LayoutParams(300, 50, 100, 200));
            LayoutBuilder.runScript(layout, null, views, new AbsoluteLayout(app));
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) text.getLayoutParams();
            // 300, 50, 100 and 200, each times 1.18.
            assertEquals(List.of(354, 59, 118, 236), List.of(lp.width, lp.height, lp.x, lp.y));
            assertEquals(23.6f, text.getTextSize(), 0.01f);
        }
    }
}
