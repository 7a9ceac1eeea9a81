package com.doovera.eujianbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.color.utilities.Cam16;
import com.google.android.material.color.utilities.ColorUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import app.guard.FloatingAppList;
import app.mainthread.MainHandlerProvider;
import app.resources.ColorStateListInflater;
import app.resources.FileChooserLauncher;
import app.resources.ResourceThemeKey;
import app.resources.ScopedRunner;
import util.SortedArrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void selectorBecomesColorStateList() throws Exception {
        ColorStateList list = ColorStateListInflater.inflate(resources, resources.getXml(R.color.test_selector), null);
        int[][] states = list.getStates();
        assertArrayEquals(new int[]{-android.R.attr.state_enabled}, states[0]);
        assertArrayEquals(new int[]{android.R.attr.state_checked}, states[1]);
        assertArrayEquals(new int[0], states[2]);
        int[] colors = list.getColors();
        // alpha 255 * 0.5, rounded
        assertEquals(0x80336699, colors[0]);
        // lStar 50 keeps the hue
        assertEquals(50.0, ColorUtils.lstarFromArgb(colors[1]), 1.0);
        assertEquals(Cam16.fromInt(0xFF3366CC).getHue(), Cam16.fromInt(colors[1]).getHue(), 3.0);
        assertEquals(255, Color.alpha(colors[1]));
        // the nested list's default colour
        assertEquals(0xFF00AA00, colors[2]);

        assertThrows(XmlPullParserException.class,
                () -> ColorStateListInflater.inflate(resources, resources.getXml(R.layout.activity_splash), null));
    }

    @Test
    public void resourceThemeKeyIsAMapKey() {
        Resources.Theme theme = resources.newTheme();
        Map<ResourceThemeKey, String> cache = new HashMap<>();
        cache.put(new ResourceThemeKey(resources, theme), "cached");
        assertEquals("cached", cache.get(new ResourceThemeKey(resources, theme)));
        Resources.Theme styled = resources.newTheme();
        styled.applyStyle(R.style.AppTheme, true);
        assertNotEquals(new ResourceThemeKey(resources, theme), new ResourceThemeKey(resources, styled));
        assertEquals(new ResourceThemeKey(resources, null), new ResourceThemeKey(resources, null));
    }

    @Test
    public void binarySearchFindsOrGivesTheInsertionPoint() {
        long[] longs = {2, 4, 8, 99};
        assertEquals(2, SortedArrays.binarySearchLongs(longs, 4, 8));
        assertEquals(~3, SortedArrays.binarySearchLongs(longs, 4, 9));
        assertEquals(~2, SortedArrays.binarySearchLongs(longs, 2, 99));
        assertEquals(-1, SortedArrays.binarySearchLongs(longs, 0, 2));
        int[] ints = {-5, 0, 7};
        assertEquals(0, SortedArrays.binarySearchInts(3, -5, ints));
        assertEquals(~0, SortedArrays.binarySearchInts(3, -6, ints));
    }

    @Test
    public void scopedRunIsReleasedEvenWhenItThrows() {
        ScopedRunner scope = new ScopedRunner();
        Runnable failing = () -> {
            throw new IllegalStateException("load failed");
        };
        assertThrows(IllegalStateException.class, () -> new FileChooserLauncher(scope, 2, failing).run());
        assertTrue(scope.released);
    }

    @Test
    public void mainHandlerIsAsynchronous() {
        Handler handler = MainHandlerProvider.createMainHandler(Looper.getMainLooper());
        Message message = Message.obtain(handler, () -> { });
        handler.sendMessageDelayed(message, 1000);
        assertTrue(message.isAsynchronous());
        handler.removeCallbacksAndMessages(null);
    }

    @Test
    public void loginUrlFollowsTheVersion() {
        assertEquals("https://portal.example/SMAN1/gologin", FloatingAppList.buildLoginUrl("SMAN1", true));
        assertEquals("https://app.portal.example/SMAN1/login", FloatingAppList.buildLoginUrl("SMAN1", false));
    }
}
