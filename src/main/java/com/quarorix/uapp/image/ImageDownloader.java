/*
 * Downloads one image over HTTP, hands it to the disk cache, then reads it back as a Drawable. A
 * single shared instance holds the ImageFileCache singleton. downloadDrawable builds a fresh
 * HttpClient on each call and streams the response body through SkippingInputStream into
 * ImageFileCache.saveStream. It then calls loadDrawable with the same key, size and data-saver
 * flag, so the caller gets whatever the cache decodes from the file it just wrote. Any failure
 * yields null.
 */
package com.quarorix.uapp.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {
	
	private static ImageDownloader instance;
	private static ImageFileCache imageCache;
	
	/**
	 * Only the first caller's Context is used, because the instance is created once and later
	 * contexts are ignored.
	 */
	public static synchronized ImageDownloader getInstance(Context context){
		if( instance == null){
			instance = new ImageDownloader(context);
		}
		return instance;
	}
	
	private ImageDownloader(Context context) {
		imageCache = ImageFileCache.getInstance(context);
	}
	
    /**
     * Returns null on a non-200 status, on any exception, or when the cache cannot decode the
     * saved file. If the entity is missing, drawable stays null. updateView, when given, receives
     * percentage text while the body is saved.
     */
    public Drawable downloadDrawable(String url,String imageKey,int width, int height, boolean dataSaver,TextView updateView) {
    	HttpClient httpClient = new DefaultHttpClient();
    	
    	
    	HttpGet httpGet = new HttpGet(url); 
        try {
        	 Drawable drawable = null;
             HttpResponse response = httpClient.execute(httpGet);
             int httpCode = response.getStatusLine().getStatusCode();
             if (httpCode != 200) {
                 Log.w("ImageDownloader", "Error " + httpCode + " while retrieving bitmap from " + url);
                 return null;
             }
             
             final HttpEntity entity = response.getEntity();
             if (entity != null) {

            	 InputStream inputStream = null;
                 try {
                     inputStream = entity.getContent();
                     //包装一下，底层流skip返回0时仍能继续跳过
                     SkippingInputStream sis = new SkippingInputStream(inputStream);
                     if(sis!=null) {
                    	imageCache.saveStream(sis, imageKey, width, height, dataSaver,updateView,entity.getContentLength());
                        // Reloaded with thumb=false, which matches the non-thumb file name that
                        // saveStream writes.
                        drawable = imageCache.loadDrawable(imageKey, width, height, dataSaver,false);
                     }
                 } finally {
                     if (inputStream != null) {
                         inputStream.close();
                     }
                     // Releases the entity so its connection can be freed even if saving stopped
                     // early.
                     entity.consumeContent();
                 }
             }
             return drawable;
            
        } catch (IOException e) {
        	// Aborting drops the connection before the finally block shuts the client down.
        	httpGet.abort();
            Log.w("ImageGetForHttp", "I/O error while retrieving bitmap from " + url, e);
        } catch (IllegalStateException e) {
        	httpGet.abort();
            Log.w("ImageGetForHttp", "Incorrect URL: " + url);
        } catch (Exception e) {
        	httpGet.abort();
            Log.w("ImageGetForHttp", "Error while retrieving bitmap from " + url, e);
        } finally {
        	// Each call owns its HttpClient, so its connection manager is shut down here whichever
        	// way the call ends.
        	httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
    
}
