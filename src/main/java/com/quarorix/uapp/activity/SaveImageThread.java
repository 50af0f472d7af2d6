package com.quarorix.uapp.activity;

import com.quarorix.uapp.entity.PhotoInfo;
import com.quarorix.uapp.util.AppUtils;

class SaveImageThread extends Thread {

    final SaveImageClickListener saveTask;

    SaveImageThread(SaveImageClickListener saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        // The index is read when the thread runs, so paging in the meantime saves the newly shown
        // photo.
        PhotoInfo photoInfo = saveTask.activity.photoInfos.get(saveTask.activity.currentIndex);
        boolean fitWidth = saveTask.activity.fitWidthFlags.get(saveTask.activity.currentIndex);
        int rotation = 0;
        int resolution = 0;
        // Only fit-width photos are saved with their width dip and resolution 10000. Others pass 0
        // for both.
        if (fitWidth) {
            rotation = photoInfo.getWidthDip();
            resolution = 10000;
        }
        boolean isSuccess = PhotoViewActivity.imageLoader.exportToGallery(photoInfo.getUrl(), rotation, resolution, false);

        String result = "";
        if (!isSuccess) {
            result = "保存图片失败";
        } else {
            result = "保存图片成功";
        }
        AppUtils.sendToast(saveTask.activity, result, isSuccess);
    }
}
