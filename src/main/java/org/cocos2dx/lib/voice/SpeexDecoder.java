/*
 * Plays one .spx file in calls made in order. startPlaying opens an AudioTrack and tells the
 * engine. decode reads the Ogg pages, rebuilds the Speex packets, skips the two header packets and
 * writes each decoded frame as 16-bit PCM. stopPlaying, which can be called from another thread,
 * ends playback. The decode loop polls isPlaying, and the object's monitor guards isStopped and
 * the start and stop switch, so a stop that comes before the start wins. Engine calls are posted
 * through Cocos2dxGLSurfaceView's queueEvent.
 */
package org.cocos2dx.lib.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 解码并播放 .spx 文件 (Ogg Speex 窄带 8kHz 单声道, SpeexRecorder 写的格式)。
 * 开始播放和播放结束(或被停止)时通知引擎。
 */
public class SpeexDecoder {

    private static final int FREQUENCY = 8000;
    /**
     * Ogg 流的前两个包是 Speex 头和注释, 之后每个包是一帧语音
     */
    private static final int HEADER_PACKETS = 2;

    private File mSpxFile;
    private String mUuid;
    private int mRoleId, mChannelId;
    private AudioTrack mAudioTrack = null;
    /**
     * Volatile because the decode loop reads it without the lock while stopPlaying clears it from
     * another thread.
     */
    private volatile boolean isPlaying = false;
    /**
     * Guarded by the monitor; once it is true, startPlaying never starts.
     */
    private boolean isStopped = false;

    public SpeexDecoder(File spxFile, String uuid, int role_id, int channel_id) {
        this.mSpxFile = spxFile;
        this.mUuid = uuid;
        this.mRoleId = role_id;
        this.mChannelId = channel_id;
    }

    /**
     * Does nothing once stopPlaying has run, so a player stopped before its thread got here never
     * starts.
     */
    public synchronized void startPlaying() {
        if (isStopped) {
            return;
        }
        // The buffer is the platform minimum for 8 kHz mono 16-bit; in stream mode write blocks
        // until the data fits, which holds decode to playback speed.
        int bufferSize = AudioTrack.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, FREQUENCY, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        mAudioTrack.play();
        isPlaying = true;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                VoiceHelper.nativeStartPlaying(mUuid, mRoleId, mChannelId);
            }
        });
    }

    /**
     * Reads the Ogg pages and plays each voice packet until the file ends or playing is stopped;
     * then stops playing (telling the engine) and releases the AudioTrack.
     */
    public void decode() throws IOException {
        // If startPlaying never ran or returned early, mAudioTrack may be null, and returning here
        // keeps the finally block below from touching it.
        if (!isPlaying) {
            return;
        }
        Speex speex = new Speex();
        speex.init();
        // One frame of samples; pcm holds the same frame as little-endian bytes, two per sample.
        short[] decoded = new short[speex.getFrameSize()];
        byte[] pcm = new byte[decoded.length * 2];
        // 255 bytes is the largest Ogg segment, since a lacing value is a single byte.
        byte[] segment = new byte[255];
        byte[] pageHeader = new byte[27];
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int packetCount = 0;
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(mSpxFile)));
            while (keepPlaying()) {
                try {
                    // EOF at a page boundary is the normal end; EOF inside a page is not caught
                    // here and propagates after cleanup.
                    in.readFully(pageHeader);
                } catch (EOFException e) {
                    break;
                }
                // Every Ogg page begins with the capture pattern OggS, and any other start stops
                // decoding with an exception.
                if (pageHeader[0] != 'O' || pageHeader[1] != 'g' || pageHeader[2] != 'g' || pageHeader[3] != 'S') {
                    throw new StreamCorruptedException("not an Ogg page: " + mSpxFile);
                }
                // Byte 26 of the page header is the segment count, and the lacing table that
                // follows gives each segment's length.
                byte[] lacing = new byte[pageHeader[26] & 0xFF];
                in.readFully(lacing);
                for (int i = 0; i < lacing.length && keepPlaying(); i++) {
                    int length = lacing[i] & 0xFF;
                    in.readFully(segment, 0, length);
                    packet.write(segment, 0, length);
                    // 长度小于255的段结束一个包
                    if (length == 255) {
                        // A 255-byte segment continues the packet, even into the next page,
                        // because packet is reset only after a packet ends; lacing values 255 and
                        // 45 make one 300-byte packet.
                        continue;
                    }
                    // Post-increment: packets 0 and 1 are counted and skipped, and decoding starts
                    // with packet 2.
                    if (packetCount++ >= HEADER_PACKETS) {
                        byte[] data = packet.toByteArray();
                        int samples = speex.decode(data, decoded, data.length);
                        for (int j = 0; j < samples; j++) {
                            // Little-endian split: the sample -2 (0xFFFE) becomes the bytes 0xFE,
                            // 0xFF.
                            pcm[j * 2] = (byte) decoded[j];
                            pcm[j * 2 + 1] = (byte) (decoded[j] >> 8);
                        }
                        mAudioTrack.write(pcm, 0, samples * 2);
                    }
                    packet.reset();
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            speex.close();
            // stopPlaying does nothing if another thread has already stopped playback, so the
            // engine hears of the stop only once; the track is released only after it is stopped.
            stopPlaying();
            mAudioTrack.release();
        }
    }

    /**
     * SpeexPlayer.stopPlay interrupts the playing thread before it calls stopPlaying.
     */
    private boolean keepPlaying() {
        return isPlaying && !Thread.currentThread().isInterrupted();
    }

    /**
     * Tells the engine once, and only if playing had started.
     */
    public void stopPlaying() {
        synchronized (this) {
            // Set even when playing never began, so a later startPlaying does nothing.
            isStopped = true;
            if (!isPlaying) {
                return;
            }
            isPlaying = false;
            // The track is stopped under the lock so this cannot race startPlaying; the engine
            // call below is made outside the lock.
            mAudioTrack.stop();
        }
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                VoiceHelper.nativeStopPlaying(mUuid, mRoleId, mChannelId);
            }
        });
    }
}
