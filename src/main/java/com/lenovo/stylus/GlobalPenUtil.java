/*
 * Bridges stylus input events and pen-related windows to the window manager service and to system
 * settings. handleGlobalPenEvent classifies each down, up and hover-enter by window title and tool
 * type, records the outcome in static flags, posts delayed messages 40 and 41 to the caller's
 * handler, and may switch the global pen or magnifier pen on the window manager.
 * handleGlobalPenExit and handleGlobalPenHoverEnter later read those flags to switch the global
 * pen off. The set helpers write Settings entries under this process's own Binder identity, and
 * the read helpers parse them back. All state is static, so every caller in the process shares it.
 */
package com.lenovo.stylus;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.IWindowManager;
import android.view.InputWindowHandle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Editor;

public class GlobalPenUtil {
    private static final String LOG_TAG = "GlobalPenUtil";
    /**
     * Binder proxy used for the pen calls. It is assigned by setCurrentHandle, or on first use by
     * setMagnifierPenIsShow and handlerToolViewStatus. The handle methods and
     * handlerFloatingActionModeStatus use it as it stands, so one of those must have run first.
     */
    private static IWindowManager mWindowManager;
    private static boolean isHoverTouchDown = false;
    /**
     * Set by a stylus up on a PenRecoView window and cleared once handleGlobalPenExit has acted,
     * so the exit logic runs at most once per lift.
     */
    private static boolean isHoverTouchUp = false;
    /**
     * Whether the most recent down, up or hover-enter came from a window whose title contains
     * PenRecoView.
     */
    private static boolean isPenView = false;
    /**
     * Set by a hover-enter on a PenRecoView window and cleared by handleGlobalPenHoverEnter.
     */
    private static boolean isHoverEnter = false;
    /**
     * Message codes posted to the caller's handler. Each is removed before it is re-posted, so
     * only one delayed copy is ever pending.
     */
    private static final int MSG_PEN_EXIT= 40;
    private static final int MSG_GLOBAL_PEN_HOVER_ENTER = 41;
    /**
     * Last known visibility of the pentools window, cached by updateWindowStatesForPen and read by
     * handleToolViewStatus.
     */
    private static boolean toolViewIsShow = false;
    /**
     * When true, showing the floating action mode skips enabling the stylus pen. It is cleared
     * whenever the mode hides.
     */
    private static boolean floatingModeIsLongPress = false;

    /**
     * Refreshed from the developer settings flag on every handleGlobalPenEvent call, and gates all
     * debug logging.
     */
    private static boolean mIsDevelopmentMode = false;

    public GlobalPenUtil() {
    }

    public static void setCurrentHandle() {
        mWindowManager = PenViewGlobal.getWindowManagerService();
    }

    /**
     * Acts only after a stylus up on a PenRecoView window. If the leading flag of the global hover
     * setting is "1", it turns the global pen off with the neutral point "0:0". The flag is
     * cleared even when the remote call fails.
     */
    public static void handleGlobalPenExit(Context context) {
        if(isHoverTouchUp){
            String mIsGlobalPenOnPenExit = hoverIsOn(context);

            if (mIsDevelopmentMode){
                Log.d(LOG_TAG, " ViewRootImpl  dispatchHoverEvent mIsGlobalPenOnPenExit: "+mIsGlobalPenOnPenExit);
            }

            try {
                if(mIsGlobalPenOnPenExit.equals("1"))
                   mWindowManager.setGlobalPen(false,"0:0");
            } catch (RemoteException e) {

            }
            isHoverTouchUp = false;
        }
    }

    /**
     * Counterpart for hover-enter. It acts only while the last event was a hover-enter over a
     * PenRecoView window, and turns the global pen off if the setting reports it on.
     */
    public static void handleGlobalPenHoverEnter(String mViewTitleTag, Context context) {
        String mIsGlobalHoverEnter = "0";
        if (isPenView && isHoverEnter) {
            mIsGlobalHoverEnter = hoverIsOn(context);
            if (mIsDevelopmentMode){
                  Log.d(LOG_TAG, " ViewRootImpl  dispatchHoverEvent mIsGlobalHoverEnter: "+mIsGlobalHoverEnter);
            }
            try {
                if (mIsGlobalHoverEnter.equals("1"))
                    mWindowManager.setGlobalPen(false,"0:0");
            } catch (RemoteException e) {}
            isHoverEnter = false;
        }
    }

