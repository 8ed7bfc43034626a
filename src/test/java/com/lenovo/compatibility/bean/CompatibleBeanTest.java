/*
 * Pins down CompatibleBean's flag test, its value lookup and its Parcel form, alongside
 * ProductivityModeChangeEvent's. isSupport is a mask test that needs every bit: 0b0110 supports
 * 0b0010 but not 0b0011, and a zero mask passes.
 */
package com.lenovo.compatibility.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lenovo.android.productivity.ProductivityModeChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatibleBeanTest {

    @Test
    public void isSupportNeedsEveryBitOfTheMask() {
        CompatibleBean bean = new CompatibleBean();
        bean.compatibleFlg = 0b0110;
        assertTrue(bean.isSupport(0b0010));
        assertFalse(bean.isSupport(0b0011));
        assertTrue(bean.isSupport(0));
    }

    @Test
    public void missingKeyGivesEmptyValue() {
        CompatibleBean bean = new CompatibleBean();
        // A key stored with null reads back null, while a key never stored reads back the empty
        // string. The two cases therefore stay distinguishable.
        bean.putValue(CompatibleBean.PARAM_VERSION, null);
        assertEquals("", bean.getValue(CompatibleBean.PARAM_PACKAGE_NAME));
        assertEquals(null, bean.getValue(CompatibleBean.PARAM_VERSION));
    }

    @Test
    public void parcelRoundTrips() {
        CompatibleBean bean = new CompatibleBean();
        // A flag at bit 40 checks that compatibleFlg travels as a 64-bit value. The event is
        // written after the bean in the same parcel. Each createFromParcel must therefore consume
        // exactly what its writeToParcel wrote, or the event fields read back wrong.
        bean.compatibleFlg = 1L << 40;
        bean.putValue(CompatibleBean.PARAM_PACKAGE_NAME, "com.example");
        ProductivityModeChangeEvent event = new ProductivityModeChangeEvent("7", 0, 1);

        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CompatibleBean beanRead = CompatibleBean.CREATOR.createFromParcel(parcel);
        ProductivityModeChangeEvent eventRead = ProductivityModeChangeEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1L << 40, beanRead.compatibleFlg);
        assertEquals(bean.dataMap, beanRead.dataMap);
        assertEquals("7", eventRead.getListenerId());
        assertEquals(0, eventRead.getLastStatus());
        assertEquals(1, eventRead.getStatus());
    }
}
