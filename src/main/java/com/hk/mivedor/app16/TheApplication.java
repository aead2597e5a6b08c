/*
 * Keeps the current image position, starting at 1, across activity restarts.
 */
package com.hk.mivedor.app16;

import android.app.Application;

public class TheApplication extends Application {
    public int mCurPos=1;

}
