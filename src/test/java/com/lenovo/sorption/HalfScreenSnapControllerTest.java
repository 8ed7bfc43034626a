/*
 * Tests how HalfScreenSnapController treats lists of stack infos. It covers whether bounds count
 * as a half-screen snap, which stack is taken as the snap, the searches for the focused and
 * invisible stacks, and which task changeToHalfScreenSnap starts. Stack infos are built and passed
 * as Object by reflection, and a private method is reached the same way. For
 * changeToHalfScreenSnap, over() spies on the controller so its stack queries return prepared
 * lists. Its task manager becomes a RecordingService, whose recorded arguments show which task, if
 * any, was started.
 */
package com.lenovo.sorption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import android.app.IActivityTaskManager;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import standin.RecordingService;

/**
 * The test compile can't name ActivityManager.StackInfo, which SDK 35's ActivityManager lacks: stacks
 * are built and handed on by name.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class HalfScreenSnapControllerTest {
    private final HalfScreenSnapController controller = new HalfScreenSnapController(RuntimeEnvironment.getApplication());
    private final int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    private final RecordingService taskService = new RecordingService();

    /**
     * Each stack gets exactly one task whose id equals the stack id, so a started task id names
     * the stack it came from.
     */
    private static Object stack(int stackId, Rect bounds, boolean visible) {
        Object info = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                HalfScreenSnapControllerTest.class.getClassLoader(), "android.app.ActivityManager$StackInfo"));
        ReflectionHelpers.setField(info, "stackId", stackId);
        ReflectionHelpers.setField(info, "bounds", bounds);
        ReflectionHelpers.setField(info, "visible", visible);
        ReflectionHelpers.setField(info, "taskIds", new int[]{stackId});
        ReflectionHelpers.setField(info, "taskNames", new String[0]);
        return info;
    }

    private static <T> T stacks(Object... infos) {
        // The unchecked cast lets the same list be handed on where a typed list of stack infos is
        // expected; the class-level SuppressWarnings covers it.
        return (T) List.of(infos);
    }

    private int findFocusedWindowPrevious(Object stacks, Object focus) {
        // focus.getClass() gives the runtime stack-info class, so reflection finds the overload
        // declared with that parameter type.
        return ReflectionHelpers.callInstanceMethod(controller, "findFocusedWindowPrevious",
                ClassParameter.from(List.class, stacks), ClassParameter.from(focus.getClass(), focus));
    }

    /** The controller over the given stacks, with the task service's calls kept in taskService. */
    private HalfScreenSnapController over(Object stacks, Object focused) {
        HalfScreenSnapController spied = spy(controller);
        // doReturn rather than when(...) so the real getAllStackInfos is not called while stubbing
        // the spy.
        doReturn(stacks).when(spied).getAllStackInfos();
        doReturn(focused).when(spied).getFocusedStackInfo();
        // Set on the spy, not on controller, because spy() works on a copy; the spy's calls to the
        // task manager then land in taskService.
        ReflectionHelpers.setField(spied, "mActivityTaskManager", taskService.as(IActivityTaskManager.class));
        return spied;
    }

    @Test
    public void changeToHalfScreenSnapMovesTheNextVisibleWindow() {
        // Half the display width taken from the app's display metrics, so the rect matches the
        // controller's own idea of half the screen.
        Rect left = new Rect(0, 0, width / 2, 400);
        Object focused = stack(1, left, true);
        // Neither listed stack is visible and the focused stack is not in the list, so no task is
        // expected to be started.
        over(stacks(stack(2, null, false), stack(3, null, false)), focused).changeToHalfScreenSnap(left);
        assertNull(taskService.received("startActivityFromRecents"));

        over(stacks(focused, stack(2, null, false), stack(3, null, true)), focused).changeToHalfScreenSnap(left);
        // Focused stack 1, hidden 2, visible 3: the first recorded argument, the task id, is
        // expected to be 3, skipping the hidden stack.
        assertEquals(3, taskService.received("startActivityFromRecents")[0]);
    }

    @Test
    public void halfScreenSnaps() {
        Rect left = new Rect(0, 0, width / 2, 400);
        Rect right = new Rect(width / 2, 0, width, 400);
        Rect whole = new Rect(0, 0, width, 400);
        // Left and right halves count as snaps; full width and null do not.
        assertTrue(controller.getHalfScreenSnapStatus(left));
        assertTrue(controller.getHalfScreenSnapStatus(right));
        assertFalse(controller.getHalfScreenSnapStatus(whole));
        assertFalse(controller.getHalfScreenSnapStatus(null));

        Object full = stack(1, whole, true);
        Object hiddenLeft = stack(2, left, false);
        Object shownRight = stack(3, right, true);
        // Both hiddenLeft and shownRight have half-width bounds; hiddenLeft is the one expected
        // back.
        assertSame(hiddenLeft, controller.getHalfScreenSnap(stacks(full, hiddenLeft, shownRight)));
        assertNull(controller.getHalfScreenSnap(stacks(full)));
        // The expected count is 1 with the same three stacks.
        assertEquals(1, controller.getHalfScreenSnapSize(stacks(full, hiddenLeft, shownRight)));
    }

    @Test
    public void stackSearches() {
        Object first = stack(1, null, true);
        Object second = stack(2, null, false);
        Object third = stack(3, null, false);
        // The focus is a fresh object with stack id 2, not the list's own second, and 2 is
        // expected back. An id absent from the list (9) gives 0.
        assertEquals(2, findFocusedWindowPrevious(stacks(first, second, third), stack(2, null, true)));
        assertEquals(0, findFocusedWindowPrevious(stacks(first, second, third), stack(9, null, true)));

        // Two of the three stacks are invisible here and 2 is expected; a list with none
        // invisible, or a null list, gives -1.
        assertEquals(2, controller.findAllInvisibleStacks(stacks(first, second, third)));
        assertEquals(-1, controller.findAllInvisibleStacks(stacks(first)));
        assertEquals(-1, controller.findAllInvisibleStacks(null));
    }
}
