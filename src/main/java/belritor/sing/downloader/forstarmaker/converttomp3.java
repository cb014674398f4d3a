/*
 * Runs as an Android service that converts an audio or video file to MP3 with mobile-ffmpeg, and
 * reports progress and the outcome to Main through updateconverting_mp3. _chuyendoi1file puts the
 * input and output paths into shared statics and then waits on _runffcommand. _runffcommand builds
 * the ffmpeg arguments and calls InitializeAsync through _nativeme, which wraps this service, so
 * that startjob runs off the main thread. startjob probes the input, feeds percentages to
 * processinfo while ffmpeg runs, and raises finishjob or errorjob. The lifecycle methods set up
 * one shared processBA per process and route create, start and destroy to the service_* subs.
 */
package belritor.sing.downloader.forstarmaker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class converttomp3 extends Service{
    /**
     * Starts the service from a broadcast; when the incoming intent is not null, it is attached as
     * the b4a_internal_intent extra so the service can see what triggered it.
     */
    public static class converttomp3_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (converttomp3) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, converttomp3.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                (context, in, false, BA.class);
        }

    }
	/**
	 * Set in onCreate and cleared in onDestroy; the static subs reach the live instance, and
	 * through it _main and _service, via this field.
	 */
	static converttomp3 mostCurrent;
	/**
	 * One BA per process, created by the first onCreate and reused by later instances; it holds
	 * the sub table that every raiseEvent and WaitFor here relies on.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    /**
     * Media duration from the last probe, read by the statistics callback to turn elapsed ffmpeg
     * time into a percentage.
     */
    private Long totalTime;
    public static Class<?> getObject() {
		return converttomp3.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only once; later service instances reuse the existing processBA.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "belritor.sing.downloader.forstarmaker", "belritor.sing.downloader.forstarmaker.converttomp3");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // The main module's process globals are initialized by reflection before any sub
                // runs; any failure is rethrown unchecked and aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // loadHtSubs builds the name-to-method table that raiseEvent and handleStart look subs
            // up in.
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        // Each instance gets a fresh ServiceHelper; _service_start uses it to stop automatic
        // foreground mode.
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "belritor.sing.downloader.forstarmaker.converttomp3", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter helper allows it, service_create is raised here; otherwise the deferred
        // runnable in onStartCommand raises it.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (converttomp3) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
		@Override
		public void onStart(android.content.Intent intent, int startId) {
			onStartCommand(intent, 0, 0);
		}
		public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
			// If the helper accepts the runnable, handleStart runs through it. Otherwise the start
			// waits via addWaitForLayout, and that path raises service_create, then runs
			// handleStart, then removes the wait.
			if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
				public void run() {
					handleStart(intent);
				}}))
				;
			else {
				ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
					public void run() {
                        processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (converttomp3) Create **");
                        processBA.raiseEvent(null, "service_create");
					    handleStart(intent);
                        ServiceHelper.StarterHelper.removeWaitForLayout();
					}
				});
			}
            processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
			// With START_NOT_STICKY, a service killed by the system is not recreated until a new
			// start request arrives.
			return android.app.Service.START_NOT_STICKY;
		}
        public void onTaskRemoved(android.content.Intent rootIntent) {
            super.onTaskRemoved(rootIntent);
        }
		private void handleStart(android.content.Intent intent) {
            BA.LogInfo("** Service (converttomp3) Start **");
            // service_start is looked up by name, and nothing is raised if that sub is absent.
            // When the sub takes a parameter, as _service_start does, the helper wraps the intent
            // first.
            java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
            if (startEvent != null) {
                if (startEvent.getParameterTypes().length > 0) {
                    anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                    processBA.raiseEvent(null, "service_start", iw);
                }
                else {
                    processBA.raiseEvent(null, "service_start");
                }
            }
		}
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (converttomp3) Destroy **");
    	// service_destroy is raised before service and mostCurrent are cleared, so the sub can
    	// still reach them; after this, subs that read mostCurrent meet a null reference.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding returns no binder, so clients can only start the service.
		return null;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public static boolean _pause = false;
public static boolean _daxong = false;
public static String _tenfileluu = "";
/**
 * Once runffcommand initializes it with the service context, RunMethod calls InitializeAsync and
 * canceljob on this service instance.
 */
public static anywheresoftware.b4j.object.JavaObject _nativeme = null;
/**
 * Set by chuyendoi1file and read by runffcommand; a second conversion started before the first
 * finishes overwrites both paths.
 */
