// Stand-in for the B4A runtime: the helper behind a service module. The starter service is not
// waited for here, so a service is created and started at once.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        /**
         * This stub ignores the foreground flag and always starts the service with startService,
         * whereas B4A can start it in foreground mode from a receiver.
         */
        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground,
                Class<?> ba) {
            context.startService(intent);
        }

        public static boolean startFromServiceCreate(BA ba, boolean always) {
            return true;
        }

        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            BA.post(r, 0);
        }

        public static void removeWaitForLayout() {
        }

        // service_start gets the receiver's own intent where the service was started by its receiver.
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper iw = new IntentWrapper();
            Intent original = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(original != null ? original : intent);
            return iw;
        }
    }
}
