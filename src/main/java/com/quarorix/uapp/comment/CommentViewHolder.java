/*
 * Holds the avatar, name, time and content views of one comment row.
 */
package com.quarorix.uapp.comment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 评论界面缓存
 *
 */
class CommentViewHolder {
	ImageView avatarView;
	TextView nameView;
	TextView timeView;
	TextView contentView;
}
