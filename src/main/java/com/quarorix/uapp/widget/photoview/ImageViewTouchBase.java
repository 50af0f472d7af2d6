/*
 * Image view base that draws its drawable through a matrix and can play a GIF read from a file.
 * The displayed matrix is baseMatrix, which fits the drawable to the view, followed by suppMatrix,
 * which holds user zoom and pan; the zoom methods post runnables to the handler that step
 * suppMatrix over time. A drawable set before the first layout is stored as a SetDrawableTask and
 * run from onLayout. onDraw first plays the enter or exit animation, then drives GIF decoding and
 * frame changes from loadState and decodeState, with lock guarding the decoder fields shared with
 * DecodeThread.
 */
package com.quarorix.uapp.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quarorix.uapp.util.GifDecoder;
import com.quarorix.uapp.util.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图像查看基类
 */

public abstract class ImageViewTouchBase extends ImageView {

	//image图片相关变量===========================================================================================
	/**
	 * 基础矩阵
	 */
	protected Matrix baseMatrix = new Matrix();
	/**
	 * 支持矩阵：用于缩放、平移
	 */
	protected Matrix suppMatrix = new Matrix();
	/**
	 * 最终生效的矩阵：取自 baseMatrix 和 suppMatrix 的值 
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * 临时矩阵数组
	 */
    private final float[] matrixValues = new float[9];
    /**
     * 最大比例
     */
	public float maxScale;
	/**
	 * 默认比例
	 */
	public float defaultScale = 1f;
	/**
	 * When non-zero, computeBaseMatrix drops the fit scale and scales the image to this width,
	 * capped at the view width.
	 */
	public float    maxDisplayWidth = 0; 
	/**
	 * 需要填充还是自适应
	 */
	boolean fillScreen;
	/**
	 * Set by setImageFile; makes onDraw run the GIF decode and frame-advance path.
	 */
	public boolean isFileSource = false;
	/**
	 * 图片holder
	 */
	protected final DrawableHolder holder = new DrawableHolder(null);
	/**
	 * 加载状态
	 */
    public int loadState;
	//=============================================================================================
	//gif 相关变量======================================================================
	GifDecoder decoder,pendingDecoder;
	/**
	 * Guards decoder and pendingDecoder between DecodeThread and the UI thread.
	 */
	final Object lock;
	private int frameIndex;//真正播放时用的是这个index
	private Thread decodeThread;
	public boolean isLoaded;
	/**
	 * Passed to listener.onImageChanged to identify which image finished loading.
	 */
	int index;
	File imageFile;
	protected Handler handler = new Handler();
	/**
	 * Time in ms at which the shown GIF frame began; onDraw compares it with the frame's delay.
	 */
	long lastFrameTime;
	/**
	 * 1 when decoding gave nothing drawable, 2 when frames can be shown, 0 before any decode.
	 */
	int		decodeState;
	private DrawableRecycler drawableRecycler;
	/**
	 * Stays -1 until the first onLayout. computeMaxScale divides by these values.
	 */
	int viewWidth=-1,viewHeight=-1;
	/**
	 * Only one deferred action is kept, so a second call before layout replaces the first.
	 */
	private Runnable pendingLayoutAction = null;
	
	//=======================================================================================
	private final int animationDuration = 300;
	/**
	 * Enter/exit states: start records the begin time, running draws interpolated frames, idle
	 * ends the animation.
	 */
	private final int stateStart = 1;
	private final int stateRunning = 2;
	private final int stateIdle = 3;
	private int animationState;
	private long animationStartTime;
	private DecelerateInterpolator interpolator;
	/**
	 * Screen rectangle the transition starts from or ends at, as left, top, right, bottom; null
	 * makes onDraw skip the animation.
	 */
	private int[] originalRect; // 原始大小
	private boolean isEntering, isExiting; // 是否可以进入，退出动画
	ViewStateListener listener;
	
	
	public ImageViewTouchBase(Context context) {
		super(context);
		lock = new Object();
		fillScreen = true;
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		lock = new Object();
		fillScreen = true;
		init();
	}
	
