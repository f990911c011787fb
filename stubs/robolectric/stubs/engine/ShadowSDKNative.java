package stubs.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.syrevo.mof.sdk.lib.RoleExtraDataObj;
import org.syrevo.mof.sdk.lib.RoleObj;
import org.syrevo.mof.sdk.lib.SDKNative;

/**
 * Engine stand-in (libgame.so) for SDKNative's natives: each call is recorded in EngineLog; the
 * role getters return the role that a run handed the stand-in (the game's role comes from its
 * server).
 */
@Implements(SDKNative.class)
public class ShadowSDKNative {
    public static volatile RoleObj role;
    public static volatile RoleExtraDataObj roleExtraData;

    @Implementation
    protected static void initPlatform(String gameApplicationName, int orientation, boolean isDebugMode,
            String packageName, boolean isUseXinyouOnlineBanner, boolean isHTMLBrowserAd, String supportBbs,
            String customBtnName_1, String customBtnName_2) {
        EngineLog.record("initPlatform", gameApplicationName, orientation, isDebugMode, packageName,
                isUseXinyouOnlineBanner, isHTMLBrowserAd, supportBbs, customBtnName_1, customBtnName_2);
    }

    @Implementation
    protected static void verifyLogin(String ret, String sign) {
        EngineLog.record("verifyLogin", ret, sign);
    }

    @Implementation
    protected static void logout() {
        EngineLog.record("logout");
    }

    @Implementation
    protected static RoleObj getRoleObj() {
        return role;
    }

    @Implementation
    protected static RoleExtraDataObj getRoleExtraDataObj() {
        return roleExtraData;
    }
}
