// Stand-in for the B4A runtime: its view wrapper. Position and size are the view's absolute ones in
// its parent, an AbsoluteLayout.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;

@SuppressWarnings("deprecation")
public class ViewWrapper extends AbsObjectWrapper<View> {
    public AbsoluteLayout.LayoutParams getLayoutParams() {
        return (AbsoluteLayout.LayoutParams) getObject().getLayoutParams();
    }

    public int getWidth() {
        return getLayoutParams().width;
    }

    public void setWidth(int width) {
        getLayoutParams().width = width;
        getObject().requestLayout();
    }

    public void setLeft(int left) {
        getLayoutParams().x = left;
        getObject().requestLayout();
    }
}
