/*
 * A live wallpaper whose engine draws from a handler. When the wallpaper becomes visible, the
 * engine paints a gray frame and, 16 ms later, starts a loop that every 800 ms clears the surface
 * to black and draws a small cross at a random spot. The loop is carried by MSG_FLAG messages and
 * ends itself once mVisible is false at the point where it would reschedule. onCreate must run
 * before drawing so that the holder field used by drawDinamicPic is set, and onSurfaceChanged must
 * run before drawing so that width, height and scale are set. The Board methods have empty bodies,
 * and isHoldingOn always returns false.
 */
package com.prilevel.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.prilevel.board.Board;

import java.util.Random;

public class CubeWallpaper1 extends WallpaperService{

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine implements Board
	{
		
		private final Paint 	mPaint = new Paint();
		
	    private final int MSG_CARD = 1000;
	    private final int MSG_FLAG = 1001;
	    private boolean mVisible;
	    /**
	     * Seeded with the current time, so cross positions differ between runs.
	     */
	    private Random random = new Random(System.currentTimeMillis());
	    private float scale;
	    private float scalex;
	    private float scaley;



		private static final int BACKGROUND_WIDTH = 480;
		private static final int BACKGROUND_HEIGHT = 800;
		private int height;
		private int width;
		private int screenHeight;
		private int screenWidth;
		private SurfaceHolder holder;
		private Bitmap bg;
	    
	    /**
	     * Created without a Looper argument, so its messages run on the thread that built the
	     * engine. MSG_CARD repaints the gray frame and MSG_FLAG draws the next cross.
	     */
	    private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	switch(msg.what){
	        	case MSG_CARD:
	            	drawBackgroud();
	        		break;
	        	case MSG_FLAG:
	        		drawDinamicPic();
	        		break;
	        		
	        	default:
	        		
	        		
	        	}
	        }
	    };
	    

	    
	    private final Runnable mDrawCube = new Runnable() {
	        
	        public void run() {
	        	
	        }        
	    };
	    
	    private class coordinate{
	    	public int x;
	    	public int y;
			public coordinate(int x,int y){
				this.x=x;
				this.y=y;
			}
	    	
	    	
	    }
	    
	    
	    
	    private Camera camera = new Camera();
	    private Matrix matrix = new Matrix();
	    
	    /**
	     * Sets up the shared paint as a 2-pixel white stroke with round caps. onSurfaceChanged
	     * later switches its color to red, so the crosses are drawn in red.
	     */
	    CubeEngine()
	    {

			
			
			final Paint 	p = mPaint;
		    p.setColor(Color.WHITE);
		    p.setAntiAlias(true);
		    p.setStrokeWidth(2);
		    p.setStrokeCap(Paint.Cap.ROUND);
		    p.setStyle(Paint.Style.STROKE);
			
		}
	    
	    @Override
	    public void onCreate(SurfaceHolder surfaceHolder) {
	        super.onCreate(surfaceHolder);
	        holder=getSurfaceHolder();
	        
	    }
	    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        mHandler.removeCallbacks(mDrawCube);
	    }
	    
	    @Override
	    public void onVisibilityChanged(boolean visible) {
	        // Both draw methods check mVisible before rescheduling, so hiding the wallpaper ends
	        // the MSG_FLAG loop after at most one more frame.
	        mVisible = visible;
	        if (visible) {
		    	drawBackgroud();
	        } else {
	            
	            mHandler.removeCallbacks(mDrawCube);
	        }
	    }
	    
	    @Override
	    public void onSurfaceChanged(SurfaceHolder holder, int format,
	            int width, int height) {
	        super.onSurfaceChanged(holder, format, width, height);
	        
	    	this.width=width;
	    	this.height=height;
	    	
	    	// Picks the smaller of the two axis ratios so that the 480x800 reference fits inside
	    	// the surface. For 720x1280, 720/480 is 1.5 and 1280/800 is 1.6, so scale is 1.5. In
	    	// landscape, 1280x720 gives 2.67 against 0.9, so scale is 0.9.
	    	if (width*1.0f/BACKGROUND_WIDTH>height*1.0f/BACKGROUND_HEIGHT){
	    	    scale = height*1.0f/BACKGROUND_HEIGHT;
	    	}else{
	    		scale = width*1.0f/BACKGROUND_WIDTH;
	    	}
	    	
	    	initScreen();
	    	initBitmap();
	    	mPaint.setColor(Color.RED);
	    	

	    }
	    

	    @Override
	    public void onSurfaceCreated(SurfaceHolder holder) {
	        super.onSurfaceCreated(holder);
	    }
	    
	    @Override
	    public void onSurfaceDestroyed(SurfaceHolder holder) {
	        super.onSurfaceDestroyed(holder);
	        // Clearing mVisible here as well stops a pending frame from rescheduling once the
	        // surface is gone.
	        mVisible=false;
	        mHandler.removeCallbacks(mDrawCube);
	    }
	    
	    
	    private void initScreen(){
	    	// Unlike scale, these are independent per-axis ratios; stretch uses only scalex.
	    	scalex = width*1.0f/BACKGROUND_WIDTH;
	    	scaley = height*1.0f/BACKGROUND_HEIGHT;
	    	
	    }
	    
	    private void initBitmap(){
	    	
	    	Resources res=getResources();
	    	BitmapFactory.Options ops = new BitmapFactory.Options();
	    	ops.inScaled = false            ;
	    	
	    }
	    
	    
	    /**
	     * Maps an x value in reference units to pixels, truncating the result; with scalex at 1.5,
	     * 100 becomes 150.
	     */
	    private int  stretch(int i){
	    	
	    	return (int)(i*scalex);
	    	
	    }
	    
	    
	  
	    
	    private void drawBackgroud(){
	    	
	    	
	        SurfaceHolder holder = getSurfaceHolder();
	        
	        
	        Canvas c = null;
	        try {
	            
	            c = holder.lockCanvas();
	            if (c != null) {

	            	c.drawColor(Color.GRAY);
	            	
	            }
	        } finally {
	            // do this in a finally so that if an exception is thrown
	            // during the above, we don't leave the Surface in an
	            // inconsistent state
	            if (c != null) {
	                holder.unlockCanvasAndPost(c);
	            }
	        }
	        
	        

	        // Reschedule the next redraw
	        mHandler.removeCallbacks(mDrawCube);
	        // Any pending MSG_FLAG is dropped before a new one is posted, so repeated visibility
	        // changes do not start a second parallel loop. The first cross follows 16 ms after the
	        // gray frame.
	        mHandler.removeMessages(MSG_FLAG);
	        if (mVisible) {
		    	mHandler.sendEmptyMessageDelayed(MSG_FLAG, 16);
	        }
	    }

	    

	    private void drawDinamicPic(){
	    	// nextFloat returns a value in [0, 1), so the center always lands inside the surface,
	    	// although the arms may reach past its edges.
	    	float x = random.nextFloat() * width;
	    	float y = random.nextFloat() * height;
	        
	        Canvas c = null;
	        try {
	            
	            c = holder.lockCanvas();
	            if (c != null) {

	            	c.drawColor(Color.BLACK);

	        	    // Four arms of 18*scale pixels run out from the center. At scale 1.5 each arm
	        	    // is 27 pixels long, giving a cross 54 pixels across.
	        	    c.drawLine(x,y, x+18*scale, y,mPaint);
	        	    c.drawLine(x,y, x-18*scale, y,mPaint);
	        	    c.drawLine(x,y, x, y+18*scale,mPaint);
	        	    c.drawLine(x,y, x, y-18*scale,mPaint);
	            	
	            }
	        } finally {
	            // do this in a finally so that if an exception is thrown
	            // during the above, we don't leave the Surface in an
	            // inconsistent state
	            if (c != null) {
	                holder.unlockCanvasAndPost(c);
	            }
	        }

	        // Reschedule the next redraw
	        if (mVisible) {
		    	// The next cross is scheduled 800 ms later, and only while the wallpaper is
		    	// visible.
		    	mHandler.sendEmptyMessageDelayed(MSG_FLAG, 800);
	        }
	    }


		@Override
		public void closeBoard() {
			
		}


		@Override
		public boolean isHoldingOn() {
			return false;
		}


		@Override
		public void openBoard() {
			
		}
	
	}

}
