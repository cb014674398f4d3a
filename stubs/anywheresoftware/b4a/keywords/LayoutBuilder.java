// Stand-in for the B4A runtime: layout loading and the designer's auto-scale. The layout named X is
// the layout resource "layout_X", an AbsoluteLayout; its children are the views, by their id names.
// A layout's size is its parent's, or the screen's while the parent is not laid out (in onCreate).
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class LayoutBuilder {
    // rate: the scale rate; ratio: (width + height) / (750 * density) of the layout being loaded.
    private static double rate, ratio;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper vw = new ViewWrapper();
    }

    public static void loadLayout(String file, BA ba, ViewGroup parent) throws Exception {
        int id = parent.getResources().getIdentifier("layout_" + file, "layout", parent.getContext().getPackageName());
        runScript(file, ba, (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(id, parent, false), parent);
    }

    // Adds the layout to the parent and runs designerscripts.LS_<file> on its views.
    public static void runScript(String file, BA ba, ViewGroup layout, ViewGroup parent) throws Exception {
        parent.addView(layout);
        DisplayMetrics dm = parent.getResources().getDisplayMetrics();
        boolean laidOut = parent.getWidth() > 0;
        int width = laidOut ? parent.getWidth() : dm.widthPixels, height = laidOut ? parent.getHeight() : dm.heightPixels;
        ratio = (width + height) / ((320 + 430) * dm.density);
        Map<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewWrapperAndAnchor view = new ViewWrapperAndAnchor();
            view.vw.setObject(layout.getChildAt(i));
            views.put(parent.getResources().getResourceEntryName(view.vw.getObject().getId()), view);
        }
        Class.forName(parent.getContext().getPackageName() + ".designerscripts.LS_" + file)
                .getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class,
                        int.class, float.class)
                .invoke(null, ba, layout, new LayoutValues(), new HashMap<>(), views, width, width, dm.density);
    }

    public static void setScaleRate(double rate) {
        LayoutBuilder.rate = rate;
    }

    // Multiplies each view's position, size and text size by 1 + rate * ((width + height) / (750 * density) - 1).
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        double scale = 1 + rate * (ratio - 1);
        for (ViewWrapperAndAnchor view : views.values()) {
            AbsoluteLayout.LayoutParams lp = view.vw.getLayoutParams();
            lp.x = (int) Math.round(lp.x * scale);
            lp.y = (int) Math.round(lp.y * scale);
            lp.width = (int) Math.round(lp.width * scale);
            lp.height = (int) Math.round(lp.height * scale);
            view.vw.getObject().requestLayout();
            if (view.vw.getObject() instanceof TextView) {
                TextView text = (TextView) view.vw.getObject();
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * scale));
            }
        }
    }
}
