/*
 * Pages through posts stored in the local database, with one PostFragment for each row of a cursor
 * sorted newest first. The constructor picks the query: tag rows for one tag, archive rows, or all
 * posts, keeping only rows with a positive date. Each page is built from the JSON in its row.
 * getFragments exposes the fragments the pager currently holds.
 */
package com.quarorix.uapp.comment;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quarorix.uapp.dao.PostItemDao;
import com.quarorix.uapp.dao.TagItemDao;
import com.quarorix.uapp.fragment.PostFragment;
import com.quarorix.uapp.util.DatabaseUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Sort and filter clauses shared by all three queries. The tag branch appends a placeholder
	 * condition to the filter.
	 */
	String dateOrder = PostItemDao.Properties.Date.columnName + " DESC";
	String dateFilter = PostItemDao.Properties.Date.columnName + " > 0 ";

	List<PostFragment> items = new LinkedList<PostFragment>();
	/**
	 * A copy-on-write list lets callers iterate getFragments while pages are added or removed.
	 */
	private List<PostFragment> fragments = new CopyOnWriteArrayList<PostFragment>();
	private Cursor cursor;
	
	public PostPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public PostPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, long archiveId, String tag) { 
		this(fragmentManager);
		// A tag takes precedence over an archive id. No tag and an archive id of 0 selects all
		// posts.
		if (tag != null) {
			dateFilter += " and " + TagItemDao.Properties.Tag.columnName + " = ?";
			// The tag is bound as a selection argument and fills the placeholder appended just
			// above.
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getTagItemDao().getTablename(), DatabaseUtils.getDaoSession().getTagItemDao().getAllColumns(), dateFilter, new String[] {tag}, null, null, dateOrder);
		} else if (archiveId != 0) {
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getArchiveItemDao().getTablename(), DatabaseUtils.getDaoSession().getArchiveItemDao().getAllColumns(), dateFilter, null, null, null, dateOrder);
		} else {
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getPostItemDao().getTablename(), DatabaseUtils.getDaoSession().getPostItemDao().getAllColumns(), dateFilter, null, null, null, dateOrder);
		}
	}

	// 页面数量
	@Override
	public int getCount() {
		int size = cursor.getCount() ;
		return size;
	}

	// 创建指定位置的页面
	@Override
	public Fragment getItem(int position) {
		System.out.println("getItem:"+ position);
		// The pager calls this only when it has no fragment or saved state for the position.
		return PostFragment.newInstance(getPostJson(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		fragments.add((PostFragment)item);
		return item;
	}

	public void updateItems(JSONArray array, boolean replaceAll) {
		int previousCount = cursor.getCount();
		//刷新下cursor
		cursor.requery();
		// The cursor is always reloaded, but the pager is told to redraw only when replaceAll is
		// set or the page count changed (ViewPager requires to be told of a new count).
		if (replaceAll || cursor.getCount() != previousCount) {
			//重新刷新UI
			notifyDataSetChanged();
		}
    }
	
	// -2: 每次都重新创建页面
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// pages show the requeried rows.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(object);
	}
	
	public JSONObject getPostJson(int position) {
		// position must lie in 0..getCount()-1 for the cursor to land on a row.
		cursor.moveToPosition(position);
		JSONObject json = null;
		try {
			json = new JSONObject(cursor.getString(cursor.getColumnIndex(PostItemDao.Properties.ItemJson.columnName)));
		} catch (JSONException e) {
			// Malformed JSON is logged and null is returned, so the new fragment may receive null.
			e.printStackTrace();
		}
		return json;
	}

	public Cursor getCursor() {
		return cursor;
	}
	
	public List<PostFragment> getFragments() {
		return fragments;
	}
}
