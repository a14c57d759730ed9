// Stand-in for the Cocos2d-x engine's JS bridge, which is not rebuilt here. There is no JS engine
// behind it: each script the game's JS would receive is written to the log under this class's name.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
