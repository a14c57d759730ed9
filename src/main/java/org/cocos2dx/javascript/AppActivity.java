/*
 * Stores each created activity in the static app, which is null until the first onCreate and
 * afterwards holds the latest one.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. AdManager and PayManager reach the running game through app.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
    }
}
