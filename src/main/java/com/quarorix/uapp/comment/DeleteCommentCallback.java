/*
 * Receives the result of a delete request started by DeleteCommentClickListener. On success it
 * shows a toast, removes that comment from the adapter's list and hands the list back to the post
 * fragment. On failure it only shows a toast.
 */
package com.quarorix.uapp.comment;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.callback.Callback;

/**
 * 删除评论回调
 *
 */
class DeleteCommentCallback implements Callback {
	final DeleteCommentClickListener parent;
	
	DeleteCommentCallback(DeleteCommentClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onError(Object error) {
		// The error is cast to Exception, so an error of any other type throws ClassCastException
		// here.
		onDeleteFailed((Exception) error);
	}

	@Override
	public void onSuccess(Object result) {
		onDeleteSucceeded((Void) result);
	}
	
    public void onDeleteSucceeded(Void data) {
    	AppUtils.sendToast(parent.owner.context, "删除成功", true);
		// List.remove(Object) matches the comment by equals.
		parent.owner.comments.remove(parent.comment);
		parent.owner.postFragment.setComments(parent.owner.comments);
	}

	public void onDeleteFailed(Exception exp){
		AppUtils.sendToast(parent.owner.context, "删除失败", false);
	}
}
