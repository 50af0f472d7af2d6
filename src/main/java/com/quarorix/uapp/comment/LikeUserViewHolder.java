/*
 * Holds one like-row's avatar, name and description views, plus the adapter that created the
 * holder.
 */
package com.quarorix.uapp.comment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 喜欢用户界面缓存
 *
 */
class LikeUserViewHolder {
	final LikeUserAdapter owner;
	
	ImageView avatarView;
	TextView nameView;
	TextView descView;
	
	LikeUserViewHolder(LikeUserAdapter owner) {
		this.owner = owner;
	}
}
