/*
 * Holds a fixed list of overlay, remote-access and screen-recording app packages, and builds
 * tenant-specific login addresses.
 */
package app.guard;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class FloatingAppList {
    public static final List<String> floatingPackages;

    static {
        String[] elements = new String[]{"com.lwi.android.flapps", "com.floatingapps.floatingapps", "com.lwi.android.flappspro", "com.teamviewer.quicksupport.market", "com.anydesk.anydeskandroid", "com.splitscreen.multiwindow", "com.duapps.recorder", "com.hecorat.screenrecorder.free"};

        floatingPackages = Arrays.asList(elements);
    }

    /**
     * The goLogin flag picks the host and the final segment together. For example, tenant "abc"
     * with goLogin false gives the app host followed by "/abc/login".
     */
    public static String buildLoginUrl(final String tenantCode, final boolean goLogin) {
        Intrinsics.checkNotNullParameter(tenantCode, "tenantCode");
        final String url = goLogin ? "https://portal.example" : "https://app.portal.example";
        final String path = goLogin ? "gologin" : "login";
        return url + "/" + tenantCode + "/" + path;
    }
}
