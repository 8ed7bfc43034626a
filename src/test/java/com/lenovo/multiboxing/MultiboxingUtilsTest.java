/*
 * Tests three MultiboxingUtils decisions: which user handles count as multiboxing users, when a
 * cloned app is ignored, and how hookLauncher splits launcher items between the personal and work
 * matchers. The hook test reads the installed matchers from the launcher's mAppsView by
 * reflection, so it depends on those private field names. CLONE, user 991, is one of the ids the
 * first test expects to be a clone, and OWNER is user 0.
 */
package com.lenovo.multiboxing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import com.tblenovo.launcher.AppInfo;
import com.tblenovo.launcher.ItemInfo;
import com.tblenovo.launcher.Launcher;
import com.tblenovo.launcher.util.ItemInfoMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MultiboxingUtilsTest {
    private static final UserHandle OWNER = UserHandle.of(0);
    private static final UserHandle CLONE = UserHandle.of(991);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void multiboxingUsers() {
        // Ids 991 and 999 are expected to be multiboxing users, and 990 and 1000 not. Both
        // overloads must agree. A null handle or a null context gives false.
        int[] ids = {990, 991, 999, 1000};
        boolean[] clones = {false, true, true, false};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(clones[i] == MultiboxingUtils.isMultiboxingUser(UserHandle.of(ids[i])));
            assertTrue(clones[i] == MultiboxingUtils.isMultiboxingUser(app, UserHandle.of(ids[i])));
        }
        assertFalse(MultiboxingUtils.isMultiboxingUser(null));
        assertFalse(MultiboxingUtils.isMultiboxingUser(app, null));
        assertFalse(MultiboxingUtils.isMultiboxingUser(null, CLONE));
    }

    @Test
    public void ignoresUnlistedClonesInsideAHomeApp() {
        // Nothing is ignored until a MAIN/HOME intent resolves to this app. After that, a clone of
        // a package off the list is ignored. The listed package, or the same package under the
        // owner, is not.
        assertFalse(MultiboxingUtils.isIgnoreApp(app, "com.example", CLONE));

        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertTrue(MultiboxingUtils.isIgnoreApp(app, "com.example", CLONE));
        assertFalse(MultiboxingUtils.isIgnoreApp(app, "com.tencent.mm", CLONE));
        assertFalse(MultiboxingUtils.isIgnoreApp(app, "com.example", OWNER));
    }

    /**
     * Returns the named ItemInfoMatcher field of the launcher's mAppsView. Null means hookLauncher
     * installed nothing there.
     */
    private static ItemInfoMatcher matcher(Launcher launcher, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(launcher, "mAppsView"), name);
    }

    @Test
    public void hookLauncherSplitsClonesBetweenTabs() {
        Launcher launcher = new Launcher();
        MultiboxingUtils.hookLauncher(launcher);
        ItemInfoMatcher personal = matcher(launcher, "mPersonalMatcher");
        ItemInfoMatcher work = matcher(launcher, "mWorkMatcher");

        // Personal keeps owner items and clones of the listed package. Work takes clones of other
        // packages and apps of other users such as user 10. Each of these four items matches
        // exactly one of the two matchers.
        ItemInfo listedClone = new AppInfo(new ComponentName("com.tencent.mm", "Main"), CLONE);
        ItemInfo unlistedClone = new AppInfo(new ComponentName("com.example", "Main"), CLONE);
        ItemInfo own = new ItemInfo(OWNER);
        ItemInfo other = new AppInfo(new ComponentName("com.example", "Main"), UserHandle.of(10));
        assertTrue(personal.matches(listedClone, null));
        assertTrue(personal.matches(own, null));
        assertFalse(personal.matches(unlistedClone, null));
        assertFalse(personal.matches(other, null));
        assertFalse(work.matches(listedClone, null));
        assertFalse(work.matches(own, null));
        assertTrue(work.matches(unlistedClone, null));
        assertTrue(work.matches(other, null));

        // A launcher whose getPackageName returns another package is left alone, and both matcher
        // fields stay null.
        Launcher elsewhere = new Launcher() {
            @Override
            public String getPackageName() {
                return "com.example.home";
            }
        };
        MultiboxingUtils.hookLauncher(elsewhere);
        assertNull(matcher(elsewhere, "mPersonalMatcher"));
        assertNull(matcher(elsewhere, "mWorkMatcher"));
    }
}
