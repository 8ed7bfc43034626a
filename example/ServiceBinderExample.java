/*
 * Runs one call of each kind through the binder layer and prints what comes back. An anonymous
 * ICompatibilityService is turned into a binder with ServiceBinder.create. That binder is wrapped
 * in a Binder whose onTransact passes every transaction on. ServiceBinder.proxy is then built on
 * that wrapper, so each proxy call enters otherProcess.transact with its own data and reply
 * parcels. Arguments and results are therefore written and read back, not handed over as Java
 * objects.
 */
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.compatibility.bean.CompatibleBean;
import com.lenovo.service.ICompatibilityService;
import com.lenovo.service.ICompatibilityUpdateCallBack;
import com.lenovo.service.ServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Publishes a compatibility service with ServiceBinder.create and calls it through
 * ServiceBinder.proxy from another "process": a binder that only forwards each transaction, so
 * every call crosses a Parcel. Run it with: mvn -q test -Dtest=ServiceBinderExample
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBinderExample {

    @Test
    public void run() {
        ICompatibilityService service = new ICompatibilityService() {
            // Copies the requested type into compatibleFlg and stores the package name under
            // PARAM_PACKAGE_NAME. The printout after the round trip then shows whether both fields
            // survived the parcel.
            public CompatibleBean loopUp(String packageName, int type) {
                CompatibleBean bean = new CompatibleBean();
                bean.compatibleFlg = type;
                bean.putValue(CompatibleBean.PARAM_PACKAGE_NAME, packageName);
                return bean;
            }
            public Map<String, CompatibleBean> loopUp(int type) {
                // Reuses the single-package lookup, so the map always has exactly one entry, keyed
                // by the fixed package name. The printed key set is that one name, whatever type
                // is asked for.
                return Collections.singletonMap("com.example.notes", loopUp("com.example.notes", type));
            }
            public List<String> loopUpPlus(String mainPackageName) {
                // Gives one entry: the main package name with ".plugin" appended, e.g.
                // "com.example.notes" becomes "com.example.notes.plugin".
                return Collections.singletonList(mainPackageName + ".plugin");
            }
            public void loopUp(PackageInfo packageInfo) {
            }
            public void addUpdateCallBack(ICompatibilityUpdateCallBack callBack) {
                // Calls the callback back before returning, so the lambda passed at the end of run
                // prints its line as part of the addUpdateCallBack call.
                callBack.update();
            }
            public void removeUpdateCallBack(ICompatibilityUpdateCallBack callBack) {
            }
        };
        IBinder published = ServiceBinder.create(service);
        IBinder otherProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands on the same code, parcels and flags unchanged. Returning
                // published.transact's result tells the caller whether the published binder
                // handled the code.
                return published.transact(code, data, reply, flags);
            }
        };

        // The proxy is built on the forwarding binder, not on published itself.
        ICompatibilityService proxy = ServiceBinder.proxy(ICompatibilityService.class, otherProcess);
        CompatibleBean bean = proxy.loopUp("com.example.notes", ICompatibilityService.ALLOW_MULTIWINDOW);
        System.out.println("remote object: " + ServiceBinder.isRemoteObject(proxy));
        // isSupport is tested with the same mask that was sent as type, so a true result shows the
        // flag bits came back intact.
        System.out.println("loopUp(\"com.example.notes\", ALLOW_MULTIWINDOW) -> flags " + bean.compatibleFlg
                + ", packageName " + bean.getValue(CompatibleBean.PARAM_PACKAGE_NAME)
                + ", supports multi-window " + bean.isSupport(ICompatibilityService.ALLOW_MULTIWINDOW));
        System.out.println("loopUp(ALLOW_EIGHTEEN_APP) -> " + proxy.loopUp(ICompatibilityService.ALLOW_EIGHTEEN_APP).keySet());
        System.out.println("loopUpPlus(\"com.example.notes\") -> " + proxy.loopUpPlus("com.example.notes"));
        proxy.addUpdateCallBack(() -> System.out.println("update callback called back by the service"));
    }
}
