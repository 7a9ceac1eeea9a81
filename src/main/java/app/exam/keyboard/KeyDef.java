/*
 * Immutable description of one keyboard key: the text shown, the text sent, its KeyType and a
 * layout weight. Value equality over all four fields lets key definitions be compared or used as
 * hash keys, with hashCode combining the same fields.
 */
package app.exam.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class KeyDef {
    public final String label;
    public final String output;
    public final KeyType type;
    public final float weight;

    public KeyDef(String label, String output, KeyType type, float weight) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(type, "type");
        this.label = label;
        this.output = output;
        this.type = type;
        this.weight = weight;
    }

    // The output repeats the label; bit 4 of defaults selects CHARACTER, bit 8 selects a weight of 1.
    public KeyDef(String label, KeyType type, float weight, int defaults) {
        // Worked cases: defaults 12 sets both masks, giving type CHARACTER and weight 1.0 whatever
        // was passed; defaults 0 keeps the given type and weight; defaults 4 forces CHARACTER but
        // keeps the weight.
        this(label, label, (defaults & 4) != 0 ? KeyType.CHARACTER : type, (defaults & 8) != 0 ? 1.0F : weight);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyDef)) {
            return false;
        }
        KeyDef keyDef = (KeyDef) other;
        if (!Intrinsics.areEqual(label, keyDef.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(output, keyDef.output)) {
            return false;
        }
        if (type != keyDef.type) {
            return false;
        }
        // Float.compare instead of == treats two NaN weights as equal and separates 0.0 from -0.0,
        // matching floatToIntBits in hashCode so that equal keys hash alike.
        return Float.compare(weight, keyDef.weight) == 0;
    }

    @Override
    public final int hashCode() {
        int result = label.hashCode() * 31;
        result = (output.hashCode() + result) * 31;
        result = (type.hashCode() + result) * 31;
        return Float.floatToIntBits(weight) + result;
    }

    @Override
    public final String toString() {
        return "KeyDef(label=" + label + ", output=" + output + ", type=" + type + ", weight=" + weight + ")";
    }
}
