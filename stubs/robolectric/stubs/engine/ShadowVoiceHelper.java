/*
 * Each native voice callback of VoiceHelper is replaced by a static method that only records its
 * name and arguments in EngineLog, so no native engine code runs.
 */
package stubs.engine;

import org.cocos2dx.lib.voice.VoiceHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game engine's (libgame.so) voice callbacks: VoiceHelper's natives, each
 * recorded in EngineLog.
 */
@Implements(VoiceHelper.class)
public class ShadowVoiceHelper {

    @Implementation
    protected static void nativeSpeechRecognizerCallback(long nativeObjectPtr, int resultCode, String text, String uuid,
            int role_id, int channel_id) {
        EngineLog.record("nativeSpeechRecognizerCallback", nativeObjectPtr, resultCode, text, uuid, role_id, channel_id);
    }

    @Implementation
    protected static void nativeStartPlaying(String uuid, int role_id, int channel_id) {
        EngineLog.record("nativeStartPlaying", uuid, role_id, channel_id);
    }

    @Implementation
    protected static void nativeStopPlaying(String uuid, int role_id, int channel_id) {
        EngineLog.record("nativeStopPlaying", uuid, role_id, channel_id);
    }

    @Implementation
    protected static void nativePauseBgMuisc() {
        EngineLog.record("nativePauseBgMuisc");
    }

    @Implementation
    protected static void nativeResumeBgMuisc() {
        EngineLog.record("nativeResumeBgMuisc");
    }

    @Implementation
    protected static void nativeWriteSpxFileCallback(String pcmFilePath, String uuid, int role_id, int channel_id) {
        EngineLog.record("nativeWriteSpxFileCallback", pcmFilePath, uuid, role_id, channel_id);
    }
}
