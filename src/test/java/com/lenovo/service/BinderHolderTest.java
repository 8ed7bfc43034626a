/*
 * Tests BinderHolder as a named slot for one binder. reset swaps the held binder and returns the
 * previous one, null on first use. get throws NoSuchElementException whenever isPresent is false,
 * including while the held binder's isBinderAlive is false. binderDied empties the slot and starts
 * the SystemService component named in the assertion.
 */
package com.lenovo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class BinderHolderTest {

    @Test
    public void holdsAndSwapsBinders() {
        BinderHolder holder = new BinderHolder("broker");
        assertFalse(holder.isPresent());
        assertThrows(NoSuchElementException.class, holder::get);

        Binder first = new Binder();
        Binder second = new Binder();
        assertNull(holder.reset(first));
        assertSame(first, holder.get());
        assertSame(first, holder.reset(second));
        assertTrue(holder.isPresent());
        assertSame(second, holder.get());

        // A binder that reports itself dead counts as absent, even though reset just stored it.
        holder.reset(new Binder() {
            @Override
            public boolean isBinderAlive() {
                return false;
            }
        });
        assertFalse(holder.isPresent());
        assertThrows(NoSuchElementException.class, holder::get);
    }

    @Test
    public void binderDiedClearsAndRestartsTheService() {
        // The two-argument constructor starts the holder with a binder already present, so
        // binderDied has something to clear.
        BinderHolder holder = new BinderHolder("broker", new Binder());
        holder.binderDied();
        assertFalse(holder.isPresent());
        assertEquals(new ComponentName("com.lenovo.expanse", "com.lenovo.expanse.SystemService"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
    }
}
