/*
 * Application subclass whose startup just runs BeApplication's onCreate.
 */
package com.obmenia.h5game.app;

import com.obmenia.BeApplication;


/**
 * Application
 */
public class GameApplication extends BeApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
