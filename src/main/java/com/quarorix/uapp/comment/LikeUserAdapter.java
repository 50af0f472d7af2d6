/*
 * List adapter for the users who liked a post, with one row per user showing a blog name, intro
 * and round avatar. A row is inflated only when no recycled view is offered, and its views are
 * kept in a holder stored in the row's tag. Avatars load through the shared Universal Image Loader
 * singleton, using one set of display options built in the constructor.
 */
package com.quarorix.uapp.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quarorix.uapp.io.model.BlogPostLikeUser;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp1282113.R;

import java.util.List;

public class LikeUserAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<BlogPostLikeUser> users;

	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	
	public LikeUserAdapter(Context context, List<BlogPostLikeUser> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		
        // The same default circle is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
        // where ARGB_8888 takes four. A 35 dp radius, converted to pixels, rounds them.
        displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.blog_avator_default_circle)
		.showImageForEmptyUri(R.drawable.blog_avator_default_circle)
		.showImageOnFail(R.drawable.blog_avator_default_circle)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(10)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DisplayUtils.dpToPx(context, 35.0F)))
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
		.build();
        
        // getInstance returns the process-wide loader, which must be initialised before
        // displayImage is first called.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not follow a user when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LikeUserViewHolder holder;
		if (convertView == null) {
			holder = new LikeUserViewHolder(this);
			
			convertView = inflater.inflate(R.layout.item_like_lv, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.item_like_iv_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_like_tv_name);
			holder.descView = (TextView) convertView.findViewById(R.id.item_like_tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (LikeUserViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(users.get(position).getBlogName());
		holder.descView.setText(users.get(position).getBlogIntro());
		imageLoader.displayImage(users.get(position).getBlogAvatar(), holder.avatarView, displayOptions);
		
		return convertView;
	}
}
