/*
 * Builds an on-screen keyboard as a vertical stack of Android views: a handle bar, a divider, then
 * one horizontal row per key row of the layout chosen from the input type and the symbol flags.
 * Each key is a TextView tagged with its KeyDef and given a KeyTouchListener. handleKeyPress turns
 * a press into a shift, caps-lock or page change, or forwards it to the onKeyPressed callback.
 * Page switches rebuild every view through rebuildKeys, while shift changes repaint the existing
 * keys through refreshShiftLabels. State sits in plain mutable fields with no locking, so calls
 * belong on the main thread, as Android view code requires.
 */
package app.exam.keyboard;

import kotlin.collections.CollectionsKt;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doovera.eujianbrowser.ExamActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import listeners.ClickListener;

import java.util.List;
import java.util.Locale;

/**
 * Extends LinearLayout so the keyboard can be added as one vertical container whose children
 * rebuildKeys replaces wholesale.
 */
public final class KeyboardView extends LinearLayout {

    /**
     * Main-thread handler; onDetachedFromWindow clears every callback and message queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This class only clears it, on detach, together with the handler queue.
     */
    public boolean keyHeld;
    /**
     * Double-tap window in milliseconds for caps lock; handleKeyPress compares against the same
     * 400 as a literal, so a change here has to be mirrored there.
     */
    public final long doubleTapWindow = 400L;
    /**
     * Repeat interval in milliseconds; no method of this class reads it.
     */
    public final long repeatInterval = 80L;
    /**
     * True while the first symbol page is shown; rebuildKeys picks rows from it unless the input
     * type is numeric.
     */
    public boolean symbols;
    /**
     * Second symbol page flag; it wins over symbols when rows are chosen, and the main layout
     * toggle always resets it.
     */
    public boolean moreSymbols;
    /**
     * Time of the last shift tap from System.currentTimeMillis, compared with the next tap to
     * detect a double tap.
     */
    public long lastShiftTime;
    /**
     * One-shot shift; the first character typed while it is set without caps lock clears it.
     */
    public boolean shifted;
    /**
     * Caps lock; every transition in handleKeyPress that sets it also sets shifted, and clearing
     * it clears shifted too.
     */
    public boolean capsLock;
    /**
     * Web input type; "number" and "tel" select the digit pad, any other value the text layouts.
     */
    public String inputType = "text";
    /**
     * Receives each typed or action KeyDef; while null, key presses are dropped.
     */
    public Function1 onKeyPressed;

    /**
     * Letter layout in four rows, the last holding the page toggle, comma, space, full stop and OK
     * keys.
     */
    public final List letterRows;
    public final List symbolRows;
    public final List moreSymbolRows;
    /**
     * Three-by-three digit pad plus a row with full stop, zero and backspace; it has no shift or
     * toggle keys, so within this class numeric input leaves it only through setInputType.
     */
    public final List numberRows;

    /**
     * Key dimensions are in dp and are converted with dpToPx each time they are used.
     */
    public final float keyHeight = 46.0f;
    public final float keyInsetX = 2.0f;
    public final float keyInsetY = 3.0f;
    public final float keyCornerRadius = 6.0f;
    /**
     * Height of the top bar that holds the small handle pill.
     */
    public final float handleBarHeight = 24.0f;
    /**
     * Colours for plain keys, special keys, and the accent used by OK and an active shift key.
     */
    public final int keyColor = Color.parseColor("#252D3D");
    public final int keyTextColor = Color.parseColor("#F9FAFB");
    public final int specialKeyColor = Color.parseColor("#1A1F2E");
    public final int specialKeyTextColor = Color.parseColor("#9CA3AF");
    public final int accentColor = Color.parseColor("#00F5D4");
    public final int accentTextColor = Color.parseColor("#0A0E17");
    public final int dividerColor = Color.parseColor("#374151");
    /**
     * The accent colour at alpha 0x1A, roughly ten percent opacity, used for the press ripple.
     */
    public final int rippleColor = Color.parseColor("#1A00F5D4");
    public final int handleColor = Color.parseColor("#374151");

