/*
 * Robolectric test of when PackageStopper force-stops a package. A stop is expected only when the
 * SDK is 25, the config.setting property is set and the second constructor argument is false. Each
 * case uses its own package name, and the shadow ActivityManager's record is checked at the end.
 */
package app.forcestop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PackageStopperTest {
    /**
     * Captured before any test changes it, so restore can put the real SDK level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // The property is cleared too, so it does not leak into later tests in the same JVM.
        System.clearProperty("config.setting");
    }

    @Test
    public void stopsOnlyBelowOWithSettingAndWithoutForce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager activities = shadowOf(app.getSystemService(ActivityManager.class));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // invoke returns true in every case here, so whether a package was stopped shows only in
        // the shadow's record.
        assertTrue(new PackageStopper(app, false).invoke("no.setting"));
        System.setProperty("config.setting", "on");
        assertTrue(new PackageStopper(app, true).invoke("forced"));
        assertTrue(new PackageStopper(app, false).invoke("stopped"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Back at the runner's own SDK level, the same call is expected to stop nothing.
        assertTrue(new PackageStopper(app, false).invoke("on.o"));
        // Only "stopped" had SDK 25, the setting and a false second argument, so it is the one
        // true entry.
        assertEquals(List.of(false, false, true, false), List.of(activities.isPackageForceStopped("no.setting"),
                activities.isPackageForceStopped("forced"), activities.isPackageForceStopped("stopped"),
                activities.isPackageForceStopped("on.o")));
    }
}
