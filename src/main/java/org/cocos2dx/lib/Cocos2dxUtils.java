/*
 * Static helpers for the Android side of the game. They read network and device state, keep string
 * settings in one private SharedPreferences store, hex-encode message digests of files and
 * strings, and launch an APK install. They also send HTTP GET, URL-encoded POST and multipart POST
 * requests, including a crash-log file upload. The only shared state is debugMode and mCt, both
 * set by initDebugInfo, which must run before getNetworkType (it dereferences mCt) and before
 * getChargeAmount can report debug amounts. The multipart senders build each part with
 * postRequestStr, PREFIX, LINE_END and a random boundary, and both digest methods format their
 * output through toHexString.
 */
package org.cocos2dx.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 封装一些工具方法
 */
public class Cocos2dxUtils {
	// SharedPreferences 文件名
	public static final String SHARED_PREFERENCES_NAME = "com.syrevo.mof";

	/**
	 * 下载地址格式错误
	 */
	public static final int	DOWNLOAD_MALFORMED_URL_EXCEPTION	   	= 1;

	/**
	 * Directory name under the external storage root that getAPKPath returns; it is not created
	 * here (createSDCardDir can create it).
	 */
	public static final String DOWNLOAD_FILE_PATH                   = "com.syrevo.mof";
	/**
	 * 当前没有sdcard
	 */
    public static final int	NO_SDCARD				   		   		= 4;

	public static final int K_DOWNLOAD_APK_TYPE = 1;

	public static final int K_DOWNLOAD_ZIP_TYPE = 2;

	// 网络状态 ：0 无网络 1 WIFI 网络 2 移动网络 3未知网络状态
	public static final int NET_TYPE_NO_NET 		= 0;

	public static final int NET_TYPE_FOR_WIFI 		= 1;

	public static final int NET_TYPE_FOR_MOBILE 	= 2;

	public static final int NET_TYPE_UNKOWN 		= 3;

	/**
	 * 上传报错文件的地址
	 */
	public static final String UPLOAD_EXCEPTION_FILE_URL = "http://upload.example/clientcore/updmp.php";

	/**
	 * Lookup table indexed by a 4-bit nibble (0 to 15) in toHexString, so the order must stay
	 * ascending and lowercase for the digests to come out as lowercase hex.
	 */
	public static final char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final String FILE_VERIFICATION_MD5 = "md5_verification_str";


	private static final String TAG = Cocos2dxUtils.class.getName();

	/********** 文件下载 ***********/
	public static final int APK_FILE_IS_NULL_EXCEPTION 	= 0;
	public static final int DOWNLOAD_IO_EXCEPTION 	= 2;
	public static final int DOWNLOAD_INTERRUPTEDEXCEPTION = 3;

	// apk下载至本地的文件名
	public static final String DOWNLOAD_APK_FILR_APK_NAME 	= "mof.apk";
	
	/**
	 * PREFIX and LINE_END build multipart delimiters: "--" + boundary + CRLF opens a part, and
	 * "--" + boundary + "--" + CRLF closes the body.
	 */
	public static final String PREFIX                       = "--";
	public static final String LINE_END                     = "\r\n";

	// 发生异常日志文件上传
	public static final String CRASH_USER_CPU           = "userCPU";
	public static final String CRASH_USER_MEMORY        = "userMemory";
	public static final String CRASH_DEVICE_MODEL       = "deviceModel";
	public static final String CRASH_DEVICE_SOFTWARE_VERSION = "softwareVersion";
	public static final String CRASH_DEVICE_ID          = "deviceId";
	public static final String CRASH_GAME_PLATFORM      = "gamePlatform";
	public static final String CRASH_GAME_CHANNEL       = "gameChannel";
	public static final String CRASH_GAME_VERSION       = "gameVersion";
	public static final String CRASH_GAME_SERVER_ID     = "serverID";
	public static final String CRASH_GAME_ROLE_ID       = "roleID";
	public static final String CRASH_GAME_ONLINE_TIME   = "gameOnline";
	public static final String CRASH_GAME_ROLE_WHERE_ID = "roleWhereId";
	public static final String CRASH_NET_INFO           = "netInfo";
	public static final String CRASH_GAME_ROLELVL       = "roleLvl";

