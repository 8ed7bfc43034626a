/*
 * Checks that ServiceBinder carries calls between a service object and a binder. A
 * CompatibilityService is wrapped by ServiceBinder.create, placed behind a ForwardingBinder that
 * plays another process, and reached through ServiceBinder.proxy, so every proxy call goes through
 * transact and back. JUnit builds the three fields fresh for each test method. Within a test they
 * share state: service records what arrived, remote.alive lets a test make the binder look dead,
 * and proxy is the caller's side.
 */
package com.lenovo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.compatibility.bean.CompatibleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {

    /**
     * Its answers echo their inputs, so a test can see that arguments and results survived the
     * round trip. loopUpPlus always throws, to exercise the failure path.
     */
    static class CompatibilityService implements ICompatibilityService {
        /**
         * Written by loopUp(PackageInfo), so a test can read on the service side what was sent
         * through the proxy.
         */
        PackageInfo lookedUp;

        @Override
        public CompatibleBean loopUp(String packageName, int type) {
            CompatibleBean bean = new CompatibleBean();
            bean.compatibleFlg = type;
            bean.putValue(CompatibleBean.PARAM_PACKAGE_NAME, packageName);
            return bean;
        }

        @Override
        public Map<String, CompatibleBean> loopUp(int type) {
            // Reuses the single-package lookup under the key "app", so the map's only bean carries
            // the requested type.
            return Collections.singletonMap("app", loopUp("app", type));
        }

        @Override
        public List<String> loopUpPlus(String mainPackageName) {
            // The message embeds the argument, so remoteFailures can check that the original text
            // travels back through the binder.
            throw new IllegalStateException("no relatives of " + mainPackageName);
        }

        @Override
        public void loopUp(PackageInfo packageInfo) {
            lookedUp = packageInfo;
        }

        @Override
        public void addUpdateCallBack(ICompatibilityUpdateCallBack callBack) {
            // Calls the callback before returning, so callsCrossTheBinder can check the count as
            // soon as addUpdateCallBack returns through the proxy.
            callBack.update();
        }

        @Override
        public void removeUpdateCallBack(ICompatibilityUpdateCallBack callBack) {
        }
    }

    /** A binder of another "process": it only forwards each transaction to the published one. */
    static class ForwardingBinder extends Binder {
        /**
         * The binder returned by ServiceBinder.create; every transaction is handed to it
         * unchanged.
         */
        final IBinder target;
        /**
         * Tests clear this to make the binder report itself dead. onTransact ignores it, so only
         * code that asks isBinderAlive sees the change.
         */
        boolean alive = true;

        ForwardingBinder(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes code, data, reply and flags straight through and returns the target's result,
            // so caller and service talk through two different Binder objects, as across
            // processes.
            return target.transact(code, data, reply, flags);
        }

        @Override
        public boolean isBinderAlive() {
            return alive;
        }
    }

    private final CompatibilityService service = new CompatibilityService();
    private final ForwardingBinder remote = new ForwardingBinder(ServiceBinder.create(service));
    private final ICompatibilityService proxy = ServiceBinder.proxy(ICompatibilityService.class, remote);

    @Test
    public void callsCrossTheBinder() {
        CompatibleBean bean = proxy.loopUp("com.example", ICompatibilityService.ALLOW_MULTIWINDOW);
        assertEquals(ICompatibilityService.ALLOW_MULTIWINDOW, bean.compatibleFlg);
        assertEquals("com.example", bean.getValue(CompatibleBean.PARAM_PACKAGE_NAME));

        Map<String, CompatibleBean> beans = proxy.loopUp(ICompatibilityService.ALLOW_EIGHTEEN_APP);
        assertEquals(ICompatibilityService.ALLOW_EIGHTEEN_APP, beans.get("app").compatibleFlg);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example";
        proxy.loopUp(info);
        assertEquals("com.example", service.lookedUp.packageName);

        // A one-element array because the lambda may only capture effectively final locals; the
        // callback increments its slot.
        int[] updates = {0};
        proxy.addUpdateCallBack(() -> updates[0]++);
        assertEquals(1, updates[0]);
    }

    @Test
    public void remoteFailures() {
        // The service's IllegalStateException is expected to reach the caller as an
        // UndeclaredThrowableException. Its cause is a RemoteException, and that exception's own
        // cause carries the original message.
        UndeclaredThrowableException e = assertThrows(UndeclaredThrowableException.class,
                () -> proxy.loopUpPlus("com.example"));
        assertTrue(e.getCause() instanceof RemoteException);
        assertEquals("no relatives of com.example", e.getCause().getCause().getMessage());

        remote.alive = false;
        // onTransact still forwards after alive is cleared, so this expected
        // IllegalArgumentException tests a refusal based on isBinderAlive on the calling side.
        assertThrows(IllegalArgumentException.class, () -> proxy.loopUp("com.example", 0));
    }

    @Test
    public void remoteAndLocalObjects() {
        // For a binder-backed proxy, isRemoteObject, isBinderAlive and linkToDeath are all
        // expected to be true.
        assertTrue(ServiceBinder.isRemoteObject(proxy));
        assertTrue(ServiceBinder.isBinderAlive(proxy));
        assertTrue(ServiceBinder.linkToDeath(proxy, () -> { }, 0));

        // Passing create's own binder to proxy is expected to return the very same service object
        // (assertSame), with no marshalling, so the three checks below all give false.
        ICompatibilityService local = ServiceBinder.proxy(ICompatibilityService.class, ServiceBinder.create(service));
        assertSame(service, local);
        assertFalse(ServiceBinder.isRemoteObject(local));
        assertFalse(ServiceBinder.isBinderAlive(local));
        assertFalse(ServiceBinder.linkToDeath(local, () -> { }, 0));

        remote.alive = false;
        assertFalse(ServiceBinder.isBinderAlive(proxy));
        // A plain Object is expected to be refused by create.
        assertThrows(IllegalArgumentException.class, () -> ServiceBinder.create(new Object()));
    }
}
