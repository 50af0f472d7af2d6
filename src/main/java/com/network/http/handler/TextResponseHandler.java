/*
 * Turns raw HTTP response bodies into text with a chosen character set and hands them to string
 * callbacks. It also keeps each handler strongly reachable until the main thread has handled its
 * message. Success flows from the byte body to onSuccess(int, Header[], String) and then to the
 * two-argument onSuccess. Failure flows to onFailure(int, Header[], String, Throwable) and then to
 * onFailure(String, Throwable), which does nothing unless overridden.
 */
package com.network.http.handler;

import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class TextResponseHandler extends AsyncHttpResponseHandler {

   /** loopj 1.4.4 holds a handler only weakly until the main thread reads its message: keep it till then. */
   private static final List<Object> IN_FLIGHT = Collections.synchronizedList(new ArrayList<Object>());

   @Override
   protected void sendMessage(Message msg) {
      // Each send adds one entry and each handled message removes one, so the list can hold the
      // same handler several times while messages are pending.
      IN_FLIGHT.add(this);
      super.sendMessage(msg);
   }

   @Override
   protected void handleMessage(Message msg) {
      IN_FLIGHT.remove(this);
      super.handleMessage(msg);
   }
   public TextResponseHandler() {
      // Defaults to UTF-8.
      this("UTF-8");
   }
   
   public TextResponseHandler(String charset) {
      this.setCharset(charset);
   }
   
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
      this.onFailure(responseString, error);
   }
   
   /**
    * Empty by default; subclasses override it to react to failures, and it receives no status or
    * headers.
    */
   public void onFailure(String responseString, Throwable error) {
   }
   
   @Override
   public void onSuccess(int statusCode, Header[] headers, String responseString) {
      this.onSuccess(statusCode, responseString);
   }
   
   @Override
   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      try {
         String responseString;
         // A null body stays null instead of being decoded.
         if(responseBody == null) {
            responseString = null;
         } else {
            responseString = new String(responseBody, this.getCharset());
         }
         this.onSuccess(statusCode, headers, responseString);
      } catch (UnsupportedEncodingException e) {
         Log.v("TextHttpResponseHandler", "String encoding failed, calling onFailure(int, Header[], String, Throwable)");
         // A charset Java cannot decode turns success into a failure with status 0 and no text.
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
         // Here the original status and error are dropped and replaced by 0 and the decoding
         // exception.
         this.onFailure(0, headers, (String)null, e);
      }
   }
}
