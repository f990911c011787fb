/*
 * Downloads one byte range of a URL into a local file, resuming from however many bytes the file
 * already holds. It requests the range with an HTTP Range header that starts at startPosition plus
 * the current file length, then appends the data at the file's end. downloadSize and finished are
 * volatile, so a polling thread can read progress without locking. An IOException shows an error
 * dialog and leaves finished false.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class Cocos2dxFileDownloadThread extends Thread
{
	private static final int BUFFER_SIZE = 1024;
	private URL url;
	private File file;
	private long startPosition;
	private long endPosition;
	private long curPosition;
	// 完成标志
	private volatile boolean finished = false;
	// 当前下载的总大小
	private volatile long downloadSize = 0;

	public Cocos2dxFileDownloadThread(URL url, File file, long startPosition, long endPosition)
	{
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	}

	public long getDownloadSize()
	{
		return downloadSize;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public void run()
	{
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		URLConnection con = null;
		try
		{
			con = url.openConnection();
			con.setAllowUserInteraction(true);

			// 本地已下载的长度
			long localLength = file.length();
			long localEndPosition = startPosition + localLength;
			downloadSize = file.length();
			// 如果当前区域已全部下载到本地，不作操作
			if (file.length() + startPosition != endPosition)
			{
				// 设置当前线程下载的区域，形式为：bytes=开始-结束
				con.setRequestProperty("Range", "bytes=" + (localEndPosition) + "-" + endPosition);
				// 指定的位置开始写入数据
				fos = new RandomAccessFile(file, "rw");
				fos.seek(file.length());

				// 带有缓冲的in
				bis = new BufferedInputStream(con.getInputStream());
				int len;
				// Reading stops at the end of the stream or once curPosition reaches endPosition,
				// whichever comes first.
				while ((curPosition < endPosition) && ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1))
				{
					fos.write(buf, 0, len);
					curPosition = curPosition + len;
					// Counts only the bytes up to endPosition. With curPosition 900, len 200 and
					// endPosition 1000, curPosition becomes 1100 and downloadSize grows by 1 + 200
					// - 100 = 101.
					if (curPosition > endPosition)
					{
						downloadSize += 1 + len - (curPosition - endPosition);
					} else
					{
						downloadSize += len;
					}
				}
			}
			// 修改状态为完成
			this.finished = true;
		} catch (IOException e)
		{
			// The error strings are looked up through the GL surface view's context, because this
			// thread holds no context of its own.
			Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
			Context context = view.getContext();
			Resources res = context.getResources();
			String text_error_title 			= res.getText(R.string.error_dialog_title).toString();
			String text_download_error  		= res.getText(R.string.error_dialog_download_error).toString();

			Cocos2dxHelper.showErrorDialog(text_error_title, text_download_error);

		} finally
		{
			try
			{
				if (bis != null)
					bis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
			}
		}
	}
}
