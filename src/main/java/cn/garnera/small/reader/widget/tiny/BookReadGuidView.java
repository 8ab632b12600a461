/*
 * Shows a one-time guide overlay that splits the view into three tap regions and labels them
 * previous, center and next. A preference flag records that the guide has been shown, so later
 * inflations hide it at once. On the first inflation a tap fades the overlay out over one second
 * and then sets it GONE.
 */
package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;

public class BookReadGuidView extends View {

	public BookReadGuidView(Context context) {
		super(context);
	}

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
		
		paint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1));
		// For a 300x600 view the four lines are (0,400)-(200,400), (100,200)-(200,200),
		// (100,200)-(100,400) and (200,0)-(200,400). They outline the center box and mark off the
		// left and right regions.
		canvas.drawLine(0, height * 2 / 3, width * 2 /3 , height * 2 / 3, paint);
		canvas.drawLine(width / 3, height / 3, width * 2 /3 , height / 3, paint);
		canvas.drawLine(width / 3, height / 3, width / 3 , height * 2 / 3, paint);
		canvas.drawLine(width * 2 /3, 0, width * 2 /3 , height * 2 / 3, paint);
		
		// The text uses the same STROKE paint, so the width is reset to 0 (hairline) to keep the
		// glyph outlines thin.
		paint.setStrokeWidth(0);
		int top = 0;
		int bottom = height;
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// This centers the text box vertically in the whole view. For height 600, top -20 and
		// bottom 5: (600 - 5 - 20) / 2 = 287 in integer math, then 287 - (-20) gives a baseline of
		// 307.
		int baseline = top + (bottom - top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		paint.setTextAlign(Align.CENTER);
		// Each label is centered at 1/6, 1/2 or 5/6 of the width, which is the middle of each
		// third.
		canvas.drawText(getResources().getString(R.string.read_guid_last), width / 6, baseline, paint);
		canvas.drawText(getResources().getString(R.string.read_guid_center), width / 2, baseline, paint);
		canvas.drawText(getResources().getString(R.string.read_guid_next), width * 5 / 6, baseline, paint);
		
	}
	
	/**
	 * The paint is created only in onFinishInflate, so onDraw depends on the view having been
	 * inflated.
	 */
	private Paint paint;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(DisplayUtil.dip2px(getContext(), 20));
		
		// The flag is written as soon as the guide is first shown, so it appears once even if it
		// is never tapped.
		boolean readTip = SharedPrefs.getBoolean2("config", "book_read_region_tip", false);
		if(readTip){
			setVisibility(View.GONE);
		}else{
			SharedPrefs.putBoolean("config", "book_read_region_tip", true);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the first tap starts the fade; later taps during the fade return here.
					if (!guidActive) {
						return;
					}
					guidActive = false;
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(1000);
					startAnimation(alphaAnimation);
					// The delay matches the 1000ms animation, so the view becomes GONE once the
					// fade ends instead of snapping back to full alpha.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setVisibility(GONE);
						}
					}, 1000);
					
				}
			});
		}
		
	}
	
	/**
	 * Cleared by the first tap.
	 */
	boolean guidActive = true;
	
}
