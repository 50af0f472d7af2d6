/*
 * Holds views and bound data for ArchiveAdapter at two levels: a row holder whose containers list
 * carries four cell holders, and cell holders that bindPost fills with post id, link, image size
 * and URL.
 */
package com.quarorix.uapp.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArchiveViewHolder implements Cloneable{
    public LinearLayout headerLayout;
    public TextView publishTime;
    public TextView postCountView;
    public LinearLayout monthHeader;
    public LinearLayout monthFooter;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public View textContainer;
    public View imageContainer;
    public View imageContainer3;
    public View imageContainer4;
    public ImageView image;
    public ImageView overlay;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public ImageView.ScaleType scaleType;
    public boolean cropToFit;

    public long postId;
    public String postUrl;
    public String blogNickname = "";
    /**
     * Last URL handed to the image loader; loadImage skips a reload when it equals imageUrl and a
     * bitmap is shown.
     */
    public String loadedUrl;

    public List<ArchiveViewHolder> containers = new ArrayList<ArchiveViewHolder>();
}
