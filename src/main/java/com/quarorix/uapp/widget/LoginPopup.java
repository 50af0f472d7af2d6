/*
 * A popup built from the login layout. It wires the login button to LoginClickListener and shows
 * the value of AppUtils.getNickname in tv_blog_name.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

public class LoginPopup extends BasePopupWindow {

	public LoginPopup(Context context) {
		super(context);
		// animatedView must already be set by the base constructor, because it is used right away
		// here.
		animatedView.findViewById(R.id.btn_login).setOnClickListener(
				new LoginClickListener(this, context));
		TextView tvBlogName = (TextView) animatedView
				.findViewById(R.id.tv_blog_name);
		tvBlogName.setText(AppUtils.getNickname());
	}

	@Override
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.popup_window_login_quarorix, null);
	}

	@Override
	public View createAnimatedView() {
		// Looks up the same id that JoinPopup uses. The login layout must contain a view with that
		// id, or findViewById returns null.
		return contentView.findViewById(R.id.popup_join_quarorix);
	}
}
