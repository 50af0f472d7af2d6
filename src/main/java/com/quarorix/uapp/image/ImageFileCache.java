/*
 * Keeps downloaded images as files in the app's individual cache directory and serves them back as
 * decoded bitmaps. saveStream writes a download under a hashed name built from
 * ImageLoader.buildUrl. getCacheFile resolves the same name for loadDrawable, isCached and
 * exportToGallery, and decodeBitmap scales and crops on load. File modification times act as a
 * recency stamp: loadDrawable touches the files it reads. trimCache runs once, when the singleton
 * is created, and deletes the oldest files when the cache or free space crosses its limits. Free
 * space is measured on external storage in 1 MB units.
 */
package com.quarorix.uapp.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.NetworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Singleton disk cache for images. A file's name is the hash of the URL after
 * ImageLoader.buildUrl, so each size, thumb or data-saver variant of one URL gets its own file.
 */
public class ImageFileCache {
	
	private static ImageFileCache instance;
	/**
	 * Every cache file lives directly in this directory, and the trailing slash lets names be
	 * appended by plain concatenation.
	 */
	private final String cacheDir = StorageUtils.getIndividualCacheDirectory(UAppApplication.getInstance().getBaseContext()).toString()+"/";
	private HashCodeFileNameGenerator nameHasher = new HashCodeFileNameGenerator();    //将URL转化为文件名字
	/**
	 * One space unit is 1 MB. getAvailableUnits counts free MB in these units, so 10 units means
	 * 10 MB and unitSize * 100 means 100 MB.
	 */
	private int unitSize = 1024*1024;  //1M，作为空间计算的单位
	 
	/**
	 * Context from the first getInstance call, used for the network check and the media-scan
	 * broadcast.
	 */
	private Context context;
	/**
	 * Screen density factor, applied to the requested width when decodeBitmap estimates the
	 * displayed height.
	 */
	private float density;
	
	public static synchronized ImageFileCache getInstance(Context context){
		if( instance == null){
			instance = new ImageFileCache(context);
		}
		return instance;
	}
	
	private ImageFileCache(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		// Deletes 40% of the files plus one, oldest first, when the cache holds over 100 MB or
		// fewer than 10 MB are free. The boolean result is not checked.
		trimCache(cacheDir, 0.4f);
	}

