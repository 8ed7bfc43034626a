/*
 * Tests the client-side managers and utilities against the services registered by
 * ProductivityServiceStandIn.publish(). Before publish, each lookup tried returns null and each
 * call returns quietly with a default result. Afterwards, each call reaches the matching
 * sub-service. Those objects keep the arguments of the most recent call per method name (received)
 * and can be set to return a given value (answer). The tests use these to see what arrived and to
 * steer results.
 */
package com.lenovo.service;

import static android.app.WindowConfiguration.WINDOWING_MODE_FREEFORM;
import static android.app.WindowConfiguration.WINDOWING_MODE_FULLSCREEN;
import static android.app.WindowConfiguration.WINDOWING_MODE_PINNED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.ServiceManager;
import android.os.ShellCallback;
import android.view.MotionEvent;

import com.android.internal.widget.DecorCaptionView;
import com.android.internal.widget.DecorCaptionViewInjector;
import com.lenovo.android.productivity.ProductivityModeChangeEvent;
import com.lenovo.android.productivity.ProductivityUtil;
import com.lenovo.android.productivity.ProductivityUtils;
import com.lenovo.compat.CompatUtil;
import com.lenovo.expanse.ExpanseUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ProductivityServiceStandIn;
import standin.ServiceManagerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProductivityServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void unpublish() {
        // Clears what publish registered. Tests that begin by expecting null lookups therefore
        // start with nothing published.
        ServiceManagerStandIn.clear();
    }

    @Test
    public void brokerManagerFindsEachService() {
        // Before publish, these BrokerManager getters return null. After it,
        // getProductivityService returns the very object published, and each sub-service getter
        // tried finds a service.
        assertNull(BrokerManager.getProductivityService());
        assertNull(BrokerManager.getService());
        assertNull(BrokerManager.getMultiWindowService());

        ProductivityServiceStandIn services = ProductivityServiceStandIn.publish();
        assertSame(services, BrokerManager.getProductivityService());
        assertNotNull(BrokerManager.getService());
        assertNotNull(BrokerManager.getMultiWindowService());
        assertNotNull(BrokerManager.getMultiboxingService());
        assertNotNull(BrokerManager.getTaskbarService());
        assertNotNull(BrokerManager.getAnalyticsService());
        assertNotNull(BrokerManager.getCompatibilityService());
        assertNotNull(BrokerManager.getSystemUIController());
        assertNotNull(BrokerManager.getSystemPropertiesService());
        assertNotNull(BrokerManager.getRemoveTaskFromRecentsService());

        // Clearing the multi-window service through the broker is seen by the next
        // getMultiWindowService. The getter therefore asks the broker on each call instead of
        // keeping what it found earlier.
        BrokerManager.getService().setMultiWindowService(null);
        assertNull(BrokerManager.getMultiWindowService());
    }

    /**
     * Returns the Bundle from the most recent trackEvent call. received gives null when there was
     * none, so this must only follow a tracked call.
     */
    private static Bundle tracked(ProductivityServiceStandIn services) {
        return (Bundle) services.analytics.received("trackEvent")[0];
    }

    @Test
    public void analyticsEvents() {
        // A call made before publish is dropped, not queued: the service published afterwards has
        // received nothing.
        AnalyticsManager.trackWindowMinimize("com.example", 3, 10);
        ProductivityServiceStandIn services = ProductivityServiceStandIn.publish();
        assertNull(services.analytics.received("trackEvent"));

        // trackWindowMinimize sends event PTM05 with action "2", the task id and user id as ints,
        // and EXTRA_TYPE -1.
        AnalyticsManager.trackWindowMinimize("com.example", 3, 10);
        Bundle event = tracked(services);
        assertEquals(IAnalyticsService.ANALYTICS_PTM05, event.getString(IAnalyticsService.EXTRA_EVENT_NAME));
        assertEquals("com.example", event.getString(IAnalyticsService.EXTRA_PACKAGE_NAME));
        assertEquals("2", event.getString(IAnalyticsService.EXTRA_ACTION));
        assertEquals(3, event.getInt(IAnalyticsService.EXTRA_TASK_ID));
        assertEquals(10, event.getInt(IAnalyticsService.EXTRA_TASK_USER_ID));
        assertEquals(-1, event.getInt(IAnalyticsService.EXTRA_TYPE));

        // trackWindowDismiss sends PTM01 with no action string and EXTRA_TYPE 2, keeping the same
        // package, task and user fields.
        AnalyticsManager.trackWindowDismiss("com.example", 3, 10);
        event = tracked(services);
        assertEquals(IAnalyticsService.ANALYTICS_PTM01, event.getString(IAnalyticsService.EXTRA_EVENT_NAME));
        assertNull(event.getString(IAnalyticsService.EXTRA_ACTION));
        assertEquals(2, event.getInt(IAnalyticsService.EXTRA_TYPE));

        // trackWindowingModeChange takes the windowing mode from the given resources'
        // configuration. Freeform gives action "1", fullscreen "0" and pinned no action, each
        // under PTM05 with user id 0.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] modes = {WINDOWING_MODE_FREEFORM, WINDOWING_MODE_FULLSCREEN, WINDOWING_MODE_PINNED};
        String[] actions = {"1", "0", null};
        for (int i = 0; i < modes.length; i++) {
            res.getConfiguration().windowConfiguration.setWindowingMode(modes[i]);
            AnalyticsManager.trackWindowingModeChange(res, "com.example", 4);
            event = tracked(services);
            assertEquals(actions[i], event.getString(IAnalyticsService.EXTRA_ACTION));
            assertEquals(IAnalyticsService.ANALYTICS_PTM05, event.getString(IAnalyticsService.EXTRA_EVENT_NAME));
            assertEquals(0, event.getInt(IAnalyticsService.EXTRA_TASK_USER_ID));
        }
    }

    @Test
    public void multiWindowCalls() {
        // The manager is created before publish, yet its calls reach the service published later.
        // Before publish, the resizer query gives false, the bounds query null and
        // moveWindowRestore 0.
        MultiWindowManager manager = MultiWindowManager.create();
        Rect bounds = new Rect(0, 0, 640, 800);
        DecorCaptionView caption = new DecorCaptionView(RuntimeEnvironment.getApplication());
        // The event's raw position is (10.7, 20.2). moveWindowRestore sends it as int extras Rawx
        // 10 and Rawy 20, so the fractions are dropped.
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10.7f, 20.2f, 0);
        assertFalse(manager.getTaskResizerEnabled());
        assertNull(manager.hideTaskResizerAndGetRecommendBounds(bounds, true));
        assertEquals(0, DecorCaptionViewInjector.moveWindowRestore(caption, ev));

        ProductivityServiceStandIn services = ProductivityServiceStandIn.publish();
        // answer sets what the named method returns, and received shows the arguments it got. The
        // Bundle given to showTaskResizer arrives as the very same object, so these calls reach
        // the published object directly.
        services.multiWindow.answer("getTaskResizerEnabled", true);
        services.multiWindow.answer("hideTaskResizerAndGetRecommendBounds", new Rect(0, 0, 320, 800));
        assertTrue(manager.getTaskResizerEnabled());
        assertEquals(new Rect(0, 0, 320, 800), manager.hideTaskResizerAndGetRecommendBounds(bounds, true));
        assertArrayEquals(new Object[]{bounds, true}, services.multiWindow.received("hideTaskResizerAndGetRecommendBounds"));
        Bundle params = new Bundle();
        manager.showTaskResizer(params);
        assertSame(params, services.multiWindow.received("showTaskResizer")[0]);
        manager.updateTaskResizerBounds(bounds, false);
        assertArrayEquals(new Object[]{bounds, false}, services.multiWindow.received("updateTaskResizerBounds"));
        manager.hideTaskResizer();
        assertNotNull(services.multiWindow.received("hideTaskResizer"));
        manager.onWindowVisibilityChanged();
        assertNotNull(services.multiWindow.received("onWindowVisibilityChanged"));

        // With no answer set, the call still reaches the service, and 0 comes back.
        assertEquals(0, DecorCaptionViewInjector.moveWindowRestore(caption, ev));
        Bundle args = (Bundle) services.multiWindow.received("moveWindowRestore")[0];
        assertEquals(10, args.getInt("Rawx"));
        assertEquals(20, args.getInt("Rawy"));
        // An answer of 1 still yields 0, while 2 is returned as is. The injector does not pass
        // every service result straight through.
        services.multiWindow.answer("moveWindowRestore", 1);
        assertEquals(0, DecorCaptionViewInjector.moveWindowRestore(caption, ev));
        services.multiWindow.answer("moveWindowRestore", 2);
        assertEquals(2, DecorCaptionViewInjector.moveWindowRestore(caption, ev));
    }

    @Test
    public void taskbarCalls() {
        // The call made before publish is dropped. After publish, each taskbar call's arguments
        // arrive unchanged, including the int mode, the Rect and the float.
        TaskbarManager manager = TaskbarManager.getInstance();
        manager.onTaskbarAttached("n1");
        ProductivityServiceStandIn services = ProductivityServiceStandIn.publish();
        assertNull(services.taskbar.received("onTaskbarAttached"));

        Rect free = new Rect(0, 0, 100, 50);
        manager.onTaskbarAttached("n1");
        manager.onTaskbarDetached("n2");
        manager.onTaskbarChanged("n3", 2, free);
        manager.onTaskBarMoreButtonChange(0.5f);
        assertArrayEquals(new Object[]{"n1"}, services.taskbar.received("onTaskbarAttached"));
        assertArrayEquals(new Object[]{"n2"}, services.taskbar.received("onTaskbarDetached"));
        assertArrayEquals(new Object[]{"n3", 2, free}, services.taskbar.received("onTaskbarChanged"));
        assertArrayEquals(new Object[]{0.5f}, services.taskbar.received("onTaskBarMoreButtonChange"));
    }

    @Test
    public void addCompatLooksThePackageUp() {
        // addCompat hands the PackageInfo object itself to the compatibility service's loopUp. A
        // null info sends nothing, and the call made before publish is not replayed later.
        PackageInfo info = new PackageInfo();
        CompatUtil.addCompat(info);
        ProductivityServiceStandIn services = ProductivityServiceStandIn.publish();
        CompatUtil.addCompat(null);
        assertNull(services.compatibility.received("loopUp"));
        CompatUtil.addCompat(info);
        assertSame(info, services.compatibility.received("loopUp")[0]);
    }

    @Test
    public void productivityModeIsSetThroughTheSystemPropertiesService() {
        // setProductivityMode returns false while no service is published and true once the write
        // goes through. ProductivityUtils and ExpanseUtils then both report the mode that was just
        // set.
        assertFalse(ProductivityUtil.setProductivityMode(true));
        assertFalse(ProductivityUtils.inProductivityMode());

        ProductivityServiceStandIn.publish();
        assertTrue(ProductivityUtil.setProductivityMode(true));
        assertTrue(ProductivityUtils.inProductivityMode());
        assertTrue(ExpanseUtils.inProductivityMode());
        assertTrue(ProductivityUtil.setProductivityMode(false));
        assertFalse(ProductivityUtils.inProductivityMode());
        assertFalse(ExpanseUtils.inProductivityMode());
    }

    @Test
    public void listenersReceiveModeChanges() {
        ProductivityServiceStandIn.publish();
        // Adding a listener returns its id and raises the count to 1. Enabling the mode delivers
        // one event tagged with that id, going from status 0 to 1. After removal the count is 0
        // again, and the next change is not delivered.
        IProductivityService service = BrokerManager.getProductivityService();
        List<ProductivityModeChangeEvent> events = new ArrayList<>();
        String id = service.addProductivityModeChangeListener(events::add);
        assertEquals(1, service.getProductivityModeChangeListenerCount());

        service.setProductivityModeEnabled(true);
        assertEquals(1, events.size());
        assertEquals(id, events.get(0).getListenerId());
        assertEquals(0, events.get(0).getLastStatus());
        assertEquals(1, events.get(0).getNewStatus());

        service.removeProductivityModeChangeListener(id);
        assertEquals(0, service.getProductivityModeChangeListenerCount());
        service.setProductivityModeEnabled(false);
        assertEquals(1, events.size());
    }

    @Test
    public void productivityManagerSetsTheMode() {
        // getService stays null until publishManager registers the manager. A mode set through it
        // is then seen by ProductivityUtils.
        assertNull(IProductivityManager.getService());
        ProductivityServiceStandIn.publish().publishManager();
        assertTrue(IProductivityManager.getService().setProductivityModeEnabled(true));
        assertTrue(ProductivityUtils.inProductivityMode());
    }

    @Test
    public void shellCommandAnswersOnOut() throws Exception {
        // Builds a SHELL_COMMAND_TRANSACTION by hand, in the order the platform's Binder reads it:
        // the in, out and err descriptors, the argument array, a ShellCallback, then a
        // ResultReceiver. readException throws if the service wrote an exception into the reply.
        ProductivityServiceStandIn.publish();
        IBinder binder = ServiceManager.getService("productivity");
        File in = tmp.newFile("in");
        File out = tmp.newFile("out");
        File err = tmp.newFile("err");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try (FileInputStream inStream = new FileInputStream(in);
             FileOutputStream outStream = new FileOutputStream(out);
             FileOutputStream errStream = new FileOutputStream(err)) {
            data.writeFileDescriptor(inStream.getFD());
            data.writeFileDescriptor(outStream.getFD());
            data.writeFileDescriptor(errStream.getFD());
            data.writeStringArray(new String[]{"status"});
            ShellCallback.writeToParcel(new ShellCallback(), data);
            new ResultReceiver(null).writeToParcel(data, 0);
            assertTrue(binder.transact(IBinder.SHELL_COMMAND_TRANSACTION, data, reply, 0));
            reply.readException();
        } finally {
            // The parcels are recycled in finally, and try-with-resources closes the streams
            // before the output file is read.
            data.recycle();
            reply.recycle();
        }
        // "status" prints one line per value: the productivity-mode property, still 0 because
        // nothing set it here, and the listener count, also 0.
        assertEquals(List.of("persist.sys.productivity_mode=0", "listeners=0"), Files.readAllLines(out.toPath()));
    }
}
