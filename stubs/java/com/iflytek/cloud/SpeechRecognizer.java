package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech service SDK (com.iflytek.cloud, whose recognition runs on the
 * vendor's servers): it keeps the parameters it is given, counts the audio written in a session
 * and recognises nothing. After stopListening it answers a last result with an empty transcript when
 * audio was written, and the service's "no speech" error (10118) when none was.
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_DATA = 10118;

    private final Map<String, String> mParameters = new HashMap<String, String>();
    private RecognizerListener mListener;
    private long mAudioBytes;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudioBytes = 0;
        listener.onBeginOfSpeech();
        return 0;
    }

    public synchronized int writeAudio(byte[] buffer, int offset, int length) {
        mAudioBytes += length;
        return 0;
    }

    public void stopListening() {
        RecognizerListener listener;
        long audioBytes;
        synchronized (this) {
            listener = mListener;
            audioBytes = mAudioBytes;
            mListener = null;
        }
        if (listener == null) {
            return;
        }
        listener.onEndOfSpeech();
        if (audioBytes > 0) {
            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
        } else {
            listener.onError(new SpeechError(ERROR_NO_DATA, "no audio data written"));
        }
    }
}
