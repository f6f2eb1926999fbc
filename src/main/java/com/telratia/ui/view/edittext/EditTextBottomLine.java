/*
 * Multi-line text field drawn on ruled paper. onDraw strokes a black line a few pixels under the
 * baseline of every text line, then keeps drawing evenly spaced lines until fifteen are on screen.
 * Only after that does it let EditText draw the text on top. init prepares the Paint and Rect
 * once, so drawing allocates no new objects.
 */
package com.telratia.ui.view.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextBottomLine extends EditText {

    /**
     * Pixels between a baseline and its rule, and also the extra gap added to each filler row.
     */
    private final int padding = 10;
    private Rect mRect;
    private Paint mPaint;  // 对画笔属性进行设置的内容在init中.
    private int viewWidth;              // View宽
    private int viewHeight;             // View高
    private int lineHeight;             // 线间距

    public EditTextBottomLine(Context context) {
        this(context, null);
    }

    public EditTextBottomLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextBottomLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /* 笔、Rect等的创建与设置 */
    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) {
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); // 设置画笔为空心

        mPaint.setColor(Color.BLACK); // 设置画笔颜色（黑色）
        mPaint.setAntiAlias(true); // 设置抗锯齿

        this.setFocusable(true);// 设置可获得焦点，否则无法输入
        this.setFocusableInTouchMode(true);// 设置可触摸，否则无法输入
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int count = this.getLineCount();
        // 获取View的矩形区域
        Rect r = mRect;
        // 获取画笔
        Paint paint = mPaint;

        /** 画出多行时的下划线 **/
        int i;
        // Holds the last baseline once the loop ends; the filler rows continue from it.
        int startY = 0;
        for (i = 0; i < count; i++) {
            startY = getLineBounds(i, r);
            /**
             * getLineBounds(int line, Rect bounds):获取特定行上的行的水平范围，并返回行的基线。
             * 参数：线准备检索有界的行号。 bounds可选的输出参数。如果不是 null，这将被填充行的边界矩形。
             * 你必须传递一个非空值，如果你想要bounds 。
             * 返回：返回该行的基线（不是该边界矩形的底部）。
             */
            canvas.drawLine(r.left, startY + padding, r.right, startY + padding, paint);
        }

        int maxLine = 15;
        // Average baseline spacing. For example, 3 lines with a last baseline of 90 give 30, so
        // filler rows fall at 130, 170 and onward through i = 14. That makes 12 more rows, each 40
        // apart, using the last text line's left and right edges.
        int everyRow = startY / count;
        int y = startY;
        for (; i < maxLine; i++) {
            y += (everyRow + padding);
            canvas.drawLine(r.left, y, r.right, y, paint);
        }

        // Called last so the text is painted over the rules.
        super.onDraw(canvas);
    }
}
