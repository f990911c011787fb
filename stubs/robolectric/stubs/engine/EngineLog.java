package stubs.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's native engine (libgame.so, libspeex.so): the record of every native call
 * that the engine shadows received, in order, as "method(arg, arg, ...)".
 */
public final class EngineLog {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private EngineLog() {
    }

    public static void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String text = call.append(')').toString();
        Log.i("EngineStandIn", text);
        calls.add(text);
    }

    /** The calls so far that start with the given prefix, such as "verifyLogin(". */
    public static List<String> find(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }
}
