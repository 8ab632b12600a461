/*
 * Draws a battery icon: a stroked outline, a stroked tip on the right, and a filled bar whose
 * right edge follows the level, where 100 fills the bar and 0 empties it. setLevel stores the
 * value and invalidates, so the next draw rebuilds all three rectangles from the size saved in
 * onMeasure, using one dp as the unit for every inset.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.garnera.lib.util.DisplayUtil;

public class BatteryView extends View {
    private RectF outerRect;
    private RectF tipRect;
    private RectF levelRect;

    /**
     * Starts at 0, so the bar is empty until setLevel is called; onDraw uses whatever value is
     * stored, as is.
     */
    private float level = 0f;

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    private int viewWidth;
    private int viewHeight;

    private Paint fillPaint;
    private Paint strokePaint;

    public BatteryView(Context context) {
        super(context);
        outerRect = new RectF();
        tipRect = new RectF();
        levelRect = new RectF();
        initPaints();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerRect = new RectF();
        tipRect = new RectF();
        levelRect = new RectF();
        initPaints();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outerRect = new RectF();
        tipRect = new RectF();
        levelRect = new RectF();
        initPaints();
    }

    /**
     * Stroke width is one dp in pixels, the same unit onDraw uses for its insets.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.GRAY);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Style.STROKE);
        int strokeWidth = DisplayUtil.dp2px(getContext(), 1);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GRAY);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Context context = getContext();
        int strokeWidth = DisplayUtil.dp2px(context, 1);
        // The outline is inset by one stroke on the left, top and bottom, and stops four strokes
        // short of the right edge to leave room for the tip.
        outerRect.set(strokeWidth, strokeWidth, viewWidth - 4 * strokeWidth, viewHeight - strokeWidth);
        // The tip runs from four to two strokes before the right edge and covers the middle half
        // of the height.
        tipRect.set(viewWidth - 4 * strokeWidth, viewHeight / 4, viewWidth - 2 * strokeWidth, viewHeight * 3 / 4);
        // Example with a 1px stroke and width 40: levelWidth is 33, so level 50 gives right edge
        // 40-5-16.5 = 18.5, and level 0 gives the left edge 2.
        int levelWidth = viewWidth - 7 * strokeWidth;

        // The filled part shrinks from the right as the level drops
        levelRect.set(2 * strokeWidth, 2 * strokeWidth, viewWidth - 5 * strokeWidth - levelWidth * ((100f - level) / 100f),
                viewHeight - 2 * strokeWidth);

        // Corner radii are a fixed 2 pixels and are not scaled by density.
        canvas.drawRoundRect(outerRect, 2, 2, strokePaint);
        canvas.drawRoundRect(tipRect, 2, 2, strokePaint);
        canvas.drawRect(levelRect, fillPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the spec sizes whatever the measure mode is and keeps them for onDraw.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

}
