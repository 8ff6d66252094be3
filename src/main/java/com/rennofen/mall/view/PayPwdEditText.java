/*
 * Draws a fixed-length PIN box over an EditText. initStyle sets the digit count, the paints,
 * numeric password input and a length filter. onDraw replaces the text with split lines and dots,
 * and onTextChanged redraws and reports the text once it reaches full length. Until initStyle
 * runs, length is 6 and the line width and dot radius are 0.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 支付密码输入框: a row of boxes, one per digit, each typed digit shown as a dot. When the last box
 * is filled the listener gets the whole text.
 */
public class PayPwdEditText extends EditText {

    /**
     * Implementers override either name; the view calls onTextFinish, which reaches onPasswordFinish
     * when that is the one overridden.
     */
    public interface OnTextFinishListener {
        default void onTextFinish(String text) {
            onPasswordFinish(text);
        }

        default void onPasswordFinish(String text) {
            onTextFinish(text);
        }
    }

    private OnTextFinishListener listener;
    private int length = 6;
    private float splitLineWidth;
    private Paint splitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bgDrawableRes  background drawable of the whole row
     * @param length         number of digits
     * @param splitLineWidth width of the lines between the boxes, in dp
     * @param splitColorRes  colour resource of those lines
     * @param dotColorRes    colour resource of the dots
     * @param textSize       size of a dot, in sp, as if it were a typed character
     */
    public void initStyle(int bgDrawableRes, int length, float splitLineWidth, int splitColorRes, int dotColorRes, int textSize) {
        this.length = length;
        this.splitLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
                getResources().getDisplayMetrics());
        // The dot radius is a quarter of the text size in pixels: 20 sp at a scale of 2 gives 40
        // px and a radius of 10.
        this.dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) / 4;
        splitPaint.setColor(getResources().getColor(splitColorRes));
        splitPaint.setStrokeWidth(this.splitLineWidth);
        dotPaint.setColor(getResources().getColor(dotColorRes));
        setBackgroundResource(bgDrawableRes);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // This replaces any earlier filters and caps the text at length, so the finish check below
        // can only match on the keystroke that fills the last box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setCursorVisible(false);
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires each time the text reaches full length, so deleting one digit and typing another
        // reports again; clearing to empty does not fire.
        if (listener != null && text.length() == length)
            listener.onTextFinish(text.toString());
    }

    /**
     * Draws the boxes' split lines and the dots in place of the text and cursor. The background
     * is drawn before this by View.draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With width 600 and length 6 each cell is 100 px: lines at x 100 to 500, dots centred at
        // 50, 150 and so on. super.onDraw is not called, so the typed text and the cursor are
        // never painted.
        float cellWidth = (float) getWidth() / length;
        float centerY = getHeight() / 2f;
        for (int i = 1; i < length; i++)
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, getHeight(), splitPaint);
        int typed = getText().length();
        for (int i = 0; i < typed; i++)
            canvas.drawCircle(cellWidth * i + cellWidth / 2, centerY, dotRadius, dotPaint);
    }
}
