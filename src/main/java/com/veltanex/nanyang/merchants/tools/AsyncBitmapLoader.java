/*
 * Downloads an image off the main thread and hands the decoded bitmap to a caller's callback.
 * loadBitmap stores the callback and then starts an AsyncTask, and the new task copies that
 * callback. The task fetches the bytes in the background, decodes them in onPostExecute and posts
 * itself to the loader's Handler, which calls that task's callback with its bitmap.
 * getStreamFromURL is a separate blocking helper that opens a plain URL connection and returns its
 * input stream.
 */
package com.veltanex.nanyang.merchants.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载图片，加载完成后通过回调更新UI
 */
public class AsyncBitmapLoader {
    protected static final Activity Context = null;
    HttpURLConnection connection;


    /**
     * Receives the decoded bitmap, which is null when the download fails or the bytes cannot be
     * decoded.
     */
    public interface ImageCallBack {
        public void imageLoad(Bitmap bitmap);
    }

    private ImageCallBack imageCallBack;

    /**
     * Handler bound to the thread that created this loader, so the callback runs there. The
     * message carries the finished task, which holds its own callback and bitmap.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyImgLoadAsync task = (MyImgLoadAsync) msg.obj;
            if(task.imageCallBack != null){
                task.imageCallBack.imageLoad(task.bitmap);
            }
        }
    };

    /**
     * Each call's task keeps the callback given with it, so each result goes to its own callback.
     */
    public void loadBitmap (String imageURL, ImageCallBack imageCallBack) {
        // This must be set before the task is created on the next line, because the task's field
        // initializer reads it.
        this.imageCallBack = imageCallBack;
        new MyImgLoadAsync().execute(imageURL);
    }

    /**
     * 异步加载图片
     */
    public class MyImgLoadAsync extends AsyncTask<String, Integer, byte[]> {
        // Taken when loadBitmap creates the task, right after it stored the call's callback.
        private final ImageCallBack imageCallBack = AsyncBitmapLoader.this.imageCallBack;
        private Bitmap bitmap;

        @Override
        protected byte[] doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpGet = new HttpPost(params[0]);
            // Stays empty when the request throws, returns no entity or answers with a status
            // other than 200.
            byte[] image = new byte[0];
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);//执行请求返回一个response
                HttpEntity httpEntity = httpResponse.getEntity();//获取response中的httpEntity
                if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                    image = EntityUtils.toByteArray(httpEntity);//把实体转成byte[]
                }
             } catch (Exception e) {
                 e.printStackTrace();
            } finally {
                //关闭连接
                httpClient.getConnectionManager().shutdown();
            }

            return image;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // An empty array cannot be decoded, so a failed download reaches the callback as a
            // null bitmap.
            bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);//转成图片
            // The task itself is the message object, so the handler can read this task's own
            // callback and bitmap.
            Message msg = handler.obtainMessage(0, this);
            handler.sendMessage(msg);
        }
    }
    /**
     * Runs on the calling thread and blocks on the network. On any exception it prints the trace
     * and returns null, and the opened connection is kept in the connection field.
     */
    public InputStream getStreamFromURL(String imageURL) {
        InputStream in = null;
        try {
            URL url = new URL(imageURL);
            URLConnection urlConnection = url.openConnection();
            connection = (HttpURLConnection)urlConnection;
            in = connection.getInputStream(); // 发出HTTP Request请求并获取网络返回的数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}