    /**
     * Builds the four layouts once as fixed row lists, styles the container and draws the first
     * keys; inputType starts as "text" and both symbol flags as false, so the letter rows come
     * first.
     */
    public KeyboardView(ExamActivity main) {
        super(main, null, 0);

        // Each row is a list of KeyDef; wider special keys use weight 1.5 and the space key 5.0.
        List topRow = CollectionsKt.listOf(new KeyDef[]{
                new KeyDef("q", null, 0.0f, 14), new KeyDef("w", null, 0.0f, 14), new KeyDef("e", null, 0.0f, 14), new KeyDef("r", null, 0.0f, 14), new KeyDef("t", null, 0.0f, 14), new KeyDef("y", null, 0.0f, 14), new KeyDef("u", null, 0.0f, 14), new KeyDef("i", null, 0.0f, 14), new KeyDef("o", null, 0.0f, 14), new KeyDef("p", null, 0.0f, 14)
        });
        List homeRow = CollectionsKt.listOf(new KeyDef[]{
                new KeyDef("a", null, 0.0f, 14), new KeyDef("s", null, 0.0f, 14), new KeyDef("d", null, 0.0f, 14), new KeyDef("f", null, 0.0f, 14), new KeyDef("g", null, 0.0f, 14), new KeyDef("h", null, 0.0f, 14), new KeyDef("j", null, 0.0f, 14), new KeyDef("k", null, 0.0f, 14), new KeyDef("l", null, 0.0f, 14)
        });
        KeyType shift = KeyType.SHIFT;
        KeyType backspace = KeyType.BACKSPACE;
        List shiftRow = CollectionsKt.listOf(new KeyDef[]{
                new KeyDef("\u21e7", shift, 1.5f, 2), new KeyDef("z", null, 0.0f, 14), new KeyDef("x", null, 0.0f, 14), new KeyDef("c", null, 0.0f, 14), new KeyDef("v", null, 0.0f, 14), new KeyDef("b", null, 0.0f, 14), new KeyDef("n", null, 0.0f, 14), new KeyDef("m", null, 0.0f, 14), new KeyDef("\u232b", backspace, 1.5f, 2)
        });
        KeyType layoutToggle = KeyType.LAYOUT_TOGGLE;
        KeyType space = KeyType.SPACE;
        KeyType enter = KeyType.ENTER;
        // All three text layouts end with a row of this shape; only the toggle caption differs,
        // ?123 here and ABC on the symbol pages.
        List spaceRow = CollectionsKt.listOf(new KeyDef[]{
                new KeyDef("?123", layoutToggle, 1.5f, 2), new KeyDef(",", null, 0.0f, 14), new KeyDef(" ", space, 5.0f, 2), new KeyDef(".", null, 0.0f, 14), new KeyDef("OK", enter, 1.5f, 2)
        });
        this.letterRows = CollectionsKt.listOf(new List[]{topRow, homeRow, shiftRow, spaceRow});

        // First symbol page: digits, common punctuation, and a =/# key that opens the second page.
        this.symbolRows = CollectionsKt.listOf(new List[]{
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("1", null, 0.0f, 14), new KeyDef("2", null, 0.0f, 14), new KeyDef("3", null, 0.0f, 14), new KeyDef("4", null, 0.0f, 14), new KeyDef("5", null, 0.0f, 14), new KeyDef("6", null, 0.0f, 14), new KeyDef("7", null, 0.0f, 14), new KeyDef("8", null, 0.0f, 14), new KeyDef("9", null, 0.0f, 14), new KeyDef("0", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("@", null, 0.0f, 14), new KeyDef("#", null, 0.0f, 14), new KeyDef("$", null, 0.0f, 14), new KeyDef("_", null, 0.0f, 14), new KeyDef("&", null, 0.0f, 14), new KeyDef("-", null, 0.0f, 14), new KeyDef("+", null, 0.0f, 14), new KeyDef("(", null, 0.0f, 14), new KeyDef(")", null, 0.0f, 14), new KeyDef("/", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("=/#", KeyType.LAYOUT_TOGGLE_SYM2, 1.5f, 2), new KeyDef("*", null, 0.0f, 14), new KeyDef("\"", null, 0.0f, 14), new KeyDef("'", null, 0.0f, 14), new KeyDef(":", null, 0.0f, 14), new KeyDef(";", null, 0.0f, 14), new KeyDef("!", null, 0.0f, 14), new KeyDef("?", null, 0.0f, 14), new KeyDef("\u232b", backspace, 1.5f, 2)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("ABC", layoutToggle, 1.5f, 2), new KeyDef(",", null, 0.0f, 14), new KeyDef(" ", space, 5.0f, 2), new KeyDef(".", null, 0.0f, 14), new KeyDef("OK", enter, 1.5f, 2)
                })
        });

        // Second symbol page; its ?123 key toggles moreSymbols back off, returning to the first
        // symbol page because symbols is still set.
        this.moreSymbolRows = CollectionsKt.listOf(new List[]{
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("~", null, 0.0f, 14), new KeyDef("`", null, 0.0f, 14), new KeyDef("|", null, 0.0f, 14), new KeyDef("^", null, 0.0f, 14), new KeyDef("=", null, 0.0f, 14), new KeyDef("\\", null, 0.0f, 14), new KeyDef("<", null, 0.0f, 14), new KeyDef(">", null, 0.0f, 14), new KeyDef("{", null, 0.0f, 14), new KeyDef("}", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("[", null, 0.0f, 14), new KeyDef("]", null, 0.0f, 14), new KeyDef("\u00a3", null, 0.0f, 14), new KeyDef("\u20ac", null, 0.0f, 14), new KeyDef("\u00a5", null, 0.0f, 14), new KeyDef("\u00b0", null, 0.0f, 14), new KeyDef("\u00a9", null, 0.0f, 14), new KeyDef("\u00ae", null, 0.0f, 14), new KeyDef("\u2122", null, 0.0f, 14), new KeyDef("%", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("?123", KeyType.LAYOUT_TOGGLE_SYM2, 1.5f, 2), new KeyDef("\u221a", null, 0.0f, 14), new KeyDef("\u03c0", null, 0.0f, 14), new KeyDef("\u00f7", null, 0.0f, 14), new KeyDef("\u00d7", null, 0.0f, 14), new KeyDef("\u00b6", null, 0.0f, 14), new KeyDef("\u2206", null, 0.0f, 14), new KeyDef("\u2022", null, 0.0f, 14), new KeyDef("\u232b", backspace, 1.5f, 2)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("ABC", layoutToggle, 1.5f, 2), new KeyDef(",", null, 0.0f, 14), new KeyDef(" ", space, 5.0f, 2), new KeyDef(".", null, 0.0f, 14), new KeyDef("OK", enter, 1.5f, 2)
                })
        });

        this.numberRows = CollectionsKt.listOf(new List[]{
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("1", null, 0.0f, 14), new KeyDef("2", null, 0.0f, 14), new KeyDef("3", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("4", null, 0.0f, 14), new KeyDef("5", null, 0.0f, 14), new KeyDef("6", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef("7", null, 0.0f, 14), new KeyDef("8", null, 0.0f, 14), new KeyDef("9", null, 0.0f, 14)
                }),
                CollectionsKt.listOf(new KeyDef[]{
                        new KeyDef(".", null, 0.0f, 14), new KeyDef("0", null, 0.0f, 14), new KeyDef("\u232b", backspace, 0.0f, 10)
                })
        });

        // Dark background that shows through the gaps between keys.
        int backgroundColor = Color.parseColor("#0A0E17");
        // Orientation 1 is vertical, so the handle, divider and rows stack top to bottom.
        setOrientation(1);
        setBackgroundColor(backgroundColor);
        // Side and bottom padding equal one horizontal key inset; at density 3 that is 6 px.
        int padding = (int) dpToPx(this.keyInsetX);
        // keep the keys above the system navigation bar
        int identifier = main.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Example: a 126 px navigation bar plus a 6 px inset gives 132 px of bottom padding.
        setPadding(padding, 0, padding, (identifier > 0 ? main.getResources().getDimensionPixelSize(identifier) : 0) + padding);
        // Runs last because rebuildKeys reads the row lists and colour fields set above.
        rebuildKeys();
    }

