/*
 * Stand-in for the launcher's all-apps view: the personal and work tabs each show the items that
 * their matcher takes.
 */
package com.tblenovo.launcher;

import com.tblenovo.launcher.util.ItemInfoMatcher;

public class AllAppsView {
    private ItemInfoMatcher mPersonalMatcher;
    private ItemInfoMatcher mWorkMatcher;
}
