package app.resources;

import android.graphics.Typeface;

import com.google.android.material.color.utilities.ColorUtils;

/**
 * Receives a font load's outcome: apply(reason) when it failed, applyTypeface when it arrived.
 * Also holds the colour helpers that ColorStateListInflater's lStar search uses.
 */
public abstract class TypefaceCallbacks {
    /**
     * sRGB (linear, D65) to CIE XYZ; row 1 gives the luminance Y.
     */
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    public abstract void apply(int reason);

    public abstract void applyTypeface(Typeface typeface);

    /** An 8-bit sRGB component as a linear value from 0 to 100. */
    public static float linearized(int component) {
        // Example: 255 gives 100 and 0 gives 0; the double result is narrowed to float.
        return (float) ColorUtils.linearized(component);
    }

    /** The grey with this L*. */
    public static int argbFromLstar(float lstar) {
        // The result is opaque, with equal red, green and blue.
        return ColorUtils.argbFromLstar(lstar);
    }
}
