package util;

import android.view.View;
import android.view.ViewGroup;

public abstract class OverlayGuard {
    /**
     * The first view with this id among the root's descendants (not the root itself), else null.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int index = 0; index < group.getChildCount(); index++) {
            View view = group.getChildAt(index).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
