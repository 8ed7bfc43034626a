/*
 * Forwards a productivity mode on/off request to the system properties service from BrokerManager
 * and returns its answer, or false when that service is unavailable.
 */
package com.lenovo.android.productivity;

import com.lenovo.service.BrokerManager;
import com.lenovo.service.ISystemPropertiesService;

/**
 * @hide
 */
public class ProductivityUtil {

    @Deprecated
    public static boolean setProductivityMode(boolean pmStatus){
        ISystemPropertiesService productivityService= BrokerManager.getSystemPropertiesService();
        if(productivityService!=null){
            return productivityService.onProductivityModeChange(pmStatus);
        }
        return false;
    }

}
