/*
 * Base for the app's plain activities: each instance adds itself to Tapplication.activityStack on
 * creation, starts the push agent and reports start and stop to ActivityTracker. Every touch is
 * fed to a gesture detector from dispatchTouchEvent before normal dispatch, and onTouchEvent
 * returns the detector's own result for touches no view consumed.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.rennofen.mall.util.ActivityTracker;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {
    private GestureDetector gestureDetector; //手势监听
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tapplication.activityStack.add(this); //放入栈中

        gestureDetector = new GestureDetector(this, new BaseSimpleGestureListener()); //手势
        /*** 初始化友盟消息*/
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    @Override
    protected void onStart() {
        // The tracker is told before the framework's onStart here, and before super.onStop below.
        ActivityTracker.getInstance().onActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        ActivityTracker.getInstance().onActivityStop(this);
        super.onStop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //处理滑动
    private class BaseSimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(
                MotionEvent e1,
                MotionEvent e2,
                float velocityX,
                float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
