/*
 * Tests GlobalPenUtil's stylus state in Settings.Global and Settings.System, against Robolectric's
 * settings, main looper and broadcast record. The settings test writes through the setters, reads
 * both the raw keys and the getters, and checks that a null context gives defaults instead of
 * failing. The event test feeds synthetic stylus MotionEvents, advances the main looper's clock to
 * time the delayed handler messages, and reads GlobalPenUtil's private static flags by reflection.
 * The remaining tests cover selection arguments applied to a Spannable, the absence of a tool-view
 * broadcast, and PenViewGlobal's single shared instance.
 */
package com.lenovo.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Selection;
import android.text.SpannableString;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalPenUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void settings() {
        // With nothing stored yet, the getter reports "0".
        assertEquals("0", GlobalPenUtil.hoverIsOn(app));
        GlobalPenUtil.setGlobalPenStatus(true, "512.0:300.5", app);
        // The key holds the flag and the given position joined by colons, "1:" followed by
        // "512.0:300.5"; hoverIsOn reports the leading flag.
        assertEquals("1:512.0:300.5", Settings.Global.getString(resolver, "global_hover_action"));
        assertEquals("1", GlobalPenUtil.hoverIsOn(app));
        GlobalPenUtil.resetGlobalPenStatus(app);
        // Reset writes "0:0:0" into the key rather than removing it.
        assertEquals("0:0:0", Settings.Global.getString(resolver, "global_hover_action"));
        assertEquals("0", GlobalPenUtil.hoverIsOn(app));

        GlobalPenUtil.setStylusPenStatus(true, app);
        assertEquals("1", Settings.Global.getString(resolver, "styluspen_floating_toolbar_is_show"));
        // magnifierPenStatusIsOn answers a "0"/"1" string, while magnifierStatusIsOn below answers
        // a boolean.
        assertEquals("0", GlobalPenUtil.magnifierPenStatusIsOn(app));
        GlobalPenUtil.setMagnifierPenStatus(true, app);
        assertEquals("1", GlobalPenUtil.magnifierPenStatusIsOn(app));
        GlobalPenUtil.setToolViewStatus(true, app);
        // Each default is the opposite of the expected value (0 here, 1 on the next check), so a
        // key that was never written fails the assertion.
        assertEquals(1, Settings.Global.getInt(resolver, "styluspen_toolview_is_show", 0));
        GlobalPenUtil.setToolViewStatus(false, app);
        assertEquals(0, Settings.Global.getInt(resolver, "styluspen_toolview_is_show", 1));

        assertFalse(GlobalPenUtil.magnifierStatusIsOn(app));
        Settings.Global.putInt(resolver, "magnifier_status", 1);
        assertTrue(GlobalPenUtil.magnifierStatusIsOn(app));
        Settings.Global.putInt(resolver, "penwrite_status", 1);
        // penwrite_status is read from Settings.System: the same key in Global leaves the getter
        // false until the System one is set.
        assertFalse(GlobalPenUtil.penwriteStatusIsOn(app));
        Settings.System.putInt(resolver, "penwrite_status", 1);
        assertTrue(GlobalPenUtil.penwriteStatusIsOn(app));
        assertFalse(GlobalPenUtil.isDevelopmentMode(app));
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertTrue(GlobalPenUtil.isDevelopmentMode(app));

        // With a null context the setters must return without throwing, and every getter gives its
        // off value: "0" or false.
        GlobalPenUtil.setGlobalPenStatus(true, "1:1", null);
        GlobalPenUtil.setToolViewStatus(true, null);
        assertEquals("0", GlobalPenUtil.hoverIsOn(null));
        assertEquals("0", GlobalPenUtil.magnifierPenStatusIsOn(null));
        assertFalse(GlobalPenUtil.magnifierStatusIsOn(null));
        assertFalse(GlobalPenUtil.penwriteStatusIsOn(null));
        assertFalse(GlobalPenUtil.isDevelopmentMode(null));
    }

    @Test
    public void stylusPenWindows() {
        WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
        attrs.setTitle("PenContainer");
        GlobalPenUtil.handlerStylusPenWindow(app, attrs, true);
        // Default -1 tells a never-written key apart from a written 0.
        assertEquals(1, Settings.Global.getInt(resolver, "window_is_styluspen", -1));
        attrs.setTitle("StatusBar");
        GlobalPenUtil.handlerStylusPenWindow(app, attrs, false);
        // Under the title "StatusBar", with false as the last argument, the earlier 1 is expected
        // to stay.
        assertEquals(1, Settings.Global.getInt(resolver, "window_is_styluspen", -1));
        attrs.setTitle("NoteContainerView");
        GlobalPenUtil.handlerStylusPenWindow(app, attrs, false);
        // Under "NoteContainerView" with the same false argument, the key is expected to become 0.
        assertEquals(0, Settings.Global.getInt(resolver, "window_is_styluspen", -1));
    }

    private static MotionEvent stylus(int action) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // One pointer at the origin, with both the stylus tool type and the stylus source, so
        // checks on either one see a pen.
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }

    private static boolean armed(String flag) {
        // Unboxes the private static field named by flag, so the field must hold a boolean.
        return ReflectionHelpers.getStaticField(GlobalPenUtil.class, flag);
    }

    @Test
    public void penLiftAndHoverDelayTheirMessages() {
        List<Integer> handled = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> handled.add(msg.what));
        GlobalPenUtil.handleGlobalPenEvent(stylus(MotionEvent.ACTION_UP), "PenRecoView", app, handler);
        // Two lifts in a row arm isHoverTouchUp, yet a single message 40 is expected below.
        GlobalPenUtil.handleGlobalPenEvent(stylus(MotionEvent.ACTION_UP), "PenRecoView", app, handler);
        assertTrue(armed("isHoverTouchUp"));
        // idleFor moves the looper's clock. Nothing is delivered at 599 ms and message 40 arrives
        // at 600 ms, which pins the lift delay to exactly 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertTrue(handled.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(40), handled);

        GlobalPenUtil.handleGlobalPenExit(app);
        // Exit clears the lift flag. The second exit, with the global pen on, only has to run
        // without throwing.
        assertFalse(armed("isHoverTouchUp"));
        GlobalPenUtil.setGlobalPenStatus(true, "512.0:300.5", app);
        GlobalPenUtil.handleGlobalPenExit(app);

        GlobalPenUtil.handleGlobalPenEvent(stylus(MotionEvent.ACTION_HOVER_ENTER), "PenRecoView", app, handler);
        assertTrue(armed("isHoverEnter"));
        // The hover-enter message 41 is expected 2000 ms after the event: at 1999 ms only the
        // earlier 40 is present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of(40), handled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(40, 41), handled);

        GlobalPenUtil.resetGlobalPenStatus(app);
        GlobalPenUtil.handleGlobalPenHoverEnter("PenRecoView", app);
        // After the reset and this call, isHoverEnter is expected to be false. The last call, with
        // the pen on again, only has to run without throwing.
        assertFalse(armed("isHoverEnter"));
        GlobalPenUtil.setGlobalPenStatus(true, "512.0:300.5", app);
        GlobalPenUtil.handleGlobalPenHoverEnter("PenRecoView", app);
    }

    @Test
    public void globalSelection() {
        SpannableString text = new SpannableString("hello");
        Bundle args = new Bundle();
        args.putInt("ACTION_ARGUMENT_SELECTION_START_INT", -1);
        args.putInt("ACTION_ARGUMENT_SELECTION_END_INT", -1);
        // Start and end of -1 put the cursor at the text's end: "hello" has length 5, so both ends
        // are expected at 5.
        assertTrue(GlobalPenUtil.setGlobalSelection(args, 0, 0, text, null, text));
        assertEquals(5, Selection.getSelectionStart(text));
        assertEquals(5, Selection.getSelectionEnd(text));

        args.putInt("ACTION_ARGUMENT_SELECTION_START_INT", 1);
        args.putInt("ACTION_ARGUMENT_SELECTION_END_INT", 3);
        // An in-range pair, 1 to 3, is applied as given.
        assertTrue(GlobalPenUtil.setGlobalSelection(args, 5, 5, text, null, text));
        assertEquals(1, Selection.getSelectionStart(text));
        assertEquals(3, Selection.getSelectionEnd(text));

        args.putInt("ACTION_ARGUMENT_SELECTION_END_INT", 9);
        // An end of 9 is past the 5-character text, so the call is expected to return false and
        // leave the 1..3 selection in place.
        assertFalse(GlobalPenUtil.setGlobalSelection(args, 1, 3, text, null, text));
        assertEquals(1, Selection.getSelectionStart(text));
        assertEquals(3, Selection.getSelectionEnd(text));
    }

    @Test
    public void toolViewBroadcastNeedsASeenPenToolsWindow() {
        // No pen-tools window was handled in this run, so no broadcast is expected.
        GlobalPenUtil.handleToolViewStatus(app);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void penViewGlobalSharesOneWindowManager() {
        PenViewGlobal.initialize();
        assertNotNull(PenViewGlobal.getWindowManagerService());
        // Repeated calls must return the same window manager and the same PenViewGlobal instance.
        assertSame(PenViewGlobal.getWindowManagerService(), PenViewGlobal.getWindowManagerService());
        assertSame(PenViewGlobal.getInstance(), PenViewGlobal.getInstance());
    }
}
