package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cocos2d-x engine's activity. The engine (its GL view, renderer and Lua) is not
 * rebuilt here: this keeps only what the game's Java side calls, and treats the main looper as the
 * GL thread.
 */
public class Cocos2dxActivity extends Activity {

    /** The engine hides the navigation buttons when this is false; this stand-in has no GL view. */
    public void setEnableVirtualButton(boolean value) {
    }

    /** The engine queues the runnable on its GL thread; here it is posted to the main looper. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
