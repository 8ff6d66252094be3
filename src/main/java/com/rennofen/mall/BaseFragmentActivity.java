/*
 * Base for fragment-hosting activities: each instance adds itself to
 * Tapplication.fragmentActivityStack on creation and feeds every dispatched touch to a gesture
 * detector. The listener claims down, fling, scroll and single-tap-up events, but onTouchEvent
 * discards the detector's answer and returns the framework's own result.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class BaseFragmentActivity extends FragmentActivity
{
	private GestureDetector gestureDetector;
	
	public BaseFragmentActivity(){}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Tapplication.fragmentActivityStack.add(this);
		gestureDetector = new GestureDetector(this, new BaseGestureListener());
	}
	private class BaseGestureListener implements android.view.GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here, before super, lets it see touches that child views go on to
		// consume.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
