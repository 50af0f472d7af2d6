/*
 * A clickable span for a blog name in a comment or reply. A tap opens that blog's page, and the
 * span is drawn in a fixed colour with no underline.
 */
package com.quarorix.uapp.comment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

/**
 * 评论/回复 博客名
 *
 */
class BlogMentionSpan extends ClickableSpan {
	final String blogName;
	final CommentAdapter owner;

	BlogMentionSpan(CommentAdapter owner, String blogName) {
		this.owner = owner;
		this.blogName = blogName;
	}

	@Override
	public void onClick(View widget) {
		// The address is built by putting the blog name as a subdomain in front of the fixed host.
		AppUtils.openUrl(owner.context, "http://" + blogName + ".blog.example");
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(owner.context.getResources().getColor(R.color.color_939393));
		ds.setUnderlineText(false);
	}
}