    /**
     * Throws away every child view and recreates the handle bar, divider and key rows from
     * inputType, symbols, moreSymbols, shifted and capsLock, so it must run after any change to
     * those that alters which rows or colours show.
     */
    public final void rebuildKeys() {
        View view;
        // Without clearing first, each rebuild would append a second keyboard below the old one.
        removeAllViews();
        LinearLayout linearLayout = new LinearLayout(getContext());
        // -1 is MATCH_PARENT, so the bar spans the full width at handle-bar height.
        linearLayout.setLayoutParams(new LayoutParams(-1, (int) dpToPx(this.handleBarHeight)));
        // Gravity 17 is CENTER, placing the pill in the middle of the bar.
        linearLayout.setGravity(17);
        // The whole bar, not only the pill, receives the click.
        linearLayout.setOnClickListener(new ClickListener(6, this));
        View handleView = new View(getContext());
        // A 40 by 4 dp pill with a 2 dp corner radius, so its ends are fully rounded.
        handleView.setLayoutParams(new LayoutParams((int) dpToPx(40.0f), (int) dpToPx(4.0f)));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.handleColor);
        gradientDrawable.setCornerRadius(dpToPx(2.0f));
        handleView.setBackground(gradientDrawable);
        linearLayout.addView(handleView);
        addView(linearLayout);
        View divider = new View(getContext());
        // One pixel high, not converted from dp.
        divider.setLayoutParams(new LayoutParams(-1, 1));
        divider.setBackgroundColor(this.dividerColor);
        addView(divider);
        // Numeric input overrides both symbol flags.
        boolean numeric = Intrinsics.areEqual(this.inputType, "number") || Intrinsics.areEqual(this.inputType, "tel");
        // Choice order is numberRows for numeric input, else moreSymbolRows, else symbolRows, else
        // letterRows; for example "tel" with symbols set still shows the digit pad.
        List<List<KeyDef>> list = (List<List<KeyDef>>) (!numeric ? (this.moreSymbols ? this.moreSymbolRows : this.symbols ? this.symbolRows : this.letterRows) : this.numberRows);
        // the letter layout indents its second row by half a key on each side
        boolean indentSecondRow = !this.symbols && !this.moreSymbols && !numeric;
        int rowIndex = 0;
        for (List<KeyDef> row : list) {
            int nextIndex = rowIndex + 1;
            // Only row index 1 is indented, which in the letter layout is the nine-key a to l row.
            boolean indented = indentSecondRow && rowIndex == 1;
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(0);
            // Each row fills the width and is keyHeight, 46 dp, tall.
            rowLayout.setLayoutParams(new LayoutParams(-1, (int) dpToPx(this.keyHeight)));
            rowLayout.setGravity(17);
            if (indented) {
                View spacer = new View(getContext());
                // Zero width with weight 0.5 takes a half-weight share of the row; a matching
                // spacer is added after the keys.
                spacer.setLayoutParams(new LayoutParams(0, -1, 0.5f));
                rowLayout.addView(spacer);
            }
            for (KeyDef keyDef : row) {
                KeyType keyType = keyDef.type;
                // ordinals: 0 character, 1 and 2 action keys, 3 shift, 5 and 6 layout toggles
                int ordinal = keyType.ordinal();

                String label = keyDef.label;
                // Only shifted is checked here; capsLock never holds without shifted, so caps lock
                // also uppercases.
                if (ordinal == 0 && this.shifted) {
                    // Locale.ROOT keeps casing independent of the device language, so i always
                    // becomes I.
                    label = label.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(label, "toUpperCase(...)");
                } else if (ordinal == 3 && this.capsLock) {
                    // the same caps-lock caption that refreshShiftLabels gives
                    label = "\u21e7\u0332";
                }
                // Insets shrink the painted key inside its cell, leaving 2 dp side gaps and 3 dp
                // vertical gaps, while the touch area stays the full cell.
                int insetX = (int) dpToPx(this.keyInsetX);
                int insetY = (int) dpToPx(this.keyInsetY);
                int backgroundColor = this.specialKeyColor;
                // Ordinal 2 and an active shift key get the accent; ordinals 1, 5 and 6 keep the
                // special colour; every other ordinal, 4 included, uses the plain key colour.
                switch (ordinal) {
                    case 1:
                        break;
                    case 2:
                        backgroundColor = this.accentColor;
                        break;
                    case 3:
                        if (this.shifted) {
                            backgroundColor = this.accentColor;
                        }
                        break;
                    case 5:
                    case 6:
                        break;
                    default:
                        backgroundColor = this.keyColor;
                        break;
                }
                GradientDrawable keyBackground = new GradientDrawable();
                keyBackground.setColor(backgroundColor);
                float cornerRadius = this.keyCornerRadius;
                keyBackground.setCornerRadius(dpToPx(cornerRadius));
                InsetDrawable insetDrawable = new InsetDrawable(keyBackground, insetX, insetY, insetX, insetY);
                GradientDrawable rippleMask = new GradientDrawable();
                // -1 is opaque white; the mask only marks where the ripple may draw, here the same
                // inset rounded rectangle as the key.
                rippleMask.setColor(-1);
                rippleMask.setCornerRadius(dpToPx(cornerRadius));
                InsetDrawable insetMask = new InsetDrawable(rippleMask, insetX, insetY, insetX, insetY);
                // The ripple is tinted with rippleColor, drawn over the key background and clipped
                // to the mask.
                RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(this.rippleColor), insetDrawable, insetMask);

                int textColor = this.specialKeyTextColor;
                // Text colour follows the same ordinal cases as the background, so accent keys get
                // dark text.
                switch (ordinal) {
                    case 1:
                        break;
                    case 2:
                        textColor = this.accentTextColor;
                        break;
                    case 3:
                        if (this.shifted) {
                            textColor = this.accentTextColor;
                        }
                        break;
                    case 5:
                    case 6:
                        break;
                    default:
                        textColor = this.keyTextColor;
                        break;
                }
                // Sizes are in sp, the TextView default unit: 18 for plain keys, 20 for ordinals 1
                // and 3, 14 for ordinal 2, 12 for the toggles.
                float textSize = 18.0f;
                if (ordinal == 1) {
                    textSize = 20.0f;
                } else if (ordinal == 2) {
                    textSize = 14.0f;
                } else if (ordinal == 3) {
                    textSize = 20.0f;
                } else if (ordinal == 5 || ordinal == 6) {
                    textSize = 12.0f;
                }
                Typeface typeface = (ordinal == 2 || ordinal == 5 || ordinal == 6) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                TextView textView = new TextView(getContext());
                // The space key always shows a single space, whatever its label.
                textView.setText(keyType == KeyType.SPACE ? " " : label);
                textView.setGravity(17);
                textView.setClickable(true);
                // Non-focusable keys let a tap act without moving focus onto the key view.
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
                textView.setTypeface(typeface);
                // The underline is set on the paint, in addition to the combining low line in the
                // caps-lock caption.
                textView.getPaint().setUnderlineText(ordinal == 3 && this.capsLock);
                textView.setBackground(rippleDrawable);
                // The tag lets refreshShiftLabels find each key's definition without a rebuild.
                textView.setTag(keyDef);
                // Width comes from the key's weight share of the row.
                textView.setLayoutParams(new LayoutParams(0, -1, keyDef.weight));
                // Touches on the key go to KeyTouchListener, which gets this view and the key's
                // definition.
                textView.setOnTouchListener(new KeyTouchListener(this, keyDef));
                rowLayout.addView(textView);
            }
            // The trailing spacer mirrors the leading one so the indented row stays centred.
            if (indented) {
                view = new View(getContext());
                view.setLayoutParams(new LayoutParams(0, -1, 0.5f));
            } else {
                view = null;
            }
            if (view != null) {
                rowLayout.addView(view);
            }
            addView(rowLayout);
            rowIndex = nextIndex;
        }
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP, so the result is dp times display density; 46 dp at density
     * 2.625 gives 120.75, which the int casts at the call sites cut to 120.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics());
    }

    /**
     * Applies one key press: characters are cased and forwarded, shift cycles through off, shifted
     * and caps lock, the two toggle ordinals switch pages, and any other key goes unchanged to the
     * callback.
     */
    public final void handleKeyPress(KeyDef keyDef) {
        String output = keyDef.output;
        KeyType type = keyDef.type;

        // ordinals: 0 character, 3 shift, 5 symbol layout toggle, 6 second symbol page toggle
        int ordinal = type.ordinal();
        if (ordinal == 0) {
            // Shift or caps lock uppercases the output sent, not only the caption.
            if (this.shifted || this.capsLock) {
                output = output.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(output, "toUpperCase(...)");
            }
            Function1 onKeyPress = this.onKeyPressed;
            if (onKeyPress != null) {
                // A fresh KeyDef carries the cased output, so the shared layout definition keeps
                // its lower-case output.
                onKeyPress.invoke(new KeyDef(keyDef.label, output, type, keyDef.weight));
            }
            // One-shot shift ends after one character; caps lock persists.
            if (this.shifted && !this.capsLock) {
                this.shifted = false;
                if (!this.symbols && !this.moreSymbols) {
                    // Only the letter layout shows shifted captions; this task goes through
                    // View.post on the view's own queue, not through the handler field.
                    post(new KeyActionRunnable(this, 1));
                }
            }
            return;
        }
        if (ordinal == 3) {
            long now = System.currentTimeMillis();
            // a second shift tap within the window turns on caps lock
            if (this.shifted && !this.capsLock && now - this.lastShiftTime < 400) {
                this.capsLock = true;
                this.shifted = true;
            } else if (this.capsLock) {
                this.capsLock = false;
                this.shifted = false;
            } else {
                this.shifted = !this.shifted;
            }
            // Stored after every tap, so the window is measured from the most recent shift tap.
            this.lastShiftTime = now;
            // Symbol pages have no letter captions to repaint; rebuildKeys reads the new state
            // when the letters return.
            if (this.symbols || this.moreSymbols) {
                return;
            }
            // Repaints in place instead of rebuilding, so the key views stay the same objects.
            refreshShiftLabels();
            return;
        }
        if (ordinal == 5) {
            // Trace: ?123 on letters sets symbols; ABC on either symbol page clears symbols and
            // moreSymbols together, returning straight to letters.
            this.symbols = !this.symbols;
            this.moreSymbols = false;
            rebuildKeys();
        } else if (ordinal == 6) {
            // Toggles only the second page: =/# opens it, its ?123 closes it, and symbols stays
            // true throughout.
            this.moreSymbols = !this.moreSymbols;
            rebuildKeys();
        } else {
            // Backspace, space, OK and other action keys reach the callback with their definition
            // unchanged.
            Function1 onKeyPress = this.onKeyPressed;
            if (onKeyPress != null) {
                onKeyPress.invoke(keyDef);
            }
        }
    }

    /**
     * Updates the existing key views for the current shift state, changing text, colours and the
     * shift key background without recreating rows; it relies on the child order that rebuildKeys
     * produces.
     */
    public final void refreshShiftLabels() {
        boolean upperCase = this.shifted || this.capsLock;
        int childCount = getChildCount();
        // the first two children are the handle bar and the divider
        int childIndex = 2;
        while (childIndex < childCount) {
            // Children that are not rows are skipped.
            LinearLayout linearLayout = getChildAt(childIndex) instanceof LinearLayout ? (LinearLayout) getChildAt(childIndex) : null;
            if (linearLayout != null) {
                int keyCount = linearLayout.getChildCount();
                for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
                    View childAt = linearLayout.getChildAt(keyIndex);
                    // Spacers carry no tag and are skipped.
                    KeyDef keyDef = childAt.getTag() instanceof KeyDef ? (KeyDef) childAt.getTag() : null;
                    if (keyDef != null) {
                        String label = keyDef.label;
                        int ordinal = keyDef.type.ordinal();
                        if (ordinal == 0) {
                            TextView textView = childAt instanceof TextView ? (TextView) childAt : null;
                            if (textView != null) {
                                // Here caps lock alone also uppercases, matching handleKeyPress.
                                if (upperCase) {
                                    label = label.toUpperCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(label, "toUpperCase(...)");
                                }
                                textView.setText(label);
                            }
                        } else if (ordinal == 3) {
                            TextView shiftView = childAt instanceof TextView ? (TextView) childAt : null;
                            if (shiftView != null) {
                                shiftView.setTextColor(upperCase ? this.accentTextColor : this.specialKeyTextColor);
                                // Caption and underline match what rebuildKeys gives a caps-locked
                                // shift key.
                                shiftView.setText(this.capsLock ? "\u21e7\u0332" : "\u21e7");
                                shiftView.getPaint().setUnderlineText(this.capsLock);
                                // The background is rebuilt with the same insets, radius and
                                // ripple as rebuildKeys, so any change to key styling has to be
                                // made in both places.
                                int backgroundColor = upperCase ? this.accentColor : this.specialKeyColor;
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setColor(backgroundColor);
                                float cornerRadius = this.keyCornerRadius;
                                gradientDrawable.setCornerRadius(dpToPx(cornerRadius));
                                int insetX = (int) dpToPx(this.keyInsetX);
                                int insetY = (int) dpToPx(this.keyInsetY);
                                InsetDrawable insetDrawable = new InsetDrawable(gradientDrawable, insetX, insetY, insetX, insetY);
                                GradientDrawable rippleMask = new GradientDrawable();
                                rippleMask.setColor(-1);
                                rippleMask.setCornerRadius(dpToPx(cornerRadius));
                                InsetDrawable insetMask = new InsetDrawable(rippleMask, insetX, insetY, insetX, insetY);
                                shiftView.setBackground(new RippleDrawable(ColorStateList.valueOf(this.rippleColor), insetDrawable, insetMask));
                            }
                        }
                    }
                }
            }
            childIndex++;
        }
    }

    /**
     * Returns the current callback, possibly null.
     */
    public final Function1 getOnKeyPressed() {
        return this.onKeyPressed;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.keyHeld = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds only when the type actually changes; the symbol flags are kept, so leaving numeric
     * input returns to whichever text page was last shown.
     */
    public final void setInputType(String str) {
        Intrinsics.checkNotNullParameter(str, "type");
        if (Intrinsics.areEqual(this.inputType, str)) {
            return;
        }
        this.inputType = str;
        rebuildKeys();
    }

    /**
     * Replaces the callback that handleKeyPress invokes; null silences every key.
     */
    public final void setOnKeyPressed(Function1 keyPressListener) {
        this.onKeyPressed = keyPressListener;
    }
}
