/*
 * A popup built from the join layout. It wires the join button to JoinClickListener and shows the
 * value of AppUtils.getNickname in the tv_blog_name text.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

public class JoinPopup extends BasePopupWindow {

	public JoinPopup(Context context) {
		super(context);
		// animatedView is used right after super returns, so the base constructor must already
		// have set it.
		animatedView.findViewById(R.id.btn_join).setOnClickListener(
				new JoinClickListener(this, context));
		TextView tvBlogName = (TextView) animatedView
				.findViewById(R.id.tv_blog_name);
		tvBlogName.setText(AppUtils.getNickname());
	}

	@Override
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.popup_window_join_quarorix, null);
	}

	@Override
	public View createAnimatedView() {
		// Searches inside contentView, so createContentView has to run before this.
		return contentView.findViewById(R.id.popup_join_quarorix);
	}
}
