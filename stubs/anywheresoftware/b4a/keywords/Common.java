// Stand-in for the B4A runtime: the keywords that the modules call. Everything that resumes a sub or
// calls into another module runs on the main thread.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Common {
    public static final Object Null = null;
    public static float Density = 1;

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static void LogImpl(String id, String text, int color) {
        Log.i("B4A", text);
    }

    // "N.M": at least N integer digits and exactly M fraction digits, with no grouping.
    public static String SmartStringFormatter(String format, Object value) {
        String[] digits = format.split("\\.");
        DecimalFormat f = new DecimalFormat();
        f.setGroupingUsed(false);
        f.setMinimumIntegerDigits(Integer.parseInt(digits[0]));
        f.setMinimumFractionDigits(Integer.parseInt(digits[1]));
        f.setMaximumFractionDigits(Integer.parseInt(digits[1]));
        return f.format(value);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(new ArrayList<>(Arrays.asList(array)));
        return list;
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        rs.waitForBA = ba;
        BA.post(() -> ba.resumeSub(rs, null), milliseconds);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.waitFor(event, rs, sender);
    }

    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        BA.post(() -> rs.waitForBA.raiseEvent(rs, "complete", value), 0);
    }

    // Calls the sub on the main thread; a module that is not running is started first and gets the
    // call once it runs.
    public static void CallSubDelayed2(BA ba, final Object component, final String sub, final Object argument) {
        final Class<?> module = (Class<?>) component;
        BA.post(new Runnable() {
            public void run() {
                BA target;
                try {
                    target = (BA) module.getField("processBA").get(null);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                if (target != null && !target.paused) {
                    target.raiseEvent(null, sub, argument);
                    return;
                }
                BA.pending.computeIfAbsent(module.getName(), k -> new ArrayList<>()).add(this);
                BA.applicationContext.startActivity(
                        new Intent(BA.applicationContext, module).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, 0);
    }
}
