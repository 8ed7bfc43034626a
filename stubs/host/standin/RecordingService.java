/*
 * Stand-in for the productivity system services that only take calls: the broker, and the
 * multi-window, analytics, taskbar, compatibility, system UI controller, remove-task-from-recents
 * and multiboxing services. It keeps the arguments of the last call of each method, so that a run
 * can show them, answers what the run gives it, and answers a getter with what its setter was
 * last sent. Other return values are null, false or 0.
 */
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RecordingService implements InvocationHandler {
    private final Map<String, Object[]> mReceived = new ConcurrentHashMap<>();
    private final Map<String, Object> mAnswers = Collections.synchronizedMap(new HashMap<>());

    /** The service itself, implementing the given @ServiceInterface type. */
    public <T> T as(Class<T> serviceClass) {
        return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(),
                new Class<?>[]{serviceClass}, this));
    }

    public void answer(String methodName, Object value) {
        mAnswers.put(methodName, value);
    }

    /** The arguments of the last call of the method, or null when it was never called. */
    public Object[] received(String methodName) {
        return mReceived.get(methodName);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String name = method.getName();
        mReceived.put(name, args == null ? new Object[0] : args);
        if (name.startsWith("set") && args != null && args.length == 1) {
            mAnswers.put("get" + name.substring(3), args[0]);
        }
        Object answer = mAnswers.get(name);
        if (answer == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
            return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
        }
        return answer;
    }
}
