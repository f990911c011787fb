/*
 * Posts a URL-encoded form and returns the response body as a UTF-8 string. Each call builds its
 * own client with 10-second connect and read timeouts. It reads the reply one byte at a time into
 * a growing buffer, and the client is shut down in the finally block whether the call succeeded or
 * not. Encoding, protocol and I/O failures are printed and yield an empty string rather than an
 * exception.
 */
package com.xj.gamesir.sdk.floatwindow;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public final class HttpFormClient
{

    public HttpFormClient()
    {
    }

    public static String postForm(String url, List list)
    {
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("User-Agent", "xjappstore");
        BasicHttpParams params = new BasicHttpParams();
        DefaultHttpClient client = new DefaultHttpClient(params);
        try
        {
            // A null list sends the POST with no body.
            if (list != null)
                httppost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
            // Both timeouts are in milliseconds, so each is 10 seconds.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            BufferedInputStream stream = new BufferedInputStream(client.execute(httppost).getEntity().getContent());
            // 50 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer buffer = new ByteArrayBuffer(50);
            while (true)
            {
                int read = stream.read();
                // -1 marks the end of the stream. Returning here still runs the finally block.
                if (read == -1)
                    return EncodingUtils.getString(buffer.toByteArray(), "utf-8");
                buffer.append(read);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            // Closes the response stream and the connection.
            client.getConnectionManager().shutdown();
        }
    }
}
