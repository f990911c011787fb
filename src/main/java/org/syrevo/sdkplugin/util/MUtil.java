/*
 * Static helpers for an Android SDK plugin. They read text from assets, raw resources or files,
 * read the app's manifest meta-data, turn a map into JSON, send GET and multipart POST requests,
 * write files, log with a fixed prefix, and show dialogs or toasts on the UI thread of the
 * Activity returned by SDKMgr.getContext(). No mutable state is kept. The POST variant of
 * requestHttp builds each part with postRequestStr and the LINE_END and PREFIX constants. Most
 * methods catch failures, print them, and return an empty string, false or null; the GET variant
 * of requestHttp instead propagates IOException.
 */
package org.syrevo.sdkplugin.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.syrevo.sdkplugin.lib.SDKMgr;

public class MUtil {
  // 换行
  public static final String LINE_END = "\r\n";
  // 多文件分割符
  public static final String PREFIX = "--";
  private static final String TAG = "MUtil";
      /**
       * Reads the asset line by line and joins the lines with no separator, so "a\nb" becomes
       * "ab", decoding with the platform default charset. On IOException it logs and returns
       * whatever was read so far, which is empty if the open itself failed.
       */
      public static String getAssFileContent(Context context, String fileName)
    {
      String str = "";
      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
        while (true)
        {
          String line = reader.readLine();
          if (line == null) {
            break;
          }
           str += line;
        }
        reader.close();
      }
      catch (IOException e)
      {
        Log.e(TAG, "--!--MUtil.getAssFileContent:文件读取出错！");
        e.printStackTrace();
      }
      return str;
    }
    /**
     * Joins lines like getFileContent's asset counterpart, but closes the readers in finally and
     * trims the result. Any exception, such as a missing path, yields the empty string.
     */
    public static String getFileContent(String path)
    {
      BufferedReader reader = null;
      FileReader fileReader = null;
      String str = "";
      try
      {
        fileReader = new FileReader(path);
        reader = new BufferedReader(fileReader);
        while (true)
        {
          String line = reader.readLine();
          if (line == null) {
            break;
          }
          str += line;
        }
      }
      catch (Exception e)
      {
      e.printStackTrace();
      Log.e(TAG, "--!--MUtil.getFileContent.文件读取出错: " + path);
      }finally{
        try
        {
          if (reader != null) {
            reader.close();
          }
          if (fileReader != null) {
            fileReader.close();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
          Log.e(TAG, "--!--MUtil.getFileContent.关闭文件流出错: " + path);
        }
      }
      // Line breaks are already gone, so trim only strips whitespace at the two ends of the joined
      // text.
      return str.trim();
    }
    /**
     * Copies every entry into a JSONObject; org.json drops an entry whose value is null. An
     * exception stops the loop and returns the entries added so far.
     */
    public static String getJsonStr(Map<String, String> map)
    {
      JSONObject jsonObject = new JSONObject();
      try
      {
        for (Map.Entry<String, String> entry : map.entrySet()) {
          jsonObject.put(entry.getKey(), entry.getValue());
        }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return jsonObject.toString();
    }
    public static String getMetaData(Context context, String key)
    {
      String str = "";
      try
      {
        // GET_META_DATA is required here, because without it applicationInfo.metaData is left
        // null.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        // A missing key, or no meta-data at all, leaves the result as the empty string.
        if (bundle != null && bundle.get(key) != null) {
          // toString turns non-string meta-data into text, so an integer 5 in the manifest comes
          // back as "5".
          str = bundle.get(key).toString();
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
      return str;
    }
    /**
     * Bundle.getBoolean returns false for a missing key or a non-boolean value, so false cannot
     * tell "absent" apart from "set to false".
     */
    public static boolean getMetaDataBool(Context context, String key)
    {
      ApplicationInfo applicationInfo = null;
      boolean flag = false;
      try
      {
        applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        flag = applicationInfo.metaData != null && applicationInfo.metaData.getBoolean(key);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        // Reached only when the app's own package lookup fails, not when the key is missing.
        printErrorInfo(MUtil.class, "MUtil.getMetaData.没有找到该key[" + key + "]对应的值..");
      }
      return flag;
    }
    /**
     * Same joining as the asset reader, but openRawResource runs outside the try, so an unknown
     * resId throws Resources.NotFoundException to the caller.
     */
    public static String getResFileContent(Context context, int resId)
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
      String str = "";
      try
      {
        while (true)
        {
          String line = reader.readLine();
          if (line == null) {
              break;
            }
          str += line;
        }
        reader.close();
      }
      catch (IOException e)
      {
        Log.e(TAG, "--!--MUtil.getResFileContent:文件读取出错！");
        e.printStackTrace();
      }
      return str;
    }
    /**
     * Builds one multipart part without a trailing line break. For boundary "B", name "uid" and
     * value "7" it gives "--B\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n7"; the
     * caller appends LINE_END.
     */
    public static String postRequestStr(String boundary, String name, String value)
    {
      String str = "Content-Disposition: form-data; name=\"" + name + "\"";
      return "--" + boundary + "\r\n" + str + "\r\n" + "\r\n" + value;
    }
    public static void printDebugInfo(Class<?> clazz, String msg)
    {
      // The log tag is the fully qualified name of the given class.
      Log.i(clazz.getName(), "demo_super_sdk_log >>>" + msg);
    }
    public static void printErrorInfo(Class<?> clazz, String msg)
    {
      Log.e(clazz.getName(), "demo_super_sdk_log >>>" + msg);
    }
    /**
     * http 请求
     */
    public static String requestHttp(String urlStr) throws IOException{
        // No timeouts are set, so the connection defaults apply. An error status makes
        // getInputStream throw IOException, which reaches the caller. Response lines are joined
        // without separators and decoded with the default charset.
        URL url = new URL(urlStr);
         
        // 4.打开连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 5.设置请求方式：Get/Post
        conn.setRequestMethod("GET");
        // 6.连接服务器
        conn.connect();
         
        // 7.拿到输入流
        InputStream inputStream = conn.getInputStream();
       
         BufferedReader bufferedReader  = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";  
        while((line = bufferedReader.readLine()) != null){
        	result += line;
        }
        inputStream.close();
        bufferedReader.close();
        return result;
    }
    /**
     * Posts params as multipart/form-data with 3-second connect and read timeouts. It returns the
     * body decoded with charset only on HTTP 200; any other status or an IOException gives null.
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    public static String requestHttp(String actionUrl, Map<String, String> params, String charset) {
        // A permit-all policy lets this network call run on the main thread without
        // NetworkOnMainThreadException; the policy stays set on the calling thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A fresh random UUID boundary is unlikely to appear inside any parameter value.
        String BOUNDARY = UUID.randomUUID().toString();

        HttpURLConnection conn = null;
        DataOutputStream os;
        try {
            conn = (HttpURLConnection) new URL(actionUrl).openConnection();
            conn.setReadTimeout(3000);
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", charset);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";" + "boundary=" + BOUNDARY);
            os = new DataOutputStream(conn.getOutputStream());
            // Only URL and IO exceptions are caught, so a null params map throws
            // NullPointerException to the caller.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                String requestStr = postRequestStr(BOUNDARY, paramName, paramValue);
                os.write(requestStr.getBytes(charset));
                os.write(LINE_END.getBytes(charset));
            }
            // After the fields, one more part is written that has only a Content-Type header and
            // an empty body. It is followed by the closing "--boundary--" line, whose trailing
            // "--" ends the multipart body.
            StringBuffer contentBody = new StringBuffer();
            contentBody.append(PREFIX)
                    .append(BOUNDARY)
                    .append(LINE_END)
                    .append("Content-Type: application/octet-stream; " + "charset=" + charset + LINE_END)
                    .append(LINE_END);
            os.write(contentBody.toString().getBytes());
            os.write(LINE_END.getBytes());
            byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            os.write(endData);
            os.flush();
            // getResponseCode sends the buffered request and waits for the status line.
            int code = conn.getResponseCode();
            Log.i(TAG, "response code:" + code);
            String result = null;
            if (code == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "request success");
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                int b;
                // Bytes are collected first and decoded once, so multibyte characters are never
                // split across reads.
                while ((b = is.read()) != -1) {
                    response.write(b);
                }
                result = response.toString(charset);
                Log.i(TAG, "result : " + result);
                return result;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return inside the try, so the connection is
            // always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }   

    /**
     * Does nothing unless SDKMgr has a login callback. The context must be an Activity, or the
     * cast throws ClassCastException. The dialog is built on the UI thread, and the null button
     * listener simply dismisses it.
     */
    public static void showDialogView(final String msg){

      if (SDKMgr.getLoginCallback() != null ) {
        ((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

          @Override
          public void run() {
              AlertDialog.Builder dialog=new AlertDialog.Builder(SDKMgr.getContext());
              dialog.setMessage(msg);
              dialog.setTitle("提示");  
              dialog.setPositiveButton("确定", null); 
              dialog.create().show();
          }
        });
      }
    }

    /**
     * Unlike showDialogView, this skips the callback check. It posts a short toast carrying the
     * log prefix, and also needs SDKMgr's context to be an Activity.
     */
    public static void showToastShort(final String _msg) {
      ((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

          @Override
          public void run() {
              String msg = "demo_super_sdk_log >>>" + _msg;
              if (!SDKMgr.getContext().equals(null))
                  Toast.makeText(SDKMgr.getContext(), msg, Toast.LENGTH_SHORT).show();
          }
      });
  }
  /**
   * action is taken as a fully qualified class name inside the caller's own package; for package
   * "com.x" and action "com.x.Main" it launches that activity explicitly.
   */
  public static void startActivity(Context context, String action) {
    ComponentName topActivity = new ComponentName(context.getPackageName(), action);
    Intent intent = new Intent();
    intent.setComponent(topActivity);
    context.startActivity(intent);
  }
     /**
      * Creates or overwrites the file and writes the trimmed content in the default charset.
      * Errors are logged, not thrown.
      */
     public static void writeFile(String path, String content)
    {
      FileOutputStream fos = null;
      try
      {
       fos = new FileOutputStream(new File(path));
       fos.write(content.trim().getBytes());  
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Log.e(TAG, "--!--MUtil.writeFile.文件写入出错: " + path);
      }finally{
         if (fos != null) {
              try
              {
                fos.close();
              }
              catch (IOException e)
              {
                e.printStackTrace();
                Log.e(TAG, "--!--MUtil.writeFile.文件流关闭出错: " + path);
              }
          }
      }
    }
}
