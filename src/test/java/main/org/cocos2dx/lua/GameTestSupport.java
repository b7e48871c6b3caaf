package main.org.cocos2dx.lua;

import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts GameActivity as Robolectric builds it, and reads what Lua got off the bridge's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    GameActivity game;

    GameActivity start(Intent intent) {
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines logged under tag, after the main looper has run what was posted. */
    static List<String> log(String tag) {
        idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What Lua's function got, waiting up to 10 s for worker threads; null when nothing came. */
    static String luaGets(int luaFunctionId) throws InterruptedException {
        String call = "callLuaFunctionWithString(" + luaFunctionId + ", ";
        for (int tries = 0; tries < 500; tries++) {
            for (String line : log("Cocos2dxLuaJavaBridge")) {
                if (line.startsWith(call)) {
                    return line.substring(call.length(), line.length() - 1);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    Intent nextStarted() {
        idle();
        return shadowOf(game).getNextStartedActivity();
    }
}
