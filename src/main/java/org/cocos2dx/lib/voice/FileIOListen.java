/*
 * Called by a writer once its file is complete; SpeexRecorder takes one listener for the .spx file
 * and one for the .pcm file.
 */
package org.cocos2dx.lib.voice;

/**
 * 文件写入完成的回调
 */
public interface FileIOListen {
    void fileWriteOver();
}
