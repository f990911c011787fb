package stubs.engine;

import com.calridor.helper.InterfaceHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in (libgame.so) for InterfaceHelper's natives: the dialog button reports. */
@Implements(InterfaceHelper.class)
public class ShadowInterfaceHelper {

    @Implementation
    protected static void clickOKButton(int msgID, int okFunctionID) {
        EngineLog.record("clickOKButton", msgID, okFunctionID);
    }

    @Implementation
    protected static void clickCancleButton(int msgID, int cancelFunctionID) {
        EngineLog.record("clickCancleButton", msgID, cancelFunctionID);
    }
}
