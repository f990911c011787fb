/*
 * Writes audio packets to a file from a queue, on whichever thread runs this object. Producers
 * call putData, which copies each packet into its own block. run drains the queue in FIFO order
 * and sleeps 20 ms when it is empty, looping while the recording flag is set or packets remain.
 * When both are false it calls fileWriteOver and then closes the stream. setRecording(true) must
 * happen before the thread starts, or run may see an empty queue and exit at once.
 */
package org.cocos2dx.lib.voice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 语音数据写入文件的类
 */

public class RawVoiceDataWrite implements Runnable {

    //写入文件缓存大小
    public static int write_packageSize = 1024;
    /**
     * Volatile, and also read and written under mutex.
     */
    private volatile boolean isRecording;
    private ProcessedData pData;
    //队列
    private List<ProcessedData> list;

    class ProcessedData {
        /**
         * Blocks are sized when created, so a packet larger than write_packageSize makes arraycopy
         * in putData throw.
         */
        private byte[] processed = new byte[write_packageSize];
        private int size;
    }


    private final Object mutex = new Object();

    private FileOutputStream mFileOutputStream = null;
    private FileIOListen mFileIOListen;


    /**
     * Throws when path can't be opened for writing, e.g. its folder is missing.
     */
    public RawVoiceDataWrite(String path, FileIOListen fileIOListen) throws FileNotFoundException {
        mFileIOListen = fileIOListen;
        // The synchronized list lets putData and run use the queue from different threads.
        list = Collections.synchronizedList(new LinkedList<ProcessedData>());
        try {
            mFileOutputStream = new FileOutputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown after logging, so no instance exists without an open stream.
            throw e;
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }

    public void putData(byte[] data, int size) {
        ProcessedData pData = new ProcessedData();
        pData.size = size;
        // Copies the data, so the caller may reuse its buffer after this returns.
        System.arraycopy(data, 0, pData.processed, 0, size);
        list.add(pData);
    }

    public void run() {
        //录音中或队列中仍有数据时循环不会停止。
        while (isRecording() || list.size() > 0) {
            if (list.size() > 0) {
                pData = list.remove(0);
                try {
                    mFileOutputStream.write(pData.processed, 0, pData.size);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener runs before the stream is closed.
        mFileIOListen.fileWriteOver();
        stop();
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            if (this.isRecording) {
                mutex.notify();
            }
        }
    }

    /**
     * 给开发者可以调用此函数关闭文件流
     */
    public void stop() {
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
