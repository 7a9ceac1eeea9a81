package app.resources;

import com.google.android.material.color.utilities.Cam16;

/**
 * A colour's CAM16 appearance (hue, chroma, J and the UCS coordinates), handed on to material's
 * Cam16 in the default viewing conditions.
 */
public final class ColorAppearance {
    public final Cam16 cam;
    public final float hue;
    public final float chroma;
    public final float j;
    public final float jstar;
    public final float astar;
    public final float bstar;

    private ColorAppearance(Cam16 cam) {
        this.cam = cam;
        // Cam16 holds doubles; every field here is narrowed to float once, at construction.
        this.hue = (float) cam.getHue();
        this.chroma = (float) cam.getChroma();
        this.j = (float) cam.getJ();
        this.jstar = (float) cam.getJstar();
        this.astar = (float) cam.getAstar();
        this.bstar = (float) cam.getBstar();
    }

    public static ColorAppearance fromInt(int argb) {
        return new ColorAppearance(Cam16.fromInt(argb));
    }

    /**
     * Through the UCS coordinates: J* = 1.7J / (1 + 0.007J), M* = ln(1 + 0.0228 C FLroot) / 0.0228,
     * a* and b* = M* cos and sin of the hue.
     */
    public static ColorAppearance fromJch(float j, float chroma, float hue) {
        double flRoot = ColorViewingConditions.DEFAULT.conditions.getFlRoot();
        // Example: J = 50 gives J* = 85 / 1.35, about 62.96.
        double jstar = 1.7 * j / (1.0 + 0.007 * j);
        // Chroma 0 gives M* = 0, so a* = b* = 0 and the hue has no effect: a grey.
        double mstar = Math.log1p(0.0228 * chroma * flRoot) / 0.0228;
        // Hue is in degrees; cos and sin need radians.
        double radians = Math.toRadians(hue);
        return new ColorAppearance(Cam16.fromUcs(jstar, mstar * Math.cos(radians), mstar * Math.sin(radians)));
    }

    /**
     * Only the default conditions exist (ColorViewingConditions.DEFAULT), which Cam16.toInt renders in.
     */
    public int toArgb(ColorViewingConditions conditions) {
        return cam.toInt();
    }
}
