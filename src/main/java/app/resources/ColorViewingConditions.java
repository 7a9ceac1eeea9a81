/*
 * Wraps material's ViewingConditions in one shared DEFAULT instance; the private constructor
 * allows no other, and ColorAppearance.fromJch reads its FL root.
 */
package app.resources;

import com.google.android.material.color.utilities.ViewingConditions;

/**
 * CAM16 viewing conditions, handed on to material's ViewingConditions.
 */
public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT = new ColorViewingConditions(ViewingConditions.DEFAULT);

    public final ViewingConditions conditions;

    private ColorViewingConditions(ViewingConditions conditions) {
        this.conditions = conditions;
    }
}
