/*
 * Copies bundled assets and downloaded update files into the app's private files directory, and
 * decides at startup whether to load an updated native library from the cache or the bundled one.
 * loadSoFile must run first because it stores the Context that checkRebootApp and rebootApp later
 * use. Version tracking and a load-in-progress marker are plain text files in the files directory,
 * read and written through getFileContent and writeFile.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {
	
    /**
     * Set only by loadSoFile; checkRebootApp casts it to Activity, so it must be an Activity
     * context.
     */
    private static  Context gameContext;
    
    /**
     * Walks the asset tree depth-first, mirroring each directory under getFilesDir() before its
     * children are written into it.
     */
    public static void copyAssetDirToFiles(Context mContext, String dirname){
        try {
            /* create folder */
            File folder = new File(mContext.getFilesDir() + "/" + dirname);
            folder.mkdir();
            /* copy files */
            AssetManager assetManager = mContext.getAssets();
            String[] childFileNames = assetManager.list(dirname);
            /* copy directory or file */
            for(String childFileName : childFileNames) {
                String filename = dirname + '/' + childFileName;
                // An asset path that lists no children is treated as a file.
                String[] childFiles = assetManager.list(filename);
                if (childFiles.length == 0)
                    copyAssetFileToFiles(mContext, filename);
                else
                    copyAssetDirToFiles(mContext, filename);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetFileToFiles(Context mContext, String filename){
        try {
            InputStream is = mContext.getAssets().open(filename);
            // The buffer is sized from available(), and readFully then fills exactly that many
            // bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();

            File of = new File(mContext.getFilesDir() + "/" + filename);
            of.createNewFile();
            FileOutputStream fos = new FileOutputStream(of);
            fos.write(buffer);
            fos.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the asset copies, failures propagate to the caller, so checkRebootApp skips the
     * reboot prompt if this copy fails.
     */
    public static void copyUpdateFileToFiles(Context mContext, String filename) throws Exception{
            InputStream is = new FileInputStream(new File(mContext.getCacheDir().getAbsolutePath()+"/tmpdir/"+filename));
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();

            File of = new File(mContext.getFilesDir() + "/" + filename);
            of.createNewFile();
            FileOutputStream fos = new FileOutputStream(of);
            fos.write(buffer);
            fos.close();
    }
    
    
    /* Loads the updated libgame.so from the cache if present; the log file marks a load in progress so a crashed load falls back to the bundled library next time */
    public static void loadSoFile(Context mContext) {
    	gameContext = mContext;
    	try {
			File updatedSo = new File(gameContext.getCacheDir().getAbsolutePath()+"/tmpdir/" + "libgame.so");
			File loadLog = new File(gameContext.getFilesDir().getAbsolutePath() + "/" + "update_so_load_log.txt");	
			
			// Called once per load, because isNewApk records the current version as a side effect
			// and would report false on a second call.
			boolean isNewAppVersion = isNewApk(mContext);
			
			if (!updatedSo.exists()) {          	
				System.loadLibrary("game");
			} else {
				// After an app upgrade the cached library is discarded and the bundled one is
				// loaded.
				if (isNewAppVersion) {
					updatedSo.delete();
				} 
				
				if (!updatedSo.exists() || isNewAppVersion || loadLog.exists()) {
					// A leftover log means the previous System.load never returned, so the cached
					// library is dropped and the bundled one is used instead.
					if (loadLog.exists()) {
						loadLog.delete();
						if (!isNewAppVersion) {
							updatedSo.delete();
						}	        		
					}
					
					System.loadLibrary("game");
					
				} else {					
					// The marker file exists only while the cached library is loading; it is
					// deleted once the load returns.
					loadLog.createNewFile();
					System.load(updatedSo.getAbsolutePath());
					loadLog.delete();   	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Compares the installed versionName with the one stored in version_file.txt and overwrites
     * the file when they differ. On first run there is no file, so oldVersion is "" and the result
     * is true. Any exception yields false.
     */
    public static boolean isNewApk(Context mContext){
		boolean result = false;
		try {    		
    		File versionFile = new File(mContext.getFilesDir().getAbsolutePath() + "/" + "version_file.txt");
    		
    		String versionName = "";
    		PackageManager packageManager = mContext.getPackageManager();
    		PackageInfo packInfo = packageManager.getPackageInfo(
    				mContext.getPackageName(), 0);
    		
    		versionName = packInfo.versionName;	    		
    		String oldVersion = "";
    		
    		if (versionFile.exists()) {
    			oldVersion = getFileContent(versionFile.getAbsolutePath());
    		}
    		
    		if (versionName.equals(oldVersion)) {
    			result = false;
    		} else {
    			writeFile(versionFile.getAbsolutePath(), versionName);
    			result = true;
    		}
    		
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
    }
    
    public static String getMd5ByFile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map( FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			// The hex string has no leading zeros, which does not affect checkRebootApp because
			// both sides are formatted the same way.
			return bi.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
    
    /**
     * Prompts a restart when the cached library differs from the copy in the files directory, or
     * when that copy is missing.
     */
    public static void checkRebootApp(){
    	if(gameContext == null) {
			System.err.println("--!--checkRebootApp.gameContext=NULL");
    		return;
    	}
    	try {
    		File updatedSo = new File(gameContext.getCacheDir().getAbsolutePath()+"/tmpdir/" + "libgame.so");
    		File installedSo = new File(gameContext.getFilesDir().getAbsolutePath()+ "/libgame.so");
    		boolean reboot = false;
    		
    		if (updatedSo.exists()) {			
    			if (installedSo.exists()) {
    				String updatedMd5 = getMd5ByFile(updatedSo);
    				String installedMd5 = getMd5ByFile(installedSo);					
    				if (!updatedMd5.equals(installedMd5)) {
    					reboot = true;
    				}
    			} else {
    				reboot = true;
    			}		
    		}
    		
    		if (reboot) {
    			// Copying first makes the two MD5s match, so a later check for the same update no
    			// longer prompts.
    			copyUpdateFileToFiles(gameContext, "libgame.so");
    			((Activity) gameContext).runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					rebootApp();
    				}
    			});
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
    
    /**
     * Concatenates all lines without separators and trims the result. It returns "" when the file
     * cannot be read.
     */
    public static String getFileContent(String path) {
    	String result = "";
		BufferedReader bufReader = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(path);
			bufReader = new BufferedReader(fileReader);
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bufReader != null) {
					bufReader.close();
				}
				if(fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.trim();
	}
    
    /**
     * Replaces any existing content with the trimmed string, encoded with the platform default
     * charset.
     */
    public static void writeFile(String path, String content) {
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream( new File(path));
			fos.write(content.trim().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
    
	/**
	 * Shows a dialog whose OK button relaunches the package's launch activity.
	 */
	private static void rebootApp() {
		new AlertDialog.Builder(gameContext).setTitle(R.string.dialog_update_title)
		.setMessage(R.string.dialog_update_msg)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = gameContext.getPackageManager().getLaunchIntentForPackage(gameContext.getPackageName() );
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the
				// launch activity on the back stack.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				gameContext.startActivity(i);
			}
		})
		.create().show();
	}

}
