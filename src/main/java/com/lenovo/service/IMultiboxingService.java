/*
 * Declares the remote multiboxing service, which takes a resolved activity and an intent to start
 * a chooser or to fetch related package information.
 */
package com.lenovo.service;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

@ServiceBinder.ServiceInterface
public interface IMultiboxingService {

    boolean startActivityChooser(ResolveInfo ri, Intent intent, IBinder binder);

    Bundle fetchAllRelativePackageInfos(ResolveInfo ri);
}
