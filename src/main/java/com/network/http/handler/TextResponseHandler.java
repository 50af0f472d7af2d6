package com.network.http.handler;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Decodes response bodies with the configured charset before handing them to the String callbacks.
 */
public class TextResponseHandler extends AsyncHttpResponseHandler {
   public TextResponseHandler() {
      // UTF-8 is used when no charset is given.
      this("UTF-8");
   }
   
   public TextResponseHandler(String charset) {
      this.setCharset(charset);
   }
   
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
      this.onFailure(responseString, error);
   }
   
   /**
    * Does nothing by default; override it to get failures without the status code or headers.
    */
   public void onFailure(String responseString, Throwable error) {
   }
   
   @Override
   public void onSuccess(int statusCode, Header[] headers, String responseString) {
      // Forwards to the two-argument overload, so the headers are dropped here.
      this.onSuccess(statusCode, responseString);
   }
   
   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      try {
         String responseString;
         // A null body reaches the String callback as null, not as an empty string.
         if(responseBody == null) {
            responseString = null;
         } else {
            responseString = new String(responseBody, this.getCharset());
         }
         this.onSuccess(statusCode, headers, responseString);
      } catch (UnsupportedEncodingException e) {
         Log.v("TextHttpResponseHandler", "String encoding failed, calling onFailure(int, Header[], String, Throwable)");
         // The body is not delivered when it can't be decoded: status becomes 0 and the error is
         // the encoding exception.
         this.onFailure(0, headers, (String)null, e);
      }
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      try {
         String responseString;
         if(responseBody == null) {
            responseString = null;
         } else {
            responseString = new String(responseBody, this.getCharset());
         }
         this.onFailure(statusCode, headers, responseString, error);
      } catch (UnsupportedEncodingException e) {
         Log.v("TextHttpResponseHandler", "String encoding failed, calling onFailure(int, Header[], String, Throwable)");
         // The original error is replaced by the encoding exception, and the status becomes 0.
         this.onFailure(0, headers, (String)null, e);
      }
   }
}
