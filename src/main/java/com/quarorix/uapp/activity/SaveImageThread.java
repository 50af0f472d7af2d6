/*
 * Exports the current page's photo to the gallery on a background thread and reports the outcome
 * with a toast. The photo and its fit-width flag are read by currentIndex when the thread runs. So
 * a page change before then changes which photo is saved.
 */
package com.quarorix.uapp.activity;

import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp.util.AppUtils;

class SaveImageThread extends Thread {

    final SaveImageClickListener listener;

    SaveImageThread(SaveImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PhotoInfo photoInfo = listener.activity.photoInfos.get(listener.activity.currentIndex);
        boolean fitWidth = listener.activity.fitWidthFlags.get(listener.activity.currentIndex);
        int widthDip = 0;
        int heightDip = 0;
        // Only fit-width photos are saved with their width dip and height 10000. Others pass 0
        // for both.
        if (fitWidth) {
            widthDip = photoInfo.getWidthDip();
            heightDip = 10000;
        }
        boolean isSuccess = PhotoViewActivity.imageLoader.exportToGallery(photoInfo.getUrl(), widthDip, heightDip, false);

        String result = "";
        if (!isSuccess) {
            result = "保存图片失败";
        } else {
            result = "保存图片成功";
        }
        // isSuccess picks both the message text and the flag passed to the toast.
        AppUtils.sendToast(listener.activity, result, isSuccess);
    }
}
