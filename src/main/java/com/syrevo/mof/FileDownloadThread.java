/*
 * Downloads one byte range of a URL into a file and resumes from whatever the file already holds.
 * run treats the file's current length as bytes already fetched. It requests only the rest through
 * an HTTP Range header, appends to the file and adds each read to downloadSize. downloadSize and
 * finished are volatile so a polling thread can read them through getDownloadSize and isFinished
 * while run works.
 */
package com.syrevo.mof;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 用来下载指定文件,已下载文件大小，是否完成
 *
 */
public class FileDownloadThread extends Thread {
    // 缓冲区大小
    private static final int BUFFER_SIZE = 1024;

    // 指定下载文件的位置
    private URL url;

    // 指定保存下载文件的文件
    private File file;

    // 下载开始位置
    private long startPosition;

    // 当前位置
    private long curPosition;

    // 下载结束位置
    private long endPosition;

    // 是否下载完成，初始值为false
    private volatile boolean finished = false;

    // 已经下载的数据大小
    private volatile long downloadSize = 0;

    /**
     * Nothing is opened here; all network and file work happens in run after start().
     */
    public FileDownloadThread(URL url, File file, long startPosition,
            long endPosition) {
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
    }

    /**
     * 获取已下载的文件大小
     */
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * 获取是否下载完成
     */
    public boolean isFinished() {
        return finished;
    }

    public void run() {
        byte[] b = new byte[BUFFER_SIZE];
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        try {
            //打开此URL引用的远程对象的连接
            URLConnection con = url.openConnection();
            con.setAllowUserInteraction(true);
            long point = startPosition;
            point += file.length();
            Log.i("download", "已下载文件大小:" + file.length() + " point地址:" + point);
            // 记录已下载的文件大小，注意加上指针指向位置
            downloadSize = file.length();
            point = this.downloadSize + startPosition;
            // If the file already reaches endPosition, no request is sent and the thread only
            // marks itself finished; e.g. start 0, file 500 bytes, end 500.
            if (point != endPosition) {
                // Example: start 0, 300 bytes on disk, end 1000 gives "bytes=300-1000".
                String range = "bytes=" + (startPosition + this.downloadSize)
                        + "-" + endPosition;
                // The header has to be set before getInputStream connects, because URLConnection
                // rejects request properties once connected.
                con.setRequestProperty("Range", range);
                fos = new RandomAccessFile(file, "rw");
                // Seeking to the end makes new bytes follow the resumed data instead of
                // overwriting it.
                fos.seek(file.length());
                bis = new BufferedInputStream(con.getInputStream());
                while (curPosition < endPosition) {
                    int len = bis.read(b, 0, BUFFER_SIZE);
                    // An early end of stream leaves the loop, and finished is still set below.
                    if (len == -1) {
                        break;
                    }
                    fos.write(b, 0, len);
                    curPosition = curPosition + len;
                    // A read that passes endPosition is only partly counted: curPosition 990, read
                    // 20, end 1000 adds 20 - 10 + 1 = 11.
                    if (curPosition > endPosition) {
                        downloadSize += len - (curPosition - endPosition) + 1;
                    } else {
                        downloadSize += len;
                    }
                }
                this.finished = true;
            } else {
                this.finished = true;
            }
        } catch (IOException e) {
            // On an IOException finished stays false, so a poller that sees the thread dead and
            // unfinished can tell it failed.
            System.out.println(this.getName() + " Error:" + e.getMessage());
        } finally {
            // Both streams are closed even after an error; failures while closing are ignored.
            try {
                if (bis != null) bis.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
