/*
 * Reports the result of publishing a comment. Success shows a toast and closes ReplyActivity 2000
 * ms later through ReplyFinishTask. Failure only shows a toast and leaves the screen open.
 */
package com.quarorix.uapp.activity;

import android.os.Handler;

import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.callback.Callback;

class ReplyPublishCallback implements Callback<BlogPostComment, Exception> {

    final ReplyPublishClickListener outer;

    ReplyPublishCallback(ReplyPublishClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(BlogPostComment comment) {
        AppUtils.sendToast(outer.activity, "发布成功", true);
        // new Handler() binds to the calling thread's looper, so this callback must run on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new ReplyFinishTask(this), 2000);
    }

    @Override
    public void onError(Exception ex) {
        AppUtils.sendToast(outer.activity, "发布失败", false);
    }

}