	/**
	 * Starts false and is only ever switched to true, by initDebugInfo when the DebugMode.cfg
	 * asset holds exactly "1"; getChargeAmount reads it.
	 */
	private static boolean      debugMode = false;
	
	/**
	 * Context kept by initDebugInfo; getNetworkType uses it directly, so calling that method
	 * before initDebugInfo dereferences null.
	 */
	private static Context      mCt = null;

	/**
	 * 获取手机网络状态
	 * @param ctx
	 * @return
	 */
	public static int checkNet(Context ctx){
		int netstate;
		// An active network that is neither Wi-Fi nor mobile (for example Ethernet) maps to
		// NET_TYPE_UNKOWN, while a null active network means nothing is connected and maps to
		// NET_TYPE_NO_NET.
		ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null){
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netstate = NET_TYPE_FOR_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				netstate = NET_TYPE_FOR_MOBILE;
			} else {
				netstate = NET_TYPE_UNKOWN;
			}
		} else {
			netstate = NET_TYPE_NO_NET;
		}
		return netstate;
	}

	/**
	 * 在SD卡上创建文件夹
	 * 
	 */
	public static boolean createSDCardDir(String path) {
		boolean ret = false;
		// Without mounted external storage nothing is attempted and false is returned.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {
				// mkdir creates only the last path element, so for "a/b" the directory "a" must
				// already exist; an existing entry at the path counts as success.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator + path);
				if (!file.exists()) {
					ret = file.mkdir();
				} else {
					ret = true;
				}
			} catch (Exception e) {
				return ret;
			}
		}
		return ret;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		File fileTemp= new File(path);
		// Directories and missing paths return false without touching anything.
		if (fileTemp.isFile() && fileTemp.exists()) {
			return fileTemp.delete();
		} 
		return false;
	}

	/**
	 * 获取apk下载存储地址
	 * 
	 */
	public static String getAPKPath() {
		// Root, the DOWNLOAD_FILE_PATH folder, then a trailing separator, so a caller appends only
		// a file name such as DOWNLOAD_APK_FILR_APK_NAME.
		return Environment.getExternalStorageDirectory() + File.separator
				+ DOWNLOAD_FILE_PATH + File.separator;
	}

	/**
	 * 获取充值金额，调试模式下固定为1
	 */

	public static int getChargeAmount(int money) {
		// In debug mode any amount becomes 1, so 30 returns 1; otherwise 30 is returned unchanged.
		return (debugMode ? 1 : money);
	}
	/**
	 * The context is ignored; this overload only forwards.
	 */
	public static int getChargeAmount(Context ctx, int money) {
		return getChargeAmount(money);
	}
	
	public static int getChargeAmount(String money) {
		// The ternary short-circuits, so in debug mode the string is never parsed and even "abc"
		// yields 1; otherwise a non-numeric string throws NumberFormatException.
		return (debugMode ? 1 : Integer.parseInt(money));
	}
	
	public static int getChargeAmount(Context ctx, String money) {
		return getChargeAmount(money);
	}

	/**
	 * 得到设备的ID
	 * 获取唯一的设备信息
	 */
	public static String getDeviceId() {
		// Uses the activity's static context rather than a passed one;
		// TelephonyManager.getDeviceId requires the phone-state permission and may return null on
		// devices without telephony.
		TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取android当前系统的版本号
	 * @return
	 */
	public static String getDeviceSoftwareVersion() {
		return  android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取文件的MD5加密码
	 * @param md5
	 * @return 返回文件的MD5码
	 */
	public static String getFileMD5(String file_path, String md5) {
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			// The second argument is the algorithm name handed to MessageDigest.getInstance, for
			// example "MD5"; the file is hashed in 1024-byte chunks until read reports end of
			// stream.
			digest = MessageDigest.getInstance(md5);
		    in = new FileInputStream(file_path);
		    while ((len = in.read(buffer)) > 0) {
		    	digest.update(buffer, 0, len);
		    }
		    in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// digest() finishes the hash; an MD5 result is 16 bytes, which toHexString turns into 32
		// lowercase hex characters.
		return Cocos2dxUtils.toHexString(digest.digest());
	}
	
	/**
	 * 返回是否是调试模式
	 * @return
	 */
	public static boolean getIsDebugMode() {
		return debugMode ;
	}
	
	/**
	 * 获取设备本机ip
	 * @return String IP
	 */
	public static String getLocalIpAddress() {  
	    try {  
	        // Returns the first non-loopback IPv4 address in the order the interfaces and their
	        // addresses are enumerated; IPv6-only setups or a SocketException give null.
	        for (Enumeration<NetworkInterface> Enumer = NetworkInterface.getNetworkInterfaces(); Enumer.hasMoreElements();) {  
	            NetworkInterface intf = Enumer.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {  
	                    return inetAddress.getHostAddress();  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	        Log.e(TAG, ex.toString());  
	    }  
	    return null ;  
	}  
	
	/**
	 * 从AndroidManifest.xml中取得meta值
	 * @param ctx 上下文
	 * @param name 要取得值的key
	 * @return 根据key取得的字符串
	 */
	public static String getMetaData(Context ctx, String name) {
		String value = null;
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; Bundle.getString also
			// returns null when the value under the key is not a String, such as a purely numeric
			// manifest value stored as an Integer.
			value = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}     
	
	/**
	 *  获取当前手机的网络使用情况
	 * @return 网络情况
	 */
	public static  String getNetInfo() {
		ConnectivityManager cwjManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cwjManager .getActiveNetworkInfo();
		// Stays empty for no network or any type other than Wi-Fi and mobile; mobile results carry
		// the numeric subtype, for example "mobile:13".
		String netInfo = "";
	    if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
	    	netInfo = "wifi";
	    } else if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
	    	netInfo= "mobile:"+info.getSubtype();
	    }
		return netInfo;
	}
	
	/**
	 * 获取当前网络的IP地址
	 * @return IP
	 */
	public static String getNetIp(){
	    URL infoUrl = null;
	    InputStream inStream = null;
	    HttpURLConnection httpConnection = null;
	    try {
	        // Asks an external service for the public address; returns the body with every line,
	        // including the last, followed by "\n", or null on a non-200 status or an I/O error.
	        infoUrl = new URL("https://www.pfsense.org/ip.php");
	        URLConnection connection = infoUrl.openConnection();
	        httpConnection = (HttpURLConnection)connection;
	        int responseCode = httpConnection.getResponseCode();
	        if(responseCode == HttpURLConnection.HTTP_OK){
	            inStream = httpConnection.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
	            StringBuilder strber = new StringBuilder();
	            String line = null;
	            while((line = reader.readLine()) != null){
	                strber.append(line+"\n");
	            }
	            inStream.close();
	            return strber.toString();
	        }                    
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * 获取网络类型
	 * @return
	 */
	public static String getNetworkType() {
		String netType = "unknown";
		// Unlike checkNet and getNetInfo, this relies on mCt from initDebugInfo.
		ConnectivityManager connectivityManager = (ConnectivityManager)mCt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives "unknown"; a connected non-Wi-Fi, non-mobile network gives an
		// empty string; mobile subtypes not listed below also keep "unknown".
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();
			if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
				netType = "2g";
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B){
				netType = "3g";
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
				netType = "3g";
			}
		} else {
			netType = "";
		}
		return netType;
	}
	
	/**
	 * 获取保存在SharedPreferences的键值对
	 * @param ctx 上下文
	 * @param key 要获取的key
	 * @return 根据key取得的值
	 */
	public static String getSharedPreferencesValueByKey(Context ctx, String key){
		SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty string, never null, so callers cannot tell "unset" from a
		// stored empty value.
		return preferences.getString(key, "");
	}
	
	/**
	 * 获取字符串的MD5加密码
	 * @param md5
	 * @return 返回字符串的MD5码
	 */
	public static String getStringMD5(String str, String md5) {
		MessageDigest digest = null;
		try {
			// getBytes uses the platform default charset, so the same text hashes the same only
			// where the default encoding matches.
			digest = MessageDigest.getInstance(md5);
		    digest.update(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return Cocos2dxUtils.toHexString(digest.digest());
	}
	
	/**
	 * 取得当前进程的内存使用情况
	 */
	public static String getThisProcessMemeryInfo() {
		ActivityManager am = (ActivityManager)Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
		// getTotalPrivateDirty reports kilobytes, so dividing by 1024 gives megabytes: 51200 kB
		// becomes "50.00"; String.format uses the default locale, so some locales print a comma as
		// the decimal separator.
		float totalMemory = memoryInfoArray[0].getTotalPrivateDirty() / 1024.0f;
		return String.format("%.2f", totalMemory);
    }
	
	/**
	 * 获取当前手机CPU使用率
	 */
	public static String getUserCPU() {
        String[] cpuInfos = null;
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        try{
            // Runs top once and parses only its first non-empty line, split on '%'. For "User 12%,
            // System 5%, IOW 0%" the parts are "User 12" and ", System 5", giving CPU "12" (length
            // 2) and SYS "5" (length 1). If the line has another shape, the array index exception
            // is caught and the partly built text is returned.
            Process process = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String cpuInfo = null;

            // 只解析第一行非空输出
            while ((cpuInfo = in.readLine()) != null) {
            	if(cpuInfo.trim().length() < 1 )
            		continue ;
            	cpuInfos = cpuInfo.split("%");
                sb.append("USER:" + cpuInfos[0] + " ");
                String[] usrStr = cpuInfos[0].split("User");
                String[] sysStr = cpuInfos[1].split("System") ;
                sb.append("CPU:" + usrStr[1].trim() + " length:" + usrStr[1].trim().length() + " ");
                sb.append("SYS:" + sysStr[1].trim() + " length:" + sysStr[1].trim().length() + " ");
                sb.append(cpuInfo + " ");
                break;
            }
        } catch(IOException | ArrayIndexOutOfBoundsException e){
        	e.printStackTrace() ;
        }
        return sb.toString();
    }
	
	/**
	 * 初始化调试信息
	 */
	public static void initDebugInfo(Context ctx) {
		InputStream in = null;
		BufferedReader bReader = null;
		
		try {
			// Stored before the asset is opened, so mCt is set even when DebugMode.cfg is missing.
			mCt = ctx;
			in = ctx.getAssets().open("DebugMode.cfg");
			bReader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			String retStr = "";
			while ((line = bReader.readLine()) != null) {
				// Lines are joined without separators before trimming, so "1\n" counts as "1" but
				// "1\n1" becomes "11" and leaves debug mode off.
				retStr += line;
			}
			
			if ("1".equals(retStr.trim())) {
				debugMode = true;
			}
		} catch (IOException e) {
			// 读取不到配置文件时保持非调试模式
		} finally {
			try {
				if (null != bReader) {
					bReader.close();
				}
				
				if (null != in) {
					in.close();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 安装应用程序
	 * 直接弹出应用安装界面
	 * @param path 安装文件的SD卡路径
	 */
	public static boolean installNormal(Context ctx, String path) {
		boolean ret = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(path);

		// Empty files are skipped. True means only that the installer screen was started, not that
		// installation happened; NEW_TASK is needed because ctx need not be an Activity.
		if (file != null && file.exists() && file.isFile()) {
			if (file.length() > 0) {
				intent.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean isSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)
				|| status.equals("/mnt/sdcard")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 拼接multipart表单中的一个参数段
	 */
	public static String postRequestStr(String boundary, String name,
			String value) {
		StringBuffer sb = new StringBuffer();
		sb.append("Content-Disposition: form-data; name=" + "\"" + name + "\"");
		// Builds one form field without its trailing CRLF: boundary "b", name "k", value "v" gives
		// "--b\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv", so callers must write
		// LINE_END after it.
		return PREFIX+ boundary+ LINE_END + sb.toString() + LINE_END + LINE_END + value;
	}

	/**
	 * 发送Http请求
	 */
	public static String requestHttp(String url) throws IOException {
		URL infoUrl = null;
		InputStream inStream = null;
		HttpURLConnection httpConnection = null;
		// Unlike the other senders this overload lets MalformedURLException and IOException reach
		// the caller, sets no timeouts, and decodes the body with the default charset.
		infoUrl = new URL(url);
		URLConnection connection = infoUrl.openConnection();
		httpConnection = (HttpURLConnection) connection;
		httpConnection.setRequestMethod("GET");
		httpConnection.connect();
		inStream = httpConnection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inStream));
		String line = null;
		String result = "";
		while ((line = reader.readLine()) != null) {
			// Lines are concatenated with their line breaks dropped, so a two-line body "a\nb"
			// returns "ab".
			result += line;
		}
		inStream.close();
		reader.close();
		return result;
	}
	
	/**
	 * 简单的发送HTTP请求
	 */
	public static String requestHttp(String url_path, Map<String, String> params,
			String enc) {
		String result = null;
		URL url = null;
		HttpURLConnection connection = null;
		InputStream is = null;

		// A fresh random boundary per request keeps it from appearing inside field values.
		String boundary = UUID.randomUUID().toString();
		try {
			url = new URL(url_path);
			connection = (HttpURLConnection) url.openConnection();
			// Both the read and connect timeouts are 3000 ms, after which an IOException is caught
			// and null is returned.
			connection.setReadTimeout(3000);
			connection.setConnectTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", enc);
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

			/* ************************post request************************ */
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each field is encoded in the caller's enc and followed by CRLF, which ends the
				// part before the next delimiter.
				dos.write((postRequestStr(boundary, entry.getKey(), entry.getValue())).getBytes(enc));
				dos.write(LINE_END.getBytes(enc));
			}
			// After the fields, one more part header declaring octet-stream is written with an
			// empty body, then the CRLF that ends that part; these header bytes use the default
			// charset, not enc.
			dos.write((new StringBuffer().append(PREFIX).append(boundary).append(LINE_END)
					.append("Content-Type: application/octet-stream; charset="+ enc + LINE_END).append(LINE_END)).toString().getBytes());
			
			// 发送回车换行
			dos.write(LINE_END.getBytes());

			// 发送数据结束标签
			byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END).getBytes();
			// Closing delimiter "--" + boundary + "--" + CRLF marks the end of the multipart body.
			dos.write(end_data);
			dos.flush();

			/* **********************get response code********************** */
			int res = connection.getResponseCode();
			Log.i(TAG, "response code:" + res);
			// Any non-200 status returns null; the finally block still disconnects.
			if (res == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "request success");
				is = connection.getInputStream();
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				int b = -1;
				// Bytes are collected one at a time and decoded with enc only at the end, so a
				// multi-byte character is never split between reads.
				while ((b = is.read()) != -1) {
					response.write(b);
				}
				result = response.toString(enc);
				Log.i(TAG, "result : " + result);

			} else {
				return null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}
	
	/**
	 * 向服务器发送get请求
	 * @param url 请求的URL地址
	 * @param params 传递的参数
	 * @return 返回服务器端输出的字符串
	 */
	public static String sendGetRequest(String url, String params){
		StringBuffer sb = new StringBuffer();
		// params is appended raw after "?", so the caller must supply an already URL-encoded query
		// such as "a=1&b=2".
		HttpGet httpGet = new HttpGet(url+"?"+params) ;
		
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet) ;
			Log.i(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode());
			// EntityUtils.toString uses the response's declared charset or falls back to
			// ISO-8859-1; any failure leaves the buffer empty, so the method returns "".
			sb.append(EntityUtils.toString(httpResponse.getEntity())) ;
		} catch (Exception e) {
			// 请求失败时返回已读取的内容
		}
		return sb.toString() ;
	}
	
	/**
	 * 向服务器发送post请求
	 * @param url 请求的URL地址
	 * @param params 传递的参数
	 * @return 返回服务器端输出的字符串
	 */
	public static String sendPostRequest(String url, Map<String, String> params){
		StringBuffer sb = new StringBuffer() ;
		HttpPost httpPost = new HttpPost(url) ;
		List<BasicNameValuePair> paramsRequest = new ArrayList<BasicNameValuePair>() ;
		for(Map.Entry<String , String> entry : params.entrySet()){
			paramsRequest.add(new BasicNameValuePair(entry.getKey(), entry.getValue())) ;
		}
		
		try {
			// Fields are sent form-URL-encoded in UTF-8; on any exception the returned string is
			// empty.
			httpPost.setEntity(new UrlEncodedFormEntity(paramsRequest,"UTF-8")) ;
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost) ;
			Log.i(TAG, "response code:" + httpResponse.getStatusLine().getStatusCode());
			sb.append(EntityUtils.toString(httpResponse.getEntity())) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString() ;
	} 
	
	/**
	 * 设置保存到SharedPreferences的键值对
	 * @param ctx 上下文
	 * @param key 要保存的key
	 * @param value 要保存的值
	 */
	public static void setSharedPreferencesKeyForValue(Context ctx, String key, String value){
		SharedPreferences preferences = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE) ;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		edit.commit();
	}
	
	/**
	 * Takes the raw bytes from the digest and formats them correct.
	 * 
	 * @param bytes
	 *            the raw bytes from the digest.
	 * @return the formatted bytes.
	 */
	public static String toHexString(byte[] bytes) {
		// Two hex characters per byte, so the capacity is exact.
		StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking stops the sign extension of negative bytes: 0xA7 (-89) gives (0xA0 >>> 4) =
			// 10 -> 'a' and 0x07 -> '7', so "a7"; without the mask the high-nibble index would be
			// negative.
			hex.append(HEX_CHAR[(bytes[i] & 0xF0) >>> 4]).append(HEX_CHAR[bytes[i] & 0x0F]);
		}
		return hex.toString();
	}
	
	/**
	 * 服务器异常日志文件上传
	 * @param url_path 上传的地址
	 * @param file 上传的文件
	 * @param params 上传的参数
	 * @param enc 编码格式
	 * @return 执行结果
	 */
	public static String uploadExceptionFile(String url_path,File file,
			Map<String, String > params, String enc) {
		String result = null;
		URL url = null;
		HttpURLConnection connection = null;
		InputStream is = null;

		String boundary = UUID.randomUUID().toString();
		try {
			url = new URL(url_path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(3000);
			connection.setConnectTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", enc);
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data"
					+ ";boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());

			// With a null file nothing is written or read and the method returns null.
			if (file != null) {
				/* ************* upload parameters ************************ */
				for(Map.Entry<String , String> param : params.entrySet()){
					dos.write((postRequestStr(boundary, param.getKey(),
							param.getValue())).getBytes(enc));
					dos.write(LINE_END.getBytes(enc));
				}
				/* *********** upload file ********************************** */
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX + boundary + LINE_END);
				// The file part is sent under the field name "file" with the file's own name as
				// filename.
				sb.append("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=" + "\"" + file.getName()
						+ "\"" + LINE_END);
				
				sb.append("Content-Type: application/octet-stream; "
						+ "charset=" + enc + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				// The file is streamed in 1024-byte chunks, so its size is not limited by memory.
				InputStream is_img = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is_img.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is_img.close();

				dos.write(LINE_END.getBytes());

				// 请求结束标志
				byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();

				/* **********************get response code********************** */
				int res = connection.getResponseCode();
				Log.i("Upload", "response code:" + res);
				Log.i("Upload", "request success");
				is = connection.getInputStream();
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				int b = -1;
				while ((b = is.read()) != -1) {
					response.write(b);
				}
				result = response.toString(enc);
				Log.i("Upload", "result : " + result);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
