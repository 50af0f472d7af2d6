/*
 * Builds the share screen. It shows the nickname and resolves the blog name, using the resource
 * default unless the config supplies one. From that name it derives a download URL, which feeds a
 * QR code image, a text label, a share action and a copy action. The navigation bar opens the
 * sliding menu, so the activity must be a SlidingFragmentActivity.
 */
package com.quarorix.uapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quarorix.uapp.listener.CopyClickListener;
import com.quarorix.uapp.listener.ShareClickListener;
import com.quarorix.uapp.listener.SlidingMenuClickListener;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.QrCodeUtils;
import com.quarorix.uapp1282113.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint(value = "ValidFragment")
public class ShareFragment extends Fragment {
	private String blogName;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.share, null);
		
		((TextView) view.findViewById(R.id.txt_nickname_share))
				.setText(AppUtils.getNickname());
		blogName = getActivity().getResources().getString(R.string.blogName);
		
		JSONObject cfg = AppUtils.loadConfigJson();
		// Both the Java null and the JSONObject.NULL sentinel skip the lookup; a missing blogName
		// key throws and keeps the default.
		if (cfg != null && cfg != JSONObject.NULL) {
			try {
				blogName = cfg.getString("blogName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String shareUrl = "http://" + blogName + ".quarorix.com/app";

		AppUtils.setupNavBar(view,
				getResources().getString(R.string.txt_share),
				new SlidingMenuClickListener((SlidingFragmentActivity) getActivity()), null);
		
		ImageView downloadQrCodeImage = (ImageView) view
				.findViewById(R.id.img_qrcode_share);
		// The QR bitmap is square, with a side of 100 dp in pixels from DisplayUtils.dpToPx.
		int dimens = DisplayUtils.dpToPx(getActivity(), 100.0F);
		// If encoding fails, the image keeps its layout content and the rest of the screen still
		// builds.
		try {
			downloadQrCodeImage
					.setImageBitmap(QrCodeUtils.encodeQrCode(shareUrl, dimens, dimens));
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
		
		((TextView) view.findViewById(R.id.txt_download_link_share))
				.setText(shareUrl);
		
		// Share and copy get the same URL that the QR code and the label show.
		view.findViewById(R.id.txt_shareto_share).setOnClickListener(
				new ShareClickListener(getActivity(), shareUrl));
		view.findViewById(R.id.layout_copy_download_link).setOnClickListener(
				new CopyClickListener(getActivity(), shareUrl));

		return view;
	}

}
