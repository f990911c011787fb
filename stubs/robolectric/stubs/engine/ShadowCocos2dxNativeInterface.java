package stubs.engine;

import org.cocos2dx.lib.Cocos2dxNativeInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in (libgame.so) for Cocos2dxNativeInterface's natives. */
@Implements(Cocos2dxNativeInterface.class)
public class ShadowCocos2dxNativeInterface {

    @Implementation
    protected static void init(String channel) {
        EngineLog.record("init", channel);
    }

    @Implementation
    protected static void nativeLogoutCallback() {
        EngineLog.record("nativeLogoutCallback");
    }

    @Implementation
    protected static void nativeDownloadPercent(long percent, long speed) {
        EngineLog.record("nativeDownloadPercent", percent, speed);
    }
}
