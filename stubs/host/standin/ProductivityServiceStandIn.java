/*
 * Stand-in for the device's productivity system service ("productivity"), which the system
 * service app com.lenovo.expanse publishes. publish() registers it with the service manager and,
 * through its broker, every other productivity service, each as ServiceBinder.create makes it,
 * as the system server does. The mode lives in persist.sys.productivity_mode.
 */
package standin;

import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.ServiceManager;
import android.os.ShellCallback;
import android.os.SystemProperties;

import com.lenovo.android.productivity.Constants;
import com.lenovo.android.productivity.ProductivityModeChangeEvent;
import com.lenovo.android.productivity.ProductivityModeChangeListener;
import com.lenovo.service.IAnalyticsService;
import com.lenovo.service.IBrokerService;
import com.lenovo.service.ICompatibilityService;
import com.lenovo.service.IMultiWindowService;
import com.lenovo.service.IMultiboxingService;
import com.lenovo.service.IProductivityManager;
import com.lenovo.service.IProductivityService;
import com.lenovo.service.IRemoveTaskFromRecentsService;
import com.lenovo.service.ISystemPropertiesService;
import com.lenovo.service.ISystemUIController;
import com.lenovo.service.ITaskbarService;
import com.lenovo.service.ServiceBinder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProductivityServiceStandIn implements IProductivityService {
    public final RecordingService broker = new RecordingService();
    public final RecordingService multiWindow = new RecordingService();
    public final RecordingService analytics = new RecordingService();
    public final RecordingService taskbar = new RecordingService();
    public final RecordingService compatibility = new RecordingService();
    public final RecordingService systemUIController = new RecordingService();
    public final RecordingService removeTaskFromRecents = new RecordingService();
    public final RecordingService multiboxing = new RecordingService();

    private final Map<String, IBinder> mServices = new ConcurrentHashMap<>();
    private final Map<String, ProductivityModeChangeListener> mListeners = new ConcurrentHashMap<>();
    private final AtomicInteger mLastListenerId = new AtomicInteger();

    public static ProductivityServiceStandIn publish() {
        ProductivityServiceStandIn productivity = new ProductivityServiceStandIn();
        ServiceManager.addService(Constants.PRODUCTIVITY_SERVICE_NAME, ServiceBinder.create(productivity));
        IBrokerService broker = productivity.broker.as(IBrokerService.class);
        productivity.mServices.put(IBrokerService.SERVICE_NAME, ServiceBinder.create(broker));
        broker.setMultiWindowService(ServiceBinder.create(productivity.multiWindow.as(IMultiWindowService.class)));
        broker.setAnalyticsService(ServiceBinder.create(productivity.analytics.as(IAnalyticsService.class)));
        broker.setTaskbarService(ServiceBinder.create(productivity.taskbar.as(ITaskbarService.class)));
        broker.setCompatibilityService(ServiceBinder.create(productivity.compatibility.as(ICompatibilityService.class)));
        broker.setSystemUIController(ServiceBinder.create(productivity.systemUIController.as(ISystemUIController.class)));
        broker.setRemoveTaskFromRecentsServices(ServiceBinder.create(
                productivity.removeTaskFromRecents.as(IRemoveTaskFromRecentsService.class)));
        broker.setMultiboxingService(ServiceBinder.create(productivity.multiboxing.as(IMultiboxingService.class)));
        ISystemPropertiesService systemProperties = enabled -> {
            SystemProperties.set(SYSTEM_PROPERTY_NAME, enabled ? "1" : "0");
            return true;
        };
        broker.setSystemPropertiesService(ServiceBinder.create(systemProperties));
        return productivity;
    }

    /** Registers an IProductivityManager over this service under "productivity", in its place. */
    public void publishManager() {
        IProductivityManager manager = enable -> {
            setProductivityModeEnabled(enable);
            return true;
        };
        ServiceManager.addService(IProductivityManager.SERVICE_NAME, ServiceBinder.create(manager));
    }

    @Override
    public IBinder getService(String name) {
        return mServices.get(name);
    }

    @Override
    public void setProductivityModeEnabled(boolean enabled) {
        int lastStatus = SystemProperties.getInt(SYSTEM_PROPERTY_NAME, Constants.PRODUCTIVITY_DISABLE);
        int status = enabled ? Constants.PRODUCTIVITY_ENABLE : Constants.PRODUCTIVITY_DISABLE;
        SystemProperties.set(SYSTEM_PROPERTY_NAME, String.valueOf(status));
        mListeners.forEach((id, listener) ->
                listener.onProductivityModeChange(new ProductivityModeChangeEvent(id, lastStatus, status)));
    }

    @Override
    public String addProductivityModeChangeListener(ProductivityModeChangeListener listener) {
        String id = String.valueOf(mLastListenerId.incrementAndGet());
        mListeners.put(id, listener);
        return id;
    }

    @Override
    public void removeProductivityModeChangeListener(String id) {
        mListeners.remove(id);
    }

    @Override
    public int getProductivityModeChangeListenerCount() {
        return mListeners.size();
    }

    /** Prints the mode and the number of listeners, and reports 0 to the result receiver. */
    @Override
    public void onShellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
                               String[] args, ShellCallback callback, ResultReceiver resultReceiver) {
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        writer.println(SYSTEM_PROPERTY_NAME + "=" + SystemProperties.get(SYSTEM_PROPERTY_NAME, "0"));
        writer.println("listeners=" + mListeners.size());
        writer.flush();
        resultReceiver.send(0, null);
    }
}
