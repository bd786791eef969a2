/*
 * Runs Realm.init with the application context when the process starts; every
 * Realm.getDefaultInstance call in the activities and tests depends on it having run first.
 */
package com.telrorio.cornogo;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the Realm store once, before any activity reads it.
 */
public class CornogoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
