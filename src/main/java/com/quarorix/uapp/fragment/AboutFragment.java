/*
 * Builds the About screen. It inflates the layout and fills the nickname and circular avatar from
 * AppUtils. updateInfo then takes the blog name and self-introduction from the loaded config JSON,
 * sets the blog URL, and labels the bottom button as open or download depending on whether the
 * com.quarorix.android package is found. The navigation bar's left action opens the sliding menu,
 * so the hosting activity must be a SlidingFragmentActivity.
 */
package com.quarorix.uapp.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.listener.SlidingMenuClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp1282113.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {

	ImageView avatar;
	private TextView nickname;
	private TextView urlView;
	private TextView desc;
	String blogName;
	private View bottomBar;
	private TextView openQuarorixButton;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.about, null);

		// Resource default, kept when the config is null or has no blogName key.
		blogName = getResources().getString(R.string.blogName);

		avatar = (ImageView) view.findViewById(R.id.avator);

		nickname = (TextView) view.findViewById(R.id.nickname);
		nickname.setText(AppUtils.getNickname());

		urlView = (TextView) view.findViewById(R.id.url);
		desc = (TextView) view.findViewById(R.id.desc);

		bottomBar = view.findViewById(R.id.bottom_bar);
		openQuarorixButton = (TextView) view.findViewById(R.id.open_quarorix);

		avatar.setImageBitmap(AppUtils.getCircleAvatar());
		avatar.setOnTouchListener(new TouchAlphaListener(this));

		JSONObject json = AppUtils.loadConfigJson();
		// A null config skips the JSON step, but the URL and the bottom button are still set.
		updateInfo(json);

		AppUtils.setupNavBar(view,
				getResources().getString(R.string.txt_about),
				new SlidingMenuClickListener((SlidingFragmentActivity) getActivity()), null);

		return view;

	}

	private void updateInfo(JSONObject json) {
		if (json != null) {
			try {
				// getString throws on a missing key. blogName is read first, so a config with
				// blogName but no selfIntro still changes the URL, while desc keeps its layout
				// visibility.
				blogName = json.getString("blogName");
				String intro = json.getString("selfIntro");
				if (!TextUtils.isEmpty(intro)) {
					desc.setText(intro);
					desc.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		urlView.setText("http://" + blogName + ".quarorix.com");

		// throws when the QUARORIX app is not installed
		try {
			PackageManager pm = UAppApplication.getInstance().getPackageManager();
			// Only whether this throws matters; the returned info is not used.
			pm.getApplicationInfo("com.quarorix.android", PackageManager.GET_UNINSTALLED_PACKAGES);
			openQuarorixButton.setText(R.string.open_in_quarorix);
		} catch (PackageManager.NameNotFoundException e) {
			openQuarorixButton.setText(R.string.download_quarorix);
		}

		bottomBar.setOnClickListener(new DownloadClickListener(this));
	}
}
