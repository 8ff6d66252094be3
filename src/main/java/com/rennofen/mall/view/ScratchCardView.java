/*
 * A scratch card drawn as a TextView. The background is the voucher bitmap, stretched onto a 900
 * by 400 canvas, and a 900 by 400 grey mask is painted over it in onDraw. A finger drag traces a
 * path that onDraw burns into the mask with a paint that makes pixels transparent, uncovering the
 * voucher. After each move nine fixed mask points are sampled; once two are clear, the whole mask
 * is erased, and the callback fires on the next lift.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.callback.GuaguakaCompleteCallback;
import com.rennofen.mall.util.LogUtil;

/**
 * 刮刮乐控件
 */

public class ScratchCardView extends TextView {

    private GuaguakaCompleteCallback callback;
    private Context context = null;
    private Canvas maskCanvas = null;
    private Bitmap maskBitmap = null;
    /**
     * Holds the current stroke only; it is reset on each press and lift, while strokes already
     * drawn stay cut into maskBitmap.
     */
    private Path scratchPath = new Path();
    private Paint scratchPaint = null;
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Set once the mask is erased; it stops further sampling and lets the lift handler fire the
     * callback.
     */
    private boolean completed = false;
    private boolean initialized = false;
    private Bitmap voucherBitmap;

    public void setGuaguakaCompleteCallback(GuaguakaCompleteCallback callback) {
        this.callback = callback;
    }

    public ScratchCardView(Context context, Bitmap voucherBitmap) {
        super(context);
        this.context = context;
        this.voucherBitmap = voucherBitmap;
        setup();
    }

    /**
     * The background, mask and paint must all exist before initialized is set; until then touches
     * are taken and ignored.
     */
    private void setup() {

        createBackground();
        createMask();
        scratchPaint = createPaint();
        initialized = true;
    }

    /**
     * Erasing to fully transparent uncovers the whole background, and postInvalidate schedules the
     * redraw.
     */
    private void clearMask() {
        maskBitmap.eraseColor(Color.TRANSPARENT);
        postInvalidate();
    }

    /**
     * The mask bitmap has a fixed size and is drawn at the view's origin without scaling; it is
     * filled dark grey and then covered from 0,0 by the grey_guaguaka image.
     */
    private void createMask() {
        maskBitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);//创建一个空白位图
        maskCanvas = new Canvas(maskBitmap);//创建一个画布
        maskCanvas.drawColor(Color.DKGRAY);

        Paint paint = new Paint();

        paint.setTextSize(120);
        paint.setColor(Color.DKGRAY);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.grey_guaguaka);

        maskCanvas.drawBitmap(image, 0, 0, paint);

    }

    /**
     * Draws the voucher bitmap, stretched to 900 by 400, over a solid fill and sets the result as
     * the background, so it lies under the mask drawn in onDraw.
     */
    private void createBackground() {
        final Bitmap bgBitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);//创建一个空白位图
        Canvas bgCanvas = new Canvas(bgBitmap);//创建一个画布
        int backgroundColor = Color.parseColor("#fff5e9");
        bgCanvas.drawColor(backgroundColor);
        Drawable voucherBitmapDraw = new BitmapDrawable(voucherBitmap);
        LogUtil.logDebug("SetBackgroundImageForView  voucherBitmap.width=" + voucherBitmap.getWidth() + ",voucherBitmap.height=" + voucherBitmap.getHeight());
        LogUtil.logDebug("SetBackgroundImageForView  bgBitmap.width=" + bgBitmap.getWidth() + ",bgBitmap.height=" + bgBitmap.getHeight());
        voucherBitmapDraw.setBounds(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        voucherBitmapDraw.draw(bgCanvas);
        setBackground(new BitmapDrawable(getResources(), bgBitmap));
    }

    /**
     * Samples nine fixed mask pixels; a value of 0 is fully transparent, so that point has been
     * scratched. Two or more such points count as done: a stroke across two sample points
     * completes the card on that move.
     */
    private void checkCleared() {
        if (completed) {
            return;
        }

        int[] pointX = new int[]{255, 255, 645, 645, 450, 305, 305, 595, 595};
        int[] pointY = new int[]{105, 395, 105, 395, 300, 155, 345, 155, 395};

        int count = 0;
        for (int i = 0; i < pointX.length; i++) {

            int x = pointX[i];
            int y = pointY[i];

            if (maskBitmap.getPixel(x, y) == 0) {
                count++;
            }
        }
        if (count >= 2) {
            clearMask();
            completed = true;
        }
    }

    /**
     * With DST_IN, each mask pixel is scaled by the paint's alpha, so alpha 0 makes every pixel
     * under the 80-pixel round stroke transparent.
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(80);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAlpha(0);

        return paint;
    }

    /**
     * The current path is burned into the mask on every draw before the mask is painted; drawing
     * the same path again clears the same pixels.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskCanvas.drawPath(scratchPath, scratchPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    /**
     * Touch coordinates are used directly as mask pixel coordinates. Returning true claims the
     * gesture, so move and up events keep arriving.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized)
            return true;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scratchPath.reset();
                lastX = x;
                lastY = y;
                scratchPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The last point serves as the control point and the new point as the end.
                // checkCleared reads the mask, which only changes in onDraw, so a move's stroke is
                // counted on a later move.
                scratchPath.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                postInvalidate();
                checkCleared();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scratchPath.reset();
                // Fires once, on the first lift after completion, when a callback is set.
                if (completed && callback != null) {
                    callback.onComplete();
                    callback = null;
                }
                break;
        }
        return true;
    }
}