public static String _pathfilevao = "";
public static String _pathfilera = "";
/**
 * ffmpeg argument list, rebuilt by runffcommand for each conversion.
 */
public static anywheresoftware.b4a.objects.collections.List _commandag = null;
public belritor.sing.downloader.forstarmaker.main _main = null;
public belritor.sing.downloader.forstarmaker.starter _starter = null;
public belritor.sing.downloader.forstarmaker.downloadservice _downloadservice = null;
public belritor.sing.downloader.forstarmaker.hu2s _hu2s = null;
public belritor.sing.downloader.forstarmaker.activity_player _activity_player = null;
public belritor.sing.downloader.forstarmaker.srv_clip _srv_clip = null;
public belritor.sing.downloader.forstarmaker.statemanager _statemanager = null;
public belritor.sing.downloader.forstarmaker.sharelib _sharelib = null;
public belritor.sing.downloader.forstarmaker.activity_geturlsharest _activity_geturlsharest = null;
public belritor.sing.downloader.forstarmaker.httputils2service _httputils2service = null;
/**
 * Raised by canceljob after FFmpeg.cancel; it only logs.
 */
public static String  _canceljob(String _status) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("517367045","Da huy bo chuyen doi",0);
return "";
}
public static void  _complete(String _result) throws Exception{
}
/**
 * Event that runffcommand waits for; the Wait For there receives the boolean directly, so the body
 * is empty.
 */
public static void  _convertm4a_ready(boolean _thanhcong) throws Exception{
}
/**
 * Runs the resumable sub up to its first wait and returns a wrapper the caller can wait on with
 * Complete to get the result string.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper _chuyendoi1file(String _duongdanvao,String _tenfileout) throws Exception{
ResumableSub_chuyendoi1file rsub = new ResumableSub_chuyendoi1file(null,_duongdanvao,_tenfileout);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Stores the input/output paths, then waits for runffcommand to complete and returns its result.
public static class ResumableSub_chuyendoi1file extends BA.ResumableSub {
public ResumableSub_chuyendoi1file(belritor.sing.downloader.forstarmaker.converttomp3 parent,String _duongdanvao,String _tenfileout) {
this.parent = parent;
this._duongdanvao = _duongdanvao;
this._tenfileout = _tenfileout;
}
belritor.sing.downloader.forstarmaker.converttomp3 parent;
String _duongdanvao;
String _tenfileout;
String _kq = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
// The paths go into shared statics because runffcommand takes no parameters.
parent._pathfilevao = _duongdanvao;
parent._pathfilera = _tenfileout;
// Pauses here until runffcommand returns; on resume, state 1 reads its return value from
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _runffcommand());
this.state = 1;
return;

case 1:
this.state = -1;
// runffcommand completes with "OK" once convertm4a_ready arrives, so that is the value passed on.
_kq = (String) result[0];
Common.ReturnFromResumableSub(this, _kq);
return;
}
    }
}
}
/**
 * Example: 3,725,000 ms gives hours 1.03, truncated to 1; minutes (3,725,000 mod 3,600,000 =
 * 125,000)/60,000 = 2.08, truncated to 2; seconds (3,725,000 mod 60,000 = 5,000)/1,000 = 5. The
 * result is "1:02:05", because the "2.0" pattern pads minutes and seconds to two digits.
 */
public static String  _convertmillisecondstostring(long _milliseconds) throws Exception{
double _hrs = 0;
double _min = 0;
double _sec = 0;
_hrs = _milliseconds/3600000.0;
_min = (_milliseconds%3600000L)/60000.0;
_sec = (_milliseconds%60000L)/1000.0;
return anywheresoftware.b4a.keywords.Common.SmartStringFormatter("1.0",(int) _hrs)+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("2.0",(int) _min)+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("2.0",(int) _sec);
}
public static String  _errorjob(String _status) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("517432577","Bi loi gi do",0);
// CallSubDelayed2 runs Main's updateconverting_mp3 once Main can take it; mostCurrent must not be
// null at this point.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"updateconverting_mp3","Failed");
return "";
}
public static String  _finishjob(String _status) throws Exception{
// Raised from startjob when ffmpeg exits with code 0.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"updateconverting_mp3","Finished");
return "";
}
/**
 * Reads this service's static processBA through JavaObject; runffcommand passes it to
 * InitializeAsync so the async events are raised on it.
 */
