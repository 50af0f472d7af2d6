/*
 * Builds the sliding menu: shows the nickname and avatar, wires four entries to StatClickListener
 * with indexes 0 to 3, passes them to IndexActivity as tab views, and shows fragment 0. The host
 * activity must be an IndexActivity, or the casts fail.
 */
package com.quarorix.uapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.uapp.activity.IndexActivity;
import com.quarorix.uapp.listener.StatClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

public class SlidingMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.slid_menu, null);
		if (view != null) {
			
			((TextView) view.findViewById(R.id.txt_nickname_slidingmenu))
					.setText(AppUtils.getNickname());

			ImageView avatar = (ImageView) view.findViewById(
					R.id.blog_avatar_package);
			// Without the avatar view the menu still builds, just with no image.
			if (avatar != null) {
				avatar.setImageBitmap(AppUtils.getCircleAvatar());
			}

			View titleNew = view.findViewById(R.id.txt_blog_post);
			View titleStream = view.findViewById(R.id.txt_blog_archive);
			View titleShare = view.findViewById(R.id.txt_blog_share);
			View titleAbout = view.findViewById(R.id.txt_blog_about);
			// Array order fixes each listener's index: the post entry gets 0, archive 1, share 2
			// and about 3.
			View[] views = {titleNew, titleStream, titleShare, titleAbout};
			for (int i = 0; i < views.length; ++i) {
				views[i].setOnClickListener(
						new StatClickListener(i, (IndexActivity) getActivity()));
			}
			View name = view.findViewById(R.id.layout_blog_name);
			// The blog name row reuses index 0, acting like the first entry.
			name.setOnClickListener(new StatClickListener(0, (IndexActivity) getActivity()));

			IndexActivity parent = (IndexActivity) getActivity();

			parent.setTabViews(views);

			// An intent extra "from" equal to "newcount" passes true to showFragment; any other
			// value, or no extra, passes false.
			String from = getActivity().getIntent().getStringExtra("from");
			if ("newcount".equals(from)) {
				parent.showFragment(0, true);
			} else {
				parent.showFragment(0, false);
			}
			return view;
		}
		return null;
	}
}
