/*
 * Compile-time declaration of com.android.internal.policy.DecorContext with the device's
 * getActivityContext, which SDK 35 lacks. Only the library is compiled against it.
 */
package com.android.internal.policy;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class DecorContext extends ContextThemeWrapper {
    public Context getActivityContext() {
        throw new RuntimeException("Stub!");
    }
}
