/*
 * Checks system-property observation from the listener down to the native calls, and the
 * delayed-run helper TestUtils.setTimout. SystemPropertyObserver must report each change to its
 * listener on a thread of its own. The SystemPropertyNative calls must keep per-property and
 * global serials consistent with each set. Changes cross threads through blocking queues, so the
 * test thread waits with a timeout instead of sleeping a fixed time.
 */
package com.lenovo.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyObserverTest {
    private static final String NAME = "persist.sys.test.observed";

    @Test
    public void listenerHearsEachChangeOnItsThread() throws InterruptedException {
        BlockingQueue<String> changes = new LinkedBlockingQueue<>();
        // The listener records the current thread's name with each change. The expected strings
        // show the callback runs on a thread named "PropertyObserver:" plus the property name.
        SystemPropertyObserver observer = new SystemPropertyObserver(NAME, (name, value) ->
                changes.add(Thread.currentThread().getName() + " " + name + "=" + value));

        SystemProperties.set(NAME, "1");
        // Each set must give one callback, in order, carrying the new value. The final isEmpty
        // shows no extra notification arrived.
        assertEquals("PropertyObserver:" + NAME + " " + NAME + "=1", changes.poll(10, TimeUnit.SECONDS));
        SystemProperties.set(NAME, "2");
        assertEquals("PropertyObserver:" + NAME + " " + NAME + "=2", changes.poll(10, TimeUnit.SECONDS));
        assertTrue(changes.isEmpty());
        // The observer's thread holds it weakly: keep it reachable until here.
        assertTrue(observer != null);
    }

    @Test
    public void nativeCalls() {
        String name = "persist.sys.test.native";
        // The id, its serial and the area serial are read before the first set, so the increments
        // after it can be compared.
        long id = SystemPropertyNative.find(name);
        long serial = SystemPropertyNative.serial(id);
        long areaSerial = SystemPropertyNative.areaSerial();

        assertEquals(0, SystemPropertyNative.set(name, "on"));
        assertEquals("on", SystemProperties.get(name));
        assertEquals(serial + 1, SystemPropertyNative.serial(id));
        assertTrue(SystemPropertyNative.areaSerial() > areaSerial);

        List<String> read = new ArrayList<>();
        // read reports name, value and serial through its callback. After one set, that is the
        // single entry "persist.sys.test.native=on@" followed by the old serial plus one.
        assertEquals(0, SystemPropertyNative.read(id, (n, value, s) -> read.add(n + "=" + value + "@" + s)));
        assertEquals(List.of(name + "=on@" + (serial + 1)), read);

        List<Long> ids = new ArrayList<>();
        SystemPropertyNative.foreach(ids::add);
        assertTrue(ids.contains(id));

        // waits takes the last serial the caller has seen and an out array. Given the old serial,
        // it returns 0 and stores the new one. Given the current serial with a timeout of 10, it
        // returns non-zero.
        long[] newSerial = {-1};
        assertEquals(0, SystemPropertyNative.waits(id, serial, newSerial, 10));
        assertEquals(serial + 1, newSerial[0]);
        assertNotEquals(0, SystemPropertyNative.waits(id, serial + 1, newSerial, 10));
    }

    @Test
    public void setTimeoutRunsOnceAfterTheDelay() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        BlockingQueue<Long> runs = new LinkedBlockingQueue<>();
        // Thirty steps of 100 ms move uptime 3000 ms ahead, with real 20 ms sleeps between them.
        // The task must run exactly once, no earlier than 1000 ms of uptime after start.
        TestUtils.setTimout(1000, () -> runs.add(SystemClock.uptimeMillis()));
        for (int i = 0; i < 30; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(runs.poll(10, TimeUnit.SECONDS) - start >= 1000);
        assertTrue(runs.isEmpty());
    }
}
