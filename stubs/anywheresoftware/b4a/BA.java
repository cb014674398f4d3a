// Stand-in for the B4A runtime: a module's event dispatcher. Subs are the module's methods named
// _name; an event goes first to a resumable sub waiting for it, else to the sub of its name.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class BA {
    public static Context applicationContext;
    // Calls to a module that is not running, kept by its class name until it runs.
    public static final HashMap<String, ArrayList<Runnable>> pending = new HashMap<>();
    public final Context context;
    public final String className;
    public final HashMap<String, Method> htSubs = new HashMap<>();
    private final ArrayList<Object[]> waiting = new ArrayList<>();
    public Service service;
    public boolean paused = true;
    public Exception lastException;

    public BA(Context context, Object vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.className = className;
        applicationContext = context.getApplicationContext();
        Common.Density = context.getResources().getDisplayMetrics().density;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public BA waitForBA;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void post(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
    }

    public void setActivityPaused(boolean paused) {
        this.paused = paused;
        ArrayList<Runnable> calls = paused ? null : pending.remove(className);
        if (calls != null)
            for (Runnable r : calls)
                r.run();
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public void waitFor(String event, ResumableSub rs, Object sender) {
        rs.waitForBA = this;
        waiting.add(new Object[] {event.toLowerCase(), rs, sender});
    }

    public void resumeSub(ResumableSub rs, Object[] result) {
        try {
            rs.resume(this, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * allowDuringPause and throwErrorIfMissing are ignored in this stub, whereas B4A skips an
     * event raised to a paused activity unless allowDuringPause is true.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
            Object... params) {
        event = event.toLowerCase();
        for (Object[] w : waiting) {
            Object filter = w[2] instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) w[2]).getObject() : w[2];
            if (w[0].equals(event) && (filter == null || filter == sender)) {
                waiting.remove(w);
                resumeSub((ResumableSub) w[1], params);
                return null;
            }
        }
        return runHook(event, sender, params);
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean throwErrorIfMissing, final Object[] params) {
        post(() -> raiseEvent2(sender, false, event, throwErrorIfMissing, params), 0);
    }

    public static void runAsync(final BA ba, final Object sender, final String eventName, final Object[] errorResult,
            final Callable<Object[]> callable) {
        new Thread(() -> {
            Object[] result;
            try {
                result = callable.call();
            } catch (Exception e) {
                ba.setLastException(e);
                result = errorResult;
            }
            ba.raiseEventFromDifferentThread(sender, null, 0, eventName, false, result);
        }).start();
    }

    public Object runHook(String hook, Object target, Object[] args) {
        Method sub = htSubs.get(hook);
        try {
            return sub == null ? null : sub.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
