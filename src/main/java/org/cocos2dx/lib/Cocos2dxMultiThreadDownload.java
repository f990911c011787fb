/*
 * Coordinates a download split across threadNum Cocos2dxFileDownloadThread workers and reports
 * progress to native code once per second. When progress reaches 100 percent, it checks the file's
 * MD5 against the expected value before installing the file. run reads the content length, divides
 * it into ranges, starts the workers, then polls their volatile counters until all finish or
 * progress reaches 100. Each failure path shows a localized error dialog, and completed becomes
 * true only when the polling loop exits normally. setThreadNum must be called before start, since
 * run sizes its arrays from threadNum.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Cocos2dxMultiThreadDownload extends Thread {
    public static final String TAG = "Cocos2dxMultiThreadDownload";
    private static final int BUFFER_SIZE = 1024;

    /**
     * Defaults to one worker, which gives a single range covering the whole file.
     */
    private int threadNum = 1;
    private boolean completed = false;// 下载完成标志
    private long downloadPercent; // 下载进度
    private long downloadSpeed; // 下载速度
    private long downloadedSize; /* 下载的总大小 */
    private long fileSize; /* 文件的总大小 */
    private long blockSize; /* 每条线程下载的大小 */

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public long getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public boolean isCompleted() {
        return completed;
    }

    private long startTime;
    private long curTime;
    private long usedTime;

    private Context     mContext;
    private String      savePath;
    private String      mFileMD5;
    String              urlStr;
    String              fileName;
    String              threadNo;

    /**
     * The dialog texts are resolved once in the constructor from the given context's resources, so
     * run needs no context for them.
     */
    private  String  error_dialog_title                   ;
    private  String  error_dialog_file_no_have            ;
    private  String  error_dialog_client_md5_server_no_match;
    private  String  error_dialog_get_md5_error           ;
    private  String  error_dialog_download_error_malformed;
    private  String  error_dialog_download_error_interrupted;
    private  String  error_dialog_download_error_io         ;


    public Cocos2dxMultiThreadDownload(Context context, String urlStr, String mFileMD5, String savePath, String fileName) {
        this.mContext = context;
        this.urlStr = urlStr;
        this.mFileMD5 = mFileMD5;
        this.savePath = savePath;
        this.fileName = fileName;

        this.error_dialog_title                   = context.getResources().getText(R.string.error_dialog_title).toString();
        this.error_dialog_file_no_have            = context.getResources().getText(R.string.error_dialog_file_no_have).toString();
        this.error_dialog_client_md5_server_no_match
                                                  = context.getResources().getText(R.string.error_dialog_client_md5_server_no_match).toString();
        this.error_dialog_get_md5_error           = context.getResources().getText(R.string.error_dialog_get_md5_error).toString();
        this.error_dialog_download_error_malformed= context.getResources().getText(R.string.error_dialog_download_error_malformed).toString();
        this.error_dialog_download_error_interrupted
                                                  = context.getResources().getText(R.string.error_dialog_download_error_interrupted).toString();
        this.error_dialog_download_error_io       =  context.getResources().getText(R.string.error_dialog_download_error_io).toString();
    }

    @Override
    public void run() {
        URL url;
        Cocos2dxFileDownloadThread[] threads = new Cocos2dxFileDownloadThread[threadNum];
        try {
            url = new URL(urlStr);

            // 获得文件的大小
            this.fileSize = url.openConnection().getContentLength();
            // getContentLength returns -1 when the server gives no length. Both that case and a
            // zero length go to the IO error dialog.
            if (fileSize <= 0) {
                throw new IOException("no content length");
            }
            // Integer split: fileSize 10000 with threadNum 3 gives blockSize 3333 and the ranges
            // 0-3332, 3333-6665 and 6666-10000. The last range absorbs the remainder.
            this.blockSize = fileSize / threadNum;

            // 为每条线程创建文件对象
            File[] files = new File[threadNum];
            for (int i = 0; i < threadNum; i++) {
                // Every worker gets the same path, savePath followed directly by fileName, so
                // savePath must carry its own trailing separator.
                files[i] = new File(savePath+fileName);
                File file = files[i];
                long startPosition = i * blockSize;
                long endPosition = (i + 1 != threadNum) ? ((i + 1) * blockSize - 1)
                        : fileSize;
                threads[i] = new Cocos2dxFileDownloadThread(url, file, startPosition, endPosition);
                threads[i].setName("Thread" + i);
                threads[i].start();
            }
            startTime = System.currentTimeMillis();
            boolean isFinished = false;
            while (!isFinished) {
                // The total is rebuilt from scratch on each pass because the workers report
                // cumulative sizes.
                this.downloadedSize = 0;
                isFinished = true;
                // 当前所有线程下载总量
                for (int i = 0; i < threads.length; i++) {
                    this.downloadedSize += threads[i].getDownloadSize();
                    if (!threads[i].isFinished()) {
                        isFinished = false;
                    }
                    // A thread that ended without finishing has shown its error dialog.
                    if (!threads[i].isAlive() && !threads[i].isFinished()) {
                        return;
                    }
                }
                Log.i(TAG, "下载的总大小：" + this.downloadedSize + " 文件的总大小：" + this.fileSize);
                // Integer percentage: 5000 of 10000 bytes gives 50.
                downloadPercent = (downloadedSize * 100) / fileSize;
                curTime = System.currentTimeMillis();
                usedTime = (curTime - startTime) / 1000;
                // Clamped to one second so that the first polls do not divide by zero.
                if (usedTime == 0)
                    usedTime = 1;
                // Bytes per second divided by 1024. For example, 2048000 bytes after 10 seconds
                // gives 200.
                downloadSpeed = (downloadedSize / usedTime)/1024;       //下载速度K
                Cocos2dxNativeInterface.nativeDownloadPercent(downloadPercent, downloadSpeed);
                // Sleeping between polls is what raises InterruptedException when this thread is
                // interrupted.
                Thread.sleep(1000);

                // Reaching 100 ends the loop after this pass. If all workers finish first with a
                // lower percentage, the loop ends without the checksum or the install.
                if(downloadPercent >= 100){
                    //进行md5校验
                    isFinished = true;
                    String    filePath = savePath + fileName;
                    // A null result is treated as a failure to compute the checksum and leaves the
                    // file in place.
                    String    fileMD5 = Cocos2dxUtils.getFileMD5(filePath, "MD5");
                    if(fileMD5 != null){
                        if(mFileMD5.equals(fileMD5)){
                            //安装mof
                            if(!Cocos2dxUtils.installNormal(Cocos2dxActivity.getContext(), filePath)){
                                Cocos2dxHelper.showErrorDialog(this.error_dialog_title, this.error_dialog_file_no_have);
                            }
                        }else{
                            // 显示错误提示
                            Cocos2dxHelper.showErrorDialog(this.error_dialog_title, error_dialog_client_md5_server_no_match);
                            // Only a mismatched file is deleted, so a later attempt starts from an
                            // empty file instead of resuming onto bad data.
                            Cocos2dxUtils.deleteFile(filePath);
                        }
                    }else{
                        // 显示错误提示
                        Cocos2dxHelper.showErrorDialog(this.error_dialog_title, this.error_dialog_get_md5_error);
                    }
                }
            }
            // Not reached after an error dialog or a dead worker, so callers see false in those
            // cases.
            completed = true;

        } catch (MalformedURLException e) {
            // download_error_malformed
            Cocos2dxHelper.showErrorDialog(this.error_dialog_title, this.error_dialog_download_error_malformed);

        } catch (IOException e) {
            // download_error_io
            Cocos2dxHelper.showErrorDialog(this.error_dialog_title, this.error_dialog_download_error_io);

        } catch (InterruptedException e) {
            // download_error_interrupted
            Cocos2dxHelper.showErrorDialog(this.error_dialog_title, this.error_dialog_download_error_interrupted);
        }
    }

    public void setThreadNum(int threadNum) {
        // Takes effect only if it is set before start.
        this.threadNum = threadNum;
    }
}