public static anywheresoftware.b4j.object.JavaObject  _getba() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
// "class " prefix is stripped from the class name
_jo.InitializeStatic(BA.ObjectToString(converttomp3.getObject()).substring(6));
return _jo.GetFieldJO("processBA");
}
/**
 * Example: "/music/song.m4a" becomes "song.m4a" and then "song". A name with no dot makes
 * lastIndexOf return -1, and substring then throws.
 */
public static String  _getbasename(String _filename) throws Exception{
String _fn = "";
_fn = _getfilename(_filename);
return _fn.substring(0,_fn.lastIndexOf("."));
}
public static String  _getfilename(String _path) throws Exception{
// With no slash, lastIndexOf gives -1 and the whole string is returned.
return _path.substring(_path.lastIndexOf("/")+1);
}
public static String  _huybotientrinh() throws Exception{
// Needs _nativeme to have been initialized by runffcommand; it then calls canceljob on the service
// instance.
_nativeme.RunMethod("canceljob",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static String  _khoitao() throws Exception{
return "";
}
/**
 * Resets the shared state. The List is created but not initialized, and runffcommand replaces it
 * before use.
 */
public static String  _process_globals() throws Exception{
_daxong = false;
_pause = false;
_tenfileluu = "";
_nativeme = new anywheresoftware.b4j.object.JavaObject();
_pathfilevao = "";
_pathfilera = "";
_commandag = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Runs on the main thread when startjob's statistics callback raises processinfo; the resumable
 * form allows the Sleep after each update.
 */
public static void  _processinfo(Object _phantram) throws Exception{
ResumableSub_processinfo rsub = new ResumableSub_processinfo(null,_phantram);
rsub.resume(processBA, null);
}
// Forwards the conversion progress percentage to Main.
public static class ResumableSub_processinfo extends BA.ResumableSub {
public ResumableSub_processinfo(belritor.sing.downloader.forstarmaker.converttomp3 parent,Object _phantram) {
this.parent = parent;
this._phantram = _phantram;
}
belritor.sing.downloader.forstarmaker.converttomp3 parent;
Object _phantram;
String _content = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
		
		switch (state) {
			case -1:
				return;
			
			case 0:
this.state = 1;
// Progress arrives from the callback as a string such as "25".
_content = BA.ObjectToString(_phantram);
if (true) break;

case 1:
this.state = 10;
// catchState 9 marks the try block. An exception in the states that follow lands in state 9, is
// stored with setLastException and is dropped, so a failed update never stops the conversion.
this.catchState = 9;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 9;
if (true) break;

case 4:
this.state = 7;
// Blank progress is skipped, and nothing is sent to Main.
if (_content.trim().length()>0) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"updateconverting_mp3","Converting "+_content+"%");
// Sleep(0) yields to the message loop; the sub resumes in state 11 and then ends.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 11;
return;
case 11:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
if (true) return ;
            }
        } 
        catch (Exception e) {
			// Outside a try block (catchState 0), the exception propagates to the caller of
			// resume.
			if (catchState == 0)
				throw e;
			else {
				state = catchState;
				processBA.setLastException(e);
			}
        }
    }
}
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _runffcommand() throws Exception{
ResumableSub_runffcommand rsub = new ResumableSub_runffcommand(null);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Builds the ffmpeg arguments, starts the native conversion and waits for convertm4a_ready.
public static class ResumableSub_runffcommand extends BA.ResumableSub {
public ResumableSub_runffcommand(belritor.sing.downloader.forstarmaker.converttomp3 parent) {
this.parent = parent;
}
belritor.sing.downloader.forstarmaker.converttomp3 parent;
boolean _thanhcong3 = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
// A new list is built for each run, so arguments from an earlier conversion never carry over.
parent._commandag = new anywheresoftware.b4a.objects.collections.List();
parent._commandag.Initialize();
// -y overwrites the output, -i names the input, -vn drops video, libmp3lame encodes MP3 at 96k,
// and the last element is the output path.
parent._commandag.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"-y","-i",_pathfilevao,"-vn","-acodec","libmp3lame","-ab","96k",_pathfilera}));
// Each Sleep(0) hands control back to the message loop; the sub resumes in the next state.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 1;
return;
case 1:
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 2;
return;
case 2:
parent._nativeme.InitializeContext(processBA);
// Invokes InitializeAsync on the service with processBA, the event prefix "convertm4a", the raw
// argument list and the input path; startjob then runs on a background thread.
parent._nativeme.RunMethod("InitializeAsync",new Object[]{_getba().getObject(),"convertm4a",parent._commandag.getObject(),parent._pathfilevao});
// Resumes in state 3 when convertm4a_ready is raised: true if startjob returned and false if it
// threw. The ffmpeg exit code is reported separately, through finishjob or errorjob.
anywheresoftware.b4a.keywords.Common.WaitFor("convertm4a_ready", processBA, this, null);
this.state = 3;
return;
case 3:
this.state = -1;
_thanhcong3 = (Boolean) result[0];
// Completes with "OK" whichever boolean arrived; chuyendoi1file receives this value.
Common.ReturnFromResumableSub(this, "OK");
return;
}
    }
}
}
/**
 * Logs the first two event arguments; fewer than two makes the array access throw.
 */
