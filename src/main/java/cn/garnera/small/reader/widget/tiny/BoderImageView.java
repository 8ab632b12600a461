/*
 * Draws an image with a soft shadow strip along its bottom edge and clips the image itself to a
 * rounded rectangle above that strip. init builds the Path and the gradient once, and onDraw
 * reuses them on every frame. onDraw paints the shadow first, then clips and lets ImageView draw,
 * and finally restores the canvas.
 */
package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.garnera.lib.appbase.AppInfo;

public class BoderImageView extends ImageView {

	public BoderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BoderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private Path path;
	private GradientDrawable gradientDrawable;
	private void init(){
		path = new Path();
		gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x33000000 });
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// Below API 19 the view is switched to software rendering so that the clipPath call in
		// onDraw applies on those platform versions.
		if(Build.VERSION.SDK_INT < 19){
			setLayerType(LAYER_TYPE_SOFTWARE, null);//禁用硬件加速
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The save count is recorded so that restoreToCount undoes both the save and the clip
		// before the canvas goes back to the parent.
		int old = canvas.getSaveCount();
		canvas.save();
		
		
		//绘制阴影
		gradientDrawable.setBounds(AppInfo.dp2px(1),getMeasuredHeight() - AppInfo.dp2px(2), getMeasuredWidth() - AppInfo.dp2px(1), getHeight()); 
		// The shadow is drawn before the clip is set, so it can fill the bottom 2dp band, which is
		// inset 1dp on each side and lies outside the clip.
		gradientDrawable.draw(canvas);
		
		path.reset();
		// The rounded rect stops 2dp short of the bottom, so the image never covers the shadow
		// band; its corner radius is 2dp.
		RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - AppInfo.dp2px(2));
		path.addRoundRect(rectF, AppInfo.dp2px(2), AppInfo.dp2px(2), Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
		
		canvas.restoreToCount(old);
	}

	
}
