/*
 * Feeds raw PCM audio to an iFlytek SpeechRecognizer, with helpers that load that audio from a
 * file path or APK assets and cut it into chunks. A loader returns a byte array, splitBuffer
 * slices it into a list, and either writeaudio overload starts a background thread that configures
 * the recognizer, starts listening with the shared listener, writes the data and stops.
 * speechRecognizerFile stores the request fields and hands them, together with nativeObjectPtr, to
 * a CustomSpeechRecognizerThread. setNativeObjectPtr has to be called before speechRecognizerFile,
 * or the worker receives 0.
 */
package org.cocos2dx.lib.voice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PcmDataSpeechRecognizer {
    private static final String TAG= PcmDataSpeechRecognizer.class.getName();
    //语音识别
    private SpeechRecognizer mSpeechRecognizer;
    private String mPcmFilePath;
    private String mUUID;
    private int mRoleId, mChannelId;
    /**
     * Handle that is stored here and passed unchanged to each worker thread; it stays 0 until
     * setNativeObjectPtr sets it.
     */
    private long nativeObjectPtr;

    public PcmDataSpeechRecognizer() {
        // mInitListener is declared further down, but field initializers run before the
        // constructor body, so it is already non-null here; the listener only logs the init code.
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(Cocos2dxActivity.getContext(), mInitListener);
    }

    /**
     * Takes an already created recognizer, so no init listener is attached on this path.
     */
    public PcmDataSpeechRecognizer(SpeechRecognizer speechRecognizer, String pcmFilePath, String uuid, int roleId
            , int channelId) {
        mSpeechRecognizer = speechRecognizer;
        mPcmFilePath = pcmFilePath;
        mUUID = uuid;
        mRoleId = roleId;
        mChannelId = channelId;
    }

    /*读取本地文件数据*/
    public byte[] readFile(String fileName) {
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(fileName));
            // The array is sized from available() and filled by a single read. If opening fails
            // the result is null; if reading throws after allocation, the zero-filled array is
            // still returned.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (Exception e) {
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
        return buffer;
    }

    /*
     *读取apk assets文件
     */
    public byte[] readFileFromAssets(Context context, String fileName) {
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // Same pattern as readFile, but the stream comes from the APK's asset manager, so
            // fileName is relative to the assets folder.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /*
    *
    * 读取可写路径文件，读取失败时返回null
    * */
    public byte[] readWriteablePathFile(String filepath){
        byte[] buffer = null;
        File file = new File(filepath);
        // A missing file returns null at once. An I/O failure also yields null, because buffer is
        // assigned only after the read completes.
        if(file.exists()){
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                    byte[] data = new byte[inputStream.available()];
                    inputStream.read(data);
                    buffer = data;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
        return buffer;
    }

    /*
    设置nativeObjectPtr
     */
    public void setNativeObjectPtr(long nativeObjectPtr){
        this.nativeObjectPtr = nativeObjectPtr;
    }

    /*开启一个线程进行语音识别*/
    public void speechRecognizerFile(String pcmFilePath, String uuid, int roleId, int channelId) {
        mPcmFilePath = pcmFilePath;
        mUUID = uuid;
        mRoleId = roleId;
        mChannelId = channelId;
        // The worker gets the values as they are at this call, so a later call starts a separate
        // job and leaves a running one unchanged; only the recognizer object is shared.
        Thread thread = new Thread(new CustomSpeechRecognizerThread(mSpeechRecognizer, mPcmFilePath
                , mUUID, mRoleId, mChannelId,nativeObjectPtr));
        thread.start();
    }

    /*按长度分解数据*/
    public ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spiltSize) {
        ArrayList<byte[]> list = new ArrayList<>();
        // Returns an empty list when the size or length is not positive, the buffer is null, or
        // the buffer is shorter than length. Only the first length bytes are split.
        if (spiltSize <=0 || length <= 0 || buffer == null || buffer.length < length) {
            return list;
        }
        int size = 0;
        while (size < length) {
            int left = length - size;
            // Worked example: length 10 and spiltSize 4 produce chunks of 4, 4 and 2 bytes; the
            // last pass takes the remainder.
            if (spiltSize < left) {
                byte[] sbuffer = new byte[spiltSize];
                System.arraycopy(buffer, size, sbuffer, 0, spiltSize);
                size += spiltSize;
                list.add(sbuffer);
            } else {
                byte[] sbuffer = new byte[left];
                System.arraycopy(buffer, size, sbuffer, 0, left);
                size += left;
                list.add(sbuffer);
            }
        }
        return list;
    }

    /*
     * 写数据
     */
    public void writeaudio(final ArrayList<byte[]> audio){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parameters are set on the shared recognizer before startListening on every call,
                // so each session uses 8000 Hz audio.
                mSpeechRecognizer.setParameter("domain", "iat");
                mSpeechRecognizer.setParameter("language", "zh_cn");
                mSpeechRecognizer.setParameter("audio_source", "-1");
                mSpeechRecognizer.setParameter("sample_rate", "8000");
                mSpeechRecognizer.startListening(mRecognizerListener);
                for(int i=0;i<audio.size();i++){
                    try {
                        mSpeechRecognizer.writeAudio( audio.get(i), 0, audio.get(i).length );
                        // A 40 ms pause separates consecutive chunk writes.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Called once all chunks are written; recognition events then arrive on
                // mRecognizerListener.
                mSpeechRecognizer.stopListening();
            }
        }).start();
    }

    /**
     * Same sequence as the list overload, with the whole array written in one call.
     */
    public void writeaudio(final byte[] audio){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSpeechRecognizer.setParameter("domain", "iat");
                mSpeechRecognizer.setParameter("language", "zh_cn");
                mSpeechRecognizer.setParameter("audio_source", "-1");
                mSpeechRecognizer.setParameter("sample_rate", "8000");
                mSpeechRecognizer.startListening(mRecognizerListener);
                try {
                    mSpeechRecognizer.writeAudio(audio, 0, audio.length);
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mSpeechRecognizer.stopListening();
            }
        }).start();
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Shared by both writeaudio overloads; its callbacks log events and errors.
     */
    public RecognizerListener mRecognizerListener = new RecognizerListener() {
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
        }

        @Override
        public void onError(SpeechError error) {
            Log.i(TAG, "speech--callback--------------onError,errorCode =" + error.getErrorCode() + ", errorDescription" +
                    error.getErrorDescription());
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
