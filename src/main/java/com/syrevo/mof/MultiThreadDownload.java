package com.syrevo.mof;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程下载主类
 * 用来下载指定的文件，管理下载线程的个数，调用FileDownloadThread进行下载，并显示下载进度、下载速度
 *
 */
public class MultiThreadDownload extends Thread {
    // 缓冲区大小
    private static final int BUFFER_SIZE = 1024;

    String urlStr;

    private String savePath;
    String threadNo;
    private Context mContext;
    String fileName;

    // 下载线程的个数
    private int threadNum = 1;

    // 文件大小
    private long fileSize;

    // 每个线程负责下载的数据量
    private long blockSize;

    // 记录下载完成的百分比
    private long downloadPercent = 0;


    // 总共共下载了多少数据
    private long downloadedSize;

    // 开始时间、当前时间、已用时间
    private long startTime, curTime;
    private long usedTime = 0;

    // 当前的下载速度，单位：kb/s
    private long downloadSpeed = 0;

    // 标记是否下载完成，初始值为false
    private boolean completed = false;

    private Handler mHandler;

    public MultiThreadDownload(Context context, String urlStr, String savePath, String fileName,Handler mHandler) {
        this.mContext = context;
        this.urlStr = urlStr;
        this.savePath = savePath;
        this.fileName = fileName;
        this.mHandler = mHandler;
    }

    /**
     * 获取下载百分比
     */
    public long getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * 获取下载速度
     */
    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * 获取是否下载完成
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Reads the content length and splits it into threadNum ranges, one FileDownloadThread each.
     * They write to fileName + ".part", which a later run resumes. It then polls every 3 seconds
     * until all threads report finished, renames the part file to fileName and posts
     * mof.HANDLER_INSTALL_APK to mHandler with its path. When a thread ends without finishing, it
     * stops and posts nothing.
     */
    public void run() {
        FileDownloadThread[] fds = new FileDownloadThread[threadNum];
        try {
            URL url = new URL(urlStr);

            // 获得文件长度
            URLConnection conn = url.openConnection();
            fileSize = conn.getContentLength();
            // 每个线程负责下载的长度
            blockSize = fileSize / threadNum;
            File[] files = new File[threadNum];
            for (int i = 0; i < threadNum; i++) {
                files[i] = new File(savePath + fileName + ".part");
                // The last range ends at fileSize and takes the remainder. With fileSize 1000 and
                // threadNum 3, blockSize is 333, giving ranges 0-332, 333-665 and 666-1000.
                long startPos = i * blockSize, endPos = 0;
                // 计算每个线程下载文件的截止位置
                if (i + 1 != threadNum) {
                    endPos = (i + 1) * blockSize - 1;
                } else {
                    endPos = fileSize;
                }
                //创建多个下载线程下载文件的不同部分。
                fds[i] = new FileDownloadThread(url, files[i], startPos, endPos);
                fds[i].setName("Thread" + i);
                fds[i].start();
            }

            // 记录开始下载时的时间
            startTime = System.currentTimeMillis();
            boolean finished = false;
            while (!finished) {
                // 等待所有线程下载结束
                downloadedSize = 0;
                finished = true;
                for (int i = 0; i < fds.length; i++) {
                    downloadedSize += fds[i].getDownloadSize();
                    if (!fds[i].isFinished()) {
                        finished = false;
                    }
                    if (!fds[i].isAlive() && !fds[i].isFinished()) {
                        return;
                    }
                }
                // 计算下载百分比
                downloadPercent = downloadedSize * 100 / fileSize;
                curTime = System.currentTimeMillis();
                // Whole seconds since start, raised to 1 so the speed division never divides by
                // zero in the first second.
                usedTime = (curTime - startTime) / 1000;
                if (usedTime == 0) {
                    usedTime = 1;
                }
                // 计算平均下载速度
                downloadSpeed = (downloadedSize / usedTime) / 1024;
                // 为了不使界面因刷新频繁而导致闪烁，此处休眠3秒
                sleep(3000);
            }
            completed = true;
            // A package left by an earlier update is replaced, not resumed.
            new File(savePath + fileName).delete();
            files[0].renameTo(new File(savePath + fileName));
            Message msg = new Message();
            msg.what = mof.HANDLER_INSTALL_APK;
            msg.obj = savePath + fileName;
            mHandler.sendMessage(msg);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Takes effect only if called before start(), because run sizes its arrays from threadNum. The
     * default is 1.
     */
    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public void setmDownloadType(int mDownloadType) {
    }
}
