/*
 * Full-screen viewer for one image from a list passed in the intent, with drag and pinch-zoom.
 * onCreate reads the "images" list, the "position" and the source view's bounds (locationX,
 * locationY, width, height), passes the bounds to SmoothImageView, runs transformIn and loads the
 * URL at position. ZoomTouchListener keeps a working matrix and a saved copy: a first touch starts
 * a drag, and a second finger placed more than 10 px away starts a zoom. Each move rebuilds the
 * matrix from the saved copy. A back press runs transformOut and finishes only when the transform
 * listener reports completion.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.view.SmoothImageView;

import java.util.ArrayList;

public class SpaceImageDetailActivity extends Activity {
	
	SmoothImageView imageView = null;
	
	private int locationX;
	private int locationY;
	
	private int width;
	private int height;
	
	private int position;
	
	private ArrayList imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The "images" extra must be present and must hold a String at position; position defaults
        // to 0.
        imageUrls = (ArrayList) getIntent().getSerializableExtra("images");
        position = getIntent().getIntExtra("position", 0);
		
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		
		imageView = new SmoothImageView(this);
		// The starting bounds are set before transformIn, and the enter transform starts from
		// them.
		imageView.setOriginalInfo(width, height, locationX, locationY);
		imageView.transformIn();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		setContentView(imageView);
		
		// The image is loaded only after the view has been set as the content.
		ZApplication.setImage((String) imageUrls.get(position), imageView, false, null);
		
		imageView.setOnTouchListener(new ZoomTouchListener(imageView));
	}
	
	/**
	 * 图片移动、放大触屏事件
	 */
	public class ZoomTouchListener implements View.OnTouchListener {
		public ImageView imageView; // 被操作的图片View
	      Matrix matrix = new Matrix();// 创建照片矩阵。
	      /**
	       * A snapshot taken at the start of a gesture. Each move resets matrix to this snapshot,
	       * so translation and scale are measured from the gesture start rather than added up
	       * event by event.
	       */
	      Matrix savedMatrix = new Matrix();

	      //定义三种模式：无、拖拽、缩放
	      static final int NONE = 0;
	      static final int DRAG = 1;
	      static final int ZOOM = 2;
	      int mode = NONE;

	      PointF startPoint = new PointF();
	      PointF midPoint = new PointF();

	      /**
	       * The distance between the two fingers when the zoom began; it is the divisor for the
	       * scale factor.
	       */
	      float oldDist = 1f;

	      public ZoomTouchListener(ImageView view) {
	         this.imageView = view;
	      }

	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	    	  
	    	  // Switching to MATRIX on each touch lets setImageMatrix take effect; before the
	    	  // first touch the image stays FIT_CENTER.
	    	  imageView.setScaleType(ImageView.ScaleType.MATRIX);
	    	  
	         ImageView view = (ImageView) v;
	         switch (event.getAction() & MotionEvent.ACTION_MASK) {
	         case MotionEvent.ACTION_DOWN:
	             LLog.d("FLAG", "ACTION_DOWN");
	            //单点触控按下事件
	            matrix.set(view.getImageMatrix());
	            savedMatrix.set(matrix);
	            startPoint.set(event.getX(), event.getY());
	            mode = DRAG;
	            break;
	         case MotionEvent.ACTION_POINTER_DOWN:
	        	 LLog.d("FLAG", "ACTION_POINTER_DOWN");
				//多点触控按下事件
	            oldDist = calcSpacing(event);
	            // Finger spacing of 10 px or less does not start a zoom, which keeps newDist /
	            // oldDist from using a tiny divisor.
	            if (oldDist > 10f) {
	               savedMatrix.set(matrix);
	               calcMidPoint(midPoint, event);
	               mode = ZOOM;
	            }
	            break;
	         // There is no break, so ACTION_UP falls through to ACTION_POINTER_UP. Lifting any
	         // finger sets mode to NONE, and no drag resumes until the next ACTION_DOWN.
	         case MotionEvent.ACTION_UP:
	        	 LLog.d("FLAG", "ACTION_UP");
	         case MotionEvent.ACTION_POINTER_UP:
	        	 LLog.d("FLAG", "ACTION_POINTER_UP");
	            //触控离开事件
	        	mode = NONE;
	            break;
	         case MotionEvent.ACTION_MOVE:
	        	 LLog.d("FLAG", "ACTION_MOVE");
	            if (mode == DRAG) {
	               //图片拖动事件
	                    matrix.set(savedMatrix);
	                    // Example: a touch down at (100, 200) that moves to (130, 180) translates
	                    // the saved matrix by (30, -20).
	                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);//平移
	            } else if (mode == ZOOM) {
	            	
	               //图片放大事件
	               float newDist = calcSpacing(event);
	               if (newDist > 10f) {
	                  matrix.set(savedMatrix);
	                  // Example: fingers 100 px apart at the start and 150 px apart now give a
	                  // scale of 1.5 around midPoint.
	                  float tScale = (newDist / oldDist);
	                  matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
	               }
	            }
	            break;
	         }

	         //显示处理
	         view.setImageMatrix(matrix);
	         return true;
	      }

	      private float calcSpacing(MotionEvent event) {
	         // Reads pointers 0 and 1, so at least two pointers must be down; this holds for
	         // ACTION_POINTER_DOWN and for moves in ZOOM mode.
	         float x = event.getX(0) - event.getX(1);
	         float y = event.getY(0) - event.getY(1);
	         return (float) Math.sqrt(x * x + y * y);
	      }

	      private void calcMidPoint(PointF point, MotionEvent event) {
	         // The midpoint is the average of the two pointer positions.
	         float x = event.getX(0) + event.getX(1);
	         float y = event.getY(0) + event.getY(1);
	         point.set(x / 2, y / 2);
	      }
	   }
	
	
	@Override
	public void onBackPressed() {
		// The listener is set just before transformOut, so finish waits for the exit transform to
		// end.
		imageView.setOnTransformListener(new SmoothImageView.TransformListener() {
			@Override
			public void onTransformComplete(int mode) {
				finish();
			}
		});
		imageView.transformOut();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the activity is finishing, the default exit animation is turned off, because
		// transformOut has already animated the image.
		if (isFinishing())
			overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
