package com.quarorix.uapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.ImageView;

import com.network.http.handler.r;
import com.d.a.a.b.a.c_2;
import com.d.a.b.g;
import com.d.a.b.h;
import com.d.a.b.j;
import com.quarorix.uapp.crash.CrashHandler;
import com.quarorix.uapp.dao.DaoMaster;
import com.quarorix.uapp.dao.DaoSession;
import com.quarorix.uapp.dao.Note;
import com.quarorix.uapp.util.AppUtils;
import com.quarorix.uapp.util.DatabaseUtils;
import com.quarorix.uapp.util.DisplayUtils;
import com.quarorix.uapp.util.ImageLimits;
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
	
	private h imageLoaderConfig;
	private SQLiteDatabase database;
	
	private int screenWidth;
	private int imageWidth;
	private ImageView imageView;
	private static UAppApplication instance;
	private DaoMaster.DevOpenHelper dbHelper = new DaoMaster.DevOpenHelper(this, "uapp-db", null);
	
	private Stack<Activity> activityStack = new Stack<Activity>();
	
	public void pushActivity(Activity act){
		activityStack.push(act);
	}
	
	public void removeActivity(Activity act){
		activityStack.remove(act);
	}
	
	public void finishActivities(Class<? extends Activity> clazz){
		try{
			for(int i=activityStack.size()-1;i>=0;--i){
				Activity a = activityStack.get(i);
				if(a.getClass()==clazz){
					a = activityStack.remove(i);
					a.finish();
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
		instance = this;
		
		AppUtils.enableStrictMode();
		
		initDatabase();
		recordInstall();
		initImageLoader();
		startBackgroundTask();
		this.screenWidth = (this.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(this, 20.0F));
		imageWidth = DisplayUtils.calcImageWidth(this, screenWidth);
		ImageLimits.maxSize = (int)(getResources().getDisplayMetrics().heightPixels*1.2);
		CrashHandler.getInstance().init(getApplicationContext());
		
		AppUtils.scheduleNewCountAlarm(this);
	}
	
	private void recordInstall(){
		Note newInstall = DatabaseUtils.getDaoSession().getNoteDao().load(100L);
		if(newInstall==null){
			newInstall = new Note(100L, "APP_INSTATLLED", null, new Date());
			DatabaseUtils.getDaoSession().getNoteDao().insert(newInstall);
			Map<String, String> params = new HashMap<String, String>();
			params.put("targetblogid", this.getResources().getString(R.string.blogId));
			NetworkHelper.postRequest("uappinstall.api", new r(params), new ResponseLogger(this));
		}
	}


	private void startBackgroundTask(){
		if (AppUtils.isDebuggable()) {
			Logger.setLogLevel(android.util.Log.DEBUG);
		}
	}
	
	private void initImageLoader(){
		
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int targetSize = 1024*1024*memClass/8;
		imageLoaderConfig = new j(this).c(targetSize).a(new c_2(targetSize)).d(200*1024*1024)
				.b(1).a(3).a();
		g.a().a(imageLoaderConfig);
	}
	
	private void initDatabase() {
		database = dbHelper.getWritableDatabase();
		this.daoMaster = new DaoMaster(database);
		this.daoSession = daoMaster.newSession();
	}
	
	public g getImageLoader(){
		return g.a();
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
	
	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