	/**
	 * Returns null when no file exists, when decoding yields nothing, or for a GIF requested at
	 * width 0, which is left undecoded; in that last case the file is still touched.
	 */
	public Drawable loadDrawable (String url, int w, int h, boolean dataSaver,boolean thumb) {
		FileInputStream fis = null;
		File f = null;
		boolean isGif = url.endsWith(".gif");
		f = getCacheFile(url, w, h, dataSaver,isGif,thumb);
		
		if (f.exists()) {
			//读取出错时删除缓存文件，否则更新文件时间
			boolean deleteFile = false;
			try {
				fis = new FileInputStream(f);
				BitmapDrawable bitmapDrawable = null;
				if (!isGif || w != 0) {  //略过Gif图
					Bitmap bitmap = decodeBitmap(fis, w);
					bitmapDrawable = bitmap != null ? new BitmapDrawable(bitmap) : null;
				}
				return bitmapDrawable;
			} catch(Exception e){
				// Any read or decode failure, including running out of memory, deletes the file so
				// the image is fetched again next time.
				deleteFile = true;
				e.printStackTrace();
			} catch(OutOfMemoryError e) {
				deleteFile = true;
				e.printStackTrace();
				System.gc();
			} finally{
				if (deleteFile) {
					f.delete();
				} else {
					// A successful or skipped read refreshes the timestamp, which moves the file
					// to the back of trimCache's deletion order.
					touchFile(f);
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	public boolean isCached (String url, int w, int h, boolean dataSaver,boolean thumb) {
		File f = getCacheFile(url, w, h, dataSaver, url.endsWith(".gif"),thumb);
		return f.exists();
	}
	
	public boolean exportToGallery (String url, int w, int h, boolean dataSaver,boolean thumb) {
		boolean ret = false;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		File f = null;
		boolean isGif = url.endsWith(".gif");
		f = getCacheFile(url, w, h, dataSaver,isGif,thumb);
		if (f.exists()) {
			// The extension follows the URL suffix and defaults to .jpg when the URL ends in
			// neither .gif nor .png.
			String ext = ".jpg";
			if (isGif) {
				ext = ".gif";
			} else if (url.endsWith(".png")) {
				ext = ".png";
			}
			// Named from the current time to the second and placed under the external path built
			// by ensureDirectory.
			File outFile = new File(ensureDirectory("/acme/uapp/")+"download"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ext);
			try {
				fis = new FileInputStream(f);
				fos = new FileOutputStream(outFile);
				byte[] buffer = new byte[8192]; 
			    int byteCount; 
			    while((byteCount = fis.read(buffer, 0, 8192)) != -1 ) {
			    	fos.write(buffer, 0, byteCount); 
			    }
			    fos.flush();
				// Asks the media scanner to index the new file so it shows up in the gallery.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
			    ret = true;
			} catch(Exception e){
				e.printStackTrace();
			} finally{
				if (fis != null || fos != null) {  //注意流的关闭顺序
					try {
						if (fos != null) {
							fos.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {}
				}
			}
		}
		return ret;
	}
	
	public File getCacheFile(String url, int w, int h, boolean dataSaver, boolean isGif, boolean thumb) {
		File f = null;
		//url实际上是一个URL，要将其处理成能包含在文件名字中的格式。
		String processedUrl = ImageLoader.getInstance().buildUrl(url, w, h, false, false, thumb);
		String filename = cacheDir + toFileName(processedUrl);
		f = new File(filename);
		//无网络时按dataSaver为true处理
		dataSaver = NetworkHelper.isNetworkAvailable(context) ? dataSaver : true;
		// The normal file wins when present, and the data-saver name is tried only when it is
		// missing, and never for GIFs. The returned File may not exist.
		if (!f.exists() && dataSaver && !isGif) {
			// The data-saver key wraps the already processed URL. saveStream builds it the same way,
			// so both sides name the same file.
			processedUrl = ImageLoader.getInstance().buildUrl(processedUrl, w, h, false, dataSaver, false);
			filename = cacheDir + toFileName(processedUrl);
			f = new File(filename);
		}
		return f;
	}
	
	/**
	 * Does nothing when is is null or fewer than 10 MB are free. Names the file by the non-thumb
	 * URL and adds the data-saver wrapping only when dataSaver is true and the URL is not a GIF.
	 * Closes is once copying finishes.
	 */
	public void saveStream(InputStream is, String url, int w, int h, boolean dataSaver, TextView updateView,long length) {
		OutputStream os = null;
		
		//如果可用空间少于10M，不下载文件
		if (is == null || 10 > getAvailableUnits()) {
			return;
		}
		
		boolean isGif = url.endsWith(".gif");
		
		String processedUrl = ImageLoader.getInstance().buildUrl(url, w, h, false, false, false);
		if (dataSaver && !isGif) {
			processedUrl = ImageLoader.getInstance().buildUrl(processedUrl, w, h, false, dataSaver, false);
		}
		String fName = toFileName(processedUrl);
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File f = new File(cacheDir + fName);
		try {
			if (updateView != null) {
				// With a progress view, the data goes to a temporary file that is renamed at the
				// end, so a partly written download does not appear under the cache name.
				f = File.createTempFile(fName, null, dir);
			} else {
				if (!f.exists()) {
					f.createNewFile();
				}
			}
			
			os = new FileOutputStream(f);
			int updateUnit = 0;
			int readLength = 0;
			// One percent of the declared length. For example, length 200000 gives 2000, so a
			// progress post follows each run of more than 2000 bytes and shows
			// readLength*100/length, such as 25 after 50000 bytes.
			long unitLength = length / 100;
			byte[] bytes = new byte[1024];
			int byteCount;
			while ((byteCount = is.read(bytes)) != -1) {
				os.write(bytes, 0, byteCount);
				
				if (updateView != null) {
					//每1%更新整数的进度
					readLength += byteCount;
					updateUnit += byteCount;
					if (updateUnit > unitLength) {
						long progress = readLength*100 / length;
						// post hands the text change to the view's UI thread instead of touching
						// the view from this loop.
						updateView.post(new ProgressUpdater(this, updateView, progress));
						updateUnit = 0;
					}
				}
			}
			os.flush();
			os.close();
			is.close();
			
			if (updateView != null) {
				// Moves the finished temporary file onto the cache name that getCacheFile
				// computes.
				f.renameTo(new File(cacheDir + fName));
			}
		} catch (FileNotFoundException e) {
			Log.e("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Log.e("ImageFileCache", "IOException");
			try {
				if (os != null) {
					os.close();
				}
				is.close();
			} catch (IOException e2) {
			}
			// A cut-off download must not stay under the cache name.
			f.delete();
		}		
	}
	
	/**
	 * Returns true when the directory is empty or missing, when ratio is 1, or when more than 100
	 * MB are free after deleting. Returns false when external storage is not mounted or space is
	 * still short.
	 */
	private boolean trimCache(String dirPath, float ratio) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if(files == null || files.length == 0){
			return true;
		}
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			int dirSize=0;
			for(int i=0;i<files.length;i++){
				dirSize+=files[i].length();
			}
			int deleteNum = 0;
			// A ratio of 1 removes every file in listing order, so no sort is needed.
			if (ratio == 1.0f) { //全部删除
				deleteNum = files.length;
			} else if(dirSize > unitSize * 100 || !(10 <= getAvailableUnits())) { //大于100M 或可用空间少于10M，删除一定比例的文件，保证获取新文件的磁盘空间
				// For example, 50 files at ratio 0.4 give 21 deletions, taken from the start of
				// the oldest-first sort.
				deleteNum = (int)(files.length * ratio + 1);
				//把文件修改时间按小到大排序
				Arrays.sort(files, new FileTimeComparator());
			}
			Log.i("ImageFileCache", "清理缓存文件:" + deleteNum);
			
			for(int i=0;i<deleteNum;i++){
				files[i].delete();
			}
			//删除后，再次检测
			if (getAvailableUnits() > 100 || ratio == 1.0f) { //预留100M空间
				return true;
			}
		}
		return false;
	}

	/* 修改文件读取（存）时间，继而更新缓存清理的优化级 */
	public void touchFile(File file){
		file.setLastModified(System.currentTimeMillis());
	}
	
	/**
	 * Free space on external storage in whole MB, truncated. For example, 2,500,000 free blocks of
	 * 4096 bytes give 9765 units.
	 */
	private int getAvailableUnits(){
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = fs.getBlockSize();
		long availBlocks = fs.getAvailableBlocks();
		double availableBytes = availBlocks * (double) blockSize;
		
		return (int)(availableBytes / unitSize);
	}
	
	/**
	 * The same URL maps to the same name, which is how saveStream and getCacheFile arrive at one
	 * file.
	 */
	private String toFileName(String url){
		return nameHasher.generate(url);		
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the size, then a sampled decode builds the
	 * bitmap. With w set, the target is about 1M pixels and tall images are cropped from the top.
	 * A w of 0 means the full image at up to 4M pixels on API 11 and later, or 1.5M before.
	 */
	public Bitmap decodeBitmap (FileInputStream fis, int w) throws IOException {
		//获取文件长宽
		BitmapFactory.Options optsBounds = new BitmapFactory.Options();
		optsBounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fis.getFD(), null, optsBounds);
		//按宽度w显示时的高度
		double displayHeight = (double) optsBounds.outHeight / optsBounds.outWidth * w * density;
		double targetSize = unitSize;
		if (w == 0) {
			targetSize = android.os.Build.VERSION.SDK_INT >= 11 ? unitSize * 4 : unitSize * 1.5f;
		}

		//根据targetSize计算采样率
		optsBounds.inSampleSize = computeSampleSize(optsBounds, (int) targetSize);
		optsBounds.inJustDecodeBounds = false;
		optsBounds.inPurgeable = true;
		Bitmap ordinaryBitmap = BitmapFactory.decodeStream(fis, null, optsBounds);
		
		Bitmap tailorBitmap = null;

		//w==0的时候表示原图，不做剪切
		if (w != 0 && ordinaryBitmap != null && displayHeight > ImageLoader.maxSize) {
			// Keeps the top part of the decoded bitmap, in the proportion maxSize/displayHeight of
			// its height, capped at 2048 pixels.
			int offsetHeight = (int) (ordinaryBitmap.getHeight() * ImageLoader.maxSize / displayHeight);
			offsetHeight = offsetHeight > 2048 ? 2048 : offsetHeight;
			tailorBitmap = Bitmap.createBitmap(ordinaryBitmap, 0, 0, ordinaryBitmap.getWidth(), offsetHeight);
		}
		
		if (ordinaryBitmap != null && tailorBitmap != null) {
			// Once a cropped bitmap exists, the full one is recycled to release its pixels early.
			ordinaryBitmap.recycle();
			ordinaryBitmap = null;
		}
		
		return tailorBitmap != null? tailorBitmap : ordinaryBitmap;
	}
	
    /**
     * The ideal factor ceil(sqrt(pixels/target)) is rounded up to a power of two when it is 8 or
     * less, and otherwise up to a multiple of 8. For example, 3 gives 4, 5 gives 8 and 11 gives
     * 16. A target of -1 yields 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options,int target) {  
        double w = options.outWidth;  
        double h = options.outHeight;  
        int candidate = target == -1 ? 1 : (int)Math.ceil(Math.sqrt(w * h / target));
          
        if(candidate > 8 ){  
            return (candidate + 7 ) / 8 * 8 ;  
        }  
          
        int base = 1 ;  
        while( base < candidate ){  
            base <<= 1 ;  
        }  
          
        return base ;  
    } 
    
    /**
     * Prefixes the external storage root, removes every "/mnt" occurrence when the result starts
     * with "/mnt", creates the directory if needed and returns the path. With no mounted storage
     * the root is empty and the path is used as given.
     */
    public static String ensureDirectory (String path) {
    	path = getExternalRoot()+path;
    	if(path.substring(0,4).equals("/mnt")) {
    		path = path.replace("/mnt","");
    	}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
    }
	
	private static String getExternalRoot () {
		File root = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		}
		return root != null? root.toString() : "";
	}
}
