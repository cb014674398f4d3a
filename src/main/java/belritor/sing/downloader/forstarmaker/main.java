/*
 * Is the app's one screen, a label showing the conversion status that converttomp3 sends. onCreate
 * makes the static processBA once per process, running converttomp3's process globals and
 * registering this class's underscore methods as subs; every onCreate then loads layout "1" and
 * finds the label. onResume and onPause flip processBA's paused flag, which decides whether a
 * delayed call to a sub runs now or waits for the resume.
 */
package belritor.sing.downloader.forstarmaker;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;

public class main extends Activity{
	public static main mostCurrent;
	public static BA processBA;
	static boolean processGlobalsRun = false;
	public static Class<?> getObject() {
		return main.class;
	}
	public static void initializeProcessGlobals() {
		if (processGlobalsRun == false) {
			processGlobalsRun = true;
			try {
				converttomp3._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// A later onCreate in the same process reuses the existing processBA and skips this setup.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "belritor.sing.downloader.forstarmaker", "belritor.sing.downloader.forstarmaker.main");
			initializeProcessGlobals();
			processBA.loadHtSubs(this.getClass());
		}
		try {
			_activity_create(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		processBA.setActivityPaused(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		processBA.setActivityPaused(true);
	}

public android.widget.TextView _lblbaget = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.loadLayout("1", processBA, (android.view.ViewGroup) mostCurrent.findViewById(android.R.id.content));
// _updateconverting_mp3 sets this field's text, so it needs the layout loaded first.
mostCurrent._lblbaget = mostCurrent.findViewById(R.id.lblbaget);
return "";
}
// Shows the conversion status that converttomp3 sends.
public static String  _updateconverting_mp3(String _status) throws Exception{
mostCurrent._lblbaget.setText(_status);
return "";
}
}
