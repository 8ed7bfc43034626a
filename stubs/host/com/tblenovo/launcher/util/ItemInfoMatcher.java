/*
 * Stand-in for the launcher's item matcher, which ItemInfoMatcherCompat replaces by name.
 */
package com.tblenovo.launcher.util;

import android.content.ComponentName;

import com.tblenovo.launcher.ItemInfo;

public interface ItemInfoMatcher {
    boolean matches(ItemInfo info, ComponentName componentName);
}
