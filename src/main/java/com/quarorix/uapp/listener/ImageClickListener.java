/*
 * Opens the photo viewer when a tapped view carries an image index tag. onClick measures the
 * view's on-screen bounds and reads the index. openPhotoViewer then parses the fragment's photo
 * links and post JSON into PhotoInfo entries, clamps the index and starts PhotoViewActivity
 * through the fragment with the list, index and bounds. After that the tapped ImageView is stored
 * on the application object.
 */
package com.quarorix.uapp.listener;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.activity.PhotoViewActivity;
import com.quarorix.uapp.fragment.PostFragment;
import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp1282113.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageClickListener implements View.OnClickListener {
    private PostFragment launcher;

    public ImageClickListener(PostFragment launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        // Bounds are in screen coordinates: a 200 by 150 view at (40, 300) gives the rect 40, 300,
        // 240, 450.
        Rect bounds = new Rect(position[0], position[1], position[0] + v.getWidth(), position[1] + v.getHeight());
        // Views without an R.id.image tag are ignored; the tag is cast to Integer as the photo
        // index.
        if (v.getTag(R.id.image) != null) {
            openPhotoViewer((Integer) v.getTag(R.id.image), launcher.getPhotoLinksJson(), bounds, launcher.getPostJsonString());
            UAppApplication.getInstance().setImageView((ImageView) v);
        }
    }

    /**
     * 打开照片浏览器
     */
    public void openPhotoViewer(int index, String photoLinksJson, Rect rect, Object postJson) {
        Intent intent = new Intent(UAppApplication.getInstance().getBaseContext(), PhotoViewActivity.class);
        JSONArray photoLinks = null;
        // Defaults used when no post JSON is given: images protected, no nickname and no blog id.
        boolean protect = true;
        String blogNickName = null;
        String blogId = null;
        try {
            photoLinks = new JSONArray(photoLinksJson);
            JSONObject postJsonObj;
            if (postJson != null) {
                if (postJson instanceof String) {
                    postJsonObj = new JSONObject((String) postJson);
                } else {
                    postJsonObj = (JSONObject) postJson;
                }

                // A post carrying citeRootBlogInfo takes its protection flag and owner from that
                // object instead of blogInfo.
                JSONObject blogInfo = postJsonObj.has("citeRootBlogInfo") ? postJsonObj.getJSONObject("citeRootBlogInfo") : postJsonObj.getJSONObject("blogInfo");
                protect = blogInfo.getBoolean("imageProtected");
                blogNickName = blogInfo.getString("blogNickName");
                blogId = blogInfo.getString("blogId");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure keeps whatever was set before it, but the blog id is cleared.
            blogId = null;
        }
        // Nothing opens if the links string failed to parse or held no entries.
        if (photoLinks == null || photoLinks.length() == 0) {
            return;
        }

        int previousImageWidth = UAppApplication.getInstance().getImageWidth();
        int previousScreenWidth = UAppApplication.getInstance().getScreenWidth();

        List<PhotoInfo> urlList = new ArrayList<PhotoInfo>();
        try {
            for (int idx = 0; idx < photoLinks.length(); ++idx) {
                Object link = photoLinks.get(idx);
                // A plain string entry carries only a URL, so its original width and height are
                // passed as 0; object entries read orign, ow and oh.
                if (link instanceof String) {
                    urlList.add(new PhotoInfo(link.toString(), 0, 0, previousImageWidth, previousScreenWidth, protect, blogNickName, blogId));

                } else {
                    JSONObject photoLink = photoLinks.getJSONObject(idx);
                    urlList.add(new PhotoInfo(photoLink.getString("orign"), photoLink.getInt("ow"), photoLink.getInt("oh"),
                            previousImageWidth, previousScreenWidth,
                            protect, blogNickName, blogId));
                }
            }
        } catch (Exception e) {
            // A bad entry ends the loop, and the entries read before it are still shown.
            e.printStackTrace();
        }

        if (urlList == null || urlList.size() == 0) {
            return;
        }
        // A negative index becomes 0. An index past the list's end is capped at its last entry.
        if (index < 0) {
            index = 0;
        } else if (index >= urlList.size()) {
            index = urlList.size() - 1;
        }
        intent.putExtra("urlList", (Serializable) urlList);
        intent.putExtra("index", index);
        intent.putExtra("originalRect", rect);
        launcher.startActivity(intent);
    }
}
