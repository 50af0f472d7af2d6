/*
 * Handles the JSON reply of an EXIF request for one photo. When the reply's meta status is 200, it
 * stores the response string in PhotoViewActivity.exifCache under the image URL. It then asks the
 * activity to load EXIF for the page position given at construction.
 */
package com.quarorix.uapp.activity;

import android.util.Log;

import com.quarorix.uapp.crash.JsonApiHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ExifJsonHandler extends JsonApiHandler {

    final PhotoViewActivity activity;

    final String imageUrl;

    final int position;

    ExifJsonHandler(PhotoViewActivity activity, String imageUrl, int position) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.position = position;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Any parse error, such as a missing meta, status or response key, is logged and the cache
        // stays unchanged.
        try {
            JSONObject meta = response.getJSONObject("meta");
            if (meta.getInt("status") == 200) {
                // The cache is keyed by image URL.
                PhotoViewActivity.exifCache.put(imageUrl, response.getString("response"));
                activity.loadExifInfo(position);
            }
        } catch (Exception e) {
            Log.e("PhotoViewActivity", "获取exif数据出错", e);
        }
    }
}
