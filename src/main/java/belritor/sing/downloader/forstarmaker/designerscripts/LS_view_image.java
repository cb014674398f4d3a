/*
 * Applies the same 0.3-rate scaling to all views with no per-view adjustments afterwards, so
 * nothing here depends on current_N, BASE_N or scale.
 */
package belritor.sing.downloader.forstarmaker.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_view_image {

public static void LS_general(BA ba, View vg, LayoutValues lv, Map phm, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int current_N, int BASE_N, float scale) throws Exception{
LayoutBuilder.setScaleRate(0.300); 
LayoutBuilder.scaleAll(views);
}
}
