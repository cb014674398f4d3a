/*
 * Scales all views at rate 0.3, then sets the horizontal position of three named views from
 * current_N, overriding what the scaling gave them because these calls run after scaleAll.
 */
package belritor.sing.downloader.forstarmaker.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_1 {

public static void LS_general(BA ba, View vg, LayoutValues lv, Map phm, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int current_N, int BASE_N, float scale) throws Exception{
LayoutBuilder.setScaleRate(0.300); 
LayoutBuilder.scaleAll(views);
// With current_N 720, the label gets left 360 and width 360, filling the right half.
views.get("lblbaget").vw.setLeft((int)((current_N*0.5d)));
views.get("lblbaget").vw.setWidth((int)(current_N*1d-current_N*0.5d));
// centre the button on the label's left edge (half width uses integer division)
views.get("cmd_gotoconvert").vw.setLeft((int)(((current_N*0.5d)-views.get("cmd_gotoconvert").vw.getWidth()/2)));
views.get("xclv").vw.setLeft(0);
views.get("xclv").vw.setWidth((int)(current_N*1d-0));
}
}
