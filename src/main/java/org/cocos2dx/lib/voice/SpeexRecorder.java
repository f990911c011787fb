/*
 * Records one voice message on its own thread. run() first waits for setRecording, then opens the
 * .spx writer and starts a RawVoiceDataWrite thread for the .pcm copy. While isRecording stays
 * true it reads the microphone frame by frame, encoding each full frame into the .spx file,
 * passing the frame's bytes to the PCM writer and sending a volume message. setRecording(false)
 * ends the loop, after which run() releases the microphone, closes the .spx file, calls its
 * listener and lets the PCM writer finish.
 */
package org.cocos2dx.lib.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import java.io.IOException;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * 录音线程: 麦克风 8kHz 单声道 16位 PCM, 每帧用Speex压缩写入 spxFilePath (Ogg Speex 窄带),
 * 原始PCM数据由 RawVoiceDataWrite 写入 spxFilePath + ".pcm", 音量发给 VoiceHelper 的 Handler。
 */
public class SpeexRecorder implements Runnable {

    private static final int FREQUENCY = 8000;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private volatile boolean isRecording;
    // setRecording may run before this thread waits for it (handlerStartRecording starts the
    // thread first), so the wait ends on the first call, whatever its value.
    private boolean isRecordingSet;
    private final Object mutex = new Object();

    private String mSpxFilePath;
    private FileIOListen mSpxListener;
    private FileIOListen mPcmListener;
    private VoiceHelper mHelper;

    public SpeexRecorder(String spxFilePath, FileIOListen spxListener, FileIOListen pcmListener, VoiceHelper helper) {
        this.mSpxFilePath = spxFilePath;
        this.mSpxListener = spxListener;
        this.mPcmListener = pcmListener;
        this.mHelper = helper;
    }

    public void run() {
        synchronized (mutex) {
            while (!isRecordingSet) {
                try {
                    // An interrupt during the wait is logged and the wait resumes; only
                    // setRecording ends it.
                    mutex.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Speex speex = new Speex();
        speex.init();
        int frameSize = speex.getFrameSize();
        // Narrowband mode 0, 8000 Hz, one channel, one frame per packet and no VBR, which matches
        // SpeexDecoder decoding each packet as a single frame.
        OggSpeexWriter spxWriter = new OggSpeexWriter(0, FREQUENCY, 1, 1, false);
        RawVoiceDataWrite pcmWriter;
        try {
            spxWriter.open(mSpxFilePath);
            spxWriter.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
            pcmWriter = new RawVoiceDataWrite(mSpxFilePath + ".pcm", mPcmListener);
        } catch (IOException e) {
            // If either file cannot be opened, the thread ends before the microphone starts and
            // neither listener is called.
            e.printStackTrace();
            speex.close();
            return;
        }
        // Set before its thread starts, so the flag is already on when that thread begins.
        pcmWriter.setRecording(true);
        new Thread(pcmWriter).start();

        // At least one frame of bytes, in case the platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING),
                frameSize * 2);
        AudioRecord recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
                AudioFormat.CHANNEL_IN_MONO, AUDIO_ENCODING, bufferSize);
        short[] frame = new short[frameSize];
        byte[] pcm = new byte[frameSize * 2];
        byte[] encoded = new byte[frameSize * 2];
        int filled = 0;
        recordInstance.startRecording();
        try {
            // If setRecording(false) came first, the loop never runs and the .spx file holds only
            // its header.
            while (isRecording) {
                // Each read continues filling the frame where the last one stopped: with a
                // 160-sample frame, reads of 100 and 60 samples complete one frame.
                int read = recordInstance.read(frame, filled, frameSize - filled);
                // A negative result is an AudioRecord error code; recording stops and the cleanup
                // below still runs.
                if (read < 0) {
                    break;
                }
                filled += read;
                if (filled < frameSize) {
                    continue;
                }
                filled = 0;
                // Only full frames are encoded, so a partial frame left when recording stops is
                // dropped.
                int size = speex.encode(frame, 0, encoded, frameSize);
                spxWriter.writePacket(encoded, 0, size);
                // 原始数据按小端序写入 .pcm, 每帧 frameSize * 2 字节, 小于 write_packageSize
                long sum = 0;
                for (int i = 0; i < frameSize; i++) {
                    pcm[i * 2] = (byte) frame[i];
                    pcm[i * 2 + 1] = (byte) (frame[i] >> 8);
                    // Each square is at most 32768 squared, which fits in an int, and the frame's
                    // sum is kept in a long.
                    sum += frame[i] * frame[i];
                }
                pcmWriter.putData(pcm, pcm.length);
                // 音量(分贝): 静音为0, 满幅约90
                Message message = new Message();
                message.what = VoiceHelper.UPDATE_VOLUME_UI;
                // Mean square in decibels: a steady amplitude of 100 gives 10000, which is 40;
                // silence gives log10(0), negative infinity, which the max turns into 0.
                message.obj = Math.max(0, 10 * Math.log10((double) sum / frameSize));
                mHelper.getmHandler().sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the loop ends or an IOException is caught, so the microphone is released on
        // either path.
        recordInstance.stop();
        recordInstance.release();
        speex.close();
        try {
            spxWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called only after the .spx file is closed, so the listener sees the complete file.
        mSpxListener.fileWriteOver();
        // The .pcm writer empties its queue, then its listener tells the engine.
        pcmWriter.setRecording(false);
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            // Assigned under the mutex before notify; the recording loop reads the volatile
            // isRecording without the lock.
            this.isRecording = isRecording;
            this.isRecordingSet = true;
            mutex.notify();
        }
    }
}
