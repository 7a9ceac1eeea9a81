/*
 * Fixed lookup tables for environment checks. The first holds package names of app-cloning and
 * virtual-phone apps. The second holds lowercase keywords that point to emulated or remote Android
 * environments. The third holds name fragments of native libraries linked to hooking frameworks.
 * Each list comes from Arrays.asList, so it is fixed-size and add or remove throws.
 */
package app.guard;

import java.util.Arrays;

import java.util.List;

public abstract class DetectionLists {

    public static final List<String> clonePackages = Arrays.asList(new String[]{"com.clone.android.dual.space", "com.ludashi.dualspace", "com.ludashi.dualspace.lite", "com.lbe.parallel.intl", "com.lbe.parallel", "com.excelliance.multiaccount", "com.excelliance.dualaid", "com.excelliance.kxqp.gs", "com.parallel.space.lite", "com.parallel.space.pro", "com.dualspace.cloner", "com.polestar.multiaccount", "multimob.tech.dualspace", "com.douhao.dualapp", "com.dual.space.pro", "com.jiubang.commerce.dualspace", "com.vmos.pro", "com.vmos.app", "com.vphonegaga.intl", "com.vphone.launcher", "com.f1.cloud.android", "com.redfinger.app", "com.virtualapp.home"});

    /**
     * Entries are lowercase, so matching only works against text that has also been lowercased.
     */
    public static final List<String> virtualEnvKeywords = Arrays.asList(new String[]{"vmos", "vphone", "cloud-android", "cloudandroid", "f1vm", "redfinger", "remoteandroid", "anbox", "waydroid", "windows subsystem", "cuttlefish"});

    /**
     * Mixes full names ending in ".so" with bare prefixes, so an exact-name comparison would match
     * only the former.
     */
    public static final List<String> hookLibraries = Arrays.asList(new String[]{"libvmos", "libvphone", "libcloud-android", "libccm.so", "libsandhook", "libxposed", "libepic.so", "libwhale", "libfrida", "libsubstrate"});
}