    public static void handleGlobalPenEvent(MotionEvent event, String mViewTitleTag, Context context, Handler handler) {

        // Re-read per event, so toggling developer options takes effect at the next event.
        mIsDevelopmentMode = isDevelopmentMode(context);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The title tag classifies the window. The hover flags are only reset for a stylus
                // down, so a finger down on a pen window leaves earlier hover state intact.
                isPenView = mViewTitleTag.contains("PenRecoView");
               if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (mIsDevelopmentMode){
                        Log.d(LOG_TAG, "handleGlobalPenEvent ACTION_DOWN  isPenView: "+isPenView);
                    }
                   if (isPenView) {
                       isHoverTouchDown = true;
                       isHoverTouchUp = false;
                       isHoverEnter = false;
                    } else {
                      if (mIsDevelopmentMode){
                         Log.d(LOG_TAG, " ViewRootImpl  handleGlobalPenEvent ACTION_DOWN is not PenView: ");
                      }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isPenView = mViewTitleTag.contains("PenRecoView");

                if (mIsDevelopmentMode){
                     Log.d(LOG_TAG, "handleGlobalPenEvent ACTION_UP  isPenView: "+isPenView);
                }

                if (isPenView) {
                   if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        // Restarting the 600 ms timer means rapid lifts produce a single exit
                        // message, sent 600 ms after the last lift.
                        handler.removeMessages(MSG_PEN_EXIT);
                        handler.sendEmptyMessageDelayed(MSG_PEN_EXIT,600);
                        isHoverTouchUp = true;
                        isHoverTouchDown = false;
                    } else {
                       if (mIsDevelopmentMode){
                           Log.d(LOG_TAG, " ViewRootImpl  MSG_TOUCH_EXIT ACTION_UP: ");
                       }
                    }
                } else {
                    if (mIsDevelopmentMode){
                        Log.d(LOG_TAG, " ViewRootImpl  handleGlobalPenEvent ACTION_UP is not PenView: ");
                    }
                }

                // Lifting the stylus anywhere except the magnifier or demo pen windows hides the
                // magnifier pen while magnifier or pen-write mode is on.
                boolean isPenWriteOrMagnifierForUp = magnifierStatusIsOn(context) || penwriteStatusIsOn(context);
                boolean isMagnifierOrPenView = mViewTitleTag.contains("PenMagnifierView") || mViewTitleTag.contains("PenDemoPenView");
                if (isPenWriteOrMagnifierForUp && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && (!isMagnifierOrPenView)) {
                     setMagnifierPenIsShow(false);
                }
                break;

            case MotionEvent.ACTION_HOVER_ENTER:
                String mIsGlobalPenOnEnter = "0";

                isPenView = mViewTitleTag.contains("PenRecoView");
                 if (mIsDevelopmentMode){
                       Log.d(LOG_TAG, "handleGlobalPenEvent ACTION_HOVER_ENTER isPenView: "+isPenView);
                 }

                boolean toolTypeIsPen = (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);

                if (isPenView) {
                    // The same debounce as the exit timer, with a 2000 ms delay.
                    handler.removeMessages(MSG_GLOBAL_PEN_HOVER_ENTER);
                    handler.sendEmptyMessageDelayed(MSG_GLOBAL_PEN_HOVER_ENTER,2000);
                    isHoverEnter = true;
                }

                boolean isPenWriteOrMagnifier = magnifierStatusIsOn(context) || penwriteStatusIsOn(context);
                String magnifierPenEnable = magnifierPenStatusIsOn(context);

                if (mIsDevelopmentMode){
                    Log.d(LOG_TAG, "magnifierPenEnable: "+magnifierPenEnable+" isPenWriteOrMagnifier: "+isPenWriteOrMagnifier);
                }

                // Shows the magnifier pen only if a mode is on and the stored status says it is
                // not already shown.
                if (isPenWriteOrMagnifier && magnifierPenEnable.equals("0") && toolTypeIsPen) {
                    setMagnifierPenIsShow(true);
                }

                try {
                    mIsGlobalPenOnEnter = hoverIsOn(context);
                    if (mIsDevelopmentMode){
                        Log.d(LOG_TAG, " View  handleGlobalPenEvent mIsGlobalPenOnEnter: "+mIsGlobalPenOnEnter+" toolTypeIsPen: "+toolTypeIsPen);
                    }
                    // The global pen is switched on only when the setting says it is off, the tool
                    // is a stylus, neither magnifier nor pen-write mode is on, and the window
                    // manager reports the feature enabled.
                    if (mIsGlobalPenOnEnter.equals("0") && toolTypeIsPen && (!isPenWriteOrMagnifier)) {
                        boolean globalPenEnabled = mWindowManager.enbaledGlobalPen();
                        if (mIsDevelopmentMode){
                             Log.d(LOG_TAG, " View  handleGlobalPenEvent globalPenEnabled: "+globalPenEnabled);
                        }
                        if (globalPenEnabled) {
                            // Raw screen coordinates are joined by a colon, so a hover at 512.0,
                            // 300.5 sends "512.0:300.5".
                            String point = event.getRawX()+":"+event.getRawY();
                            mWindowManager.setGlobalPen(true, point);
                        }
                    }
                } catch (RemoteException e) {}
                break;
        }
    }

    /**
     * Returns the text before the first colon of global_hover_action, or "0" when the context,
     * resolver or setting is missing. For example, "1:512.0:300.5" yields "1", and the reset value
     * "0:0:0" yields "0".
     */
    public static String hoverIsOn(Context context){
        String hoverIsOn = "0";
             if (context!= null && context.getContentResolver() != null) {
                 String globalHoverValue = Settings.Global.getString(context.getContentResolver(),
                 "global_hover_action");
                 if (globalHoverValue != null) {
                     String[] globalHoverValueTmp = globalHoverValue.split(":");
                     if (globalHoverValueTmp != null) {
                         hoverIsOn = globalHoverValueTmp[0];
                         if (mIsDevelopmentMode){
                             Log.d(LOG_TAG, " ViewRootImpl  hoverIsOn : "+hoverIsOn);
                         }
                     }
                }
            }
            return hoverIsOn;
    }

    /**
     * Fetches the proxy on first use, then forwards the visibility. A RemoteException is ignored.
     */
    public static void setMagnifierPenIsShow(boolean isshow) {
        try {
            if(mWindowManager == null){
                mWindowManager = PenViewGlobal.getWindowManagerService();
                mWindowManager.setMagnifierPenStatus(isshow);
            } else{
                mWindowManager.setMagnifierPenStatus(isshow);
            }
        } catch (RemoteException e) {}
    }

    /**
     * Returns the stored magnifier_penwrite_status string as it is, or "0" when it is absent.
     * setMagnifierPenStatus writes either "1" or "0".
     */
    public static String magnifierPenStatusIsOn(Context context){
        String magnifierPenIsOn = "0";
        if (context!= null && context.getContentResolver() != null){
              String magnifierPenValue = Settings.Global.getString(context.getContentResolver(),"magnifier_penwrite_status");
              if (magnifierPenValue != null) {
                  magnifierPenIsOn = magnifierPenValue;
              }
         }
        return magnifierPenIsOn;
    }


    /**
     * Only the integer 1 counts as on. A missing setting or any other value is off.
     */
    public static boolean magnifierStatusIsOn(Context context){
        boolean magnifierStatusIsOn = false;
        if (context !=null &&context.getContentResolver() != null){
            int magnifierStatusValue = Settings.Global.getInt(context.getContentResolver(),
            "magnifier_status", 0);
            if (magnifierStatusValue == 1) {
                magnifierStatusIsOn = true;
            } else {
                magnifierStatusIsOn = false;
            }
        }
        return magnifierStatusIsOn;
    }

    /**
     * Unlike the magnifier flag, this one is read from Settings.System rather than
     * Settings.Global. Only 1 counts as on.
     */
    public static boolean penwriteStatusIsOn(Context context){
        boolean penwriteStatusIsOn = false;
        if (context != null && context.getContentResolver() != null){
            int penwriteStatusValue = Settings.System.getInt(context.getContentResolver(),
            "penwrite_status", 0);
            if (penwriteStatusValue == 1) {
                penwriteStatusIsOn = true;
            } else {
                penwriteStatusIsOn = false;
            }
        }
        return penwriteStatusIsOn;
    }

    /**
     * Puts "1" or "0" in front of msg, so true with "512.0:300.5" stores "1:512.0:300.5", the form
     * that hoverIsOn splits.
     */
    public static void setGlobalPenStatus(boolean mGlobalHoverEnoughEnabled, String msg, Context mWindowContext) {
        int on = mGlobalHoverEnoughEnabled?1:0;
        String statusInfo = Integer.toString(on)+":"+msg;
       if (mIsDevelopmentMode){
          Log.e(LOG_TAG,"getPenViewStatus--after--statusInfo="+statusInfo);
       }
        if (mWindowContext != null && mWindowContext.getContentResolver() != null) {
            // Clearing the calling identity makes the settings write run as this process instead
            // of the remote caller. The finally block restores the identity even if the write
            // throws.
            final long origId = Binder.clearCallingIdentity();
            try {
               Settings.Global.putString(mWindowContext.getContentResolver(),
               "global_hover_action", statusInfo);
            } finally {
                Binder.restoreCallingIdentity(origId);
            }
        }
    }

    public static void resetGlobalPenStatus(Context windowContext) {
        // Stores "0:0:0", the off form that hoverIsOn reads as "0".
        setGlobalPenStatus(false,"0:0",windowContext);
    }

    /**
     * Publishes floating-toolbar visibility as "1" or "0", with the same identity handling.
     */
    public static void setStylusPenStatus(boolean isStylusPenStatus,Context mWindowContext) {
        if (mWindowContext != null && mWindowContext.getContentResolver() != null) {
            final long origId = Binder.clearCallingIdentity();
            try {
                 Settings.Global.putString(mWindowContext.getContentResolver(),
                 "styluspen_floating_toolbar_is_show", (isStylusPenStatus?"1":"0"));

                if (mIsDevelopmentMode){
                  Log.d(LOG_TAG, " styluspen floating toolbar is show "+isStylusPenStatus);
                }
            } finally {
                Binder.restoreCallingIdentity(origId);
            }
        }
    }

    public static void setMagnifierPenStatus(boolean magnifierPenStatus,Context mWindowContext) {
        if (mWindowContext != null && mWindowContext.getContentResolver() != null) {
            final long origId = Binder.clearCallingIdentity();
            try {
                 Settings.Global.putString(mWindowContext.getContentResolver(),
                 "magnifier_penwrite_status", (magnifierPenStatus?"1":"0"));
            } finally {
                Binder.restoreCallingIdentity(origId);
            }
        }
    }

    /**
     * Sets window_is_styluspen to 1 when a window whose title contains PenContainer or
     * NoteContainerView is added, and to 0 when it is removed. Other windows leave the setting
     * alone.
     */
    public static void handlerStylusPenWindow(Context windowContext,WindowManager.LayoutParams attrs, boolean isAddWin) {
               String mViewTitleTag = attrs.getTitle().toString();
                 if (mIsDevelopmentMode){
                    Log.d(LOG_TAG, " WMS  addWindow mViewTitleTag: "+mViewTitleTag);
                }
            if(mViewTitleTag != null && (mViewTitleTag.contains("PenContainer") || mViewTitleTag.contains("NoteContainerView")) && windowContext !=null && windowContext.getContentResolver() != null) {
                final long origId = Binder.clearCallingIdentity();
                try {
                    if (isAddWin) {
                        Settings.Global.putInt(windowContext.getContentResolver(), "window_is_styluspen", 1);
                    } else {
                        Settings.Global.putInt(windowContext.getContentResolver(), "window_is_styluspen", 0);
                    }
                } finally {
                    Binder.restoreCallingIdentity(origId);
                }
            }
    }

    /**
     * Forwards tool-view visibility to the window manager, fetching the proxy first if needed. A
     * RemoteException is ignored.
     */
    public static void handlerToolViewStatus(boolean isshow) {
        try {
            if(mWindowManager == null){
                mWindowManager = PenViewGlobal.getWindowManagerService();
                mWindowManager.setToolViewStatus(isshow);
            } else{
                mWindowManager.setToolViewStatus(isshow);
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Settings-side counterpart that stores styluspen_toolview_is_show as 1 or 0.
     */
    public static void setToolViewStatus(boolean isShow,Context windowContext) {
        if (windowContext != null && windowContext.getContentResolver() != null) {
            final long origId = Binder.clearCallingIdentity();
            try {
                if (isShow) {
                    Settings.Global.putInt(windowContext.getContentResolver(), "styluspen_toolview_is_show", 1);
                } else {
                    Settings.Global.putInt(windowContext.getContentResolver(), "styluspen_toolview_is_show", 0);
                }
            } finally {
                Binder.restoreCallingIdentity(origId);
            }
        }
    }

    /**
     * Tracks only windows whose input handle name contains pentools. Their visibility is cached
     * for handleToolViewStatus and pushed to the window manager on every call, even when it has
     * not changed.
     */
    public static void updateWindowStatesForPen(InputWindowHandle inputWindowHandle) {
        final String toolViewName = "pentools";
        final String mCurrentWindowName = inputWindowHandle != null ? inputWindowHandle.name : null;
         if (inputWindowHandle != null && mCurrentWindowName != null && mCurrentWindowName.contains(toolViewName)) {
               if(inputWindowHandle.visible){
                    toolViewIsShow = true;
                    handlerToolViewStatus(true);
               } else {
                    toolViewIsShow = false;
                    handlerToolViewStatus(false);
               }
         }
    }

    /**
     * Show enables the stylus pen unless a long press was recorded; hide disables it and clears
     * the long-press mark. For example, after setfloatingActionModeLongPress(true), show makes no
     * call, hide calls setStylusPen(false), and the next show enables the pen again.
     */
    public static void handlerFloatingActionModeStatus(boolean isShow) {
        final long origId = Binder.clearCallingIdentity();
        try {
                if (isShow) {
                    try {
                        if(!floatingModeIsLongPress){
                            mWindowManager.setStylusPen(true);
                        }
                    } catch (RemoteException e) {
                    }
                } else {
                      try {
                          mWindowManager.setStylusPen(false);
                          floatingModeIsLongPress = false;
                      } catch (RemoteException e) {}
               }
          } finally {
                Binder.restoreCallingIdentity(origId);
           }

    }

    public static void setfloatingActionModeLongPress(boolean isLongPress){
              floatingModeIsLongPress = isLongPress;
    }

    /**
     * Broadcasts the tool-view action only while the cached pentools window is visible.
     */
    public static void handleToolViewStatus(Context pwindowContext){
        if (pwindowContext != null){
            if (toolViewIsShow){
                if (mIsDevelopmentMode){
                  Log.d(LOG_TAG, " PWM sendBroadcast globalpen.action ");
                }
                 Intent mToolViewIntent = new Intent("com.lenovo.globalpen.action.toolview",null);
                 pwindowContext.sendBroadcast(mToolViewIntent);
             }
        }
    }

    /**
     * Reads the requested range from the bundle, with both ends defaulting to -1. Take text of
     * length 10 and a current selection of 2..5. With no bundle, the caret moves to 10. A request
     * for 3..7 selects that range and starts the pen selection action mode. A request for 4..12
     * exceeds the length and changes nothing.
     */
    public static boolean setGlobalSelection(Bundle arguments, int currentStart, int currentend, Spannable spannable, Editor editor, CharSequence text) {
           int start = arguments != null ? arguments.getInt("ACTION_ARGUMENT_SELECTION_START_INT", -1) : -1;
           int end = arguments != null ? arguments.getInt("ACTION_ARGUMENT_SELECTION_END_INT", -1) : -1;

          // When the request matches the current selection, nothing changes and false is returned.
          if (currentStart != start || currentend != end){
              if (start == end && end == -1) {
                  Selection.setSelection(spannable, text.length());
                  return true;
              } else if (start >= 0 && start <= end && end <= text.length()) {
                  Selection.setSelection(spannable,start,end);
                  if (editor != null) {
                      editor.startSelectionActionModeAsyncForPen(false);
                  }
                  return true;
              }
              // An out-of-range request applies nothing.
              return false;
          } else {
                  return false;
            }
    }

    /**
     * True only when the developer settings flag equals 1. A null context yields false.
     */
    public static boolean isDevelopmentMode(Context context){
           boolean isDevMode = false;
            if (context != null) {
                isDevMode = (Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1);
            }
        return isDevMode;
    }
}
