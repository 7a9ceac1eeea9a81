/*
 * Kinds of keys the keyboard distinguishes, each selecting its own handling.
 */
package app.exam.keyboard;

public enum KeyType {
    CHARACTER,
    BACKSPACE,
    ENTER,
    SHIFT,
    SPACE,
    LAYOUT_TOGGLE,
    LAYOUT_TOGGLE_SYM2,
    DISMISS
}
