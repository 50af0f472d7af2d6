/*
 * Keeps downloaded videos in a size-bounded disk cache and downloads missing ones, at most three
 * at a time. request reports a cached uri at once, or queues an uncached one with a
 * CacheDownloadListener. startNextDownload submits queued uris as ImageDownloadTasks to a fixed
 * pool of three threads. The listener stores the bytes with writeToCache and then calls
 * onDownloadFinished, which clears the bookkeeping and starts the next uri. Callbacks reach
 * callers through the shared CallbackHandler. queue, pendingCallbacks and activeDownloads are
 * guarded by lock. getInstance returns null until init has run, and the storage and HTTP client
 * are built on first use.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.quarorix.uapp.image.CacheDirs;
import com.quarorix.uapp.image.CacheEditor;
import com.quarorix.uapp.image.CacheSnapshot;
import com.quarorix.uapp.image.DiskLruCache;
import com.quarorix.uapp.listener.DownloadListener;
import com.quarorix.uapp.listener.ImageDownloadTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VideoCache {
	/**
	 * Bounds both the thread pool and activeDownloads; for example, five requests give three
	 * running downloads and two queued until one finishes.
	 */
	static final int MAX_CONCURRENT_DOWNLOADS = 3;

	private static VideoCache instance;
	
	private final Context context;
	private ExecutorService executor;
	private DiskLruCache storage;
	private org.apache.http.client.HttpClient client;
	
	/**
	 * Created when the singleton is built, so callbacks run on the Looper of the thread that first
	 * calls init.
	 */
	final Handler handler = new CallbackHandler();
	
	/**
	 * Holds the listener of each uri that is queued or downloading; the entry is removed when its
	 * download finishes.
	 */
	private Map<Uri, DownloadListener> pendingCallbacks;
	private LinkedList<Uri> queue;
	private final Object lock = new Object();
	private Map<Uri, Future<?>> activeDownloads;
	
	public static void init(Context context) {
		synchronized (VideoCache.class) {
			if (instance == null) {
				instance = new VideoCache(context);
			}		
		}
	}
	
	public static VideoCache getInstance() {
		return instance;
	}
	
	private VideoCache(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		this.executor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
		this.queue = new LinkedList<Uri>();
		this.pendingCallbacks = new HashMap<Uri, DownloadListener>();
		this.activeDownloads = new HashMap<Uri, Future<?>>();
	}
	
	// Lazily builds the HTTP client used for the downloads (http and https).
	private void initClient() {
		if (client == null) {
			org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
			registry.register(new org.apache.http.conn.scheme.Scheme("http", 80, org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory()));
			registry.register(new org.apache.http.conn.scheme.Scheme("https", 443, org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory()));
	        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(registry);
	        // Ten pooled connections, in total and per route, are shared by the three download
	        // threads; connect and read each time out after 10 s.
	        manager.setMaxTotal(10);
	        manager.setDefaultMaxPerRoute(10);
			org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
			org.apache.http.params.HttpConnectionParams.setTcpNoDelay(params, true);
			org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 10000);
			org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 10000);
			client = new org.apache.http.impl.client.DefaultHttpClient(manager, params);
		}
	}
	
	private void createStorage() {
		if (storage == null) {
			Log.d("VideoCache", "createStorage()");
			try {
				File storageDir = CacheDirs.getDir(context, "video", true);
				long maxSize = CacheDirs.computeSize(storageDir, 0.1f, 30 * 1024 * 1024);
				// If the first directory yields a size of zero or less, the directory for the
				// false flag is tried instead.
				if (maxSize <= 0) {
					storageDir = CacheDirs.getDir(context, "video", false);
					maxSize = CacheDirs.computeSize(storageDir, 0.1f, 30 * 1024 * 1024);
				}
				Log.d("VideoCache", "Cache directory: " + storageDir);
				Log.d("VideoCache", "Cache size: " + maxSize / (1024 * 1024) + "MB");
				// Writes and reads both use value index 0 of each entry.
				storage = DiskLruCache.open(storageDir, 0, 1, maxSize);
			} catch (IOException e) {
				// Wrapped in a RuntimeException, so the first contains, open, request or
				// writeToCache call can throw it.
				throw new RuntimeException("Unable to open video cache", e);
			}
		}
	}
	
	private String keyFor(Uri uri) {
		// The key is the hex of the uri's hashCode, e.g. 255 gives "ff" and -1 gives "ffffffff".
		return Integer.toHexString(uri.hashCode());
	}
	
	final void writeToCache(Uri uri, byte[] data) {
		CacheEditor editor;
		BufferedOutputStream out = null;
		try {
			editor = getStorage().edit(keyFor(uri));
			out = new BufferedOutputStream(editor.newOutputStream(0));
			out.write(data);
			editor.commit();
		} catch(Throwable t) {
			// Any failure while writing is only printed; the listener still posts READY
			// afterwards.
			t.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private org.apache.http.client.HttpClient getClient() {
		if (client == null) {
			initClient();
		}
		return client;
	}
	
	private DiskLruCache getStorage() {
		if (storage == null) {
			createStorage();
		}
		return storage;
	}
	
	final void onDownloadFinished(Uri uri) {
		synchronized (lock) {
			// Removes the uri from all three collections, including a copy still queued by a
			// repeated request, then fills the freed slot.
			pendingCallbacks.remove(uri);
			queue.remove(uri);
			activeDownloads.remove(uri);
			startNextDownload();
		}
	}
	
	private void startNextDownload() {
		synchronized (lock) {
			// Starts at most one download per call; request and onDownloadFinished each call this,
			// which keeps up to three downloads running.
			if (activeDownloads.size() < MAX_CONCURRENT_DOWNLOADS && !queue.isEmpty()) {
				Uri next = queue.removeFirst();
				if (next != null) {
					// Passes the listener registered by request, so the task reports back through
					// it.
					Future<?> future = executor.submit(new ImageDownloadTask(getClient(), next, pendingCallbacks.get(next)));
					activeDownloads.put(next, future);					
				}
			}
		}
	}
	
    public CacheEntryStream open(Uri uri) {
    	try {
	    	CacheSnapshot entry = getStorage().get(keyFor(uri));
	    	// Returns null when the uri is not cached or cannot be read; the caller must close the
	    	// returned stream.
	    	return (entry != null) ? new CacheEntryStream(this, entry) : null;
    	} catch (IOException e) {
    		Log.e("VideoCache", "Unable to retrieve entry for uri " + uri);
    		return null;
    	}
    }
	
	public boolean contains(Uri uri) {
		return getStorage().contains(keyFor(uri));
	}
	
	public void request(Uri uri, boolean preempt, CacheCallback callback) {	
		// A cached uri gets onReady at once on the calling thread; an uncached one gets its
		// callbacks later through the handler.
		if (contains(uri)) {
			if (callback != null) {
				callback.onReady();
			} 
		} else {
			synchronized (lock) {
				CacheDownloadListener downloadListener = new CacheDownloadListener(this, uri);
				// A repeated request for an uncached uri replaces its listener and queues the uri
				// again.
				downloadListener.setCallback(callback);
				pendingCallbacks.put(uri, downloadListener);
				// preempt puts the uri at the front of the queue, so it is the next one started.
				if (preempt) {
					Log.d("VideoCache", "Adding " + uri + " at front of queue");
					queue.addFirst(uri);
				} else {
					Log.d("VideoCache", "Adding " + uri + " at back of queue");
					queue.addLast(uri);
				}
				startNextDownload();
			}
		}
	}
	
	public boolean isDownloading(Uri uri) {
		synchronized (lock) {
			// True only while the download is running; a uri that is still queued gives false.
			return activeDownloads.containsKey(uri);
		}
	}
	
	/**
	 * Only detaches the callback; the download keeps running. Messages already queued for this
	 * uri's callback are dropped; those of other uris stay.
	 */
	public void cancel(Uri uri) {
		CacheCallback callback = null;
		synchronized (lock) {
			if (pendingCallbacks.containsKey(uri)) {
				// The cast holds because request stores only CacheDownloadListener values.
				CacheDownloadListener listener = (CacheDownloadListener) pendingCallbacks.get(uri);
				callback = listener.getCallback();
				// With the callback cleared, later notify calls post nothing.
				listener.setCallback(null);
			}
		}
		if (callback != null) {
			handler.removeCallbacksAndMessages(callback);
		}
	}
	
}
