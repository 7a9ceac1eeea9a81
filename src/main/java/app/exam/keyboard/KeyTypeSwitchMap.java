/*
 * Maps each KeyType ordinal to a small case number so that a switch can branch on an int:
 * CHARACTER, ENTER, SHIFT, BACKSPACE, LAYOUT_TOGGLE and LAYOUT_TOGGLE_SYM2 get 1 to 6, while SPACE
 * and DISMISS keep the array default 0. Each store catches NoSuchFieldError, so a constant missing
 * at run time leaves its slot at 0 instead of failing class initialisation.
 */
package app.exam.keyboard;

public abstract class KeyTypeSwitchMap {

    public static final int[] $SwitchMap$keyboard$KeyType;

    static {
        int[] iArr = new int[KeyType.values().length];
        try {
            iArr[KeyType.CHARACTER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[KeyType.ENTER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[KeyType.SHIFT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[KeyType.BACKSPACE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[KeyType.LAYOUT_TOGGLE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[KeyType.LAYOUT_TOGGLE_SYM2.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$keyboard$KeyType = iArr;
    }
}
