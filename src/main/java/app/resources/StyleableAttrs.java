package app.resources;

import com.doovera.eujianbrowser.R;

/**
 * Abstract so it is not instantiated; it only holds the attribute array.
 */
public abstract class StyleableAttrs {
    /**
     * A colour state list item's attrs, in index order: android:color, android:alpha,
     * android:lStar, app alpha, app lStar (sorted by id, as obtainAttributes needs).
     */
    public static final int[] ColorStateList = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar};
}
