/*
 * Arranges freeform task stacks into the left and right halves of the display by restarting tasks
 * from recents with explicit bounds. Screen size is read once in the constructor, and a window
 * counts as half-snapped only when its left and right edges exactly match one half of that width.
 * changeToHalfScreenSnap and toggleHalfSplitScreen filter the stacks through getAllStackInfos and
 * pick a partner stack by its position after the focused stack. They then call
 * startActivityFromRecents in freeform mode with the target half. The shared index field and the
 * cached bounds fields are overwritten on each call.
 */
package com.lenovo.sorption;

import static android.app.WindowConfiguration.WINDOWING_MODE_FREEFORM;
import static android.app.WindowConfiguration.WINDOWING_MODE_SPLIT_SCREEN_PRIMARY;
import static android.app.WindowConfiguration.WINDOWING_MODE_SPLIT_SCREEN_SECONDARY;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.internal.widget.DecorCaptionViewInjector;
import com.lenovo.compat.CompatUtil;

import java.util.ArrayList;
import java.util.List;

public class HalfScreenSnapController {
    private final String TAG = "HalfScreenSnapController";
    private IActivityTaskManager mActivityTaskManager;
    private WindowManager mWindowManager;
    private String focusedTaskName = null;
    private Context mContext;
    private Rect focusedBounds = null;
    private Rect unfocusedBounds = null;
    private int mScreenWidth;
    /**
     * Display height in pixels, used as the bottom edge of every half-screen rectangle.
     */
    private int mBottomMax;
    /**
     * Set to 0, so half-screen rectangles start at the top of the display.
     */
    private int mStatusBarHeight;
    /**
     * Position of the last partner stack chosen in a filtered list; written by
     * changeToHalfScreenSnap and unFocuseHalfScreenSnap.
     */
    private int index;

    public HalfScreenSnapController(Context context) {
        mContext = context;
        mActivityTaskManager = ActivityTaskManager.getService();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Metrics are read only here, so the half width and height used by every method do not
        // follow later rotations or display changes.
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mStatusBarHeight = 0;
        mBottomMax = outMetrics.heightPixels;
    }