	/**
	 * 设置图片的文件,并且设置当前图片的索引
	 */
	public void setImageFile(File file,int index) {
		// The file is first shown as a single decoded bitmap; its GIF frames are decoded later,
		// when onDraw sees loadState 0 with isLoaded set.
		isFileSource = true;
		this.imageFile = file;
		this.index = index;
		Drawable drawable = null;
		try (FileInputStream in = new FileInputStream(file)) {
			drawable = new BitmapDrawable(getResources(),
					BitmapFactory.decodeStream(in));
			this.setImageDrawable(drawable, false, false);
		} catch (OutOfMemoryError e) {
			Log.e("ImageViewTouchBase", "Out of memory.", e);
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Setting isLoaded here is what lets the next onDraw start decoding.
		onLoadComplete();
	}
	
	/**
	 * With no pendingDecoder this spawns DecodeThread; otherwise it adopts the pending decoder
	 * under the lock and sets the same states DecodeThread sets.
	 */
	private void startDecoding() {
		clearDecoder();

		frameIndex = 0;
		// loadState 1 keeps onDraw invalidating until the decode publishes state 2.
		loadState = 1;

		if (pendingDecoder == null) {
			decodeThread = new DecodeThread(this);
			decodeThread.start();
		} else {
			synchronized (lock) {
				decoder = pendingDecoder;
				pendingDecoder = null;
				if (decoder.width == 0 || decoder.height == 0
						|| decoder.isError()) {
					decodeState = 1;
				} else {
					decodeState = 2;
				}
				postInvalidate();
				lastFrameTime = System.currentTimeMillis();
				loadState = 2;
				if(listener!=null){
					listener.onImageChanged(index);
				}
			}
		}
	}
	
	public void onLoadComplete() {
		lastFrameTime = System.currentTimeMillis();
		isLoaded = true;
		// The listener is told here only if decoding already finished; otherwise DecodeThread or
		// startDecoding notify it.
		if (loadState == 2 && listener!=null) {
			listener.onImageChanged(index);
		}
		invalidate();
	}
	
	public void pauseAnimation() {
		isLoaded = false;
		invalidate();
	}
	
	/**
	 * Stops playback, interrupts a live decode thread, frees the decoder and the shown bitmap, and
	 * returns loadState to 0 so decoding can start again.
	 */
	public void releaseAnimation() {
		isLoaded = false;
		frameIndex = 0;
		invalidate();

		if (decodeThread != null && decodeThread.isAlive()) {
			Log.i("ImageViewTouchBase", "Interrupting the decoding thread.");
			decodeThread.interrupt();
		}

		clearDecoder();

		// The drawable is removed from the view before its bitmap is recycled, so the view does
		// not draw a recycled bitmap.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if (drawable != null) {
			setImageBitmap(null);
			if (drawable.getBitmap() != null
					&& !drawable.getBitmap().isRecycled()) {
				drawable.getBitmap().recycle();
			}
		}

		loadState = 0;
	}
	
	public void clearDecoder() {
		synchronized (lock) {
			if (decoder != null) {
				decoder.recycle();
				decoder = null;
			}
		}
	}
	
	/**
	 * Wraps to the first frame after the last; with 5 frames, index 4 becomes 5 and then 0.
	 */
	private void advanceFrame() {
		frameIndex++;
		synchronized (lock) {
			if (frameIndex >= decoder.getFrameCount()) {
				frameIndex = 0;
			}
		}
	}
	
	//=======================================================================================

	/**
	 *  可以回收的图片资源
	 */
	public void setRecycler( DrawableRecycler recycler ) {
		drawableRecycler = recycler;
	}
	

	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Stores the size that computeMaxScale divides by.
		viewWidth = right - left;
		viewHeight = bottom - top;
		
		// The deferred action runs after super.onLayout, so setDisplayHolder now sees a non-zero
		// width.
		Runnable r = pendingLayoutAction;
		if ( null != r ) {
			pendingLayoutAction = null;
			r.run();
		}
		
		// A bitmap drawable is refitted to the new size, and any user zoom or pan is discarded.
		if ( holder.getDrawable() instanceof BitmapDrawable ) {
			computeBaseMatrix( holder, baseMatrix, fillScreen );
			suppMatrix.reset();
			setImageMatrix( getImageViewMatrix() );
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		applyDrawable(drawable,0);
	}
	/**
	 * 设置当前图片 d
	 */
	private void applyDrawable(Drawable d, int id){
		super.setImageDrawable(d);
		Drawable current = getDrawable();
		if ( current != null ) {
			current.setDither(true);
		}
		
		// The old drawable goes to the recycler only when it differs from the new one, so setting
		// the same drawable again does not free it.
		final Drawable old = holder.getDrawable();
		holder.setDrawable(d);
		holder.setId(id);
		
		if(old != null && old != d && drawableRecycler != null ) {
			drawableRecycler.recycleDrawable( old );
		}
	}
	
