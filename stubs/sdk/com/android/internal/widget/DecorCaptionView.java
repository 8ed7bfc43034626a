/*
 * Stand-in for the Android 11 framework's caption bar view, which SDK 35 lacks whole. The library
 * only takes it as a view and reads its context; the tests construct it.
 */
package com.android.internal.widget;

import android.content.Context;
import android.view.View;

public class DecorCaptionView extends View {
    public DecorCaptionView(Context context) {
        super(context);
    }
}