    /**
     * Given the bounds of a window just placed on one half, moves a partner stack to the other
     * half. Needs at least two filtered stacks. The partner is the entry right after the focused
     * stack, or, when any stack is invisible, the first visible entry from that position.
     */
    public void changeToHalfScreenSnap(Rect bounds) {
        ActivityManager.StackInfo focusedStackInfo;
        List<ActivityManager.StackInfo> stackInfoList = getAllStackInfos();
        focusedStackInfo = getFocusedStackInfo();
        int num = stackInfoList.size();
        focusedTaskName = focusedStackInfo.taskNames.length > 0 ? focusedStackInfo.taskNames[0] : null;
        if (num >= 2) {
            int previousIndex = findFocusedWindowPrevious(stackInfoList, focusedStackInfo);
            int invisibleCount = findAllInvisibleStacks(stackInfoList);
            if (invisibleCount > 0) {
                index = findVisibleStackFrom(stackInfoList, previousIndex);
            } else {
                index = previousIndex;
            }
            if (index < 0) {
                return;
            }
            // Only the first task of the chosen stack is restarted.
            int taskId = stackInfoList.get(index).taskIds[0];
            Rect newBounds = null;
            // A null, empty or non-half rectangle ends the call without moving anything.
            if (bounds == null || bounds.isEmpty()) {
                return;
            } else {
                // Move the other window to the opposite half of the screen
                if (bounds.left == 0 && bounds.right == mScreenWidth / 2) {
                    // For example, on a screen 1920 pixels wide, bounds 0..960 send the partner to
                    // 960..1920, and bounds 960..1920 send it to 0..960.
                    newBounds = new Rect(mScreenWidth / 2, mStatusBarHeight, mScreenWidth, mBottomMax);
                } else if (bounds.left == mScreenWidth / 2 && bounds.right == mScreenWidth) {
                    newBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                }
                if (newBounds == null || newBounds.isEmpty()) {
                    return;
                }
            }

            try {
                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                activityOptions.setLaunchBounds(newBounds);
                activityOptions.setLaunchWindowingMode(WINDOWING_MODE_FREEFORM);
                mActivityTaskManager.startActivityFromRecents(taskId, activityOptions.toBundle());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Snaps the focused task to a half and pairs it with another desktop window. Nothing happens
     * when no stacks come before the launcher in the filtered list, or when the focused stack's
     * top activity is missing or is the launcher package.
     */
    public void toggleHalfSplitScreen(Rect bounds) {
        ActivityManager.StackInfo focusedStackInfo = getFocusedStackInfo();
        int focusedTaskId = focusedStackInfo.taskIds[0];
        List<ActivityManager.StackInfo> stackInfoList = getAllStackInfos();
        List<ActivityManager.StackInfo> desktopWindowStackInfos = getDesktopWindowStackInfo(stackInfoList);
        Log.d(TAG, "desktopWindowStackInfos = " + desktopWindowStackInfos.size());
        if (desktopWindowStackInfos.size() != 0 && focusedStackInfo.topActivity != null && !focusedStackInfo.topActivity.getPackageName().equals("com.tblenovo.launcher")) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setLaunchWindowingMode(WINDOWING_MODE_FREEFORM);
            // The first desktop window that sits exactly on a half, or null when none does.
            ActivityManager.StackInfo stackinfo = getHalfScreenSnap(desktopWindowStackInfos);
            // With one window, or three or more: if the focused task is the snapped window,
            // nothing changes. If another window holds a half, it is restarted at its own bounds
            // and the focused task then goes to the opposite half. With no snapped window, the
            // focused task goes to the left half.
            if (desktopWindowStackInfos.size() == 1 || desktopWindowStackInfos.size() >= 3) {
                if (stackinfo != null) {
                    if (focusedTaskId == stackinfo.taskIds[0]) {
                        return;
                    } else {
                        try {
                            // A stack whose left edge is at half width puts the focused task on
                            // the left; one whose right edge is at half width puts it on the
                            // right.
                            if (stackinfo.bounds.left == mScreenWidth / 2) {
                                focusedBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                            } else if (stackinfo.bounds.right == mScreenWidth / 2) {
                                focusedBounds = new Rect(mScreenWidth / 2, mStatusBarHeight, mScreenWidth, mBottomMax);
                            }
                            // The snapped partner is started first and the focused task last; both
                            // share one options object whose launch bounds are reset between the
                            // calls.
                            activityOptions.setLaunchBounds(stackinfo.bounds);
                            mActivityTaskManager.startActivityFromRecents(stackinfo.taskIds[0], activityOptions.toBundle());
                            activityOptions.setLaunchBounds(focusedBounds);
                            mActivityTaskManager.startActivityFromRecents(focusedTaskId, activityOptions.toBundle());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    focusedBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                    try {
                        activityOptions.setLaunchBounds(focusedBounds);
                        mActivityTaskManager.startActivityFromRecents(focusedTaskId, activityOptions.toBundle());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (desktopWindowStackInfos.size() == 2) {
                if (stackinfo != null) {
                    if (focusedTaskId == stackinfo.taskIds[0]) {
                        if (stackinfo.bounds.left == mScreenWidth / 2) {
                            unfocusedBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                        } else if (stackinfo.bounds.right == mScreenWidth / 2) {
                            unfocusedBounds = new Rect(mScreenWidth / 2, mStatusBarHeight, mScreenWidth, mBottomMax);
                        }
                        unFocuseHalfScreenSnap(desktopWindowStackInfos, focusedStackInfo, activityOptions, unfocusedBounds);
                    } else {
                        if (stackinfo.bounds.left == mScreenWidth / 2) {
                            focusedBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                        } else if (stackinfo.bounds.right == mScreenWidth / 2) {
                            focusedBounds = new Rect(mScreenWidth / 2, mStatusBarHeight, mScreenWidth, mBottomMax);
                        }
                        try {
                            activityOptions.setLaunchBounds(stackinfo.bounds);
                            mActivityTaskManager.startActivityFromRecents(stackinfo.taskIds[0], activityOptions.toBundle());
                            activityOptions.setLaunchBounds(focusedBounds);
                            mActivityTaskManager.startActivityFromRecents(focusedTaskId, activityOptions.toBundle());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    focusedBounds = new Rect(0, mStatusBarHeight, mScreenWidth / 2, mBottomMax);
                    unfocusedBounds = new Rect(mScreenWidth / 2, mStatusBarHeight, mScreenWidth, mBottomMax);
                    // The partner is moved before the focused task is started.
                    unFocuseHalfScreenSnap(desktopWindowStackInfos, focusedStackInfo, activityOptions, unfocusedBounds);
                    try {
                        activityOptions.setLaunchBounds(focusedBounds);
                        mActivityTaskManager.startActivityFromRecents(focusedTaskId, activityOptions.toBundle());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Moves the stack after the focused one, chosen the same way as in changeToHalfScreenSnap, to
     * rect. It is left in place when it already occupies either half. The caller's options object
     * is changed to carry rect.
     */
    private void unFocuseHalfScreenSnap(List<ActivityManager.StackInfo> stackInfoList, ActivityManager.StackInfo focusedStackInfo, ActivityOptions activityOptions, Rect rect) {
        int previousIndex = findFocusedWindowPrevious(stackInfoList, focusedStackInfo);
        int invisibleCount = findAllInvisibleStacks(stackInfoList);
        if (invisibleCount > 0) {
            index = findVisibleStackFrom(stackInfoList, previousIndex);
        } else {
            index = previousIndex;
        }
        if (index < 0) {
            return;
        }
        int taskId = stackInfoList.get(index).taskIds[0];
        if (getHalfScreenSnapStatus(stackInfoList.get(index).bounds)) {
            return;
        }
        try {
            activityOptions.setLaunchBounds(rect);
            mActivityTaskManager.startActivityFromRecents(taskId, activityOptions.toBundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one past the position of the last entry whose stackId equals the focused stack's, or
     * 0 when no entry matches. For example, focus at position 1 of four entries gives 2.
     */
    public int findFocusedWindowPrevious(List<ActivityManager.StackInfo> stackInfoList, ActivityManager.StackInfo focusStackInfo) {
        int size = stackInfoList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            ActivityManager.StackInfo stackInfo = stackInfoList.get(i);
            if (stackInfo.stackId == focusStackInfo.stackId) {
                index = i + 1;
            }
        }
        return index;
    }

    /** The index of the first visible stack at or after start, or -1 when there is none. */
    private int findVisibleStackFrom(List<ActivityManager.StackInfo> stackInfoList, int start) {
        for (int i = start; i < stackInfoList.size(); i++) {
            if (stackInfoList.get(i).visible) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts stacks whose visible flag is false. Returns -1 rather than 0 for a null list or when
     * every stack is visible, which is why callers test for a result above 0.
     */
    public int findAllInvisibleStacks(List<ActivityManager.StackInfo> stackInfoList) {

        if (stackInfoList == null) return -1;
        List<ActivityManager.StackInfo> invisibleStacks = null;
        for (int i = stackInfoList.size() - 1; i >= 0; i--) {
            ActivityManager.StackInfo stackInfo = stackInfoList.get(i);
            if (!stackInfo.visible) {
                if (invisibleStacks == null) {
                    invisibleStacks = new ArrayList<>();
                    invisibleStacks.add(stackInfo);
                } else {
                    invisibleStacks.add(stackInfo);
                }
            }
        }
        if (invisibleStacks == null) return -1;
        return invisibleStacks.size();
    }


    /**
     * Keeps stacks in service order, dropping null entries and split-screen primary or secondary
     * stacks. A kept stack needs a top activity that is the launcher package, runs in freeform
     * mode, or whose package DecorCaptionViewInjector reports as supporting the maximize button.
     * Returns null when the service call fails.
     */
    public List<ActivityManager.StackInfo> getAllStackInfos() {
        List<ActivityManager.StackInfo> destStack = new ArrayList<>();
        List<ActivityManager.StackInfo> stackInfos = null;
        try {
            stackInfos = ActivityTaskManager.getService().getAllStackInfos();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (stackInfos == null) {
            return null;
        }
        for (int i = 0; i < stackInfos.size(); i++) {
            if (stackInfos.get(i) == null) {
                continue;
            }
            int windowingMode = stackInfos.get(i).configuration.windowConfiguration.getWindowingMode();
            String taskName = stackInfos.get(i).taskNames[0];
            int activityType = stackInfos.get(i).configuration.windowConfiguration.getActivityType();
            if (windowingMode == WINDOWING_MODE_SPLIT_SCREEN_PRIMARY || windowingMode == WINDOWING_MODE_SPLIT_SCREEN_SECONDARY) {
                continue;
            }
            int userId = stackInfos.get(i).userId;
            if (stackInfos.get(i).topActivity != null) {
                String packageName = stackInfos.get(i).topActivity.getPackageName();
                boolean supportMaximizeButton = DecorCaptionViewInjector.isSupportMaximizeButton(packageName, userId) || windowingMode == WINDOWING_MODE_FREEFORM;
                if (supportMaximizeButton || packageName.equals("com.tblenovo.launcher")) {
                    destStack.add(stackInfos.get(i));
                }
            }

        }
        return destStack;
    }

    /**
     * Returns the entries before the last launcher stack, as a subList view backed by the input.
     * When there is no launcher entry, or it is at position 0, the result is an empty list.
     */
    private List<ActivityManager.StackInfo> getDesktopWindowStackInfo(List<ActivityManager.StackInfo> stackInfoList) {
        List<ActivityManager.StackInfo> destStack = new ArrayList<>();
        int launcherIndex = 0;
        for (int i = 0; i < stackInfoList.size(); i++) {
            if (stackInfoList.get(i).topActivity != null) {
                String packageName = stackInfoList.get(i).topActivity.getPackageName();
                if (packageName.equals("com.tblenovo.launcher")) {
                    launcherIndex = i;
                }
            }
        }
        if (launcherIndex == 0) {
            return destStack;
        }
        destStack = stackInfoList.subList(0, launcherIndex);
        return destStack;
    }

    /**
     * Returns the first stack whose bounds exactly cover one half of the screen width, or null.
     */
    public ActivityManager.StackInfo getHalfScreenSnap(List<ActivityManager.StackInfo> stackInfos) {
        for (int i = 0; i < stackInfos.size(); i++) {
            Rect bounds = stackInfos.get(i).bounds;
            boolean isHalfscreenSnap = getHalfScreenSnapStatus(bounds);
            if (isHalfscreenSnap) {
                return stackInfos.get(i);
            }
        }
        return null;
    }


    /**
     * Counts stacks that are both visible and on a half.
     */
    public int getHalfScreenSnapSize(List<ActivityManager.StackInfo> stackInfos) {
        int num = 0;
        for (int i = 0; i < stackInfos.size(); i++) {
            Rect bounds = stackInfos.get(i).bounds;
            boolean isHalfscreenSnap = getHalfScreenSnapStatus(bounds);
            if (isHalfscreenSnap && stackInfos.get(i).visible) {
                num++;
            }
        }
        return num;
    }


    public ActivityManager.StackInfo getFocusedStackInfo() {
        ActivityManager.StackInfo result;
        try {
            result = ActivityTaskManager.getService().getFocusedStackInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * True when the focused stack has no top activity or its top activity is the launcher package.
     * Otherwise it is true only if CompatUtil.isSupportCompat accepts the package with
     * GET_META_DATA for the stack's user, or the stack is in freeform mode.
     */
    public boolean isFocusedWindowFreeForm() {
        boolean supportMaximizeButton;
        ActivityManager.StackInfo focusedStackInfo = getFocusedStackInfo();
        int userId = focusedStackInfo.userId;
        if (focusedStackInfo.topActivity != null) {
            if (focusedStackInfo.topActivity.getPackageName().equals("com.tblenovo.launcher")) {
                return true;
            }
            String packageName = focusedStackInfo.topActivity.getPackageName();
            int windowingMode = focusedStackInfo.configuration.windowConfiguration.getWindowingMode();
            supportMaximizeButton = CompatUtil.isSupportCompat(packageName, PackageManager.GET_META_DATA, userId)
                    || windowingMode == WINDOWING_MODE_FREEFORM;
            Log.d(TAG, "windowingMode=" + windowingMode);
            Log.d(TAG, "packageName=" + packageName);
            Log.d(TAG, "supportMaximizeButton=" + supportMaximizeButton);
        } else {
            return true;
        }
        return supportMaximizeButton;
    }


    /**
     * Looks up the framework dimension status_bar_height by name and returns its size in pixels.
     */
    private int getStatusBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    /**
     * Only the left and right edges are compared, against the integer half of mScreenWidth; top
     * and bottom are ignored. For a width of 1081 the half is 540, so 0..540 and 540..1081 both
     * count, while 0..541 does not.
     */
    public boolean getHalfScreenSnapStatus(Rect bounds) {
        if (bounds == null) {
            return false;
        }
        if (bounds.left == 0 && bounds.right == mScreenWidth / 2) {
            return true;
        } else if (bounds.left == mScreenWidth / 2 && bounds.right == mScreenWidth) {
            return true;
        } else {
            return false;
        }
    }
}