	public void setImageDrawable(Drawable d, boolean resetSupp, boolean fill) {
		setDisplayHolder(new DrawableHolder(d), resetSupp, fill);
	}
	
	public void setDisplayHolder(DrawableHolder displayHolder, boolean resetSupp, boolean fill) {
		final int vw = getWidth();
		fillScreen = fill;
		
		// view是否初始化:view没有初始化(控件没有显示在activity中出现)
		if (vw <= 0) {
	        this.pendingLayoutAction = new SetDrawableTask(this, displayHolder, resetSupp, fill);
	        return;
		}
		if (displayHolder.getDrawable() != null) {
			computeBaseMatrix(displayHolder, baseMatrix, fill);
			applyDrawable(displayHolder.getDrawable(), displayHolder.getId());
		} else {
			// With no drawable the base fit is cleared as well.
			baseMatrix.reset();
			setImageDrawable(null);
		}
		
		if (resetSupp) {
			suppMatrix.reset();
		}
		
		setImageMatrix(getImageViewMatrix());
		// maxScale is recomputed for each drawable applied here.
		maxScale = computeMaxScale();
	}
	
	/**
	 * Moves suppMatrix so that, on each chosen axis, the mapped image is centred when smaller than
	 * the view, or pulled to the edge where it leaves a gap. E.g. height 1000 in a 1920 view with
	 * top 100 gives deltaY = (1920 - 1000) / 2 - 100 = 360.
	 */
	protected void centerImage( boolean horizontal, boolean vertical ) {
		if ( holder.getDrawable() == null ) return;
		Matrix m = getImageViewMatrix();
		Drawable dr = holder.getDrawable();
		Bitmap bitmap = null;
		
		if(dr instanceof BitmapDrawable){
			bitmap = ( (BitmapDrawable)holder.getDrawable() ).getBitmap();
		}else if(dr instanceof AnimationDrawable){
			// For an animation drawable, the first frame's bitmap supplies the size.
			if(((AnimationDrawable)dr).getNumberOfFrames() > 0){
				bitmap = ( (BitmapDrawable)((AnimationDrawable)dr).getFrame(0)).getBitmap();
			}
		}
		if (bitmap != null) {
			RectF rect = new RectF( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
			m.mapRect( rect );

			float height = rect.height();
			float width = rect.width();
			float deltaX = 0, deltaY = 0;
			
			if ( vertical ) {
				int viewHeight = getHeight();
				if ( height < viewHeight ) {
					deltaY = ( viewHeight - height ) / 2 - rect.top;
				} else if ( rect.top > 0 ) {
					deltaY = -rect.top;
				} else if ( rect.bottom < viewHeight ) {
					deltaY = getHeight() - rect.bottom;
				}
			}
			
			if ( horizontal ) {
				int viewWidth = getWidth();
				if ( width < viewWidth ) {
					deltaX = ( viewWidth - width ) / 2 - rect.left;
				} else if ( rect.left > 0 ) {
					deltaX = -rect.left;
				} else if ( rect.right < viewWidth ) {
					deltaX = viewWidth - rect.right;
				}
			}
			
			
			translateBy( deltaX, deltaY );
			setImageMatrix( getImageViewMatrix() );
		}
	}
	
	//===========动画行为==============
	private void init() {
		interpolator = new DecelerateInterpolator();
		animationState = stateIdle;
		// MATRIX makes ImageView draw with the matrix passed to setImageMatrix.
		setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	protected float getMatrixValue( Matrix matrix, int index ) {
		matrix.getValues( matrixValues );
		return matrixValues[index];
	}
	
	/**
	 * Reads suppMatrix only, as the length of its first column, so rotation does not change the
	 * result; an unrotated scale of 2 gives sqrt(4 + 0) = 2.
	 */
	public float getScale() {
		return (float) Math.sqrt( Math.pow( getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2 ) + 
				Math.pow( getMatrixValue( suppMatrix, Matrix.MSKEW_Y ), 2 ) );
	}
	
	/**
	 * Each axis scale is capped at 3. Example: a 100x100 image in a 1080x1920 view gets min(10.8,
	 * 3) = 3 and min(19.2, 3) = 3, so scale is 3 and tw = (1080 - 300) / 2 = 390. fill takes the
	 * larger axis scale, otherwise the smaller one (fit inside).
	 */
	private void computeBaseMatrix( DrawableHolder holder, Matrix matrix, boolean fill ) {
		final float viewWidth = getWidth();
		final float viewHeight = getHeight();
		final float w = holder.getWidth();
		final float h = holder.getHeight();

		matrix.reset();
		
		final float widthScale = Math.min(viewWidth / w, 3.0f);
		final float heightScale = Math.min(viewHeight / h, 3.0f);

		float scale;
		if (fill) {
			scale = Math.max(widthScale, heightScale);
		} else {
			scale = Math.min(widthScale, heightScale);
		}

		// th centres the image vertically. With maxDisplayWidth set, th is recomputed, and it
		// becomes 0 (top-aligned) when the scaled image is taller than the view.
		float th = (viewHeight - h * scale) / 2.0f;
		// 判断等比缩放后的高是否超出了当前View的高
		if ( maxDisplayWidth != 0 ) {
	    	// E.g. maxDisplayWidth 720 in a 1080-wide view gives scale 720 / w, and tw then
	    	// centres that width.
	    	float baseWidth=(maxDisplayWidth >= viewWidth)?viewWidth:maxDisplayWidth;
	    	scale = baseWidth / w;
	    	if (h * scale < viewHeight) {
	        	th = (viewHeight - h * scale) / 2.0f;
	    	}
	    	else {
	    		th = 0f;
	    	}
			if( isFileSource && th != 0f ) {
				th = (viewHeight - h * scale) / 2.0f;
			}
		}
		float tw = (viewWidth - w * scale) / 2.0f;
		// The holder's own matrix is applied first, then the scale, then the centring translation.
		matrix.postConcat( holder.getMatrix() );
		matrix.postScale( scale, scale );
		matrix.postTranslate( tw, th );
	}
	
	/**
	 * Returns the shared displayMatrix, rebuilt on every call, so a kept reference changes on the
	 * next call.
	 */
	protected Matrix getImageViewMatrix() {
		displayMatrix.set( baseMatrix );
		displayMatrix.postConcat( suppMatrix );
		return displayMatrix;
	}
	
	// onDraw
	@Override
    protected void onDraw( Canvas canvas ) {
		// The state moves from start to running to idle. Without originalRect the animation is
		// skipped.
		if (isEntering) {
			Log.v( "ImageViewTouchBase", "enterAnimation:" + animationState );

			switch ( animationState ) {
			case stateStart:
				if ( null == originalRect ) {
					animationState = stateIdle;
					super.onDraw( canvas );
					return;
				}
				if ( null != listener )
					listener.onEnterAnimationStart();
				// The first entering frame only records the start time and requests another draw;
				// drawAnimation begins on the next frame.
				animationStartTime = SystemClock.uptimeMillis();
				animationState = stateRunning;
				invalidate();
				return;
			case stateRunning:
				drawAnimation( canvas, true );
				return;
			// Once idle, entering ends and drawing continues on the normal path below.
			case stateIdle:
				isEntering = false;
				if ( null != listener )
					listener.onEnterAnimationEnd();
				break;
			default:
				break;
			}
		}

		if (isExiting) {
			if(isFileSource){
				
			}
			Log.v( "ImageViewTouchBase", "exitAnimation:" + animationState );

			switch ( animationState ) {
			case stateStart:
				if ( null == originalRect ) {
					animationState = stateIdle;
					super.onDraw( canvas );
					return;
				}
				animationStartTime = SystemClock.uptimeMillis();
				animationState = stateRunning;
				// Unlike enter, the first exit frame still draws the current image.
				super.onDraw( canvas );
				invalidate();
				return;
			case stateRunning:
				drawAnimation( canvas, false );
				return;
			case stateIdle:
				// 结束退出状态
				if ( null != listener )
					listener.onExitAnimationEnd();
				// After the exit ends, the view keeps returning here without drawing.
				return;
			default:
				break;
			}
		}

		// 判断是否由本地url加载
		if(isFileSource){
			// loadState 0 with isLoaded starts decoding, 1 keeps redrawing while the decoder
			// works, and 2 with decodeState 2 shows frames.
			if (loadState == 0 && isLoaded) {
				startDecoding();
				invalidate();
			}else if (loadState == 1) {
				invalidate();
			}else if(loadState ==2 && decodeState == 2){
				if (isLoaded) {
					long now = System.currentTimeMillis();
					synchronized (lock) {
						long frameDuration = decoder.getDelay(frameIndex);
						// Adding the delay to lastFrameTime, instead of setting it to now, keeps
						// frame timing from drifting; e.g. delay 100, last 1000, now 1130 gives
						// last 1100. At most one frame advances per draw.
						if (lastFrameTime + frameDuration < now) {
							lastFrameTime += frameDuration;
							advanceFrame();
						}
						setImageBitmap(decoder.getFrame(frameIndex));
						// Invalidating every time keeps the GIF playing while isLoaded is set.
						invalidate();
					}
				}else{
					// When paused, the current frame stays on screen and no further draws are
					// scheduled.
					synchronized (lock) {
						if(decoder!=null){
							setImageBitmap(decoder.getFrame(frameIndex));
						}
					}
				}
			}
		}
				
		super.onDraw(canvas);
		
	} // end onDraw
	
	
	/**
	 * Draws one frame of the transition between originalRect and the bitmap's on-screen rectangle.
	 * After deceleration, factor runs from 1 to 0 when entering and from 0 to 1 when exiting. At
	 * factor 1 the canvas is translated and scaled onto originalRect; at 0 it is left untouched.
	 */
	private void drawAnimation( Canvas canvas, boolean forEnter ) {
		float currentTime = SystemClock.uptimeMillis() - animationStartTime;
		float normalizedTime = currentTime / animationDuration;
		if ( normalizedTime >= 1f ) {
			animationState = stateIdle;
		}
		float factor = interpolator.getInterpolation( Math.min( normalizedTime, 1f ) );
		if ( forEnter ) {
			factor = 1f - factor;
		}
		
		RectF origRect = getBitmapRectf();
		int[] location = new int[2];
		getLocationOnScreen( location );
		float originalHeight = originalRect[3] - originalRect[1]; 
		// When the original height equals ImageLoader.maxSize, the width ratio scales both axes
		// and the clip's bottom edge is pulled up in step with factor.
		boolean useWidth = originalHeight == ImageLoader.maxSize ;
		
		RectF currRect = new RectF( origRect.left + location[0], origRect.top + location[1],
				origRect.right + location[0], origRect.bottom + location[1] );
		
		// E.g. originalRect 200 wide over a 1000-wide bitmap rectangle gives widthRatio 0.2, so
		// the canvas scale is 1 - 0.8 = 0.2 at factor 1 and 1 at factor 0.
		float widthRatio = ( float )( originalRect[2] - originalRect[0] )
				/ ( int )( currRect.right - currRect.left );
		float heightRatio = originalHeight / ( int )( currRect.bottom - currRect.top );
		
		canvas.save();
		
		if ( useWidth ) {
			
			float offsetX = ( currRect.left - location[0] ) * widthRatio;
			canvas.translate( ( originalRect[0] - location[0]
					- offsetX ) * factor,
					( originalRect[1] - location[1] 
							- ( currRect.top - location[1] )* widthRatio ) * factor );
			canvas.scale( 1f - ( 1f - widthRatio ) * factor, 1f - ( 1f - widthRatio ) * factor );
			canvas.clipRect( currRect.left - location[0], currRect.top - location[1],
					currRect.right - location[0],
					currRect.bottom - location[1] 
							- factor * ( currRect.bottom - currRect.top - ( currRect.right - currRect.left ) 
									/ widthRatio ) );
		} else {
			canvas.translate( ( originalRect[0] - location[0]
					- ( currRect.left - location[0] ) * widthRatio ) * factor,
					( originalRect[1] - location[1]
							- ( currRect.top - location[1] ) * heightRatio )
							* factor );
			canvas.scale( 1f - ( 1f - widthRatio ) * factor, 1f - ( 1f - heightRatio ) * factor );
		}

		if ( null != holder.getDrawable() ) {
			final Bitmap bmp = holder.getBitmap();
			if (
				null != bmp &&
				!bmp.isRecycled()
				)
				canvas.drawBitmap( bmp, null, getBitmapRectf(), null );
		}
		
		canvas.restore();
		// Keeps frames coming until the next onDraw sees the idle state set above.
		invalidate();
	}
	
	/**
	 * Maps the drawable bounds through the current display matrix; with no drawable, a zero-size
	 * rectangle is mapped instead.
	 */
	public final RectF getBitmapRectf() {
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF( 0, 0, 0, 0 );
		if ( null != holder.getDrawable() ) {
			rect.set( 0, 0, holder.getWidth(), holder.getHeight() );
		}
		m.mapRect( rect );
		return rect;
	}
	
	
	//=======================================================================
	protected float computeMaxScale() {
		// At least 4, or 4 times the larger image-to-view ratio; e.g. a 4000x3000 image in a
		// 1000x1000 view gives max(4, 3) * 4 = 16.
		if ( null == holder.getDrawable() ) return 1f;
		return Math.max( Math.max( 
				( float )holder.getWidth() / ( float )viewWidth, 
				( float )holder.getHeight() / ( float )viewHeight ) * 4, 
				4f );
	}

	/**
	 * Turns an absolute target scale into the ratio applied to suppMatrix, then recentres; e.g.
	 * current 2 and target 3 posts 1.5 about the point. Targets above maxScale are capped.
	 */
	public void zoomAt( float scale, float centerX, float centerY ) {
		float newScale = ( scale > maxScale ) ? maxScale : scale;
		float oldScale = getScale();
		float deltaScale = newScale / oldScale;
		suppMatrix.postScale( deltaScale, deltaScale, centerX, centerY );

		setImageMatrix( getImageViewMatrix() );

		centerImage( true, true );
	}
	
	public void zoomIn( float centerX, float centerY, AnimationEndListener listener ) {
		// Targets a third of maxScale; a maxScale of 4 gives about 1.33.
		animateZoom( maxScale / 3f, centerX, centerY, animationDuration, listener );
	}

	protected void animateZoom( float scale, float centerX, float centerY, float duration, AnimationEndListener listener ) {
		// dScale is per millisecond; going from 1 to 2 over 300 ms gives 1/300.
		float dScale = ( scale - getScale() ) / duration;
		float oldScale = getScale();
		long startTime = System.currentTimeMillis();
		
		handler.post( new AnimatedZoomRunnable( this, duration, 
				startTime, oldScale, dScale, centerX, centerY, scale, listener ) );
	}
	
	protected void animateScale( float scale, float centerX, float centerY, float duration ) {
		float dScale = ( scale - getScale() ) / duration;
		float oldScale = getScale();
		long startTime = System.currentTimeMillis();
		
		handler.post( new AnimatedScaleRunnable( this, duration, 
				startTime, oldScale, dScale, centerX, centerY ) );
	}
	
	public void zoomTo( float scale ) {
		animateScale( scale, getWidth() / 2f, getHeight() / 2f, animationDuration );
	}
	
	public void zoomToPoint( float targetScale, float pointX, float pointY, float fraction ) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Moves the point toward the view centre by the given fraction of its offset, then scales
		// about the centre.
		translateAndRefresh( ( cx - pointX ) * fraction, ( cy - pointY ) * fraction );
		zoomAt( targetScale, cx, cy );
	}

	protected void translateBy( float distanceX, float distanceY ) {
		suppMatrix.postTranslate( distanceX, distanceY );
	}
	
	protected void translateAndRefresh( float distanceX, float distanceY ) {
		translateBy( distanceX, distanceY );
		setImageMatrix( getImageViewMatrix() );
	}
	//=======================================================================
	
	public Drawable getHolderDrawable() { return null != holder ? holder.getDrawable() : null; }
	
	/***
	 * 传入rect对象，对象包含 left,top,right,bottom
	 */
	public void setOriginalRect( int[] rect ) {
		originalRect = rect;
	}
	
	/**
	 *  是否可以加载动画
	 */
	public void playEnterAnimation(boolean enabled) {
		// When not enabled, the state is left untouched and no enter animation runs.
		if ( enabled ) {
			isEntering = true;
			animationState = stateStart;
			invalidate();
		}
	}
	
	public void startExitAnimation() {
		// The exit always starts, and the listener's onExitAnimationEnd fires once the animation
		// reaches idle.
		isExiting = true;
		animationState = stateStart;
		invalidate();
	}

    public void setListener( ViewStateListener listener ) {
        this.listener = listener;
    }
	


}
