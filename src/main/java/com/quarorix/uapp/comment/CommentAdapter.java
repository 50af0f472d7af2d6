/*
 * Shows a post's comments, one comment_item row per BlogPostComment, from a list the constructor
 * takes and setComments swaps in before notifying the view. getView keeps the row's views in a
 * CommentViewHolder tag, loads the avatar through the library's shared ImageLoader, builds the
 * name line with blog spans, and sets content and relative time. Avatar and row taps go to
 * listener objects built with this adapter and the comment. showCommentMenu and showReplyMenu each
 * fill a MenuPopup with three actions before showing it.
 */
package com.quarorix.uapp.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quarorix.uapp.fragment.PostFragment;
import com.quarorix.uapp.io.model.BlogPostComment;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.TimeFormatter;
import com.quarorix.uapp.widget.ActionType;
import com.quarorix.uapp.widget.MenuPopup;
import com.quarorix.uapp1282113.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Held by reference: the constructor and setComments keep the caller's list itself.
	 */
	List<BlogPostComment> comments = new ArrayList<BlogPostComment>();
	Context context;
	PostFragment postFragment;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private  DisplayImageOptions avatarOptions;
	
	/**
	 * Stored by the constructor; nothing in this class reads it.
	 */
	String postId;
	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public CommentAdapter(Context context, PostFragment postFragment,
						  List<BlogPostComment> comments, String postId) {
		super();
		this.context = context;
		this.postFragment = postFragment;
		this.comments = comments;		
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Avatars show the default circle while loading, for an empty URL and on failure, and are
		// drawn rounded with a 35dp radius converted to pixels.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.blog_avator_default_circle)
				.showImageForEmptyUri(R.drawable.blog_avator_default_circle)
				.showImageOnFail(R.drawable.blog_avator_default_circle)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(10)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DisplayUtils.dpToPx(context, 35.0F)))
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
				.build();		
		this.postId = postId;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	public BlogPostComment getComment(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup group) {
		CommentViewHolder tag;
		// A new row finds its four views once and keeps them in a CommentViewHolder tag; a reused
		// row reads them back.
		if (view == null) {
			tag = new CommentViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			tag.avatarView =(ImageView) view.findViewById(R.id.iv_comment_avater);
			tag.nameView = (TextView) view.findViewById(R.id.tv_comment_maker);
			tag.timeView = (TextView) view.findViewById(R.id.tv_comment_time);
			tag.contentView = (TextView) view.findViewById(R.id.tv_comment_content);			
			view.setTag(tag);
		} else {
			tag = (CommentViewHolder) view.getTag();
		}
		
		BlogPostComment comment = getComment(index);
		// Avatar URL built for a 35 by 35 size.
		String imgUrl = ImageLoader.getInstance().buildUrl(comment.getPublisherBigAvaImg(), 35, 35, false, false, false);
		imageLoader.displayImage(imgUrl, tag.avatarView, avatarOptions);
		// New listeners are made on each bind so a reused row acts on its current comment.
		tag.avatarView.setOnClickListener(new OpenBlogClickListener(this, comment));
		
		bindCommentText(tag.nameView, comment.getPublisherNickname(), comment.getPublisherBlogname(), 
				comment.getReplytoNickname(), comment.getReplytoBlogname());
		
		tag.contentView.setText(comment.getContent());
		
		view.setOnClickListener(new CommentActionClickListener(this, comment));
		tag.timeView.setText(TimeFormatter.formatRelativeTime(context, comment.getPublishTime()));
		return view;
	}
		
	public void setComments(List<BlogPostComment> comments){
		this.comments = comments;
		notifyDataSetChanged();
	}
	
	private void bindCommentText(TextView textView, String publisherNickname,String publisherBlogname,
			String replytoNickname,String replytoBlogname) {
		// With a null publisher nickname the name view keeps its previous text.
		if(publisherNickname != null){			
			// LinkMovementMethod lets clickable spans in the text receive taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder spb = new SpannableStringBuilder(publisherNickname);
			spb.setSpan(new BlogLinkSpan(this,publisherBlogname), 0, publisherNickname.length(),SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
			if(replytoNickname != null  && !replytoNickname.trim().equals("")){
				int start = publisherNickname.length();
				spb.append(" 回复 ");
				// The separator is four characters, space, two ideographs, space; after a
				// 3-character nickname it is greyed over 3 to 7 and the reply name starts at 7.
				spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cacaca)), start, start + 4, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
				
				int at_start = start +4;
				spb.append(replytoNickname);
				spb.setSpan(new BlogMentionSpan(this,replytoBlogname), at_start, at_start + replytoNickname.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);				

				textView.setText(spb);
			}else {
				textView.setText(spb);
			}
		}
	}
	/**
	 * Three actions: delete in red, copy, and cancel.
	 */
	public void showCommentMenu(Context context, BlogPostComment item) {
		MenuPopup menu = new MenuPopup(context);		
		
		menu.addItem("删除", new DeleteCommentClickListener(this, item, menu), ActionType.RED);		
		menu.addItem("复制", new CopyContentClickListener(this, context, item, menu));
		menu.addItem("取消", new CancelClickListener(this, menu), ActionType.CANCLE);
		
		menu.show();
	}
	/**
	 * Three actions: reply, copy, and cancel.
	 */
	public void showReplyMenu(Context context, BlogPostComment item) {
		MenuPopup menu = new MenuPopup(context);
		
		menu.addItem("回复", new ReplyClickListener(this, context, item, menu));
 		menu.addItem("复制", new CopyCommentClickListener(this, context, item, menu));
 		menu.addItem("取消", new DismissClickListener(this, menu), ActionType.CANCLE);
		
		menu.show();
	}
}
