package com.quarorix.uapp.comment;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.v;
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

public class PostPagerAdapter extends v {
	/**
	 * Pages run newest first, and rows with a date of 0 or less are left out.
	 */
	String dateOrder = PostItemDao.Properties.Date.e + " DESC";
	String dateFilter = PostItemDao.Properties.Date.e + " > 0 ";

	List<PostFragment> items = new LinkedList<PostFragment>();
	/**
	 * This is a copy-on-write list, so iterating the live fragments while pages are added or
	 * removed does not throw.
	 */
	private List<PostFragment> fragments = new CopyOnWriteArrayList<PostFragment>();
	private Cursor cursor;
	
	public PostPagerAdapter(android.support.v4.app.n fragmentManager) {
		super(fragmentManager);
	}

	public PostPagerAdapter(android.support.v4.app.n fragmentManager, long archiveId, String tag) { 
		this(fragmentManager);
		if (tag != null) {
			// A tag takes priority over archiveId. It is appended to the filter and bound as a
			// query parameter against the tag table.
			dateFilter += " and " + TagItemDao.Properties.Tag.e + " = ?";
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getTagItemDao().getTablename(), DatabaseUtils.getDaoSession().getTagItemDao().getAllColumns(), dateFilter, new String[] {tag}, null, null, dateOrder);
		} else if (archiveId != 0) {
			// With no tag, a nonzero archiveId reads from the archive table. Otherwise all posts
			// are read.
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getArchiveItemDao().getTablename(), DatabaseUtils.getDaoSession().getArchiveItemDao().getAllColumns(), dateFilter, null, null, null, dateOrder);
		} else {
			cursor = DatabaseUtils.getDatabase().query(DatabaseUtils.getDaoSession().getPostItemDao().getTablename(), DatabaseUtils.getDaoSession().getPostItemDao().getAllColumns(), dateFilter, null, null, null, dateOrder);
		}
	}

	// 页面数量
	@Override
	public int b() {
		// The page count follows the cursor, so it changes only after requery.
		int size = cursor.getCount() ;
		return size;
	}

	// 创建指定位置的页面
	@Override
	public Fragment a(int position) {
		System.out.println("getItem:"+ position);
		return PostFragment.newInstance(getPostJson(position));
	}

	@Override
	public Object a(ViewGroup container, int position) {
		Object item = super.a(container, position);
		// Each created page is tracked until it is destroyed below.
		fragments.add((PostFragment)item);
		return item;
	}

	public void refresh(JSONArray array, boolean replaceAll) {
		//刷新下cursor
		cursor.requery();
		// The cursor is always reloaded, but the pager is told to redraw only when replaceAll is
		// set.
		if (replaceAll) {
			//重新刷新UI
			c();
		}
    }
	
	// -2: 每次都重新创建页面
	@Override
	public int a(Object object) {
		return -2;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
		fragments.remove(object);
	}
	
	public JSONObject getPostJson(int position) {
		// Returns null if the stored JSON fails to parse.
		cursor.moveToPosition(position);
		JSONObject json = null;
		try {
			// The column is found by the post table's ItemJson name, so the tag and archive tables
			// must have that column too.
			json = new JSONObject(cursor.getString(cursor.getColumnIndex(PostItemDao.Properties.ItemJson.e)));
		} catch (JSONException e) {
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
