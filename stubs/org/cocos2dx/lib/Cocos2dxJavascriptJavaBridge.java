// Stand-in for the game engine's JavaScript bridge: logs the script that the game's JavaScript would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JSBridge", value);
        return 0;
    }
}
