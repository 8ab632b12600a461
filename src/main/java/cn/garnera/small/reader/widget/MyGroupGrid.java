/*
 * Lays its children out in a three-column grid with fixed 48 dp rows and draws separators between
 * the cells. Measure gives each child a third of the width and the row height, each less two
 * pixels, and sizes the group to the rows needed. Layout places children with pixel insets.
 * Drawing adds a vertical line at the right of every cell and a dashed horizontal line below each
 * full row that has another row after it. After each layout, a GridLayoutRunnable is posted while
 * laidOut is false.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.garnera.lib.util.DisplayUtil;

public class MyGroupGrid extends ViewGroup implements View.OnClickListener {
    private static final int COLUMN_COUNT = 3;

    private Path gridPath;
    private Paint gridPaint;

    private PathEffect dashEffect;

    private int cellSize;

    boolean laidOut = false;

    public MyGroupGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFF7F7F7F);

        gridPath = new Path();

        // Dashes and gaps are 8 pixels each, with a phase of 2.
        dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 2.0f);

        cellSize = DisplayUtil.dp2px(getContext(), 48);
    }

    public void onClick(View view) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < getChildCount(); i++) {

            // Example: child 4 is in row 1, column 1.
            int currentRow = i / COLUMN_COUNT;

            int currentColumn = i % COLUMN_COUNT;

            // Horizontal separator below a full row, only when another row follows
            if (currentColumn == (COLUMN_COUNT - 1)) {
                gridPath.reset();
                gridPath.moveTo(0, (currentRow + 1) * cellSize);
                gridPath.lineTo(getWidth(), (currentRow + 1) * cellSize);

                // Example with 6 children: after child 2 the line at one row height is drawn,
                // since 6 > 3; after child 5 it is skipped, since 6 <= 6.
                if (!(getChildCount() <= (currentRow + 1) * COLUMN_COUNT)) {
                    gridPaint.setPathEffect(dashEffect);
                    canvas.drawPath(gridPath, gridPaint);
                }
            }

            gridPath.reset();
            // The third column's line falls at x equal to the full width, so the right edge also
            // gets a line.
            gridPath.moveTo((currentColumn + 1) * getWidth() / COLUMN_COUNT, currentRow * cellSize);
            gridPath.lineTo((currentColumn + 1) * getWidth() / COLUMN_COUNT, (currentRow + 1) * cellSize);
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = getWidth() / COLUMN_COUNT;
        for (int i = 0; i < getChildCount(); i++) {
            int currentRow = i / COLUMN_COUNT;
            int currentColumn = i % COLUMN_COUNT;

            View child = getChildAt(i);
            // Each column shifts right by its own index in pixels, and every child is inset by one
            // pixel. Example: with width 300, column 1 spans from 102 to 200.
            child.layout(currentColumn * columnWidth + 1 + currentColumn,
                    currentRow * cellSize + 1,
                    (currentColumn + 1) * columnWidth + currentColumn - 1,
                    (currentRow + 1) * cellSize - 1);
        }

        if (!laidOut) {
            post(new GridLayoutRunnable(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Uses the width this measure is given.
            int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / COLUMN_COUNT - (COLUMN_COUNT - 1),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(cellSize - (COLUMN_COUNT - 1),
                    MeasureSpec.EXACTLY);

            child.measure(widthSpec, heightSpec);
        }

        // Rounds up, so 7 children need 3 rows.
        int rowCount = getChildCount() / COLUMN_COUNT;
        if ((getChildCount() % COLUMN_COUNT) != 0) {
            rowCount += 1;
        }

        int heightSpec = MeasureSpec.makeMeasureSpec(rowCount * cellSize,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
