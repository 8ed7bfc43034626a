/*
 * Checks three DecorCaptionViewInjector decisions under Robolectric: whether a caption gets a
 * maximize button, whether its window counts as half-screen, and whether screen pinning is on. The
 * maximize test registers an ActivityInfo with a chosen screenOrientation and expects the button
 * only for landscape, unless the app carries FLAG_SYSTEM. The half-screen test changes the
 * application's WindowConfiguration between calls. The pinning test expects true only when both
 * the setting and the lock-task state are set.
 */
package com.android.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecorCaptionViewInjectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The view itself is created on the application context, and only its parent FrameLayout is
     * built on the Activity. The test expects an orientation for these views but -1 for a bare
     * view, so the lookup has to reach the Activity through the parent.
     */
    private View viewInActivityDeclared(int screenOrientation) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = app.getPackageName();
        info.screenOrientation = screenOrientation;
        // Every call registers the same Activity class in the same package, so each registration
        // overwrites the last. That is why the landscape view is fully checked before the portrait
        // view is built.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        View view = new View(app);
        new FrameLayout(activity).addView(view);
        return view;
    }

    @Test
    public void maximizeButtonFollowsTheDeclaredOrientation() {
        View landscape = viewInActivityDeclared(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, DecorCaptionViewInjector.getActivityDefaultOrientation(landscape));
        assertTrue(DecorCaptionViewInjector.enableMaximizeButton(landscape));

        View portrait = viewInActivityDeclared(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, DecorCaptionViewInjector.getActivityDefaultOrientation(portrait));
        assertFalse(DecorCaptionViewInjector.enableMaximizeButton(portrait));

        View alone = new View(app);
        // A view with no parent, on the application context only, yields -1. enableMaximizeButton
        // is false for it and for null.
        assertEquals(-1, DecorCaptionViewInjector.getActivityDefaultOrientation(alone));
        assertFalse(DecorCaptionViewInjector.enableMaximizeButton(alone));
        assertFalse(DecorCaptionViewInjector.enableMaximizeButton(null));

        // Setting FLAG_SYSTEM on the app's own ApplicationInfo makes the button available even for
        // the portrait view and the parentless one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        assertTrue(DecorCaptionViewInjector.enableMaximizeButton(portrait));
        assertTrue(DecorCaptionViewInjector.enableMaximizeButton(alone));
    }

    @Test
    public void halfScreenStatus() {
        DecorCaptionView caption = new DecorCaptionView(app);
        WindowConfiguration window = app.getResources().getConfiguration().windowConfiguration;
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // In freeform mode, bounds exactly half the display width count as half-screen at either
        // edge, and full width does not. For a 1080-pixel display, for example, 0..540 and
        // 540..1080 pass and 0..1080 fails. Switching to fullscreen makes the check true even with
        // the full-width bounds still set.
        window.setWindowingMode(WindowConfiguration.WINDOWING_MODE_FREEFORM);

        window.setBounds(new Rect(0, 0, width / 2, 400));
        assertTrue(DecorCaptionViewInjector.getHalfScreenStatus(caption));
        window.setBounds(new Rect(width / 2, 0, width, 400));
        assertTrue(DecorCaptionViewInjector.getHalfScreenStatus(caption));
        window.setBounds(new Rect(0, 0, width, 400));
        assertFalse(DecorCaptionViewInjector.getHalfScreenStatus(caption));
        window.setWindowingMode(WindowConfiguration.WINDOWING_MODE_FULLSCREEN);
        assertTrue(DecorCaptionViewInjector.getHalfScreenStatus(caption));
    }

    @Test
    public void screenPinnedNeedsTheSettingAndLockTaskMode() {
        // False with neither condition set. Turning on the lock_to_app_enabled setting alone is
        // not enough. The pinned lock-task state alone, after the setting goes back to 0, is not
        // enough either.
        assertFalse(DecorCaptionViewInjector.isInScreenPinned());
        Settings.System.putInt(app.getContentResolver(), "lock_to_app_enabled", 1);
        assertFalse(DecorCaptionViewInjector.isInScreenPinned());
        shadowOf(app.getSystemService(ActivityManager.class)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        assertTrue(DecorCaptionViewInjector.isInScreenPinned());
        Settings.System.putInt(app.getContentResolver(), "lock_to_app_enabled", 0);
        assertFalse(DecorCaptionViewInjector.isInScreenPinned());
    }
}
