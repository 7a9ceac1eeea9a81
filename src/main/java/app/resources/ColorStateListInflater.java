/*
 * Builds a ColorStateList from a selector XML resource. inflate advances to the first start tag
 * and hands off to parseSelector. parseSelector reads each item's color, alpha multiplier,
 * optional L* target and state attributes, adjusts the color, and collects the results into
 * parallel growing arrays. When an item's color references a resource that is not a color, that
 * resource is read as a nested selector through inflate, and its default color is used.
 */
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.math.MathUtils;

import com.doovera.eujianbrowser.R;

public abstract class ColorStateListInflater {
	/**
	 * Holds one reusable TypedValue per thread, so resource lookups for each item avoid a new
	 * allocation.
	 */
	public static final ThreadLocal typedValueCache = new ThreadLocal();

	public static ColorStateList inflate(Resources resources, XmlResourceParser xmlPullParser, Resources.Theme theme) throws IOException, XmlPullParserException {
		int next;
		AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
		// Skips text and other events; reaching the document end first means there is no root
		// element.
		do {
			next = xmlPullParser.next();
			if (next == XmlPullParser.START_TAG) {
				break;
			}
		} while (next != XmlPullParser.END_DOCUMENT);
		if (next != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
		return parseSelector(resources, xmlPullParser, attrs, theme);
	}

	/**
	 * The parser must sit on the root start tag, which must be named selector. Items keep document
	 * order, so at lookup the first matching spec decides the color.
	 */
	public static ColorStateList parseSelector(Resources resources, XmlPullParser xmlPullParser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
		String name = xmlPullParser.getName();
		if (!name.equals("selector")) {
			throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
		}
		// Only elements at item depth are read, and deeper elements are skipped. The loop ends at
		// the selector's own end tag, which is shallower than item depth.
		int depth = xmlPullParser.getDepth() + 1;
		Object[] stateSpecList = new int[20][];
		int[] colorList = new int[20];
		int listSize = 0;
		while (true) {
			int next = xmlPullParser.next();
			if (next == XmlPullParser.END_DOCUMENT) {
				break;
			}
			int depth2 = xmlPullParser.getDepth();
			if (depth2 < depth && next == XmlPullParser.END_TAG) {
				break;
			} else if (next == XmlPullParser.START_TAG && depth2 <= depth && xmlPullParser.getName().equals("item")) {
				TypedArray obtainAttributes;
				if (theme == null) {
					obtainAttributes = resources.obtainAttributes(attrs, StyleableAttrs.ColorStateList);
				} else {
					obtainAttributes = theme.obtainStyledAttributes(attrs, StyleableAttrs.ColorStateList, 0, 0);
				}
				int color;
				int resourceId = obtainAttributes.getResourceId(0, -1);
				if (resourceId != -1) {
					ThreadLocal cache = typedValueCache;
					TypedValue typedValue = (TypedValue) cache.get();
					if (typedValue == null) {
						typedValue = new TypedValue();
						cache.set(typedValue);
					}
					resources.getValue(resourceId, typedValue, true);
					int type = typedValue.type;
					if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
						// Not a plain color value: try to read it as a nested color state list
						try (XmlResourceParser nested = resources.getXml(resourceId)) {
							// A nested selector collapses to its default color. Any failure, such
							// as a resource that is not XML, falls back to reading the attribute
							// as a color, with magenta if it is absent.
							color = inflate(resources, nested, theme).getDefaultColor();
						} catch (Exception e) {
							color = obtainAttributes.getColor(0, Color.MAGENTA);
						}
					} else {
						color = obtainAttributes.getColor(0, Color.MAGENTA);
					}
				} else {
					color = obtainAttributes.getColor(0, Color.MAGENTA);
				}
				float alphaMod;
				// The alpha multiplier comes from index 1, else index 3, else 1.0, which means no
				// change.
				if (obtainAttributes.hasValue(1)) {
					alphaMod = obtainAttributes.getFloat(1, 1.0f);
				} else if (obtainAttributes.hasValue(3)) {
					alphaMod = obtainAttributes.getFloat(3, 1.0f);
				} else {
					alphaMod = 1.0f;
				}
				float targetLStar;
				// Index 2 is read only on API 31 and up; otherwise index 4 is used, where -1 means
				// unset.
				if (Build.VERSION.SDK_INT >= 31 && obtainAttributes.hasValue(2)) {
					targetLStar = obtainAttributes.getFloat(2, -1.0f);
				} else {
					targetLStar = obtainAttributes.getFloat(4, -1.0f);
				}
				obtainAttributes.recycle();
				int attrCount = attrs.getAttributeCount();
				int[] stateSpec = new int[attrCount];
				int stateSpecSize = 0;
				// Every attribute other than color, alpha and lStar becomes a state. A false value
				// stores the negated id, so state_pressed="false" becomes -state_pressed, meaning
				// the state must be absent.
				for (int index = 0; index < attrCount; index++) {
					int attrName = attrs.getAttributeNameResource(index);
					if (attrName != android.R.attr.color && attrName != android.R.attr.alpha && attrName != R.attr.alpha && attrName != R.attr.lStar) {
						if (!attrs.getAttributeBooleanValue(index, false)) {
							attrName = -attrName;
						}
						stateSpec[stateSpecSize++] = attrName;
					}
				}
				stateSpec = StateSet.trimStateSet(stateSpec, stateSpecSize);
				// The default -1 falls outside 0..100, so it disables the L* step.
				boolean hasLStar = targetLStar >= 0.0f && targetLStar <= 100.0f;
				if (alphaMod != 1.0f || hasLStar) {
					// Example: alpha 255 with multiplier 0.5 gives 127.5 + 0.5, truncated to 128,
					// then clamped to 0..255.
					int alpha = MathUtils.clamp((int) (Color.alpha(color) * alphaMod + 0.5f), 0, 255);
					search: {
						if (hasLStar) {
							// Look for a color with the requested L* that keeps the hue and as much chroma as possible
							ColorAppearance source = ColorAppearance.fromInt(color);
							float sourceHue = source.hue;
							float maxChroma = source.chroma;
							ColorViewingConditions conditions = ColorViewingConditions.DEFAULT;
							// Chroma under 1, or a target that rounds to 0 or 100, skips the
							// search and uses TypefaceCallbacks.argbFromLstar of the target.
							if (!(maxChroma < 1.0) && !(Math.round(targetLStar) <= 0.0) && !(Math.round(targetLStar) >= 100.0)) {
								float hue;
								if (sourceHue < 0.0f) {
									hue = 0.0f;
								} else {
									hue = Math.min(360.0f, sourceHue);
								}
								float chroma = maxChroma;
								ColorAppearance answer = null;
								boolean firstIteration = true;
								float minChroma = 0.0f;
								// Bisects chroma. The first pass tries the source chroma and
								// returns at once on a match. Later passes raise minChroma on a
								// match and lower maxChroma otherwise, until the gap is under 0.4.
								while (Math.abs(minChroma - maxChroma) >= 0.4f) {
									float bestLStarDiff = 1000.0f;
									float bestDistance = 1000.0f;
									float lowJ = 0.0f;
									float highJ = 100.0f;
									ColorAppearance closest = null;
									// Bisects J over 0..100 at fixed chroma and hue, raising lowJ
									// when the candidate is darker than the target and lowering
									// highJ otherwise, until the range is under 0.01.
									while (Math.abs(lowJ - highJ) > 0.01f) {
										float midJ = (highJ - lowJ) / 2.0f + lowJ;
										int argb = ColorAppearance.fromJch(midJ, chroma, hue).toArgb(ColorViewingConditions.DEFAULT);
										// Y is the channels after TypefaceCallbacks.linearized,
										// weighted by row 1 of SRGB_TO_XYZ and divided by 100. L*
										// then follows the CIE formula, linear below the cutoff
										// and cube root above it.
										float red = TypefaceCallbacks.linearized(Color.red(argb));
										float green = TypefaceCallbacks.linearized(Color.green(argb));
										float blue = TypefaceCallbacks.linearized(Color.blue(argb));
										float[] row = TypefaceCallbacks.SRGB_TO_XYZ[1];
										float redPart = red * row[0];
										float redGreenPart = green * row[1] + redPart;
										float y = (blue * row[2] + redGreenPart) / 100.0f;
										float lStar;
										if (y <= 0.008856452f) {
											lStar = y * 903.2963f;
										} else {
											lStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
										}
										float lStarDiff = Math.abs(targetLStar - lStar);
										// A candidate counts only if two things hold. Its L* must
										// be within 0.2 of the target, and its distance from the
										// same J and chroma at the requested hue must be at most
										// 1.0, so the sRGB round trip has not moved it much.
										if (lStarDiff < 0.2f) {
											ColorAppearance found = ColorAppearance.fromInt(argb);
											ColorAppearance expected = ColorAppearance.fromJch(found.j, found.chroma, hue);
											float dJ = found.jstar - expected.jstar;
											float dA = found.astar - expected.astar;
											float dB = found.bstar - expected.bstar;
											float distance = (float) (Math.pow(Math.sqrt(dB * dB + (dA * dA + dJ * dJ)), 0.63) * 1.41);
											if (distance <= 1.0f) {
												bestDistance = distance;
												bestLStarDiff = lStarDiff;
												closest = found;
											}
										}
										if (bestLStarDiff == 0.0f && bestDistance == 0.0f) {
											break;
										}
										if (lStar < targetLStar) {
											lowJ = midJ;
										} else {
											highJ = midJ;
										}
									}
									if (firstIteration) {
										if (closest != null) {
											color = closest.toArgb(conditions);
											break search;
										}
										chroma = (maxChroma - minChroma) / 2.0f + minChroma;
										firstIteration = false;
									} else {
										if (closest == null) {
											maxChroma = chroma;
										} else {
											answer = closest;
											minChroma = chroma;
										}
										chroma = (maxChroma - minChroma) / 2.0f + minChroma;
									}
								}
								// If no chroma level produced a match, the result falls back to
								// argbFromLstar of the target.
								if (answer == null) {
									color = TypefaceCallbacks.argbFromLstar(targetLStar);
								} else {
									color = answer.toArgb(conditions);
								}
							} else {
								color = TypefaceCallbacks.argbFromLstar(targetLStar);
							}
						}
					}
					// Keeps the low 24 RGB bits and replaces the alpha byte, so the multiplier
					// also applies to L*-adjusted colors.
					color = (alpha << 24) | (color & 16777215);
				}
				int newListSize = listSize + 1;
				int length = colorList.length;
				int newSize = 8;
				// The arrays grow to 8 slots while listSize is at most 4, and otherwise to double.
				// From the initial 20 slots, the 21st item grows both arrays to 40.
				if (newListSize > length) {
					int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
					System.arraycopy(colorList, 0, grownColors, 0, listSize);
					colorList = grownColors;
				}
				colorList[listSize] = color;
				if (newListSize > stateSpecList.length) {
					// Using the runtime component type keeps the grown array an int[][], so the
					// later copy into stateSpecs stays valid.
					Class componentType = stateSpecList.getClass().getComponentType();
					if (listSize > 4) {
						newSize = listSize * 2;
					}
					Object[] grownStates = (Object[]) Array.newInstance(componentType, newSize);
					System.arraycopy(stateSpecList, 0, grownStates, 0, listSize);
					stateSpecList = grownStates;
				}
				stateSpecList[listSize] = stateSpec;
				listSize = newListSize;
			}
		}
		// Trims both arrays to the item count; an empty selector gives a list with no states or
		// colors.
		int[] colors = new int[listSize];
		int[][] stateSpecs = new int[listSize][];
		System.arraycopy(colorList, 0, colors, 0, listSize);
		System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
		return new ColorStateList(stateSpecs, colors);
	}
}
