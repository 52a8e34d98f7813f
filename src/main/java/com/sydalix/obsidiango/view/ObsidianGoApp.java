/*
 * Initialises the database manager singleton and Util's application context at process start,
 * before any activity runs.
 */
package com.sydalix.obsidiango.view;

import android.app.Application;

import com.sydalix.obsidiango.model.dbase.dbaseManager;
import com.sydalix.obsidiango.util.Util;

public class ObsidianGoApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        dbaseManager.getInstance(ObsidianGoApp.this);
        Util.init(this);
    }
}
