/*
 * Runs recognition for one recorded file. run() configures the recognizer, starts a session with
 * mRecognizerListener, streams the file to writeAudio in chunks, and ends the session with
 * stopListening. The listener collects partial results in mText and calls
 * VoiceHelper.nativeSpeechRecognizerCallback once, either with 0 and the whole text or with the
 * error code and empty text. Since mText is never cleared, an instance serves a single run.
 */
package org.cocos2dx.lib.voice;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别线程: 读取 .pcm 文件分段写入识别器, 最后一个结果到达时把拼好的文字回调给引擎,
 * 出错时回调错误码和空文字。
 */
public class CustomSpeechRecognizerThread implements Runnable {
    private static final String TAG = CustomSpeechRecognizerThread.class.getName();
    /**
     * 每次写入识别器的字节数
     */
    private static final int AUDIO_CHUNK_SIZE = 1280;

    private SpeechRecognizer mSpeechRecognizer;
    private String mPcmFilePath;
    /**
     * mUUID, mRoleId, mChannelId and nativeObjectPtr are never read here; they are handed back
     * unchanged in the callback, so the engine can match the text to its request.
     */
    private String mUUID;
    private int mRoleId, mChannelId;
    private long nativeObjectPtr;
    private StringBuilder mText = new StringBuilder();

    public CustomSpeechRecognizerThread(SpeechRecognizer speechRecognizer, String pcmFilePath, String uuid,
            int roleId, int channelId, long nativeObjectPtr) {
        mSpeechRecognizer = speechRecognizer;
        mPcmFilePath = pcmFilePath;
        mUUID = uuid;
        mRoleId = roleId;
        mChannelId = channelId;
        this.nativeObjectPtr = nativeObjectPtr;
    }

    @Override
    public void run() {
        // The parameters are set before startListening so they apply to this session; the 8000
        // sample rate matches the 8 kHz PCM that SpeexRecorder records.
        mSpeechRecognizer.setParameter("domain", "iat");
        mSpeechRecognizer.setParameter("language", "zh_cn");
        mSpeechRecognizer.setParameter("audio_source", "-1");
        mSpeechRecognizer.setParameter("sample_rate", "8000");
        mSpeechRecognizer.startListening(mRecognizerListener);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mPcmFilePath);
            byte[] buffer = new byte[AUDIO_CHUNK_SIZE];
            int length;
            // read returns -1 at end of file, which ends the loop; a short last chunk is written
            // with its own length, so no stale bytes from the buffer go out.
            while ((length = inputStream.read(buffer)) > 0) {
                mSpeechRecognizer.writeAudio(buffer, 0, length);
                // 按录音的速度写入, 每段之间等待40毫秒
                Thread.sleep(40);
            }
        } catch (IOException e) {
            // A read error or an interrupt stops writing early; the finally block still closes the
            // file, and stopListening below still ends the session.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing or empty file writes no audio, and the recognizer answers with an error.
        mSpeechRecognizer.stopListening();
    }

    /**
     * 解析识别结果的JSON: ws[].cw[].w 依次拼接
     */
    private static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // Example: {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab"; only cw[0], the
            // first candidate of each word, is taken.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed JSON the words parsed before the error are kept and returned.
            e.printStackTrace();
        }
        return text.toString();
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.i(TAG, "speech--callback--------------onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "speech--callback--------------onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every partial result is appended, so the final callback carries the whole utterance
            // in order.
            mText.append(parseResult(results.getResultString()));
            if (isLast) {
                // Made only on the last result; 0 sits in the code slot where the error path
                // passes the recognizer's error code.
                VoiceHelper.nativeSpeechRecognizerCallback(nativeObjectPtr, 0, mText.toString(), mUUID, mRoleId,
                        mChannelId);
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.i(TAG, "speech--callback--------------onError,errorCode =" + error.getErrorCode()
                    + ", errorDescription" + error.getErrorDescription());
            // Passes empty text along with the recognizer's code; whatever mText has gathered is
            // not sent.
            VoiceHelper.nativeSpeechRecognizerCallback(nativeObjectPtr, error.getErrorCode(), "", mUUID, mRoleId,
                    mChannelId);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.i(TAG, "speech--callback--------------onEvent");
        }

        @Override
        public void onVolumeChanged(int volume) {
            Log.i(TAG, "speech--callback--------------onVolumeChanged");
        }
    };
}