public static Object  _scancompleted_event(String _methodname,Object[] _args) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("517039361",BA.ObjectToString(_args[0]),0);
anywheresoftware.b4a.keywords.Common.LogImpl("517039362",BA.ObjectToString(_args[1]),0);
return anywheresoftware.b4a.keywords.Common.Null;
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Calls StopAutomaticForeground on the helper as soon as the start event arrives.
mostCurrent._service.StopAutomaticForeground();
return "";
}
public static String  _successjob(String _status) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("517104900","Da hoan thanh chuyen doi",0);
anywheresoftware.b4a.keywords.Common.LogImpl("517104901","Thong bao cho thien ha biet voi nhe'",0);
// Runs before Main is notified; the called sub only logs.
_xoafiletstrongthumuc();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._main.getObject(),"updateconverting_mp3","Finished");
return "";
}
public static String  _xoafiletstrongthumuc() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("517235969","xoa tat ca file ts o day",0);
return "";
}
// Runs startjob on a background thread and raises <eventName>_ready when it returns.
public void InitializeAsync(BA ba, String eventName, final ArrayList<String> commandaggrument, final String filevao) {
    // runAsync raises eventName + "_ready" on the main thread, with {true} when call returns and
    // {false} if it throws.
    BA.runAsync(ba, this, eventName + "_ready", new Object[]{false}, new Callable<Object[]>() {
        @Override
        public Object[] call() throws Exception {
            startjob(commandaggrument, filevao);
            return new Object[]{true};
        }
    });
}
public void canceljob() {
    // FFmpeg.cancel stops the running execution; the raised event then lets _canceljob log it.
    FFmpeg.cancel();
    processBA.raiseEventFromDifferentThread(this, null, 0, "canceljob", false, new Object[]{null});
}
public void startjob(ArrayList<String> commands, String inputPath) {
    // ffprobe reads the input first, so the duration is known before ffmpeg starts.
    MediaInformation information = FFprobe.getMediaInformation(inputPath);
    // A file that ffprobe cannot read gives no information and fails the job through errorjob.
    if (information == null) {
        processBA.raiseEventFromDifferentThread(this, null, 0, "errorjob", false, new Object[]{"ERROR"});
        return;
    }
    // Stored in a field so the callback below can read it.
    totalTime = information.getDuration();
    Log.d("tt", "Thoi gian tong conng la " + totalTime);
    // The callback is registered on Config and fires repeatedly while execute runs.
    Config.enableStatisticsCallback(new StatisticsCallback() {
        @Override
        public void apply(Statistics statistics) {
            // Example: at time 30,000 of a 120,000 total, 30,000×100/120,000 = 25; the cast
            // truncates to a whole percent.
            int percent = (int) (statistics.getTime() * 100 / totalTime);
            processBA.raiseEventFromDifferentThread(this, null, 0, "processinfo", false,
                    new Object[]{String.valueOf(percent)});
        }
    });
    // execute blocks this background thread until ffmpeg exits; rc 0 means success.
    int rc = FFmpeg.execute(commands.toArray(new String[commands.size()]));
    if (rc == 0) {
        processBA.raiseEventFromDifferentThread(this, null, 0, "finishjob", false, new Object[]{"OK"});
    } else if (rc == -1) {
        processBA.raiseEventFromDifferentThread(this, null, 0, "errorjob", false, new Object[]{"ERROR"});
    } else {
        processBA.raiseEventFromDifferentThread(this, null, 0, "errorjob", false, new Object[]{"ERROR"});
    }
}
// Replaces characters that are not allowed in file names with spaces.
public static String toValidFileName(String name) {
    // Example: "a:b/c?.mp3" becomes "a b c .mp3". The class covers colon, backslash, slash,
    // asterisk, double quote, question mark, pipe, angle brackets and apostrophe.
    return name.replaceAll("[:\\\\/*\"?|<>']", " ");
}
}
