/*
 * Application subclass that sets up process-wide services once in onCreate. These are strict mode,
 * the DaoMaster/DaoSession database session, a one-time install report, the image loader, the log
 * level, screen and image widths, the crash handler and a scheduled alarm. It keeps a static
 * instance for getInstance. It also keeps a stack of activities that screens push and remove and
 * that finishActivities closes by class.
 */
package com.quarorix.uapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quarorix.uapp.crash.CrashHandler;
import com.quarorix.uapp.dao.DaoMaster;
import com.quarorix.uapp.dao.DaoSession;
import com.quarorix.uapp.dao.Note;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.Logger;
import com.quarorix.uapp.util.NetworkHelper;
import com.quarorix.uapp1282113.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UAppApplication extends Application{

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	private ImageLoaderConfiguration imageLoaderConfig;
	private SQLiteDatabase database;
	
	private int screenWidth;
	private int imageWidth;
	private ImageView imageView;
	/**
	 * Set in onCreate; getInstance throws NullPointerException until then.
	 */
	private static UAppApplication instance;
	/**
	 * Opens or creates the database named uapp-db; the helper is built at field initialization,
	 * before onCreate runs.
	 */
	private DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(this, "uapp-db", null);
	
	/**
	 * Holds activities in push order; this class never pushes on its own, so the stack reflects
	 * only what callers register and unregister.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();
	
	public void pushActivity(Activity act){
		activityStack.push(act);
	}
	
	public void removeActivity(Activity act){
		activityStack.remove(act);
	}
	
	/**
	 * Walks from the top of the stack down so remove(i) never shifts an entry not yet visited;
	 * e.g. with [A, B, A] it finishes index 2, then index 0. The match is exact class equality, so
	 * subclasses of clazz stay, and any exception silently ends the loop.
	 */
	public void finishActivities(Class<? extends Activity> clazz){
		try{
			for(int i=activityStack.size()-1;i>=0;--i){
				Activity activity = activityStack.get(i);
				if(activity.getClass()==clazz){
					activity = activityStack.remove(i);
					activity.finish();
				}
				
			}
		} catch(Exception e){}
	}

	public static UAppApplication getInstance() {
		if (null == instance) {
			throw new NullPointerException("app not created....");
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init step, so code running during those steps can use getInstance.
		instance = this;
		
		AppUtils.enableStrictMode();
		
		initDatabase();
		recordInstall();
		initImageLoader();
		initLogLevel();
		// Screen width minus a 20dp margin; e.g. a 1080-pixel screen where dpToPx returns 60 gives
		// 1020, which calcImageWidth then turns into the image width.
		this.screenWidth = (this.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(this, 20.0F));
		imageWidth = DisplayUtils.calcImageWidth(this, screenWidth);
		// Caps image size at 1.2 times the screen height; e.g. a height of 1920 pixels gives 2304.
		com.quarorix.uapp.util.ImageLoader.maxSize = (int)(getResources().getDisplayMetrics().heightPixels*1.2);
		CrashHandler.getInstance().init(getApplicationContext());
		
		AppUtils.scheduleNewCountAlarm(this);
	}
	
	private void recordInstall(){
		// The Note with key 100 marks the install as already reported. Only when it is absent is
		// it inserted and the uappinstall.api request sent, so the report goes out once per
		// database. The marker is written before the request, and ResponseLogger only logs, so a
		// failed report is not retried.
		Note newInstall = DatabaseUtils.getDaoSession().getNoteDao().load(100L);
		if(newInstall==null){
			newInstall = new Note(100L, "APP_INSTATLLED", null, new Date());
			DatabaseUtils.getDaoSession().getNoteDao().insert(newInstall);
			Map<String, String> params = new HashMap<String, String>();
			// The target blog id comes from the blogId string resource.
			params.put("targetblogid", this.getResources().getString(R.string.blogId));
			NetworkHelper.postRequest("uappinstall.api", new RequestParams(params), new ResponseLogger(this));
		}
	}


	private void initLogLevel(){
		// Leaves Logger at its default level unless AppUtils.isDebuggable() is true.
		if (AppUtils.isDebuggable()) {
			Logger.setLogLevel(android.util.Log.DEBUG);
		}
	}
	
	private void initImageLoader(){
		
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory cache gets one-eighth of the per-app heap class in bytes; e.g. a memory class
		// of 64 MB gives 1024*1024*64/8 = 8,388,608 bytes (8 MB). The disc cache is 200 MB, served
		// by three low-priority loader threads.
		int targetSize = 1024*1024*memClass/8;
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(targetSize).memoryCache(new LruMemoryCache(targetSize)).discCacheSize(200*1024*1024)
				.threadPriority(Thread.MIN_PRIORITY).threadPoolSize(3).build();
		ImageLoader.getInstance().init(imageLoaderConfig);
	}
	
	private void initDatabase() {
		// Opens the database for writing and builds the session that getDaoSession returns.
		database = dbHelper.getWritableDatabase();
		this.daoMaster = new DaoMaster(database);
		this.daoSession = daoMaster.newSession();
	}
	
	/**
	 * Returns the library singleton configured in initImageLoader, not a field of this class.
	 */
	public ImageLoader getImageLoader(){
		return ImageLoader.getInstance();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public int getImageWidth() {
		return imageWidth;
	}
	
	/**
	 * Holds whatever single ImageView a caller last set; nothing in this class reads it.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
