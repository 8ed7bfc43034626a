/*
 * Replaces a launcher apps view's personal and work item filters with dynamic proxies of the
 * launcher's ItemInfoMatcher interface, which is found through the apps view's own class loader.
 * Each call on a proxy takes its first argument as an item and reads the item's componentName and
 * user fields reflectively. It then returns whatever the supplied ProxyHandler decides for that
 * pair. Callers build a proxy with getProxyMatcher, then install it with setPersonalMatcher or
 * setWorkMatcher.
 */
package com.lenovo.multiboxing;

import android.content.ComponentName;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ItemInfoMatcherCompat {

    private final static String TAG = ItemInfoMatcherCompat.class.getSimpleName();

    private final static String mItemInfoClass = "com.tblenovo.launcher.ItemInfo";
    private final static String mItemInfoMatcherClass = "com.tblenovo.launcher.util.ItemInfoMatcher";
    private final static String mPersonalMatcher = "mPersonalMatcher";
    private final static String mWorkMatcher = "mWorkMatcher";


    static Object getProxyMatcher(Object appsView, ProxyHandler proxyHandler) {
        // The interface is loaded by the apps view's own loader so that the proxy is assignable to
        // the launcher's matcher fields.
        return Proxy.newProxyInstance(appsView.getClass().getClassLoader(), new Class[]{getClazz(appsView)}, new IInvocationHandler(proxyHandler));
    }

    static void setPersonalMatcher(Object appsView, Object obj) {
        RefInvoke.setFieldObject(appsView.getClass(), mPersonalMatcher, appsView, obj);
    }

    static void setWorkMatcher(Object appsView, Object obj) {
        RefInvoke.setFieldObject(appsView.getClass(), mWorkMatcher, appsView, obj);
    }

    private static Class getClazz(Object appsView) {
        Class clazz = null;
        try {
            ClassLoader loader = appsView.getClass().getClassLoader();
            // On failure the error is logged and null is returned.
            clazz = loader.loadClass(mItemInfoMatcherClass);

        } catch (Exception e) {
            Log.e(TAG, "get ItemInfoMatcher class error-->" + e.getMessage());
        }
        return clazz;
    }

    private static ComponentName getItemInfoComponentName(Object itemInfo) {

        if (itemInfo == null)
            return null;

        // componentName is read from the item's runtime class, while the user field below is read
        // from the ItemInfo class loaded by name.
        return (ComponentName) RefInvoke.getFieldObject(itemInfo.getClass(), itemInfo, "componentName");
    }

    private static UserHandle getItemInfoUser(Object itemInfo) {

        if (itemInfo == null)
            return null;

        Class itemInfoClass = null;

        try {
            ClassLoader loader = itemInfo.getClass().getClassLoader();
            itemInfoClass = loader.loadClass(mItemInfoClass);

        } catch (Exception e) {
            Log.e(TAG, "get getItemInfoUser itemInfoClass error-->" + e.getMessage());
        }

        if (itemInfoClass != null)
            return (UserHandle) RefInvoke.getFieldObject(itemInfoClass, itemInfo, "user");

        return null;
    }

    interface ProxyHandler {
        public boolean invoke(ComponentName componentName, UserHandle userHandle);
    }

    private static class IInvocationHandler implements InvocationHandler {

        private ProxyHandler proxyHandler;

        private IInvocationHandler(ProxyHandler proxyHandler) {
            this.proxyHandler = proxyHandler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Any method, whatever its name, is answered this way; with no arguments the item is
            // null, so both lookups return null.
            Object itemInfo = args == null ? null : args[0];
            Log.e(TAG, "matcher itemInfo-->" + itemInfo);

            ComponentName componentName = getItemInfoComponentName(itemInfo);
            UserHandle userHandle = getItemInfoUser(itemInfo);

            // Without a handler, every item is rejected.
            return proxyHandler == null ? false : proxyHandler.invoke(componentName, userHandle);
        }
    }

}
