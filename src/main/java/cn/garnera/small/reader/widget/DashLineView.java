/*
 * Draws one dashed horizontal line along the top edge of the view, using a color, dash length and
 * gap length read from layout attributes.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.small.reader.R;

public class DashLineView extends View {
    private Paint linePaint;
    private Path linePath;

    private int lineColor;
    /**
     * These starting values are always replaced in the constructor, either by attribute values or
     * by their dp defaults.
     */
    private int dashLength = 4;
    private int gapLength = 1;

    private PathEffect dashEffect;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLineViewAttrs);

        // A missing color attribute gives 0, which is fully transparent. A missing dash length or
        // gap length gives 4 dp or 1 dp respectively, converted to pixels.
        lineColor = a.getColor(R.styleable.DashLineViewAttrs_android_color, 0);
        dashLength = a.getDimensionPixelOffset(R.styleable.DashLineViewAttrs_dash_length,
                DisplayUtil.dp2px(context, 4));
        gapLength = a.getDimensionPixelOffset(R.styleable.DashLineViewAttrs_space_length,
                DisplayUtil.dp2px(context, 1));

        a.recycle();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);

        linePath = new Path();

        // The pattern alternates dash and gap, each of its own attribute's length.
        dashEffect = new DashPathEffect(new float[]{dashLength, gapLength, dashLength, gapLength}, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        linePath.reset();
        // The path is rebuilt on every draw at y 0, from the left edge to the current width, so it
        // follows size changes and sits on the top edge.
        linePath.moveTo(0, 0);
        linePath.lineTo(getWidth(), 0);
        linePaint.setPathEffect(dashEffect);
        canvas.drawPath(linePath, linePaint);
    }
}
