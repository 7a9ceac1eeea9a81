/*
 * Immutable record of one app: its package name, display name and an optional icon. Equality and
 * hashing both cover all three fields, so two entries for the same package with different names or
 * icons count as distinct in sets and map keys.
 */
package app.guard;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class BlacklistedApp {
    public final String packageName;
    public final String appName;
    public final Drawable icon;

    /**
     * Package and app names are required and checked for null; the icon may be null.
     */
    public BlacklistedApp(String packageName, String appName, Drawable icon) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BlacklistedApp)) {
            return false;
        }
        BlacklistedApp that = (BlacklistedApp) other;
        if (!Intrinsics.areEqual(this.packageName, that.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appName, that.appName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, that.icon)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (packageName * 31 + appName) * 31 + icon, with a null icon adding 0 and int
        // overflow wrapping, so it agrees with the three fields compared in equals.
        int result = this.packageName.hashCode() * 31;
        int i = (this.appName.hashCode() + result) * 31;
        Drawable drawable = this.icon;
        return i + (drawable == null ? 0 : drawable.hashCode());
    }

    @Override
    public final String toString() {
        return "BlacklistedAppInfo(packageName=" + this.packageName + ", appName=" + this.appName + ", icon=" + this.icon + ")";
    }
}
