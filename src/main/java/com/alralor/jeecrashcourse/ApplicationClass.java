/*
 * Holds the Application object in a static field from onCreate on, and getmInstance returns null
 * until then.
 */
package com.alralor.jeecrashcourse;

import android.app.Application;

public class ApplicationClass extends Application {

    private static ApplicationClass mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized ApplicationClass getmInstance() {
        return mInstance;
    }
}
