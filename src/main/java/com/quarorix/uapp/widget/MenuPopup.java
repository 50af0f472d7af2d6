/*
 * A popup menu whose rows are built from ActionItem objects. Callers queue items with addItem.
 * Each call to show then clears the action_list container and rebuilds it. For each item it adds a
 * divider where needed, the item's view with its layout params, its touch listener and its click
 * listener, before the base popup is shown.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import com.quarorix.uapp1282113.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends BasePopupWindow {

	/**
	 * Items are kept in the order they were added, and that order becomes the row order on screen.
	 */
	private List<ActionItem> items = new ArrayList<ActionItem>();
	private ViewGroup menuView;
	private ViewGroup actionList;

	public MenuPopup(Context context) {
		super(context);

		// action_list is looked up once here, so the layout must contain it.
		menuView = (ViewGroup) super.getAnimatedView();
		actionList = (ViewGroup) menuView.findViewById(R.id.action_list);
	}

	@Override
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.quarorix_popup_window, null);
	}

	@Override
	public View createAnimatedView() {
		return contentView.findViewById(R.id.popup_menu);
	}

	@Override
	public void show() {
		// Clearing first means repeated calls to show rebuild the rows without duplicating them.
		actionList.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ActionItem item = items.get(i);
			// For example, with items Title, A, B and Cancel, dividers go only above A and B. The
			// first row and any cancel row get none.
			addSplitLine(i == 0 || item instanceof CancelItem);

			View view = item.createView(context);
			actionList.addView(view,
					item.createLayoutParams(context));
			item.attachTouchListener(view, context);
			// A null listener leaves the row without a click handler.
			if (item.listener != null)
				view.setOnClickListener(item.listener);
		}
		super.show();
	}

	public void addItem(String text, OnClickListener listener) {
		items.add(new ActionItem(text, listener));
	}

	public void addItem(String text, OnClickListener listener,
			ActionType actionType) {
		// A null type, and any value without its own case, gets a plain ActionItem.
		if (actionType != null) {
			switch (actionType) {
			case TITLE:
				items.add(new TitleItem(text, listener));
				break;
			case RED:
				items.add(new RedItem(text, listener));
				break;
			case CANCLE:
				items.add(new CancelItem(text, listener));
				break;
			default:
				items.add(new ActionItem(text, listener));
				break;
			}
		} else {
			items.add(new ActionItem(text, listener));
		}
	}

	// Adds a one-pixel divider above an item unless skipped
	private void addSplitLine(boolean skip) {
		if (skip)
			return;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_window_split, null);
		actionList.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}
}
