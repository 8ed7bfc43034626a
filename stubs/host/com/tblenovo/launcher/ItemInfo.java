/*
 * Stand-in for the launcher's item: the user it belongs to, read by ItemInfoMatcherCompat by name.
 */
package com.tblenovo.launcher;

import android.os.UserHandle;

public class ItemInfo {
    public UserHandle user;

    public ItemInfo(UserHandle user) {
        this.user = user;
    }
}
