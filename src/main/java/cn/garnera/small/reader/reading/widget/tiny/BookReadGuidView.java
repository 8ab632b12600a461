/*
 * Draws a full-size guide overlay that splits the reader into three tap regions, with lines and
 * one centred label for each region. The paint is built in onFinishInflate, so the view must be
 * inflated from layout before onDraw runs. A shared-preference flag lets the guide show only once:
 * the flag is set as soon as the guide is first inflated, not when it is dismissed. A tap hands
 * off to ReadGuidClickListener, which fades the view and then hides it through HideGuidRunnable.
 */
package cn.garnera.small.reader.reading.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import cn.garnera.lib.util.DisplayUtils;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;

public class BookReadGuidView extends View {

	/**
	 * Read and cleared by ReadGuidClickListener so that only the first tap starts the fade.
	 */
	boolean tipVisible = true;
	/**
	 * Created in onFinishInflate; onDraw uses it for both the lines and the labels.
	 */
	private Paint paint;

	public BookReadGuidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookReadGuidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// 绘制
		paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
		// The four lines trace the region borders: a full-left horizontal at 2/3 height, the top
		// and left edges of a middle box spanning 1/3 to 2/3, and a vertical at 2/3 width from the
		// top edge down to 2/3 height.
		canvas.drawLine(0, height * 2 / 3, width * 2 / 3, height * 2 / 3, paint);
		canvas.drawLine(width / 3, height / 3, width * 2 / 3, height / 3, paint);
		canvas.drawLine(width / 3, height / 3, width / 3, height * 2 / 3, paint);
		canvas.drawLine(width * 2 / 3, 0, width * 2 / 3, height * 2 / 3, paint);

		// Width 0 draws hairline strokes; with the STROKE style, the labels are drawn as outlines.
		paint.setStrokeWidth(0);
		FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text box vertically. For example, height 300, top -20, bottom 5 gives (300 -
		// 5 - 20) / 2 + 20 = 157.
		int baseline = (height + 0 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

		paint.setTextAlign(Align.CENTER);
		// The three labels sit at the horizontal centres of the thirds: 1/6, 1/2 and 5/6 of the
		// width.
		canvas.drawText(getResources().getString(R.string.book_read_guid_1), width / 6, baseline, paint);
		canvas.drawText(getResources().getString(R.string.book_read_guid_2), width / 2, baseline, paint);
		canvas.drawText(getResources().getString(R.string.book_read_guid_3), width * 5 / 6, baseline, paint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 画笔
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(DisplayUtils.dpToPx(getContext(), 20));

		// 引导消息
		boolean readed = SharedPrefs.getBoolean2("config", "book_read_region_tip",
				false);
		// When the guide has been shown before, GONE removes it from layout and touch handling.
		// Otherwise the flag is stored right away, so the next inflation hides it even if it is
		// never tapped.
		if (readed) {
			setVisibility(GONE);
		} else {
			SharedPrefs.putBoolean("config", "book_read_region_tip", true);
			setOnClickListener(new ReadGuidClickListener(this));
		}
	}

}
