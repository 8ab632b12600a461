/*
 * Draws a two-part color picker: a rectangle of hues that fades to white at the top, and a
 * vertical bar beside it that blends from white through the picked hue to black. Dragging in the
 * rectangle sets paint's color from the pixel under the thumb, and that color becomes the middle
 * stop of the bar. Dragging on the bar moves its thumb, and colorAt turns the thumb height into
 * the color reported to the ColorChangeListener, together with a 0..1 fraction. setColor works the
 * other way: it stores a color and fraction and requests layout so onLayout can move both thumbs.
 */
package cn.garnera.small.reader.reading.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garnera.lib.util.DensityUtil;
import cn.garnera.small.reader.R;

public class ColorPickerView extends View {

	private Paint paint;

	// 渐变位图
	private Bitmap gradientBitmap;
	/**
	 * Set in onMeasure to the view width minus three paddings and the bar width. With a 600 px
	 * view, 20 px padding and a 40 px bar it is 500, which puts the rectangle at x 20..520, leaves
	 * a 20 px gap, and puts the bar at 540..580.
	 */
	private int gradientWidth;
	/**
	 * Stops of the bar. Entries 0 and 2 are fixed in the constructor, and entry 1 is refreshed
	 * from paint's color on every draw and touch.
	 */
	private int gradientColors[];
	private Paint bitmapPaint;

	// 宽度和高度
	private int viewWidth;
	private int viewHeight;

	private boolean touchingGradient = false;
	private boolean touchingSlider = false;

	// 对应的触控点是否被点击
	private boolean gradientTouched = false;
	private boolean sliderTouched = false;

	private int sliderWidth; // 滑块的宽度

	// 渐变滑块的图片
	private Bitmap gradientThumb;
	private Bitmap gradientThumbPressed;
	// 半径
	private float gradientThumbRadius;
	// 渐变滑块的坐标
	private PointF gradientThumbPoint;

	// 滑块的图片
	private Bitmap sliderThumb;
	private Bitmap sliderThumbPressed;
	// 半径
	private float sliderThumbRadius;
	// 偏移
	private float sliderThumbOffset;
	// 滑块的坐标
	private PointF sliderThumbPoint;

	// 选中的颜色
	private int selectedColor;
	// 选重的比例
	private float selectedFraction;

	/**
	 * Holds the color last reported while dragging, not a coordinate; Integer.MAX_VALUE marks that
	 * nothing has been reported yet.
	 */
	private int lastPosition = Integer.MAX_VALUE;

	private final int padding;
	private Context context;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		padding = DensityUtil.dpToPx(this.context, 20);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);

		gradientColors = new int[3];
		gradientColors[0] = Color.WHITE;
		// 1 由用户选择
		gradientColors[2] = Color.BLACK;

		bitmapPaint = new Paint();

		gradientThumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.slider_button_release);
		gradientThumbPressed = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.slider_button_release);
		gradientThumbRadius = gradientThumb.getWidth() / 2;
		gradientThumbPoint = new PointF(padding, padding);

		sliderThumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.slider_button_pressed);
		sliderThumbPressed = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.slider_button_pressed);
		sliderThumbPoint = new PointF(padding, padding);
		sliderThumbRadius = sliderThumb.getHeight() / 2;
		// The thumb bitmap is twice the bar's width, so drawing it a quarter of its width left of
		// the bar centers it horizontally over the bar.
		sliderThumbOffset = sliderThumb.getWidth() / 4;
		sliderWidth = sliderThumb.getWidth() / 2;
	}

	private int colorAt(float position) {
		int[] colors;
		float[] weights;

		// position is measured from the top of the bar. The upper half blends stop 0 into stop 1,
		// and the lower half blends stop 1 into stop 2. With viewHeight 440 and padding 20 the
		// half is 200, so position 50 gives weight 0.25 toward stop 1, and position 300 gives
		// weight 0.5 toward stop 2.
		float height = (viewHeight - padding * 2.0f) / 2.0f;

		if (position < height) {
			colors = new int[] { gradientColors[0], gradientColors[1] };
			weights = new float[] { 1.0f - position / height, position / height };
		} else {
			colors = new int[] { gradientColors[1], gradientColors[2] };
			weights = new float[] { 1.0f - (position - height) / height, (position - height) / height };
		}

		int A = interpolate(Color.alpha(colors[0]), Color.alpha(colors[1]), weights[1]);
		int R = interpolate(Color.red(colors[0]), Color.red(colors[1]), weights[1]);
		int G = interpolate(Color.green(colors[0]), Color.green(colors[1]), weights[1]);
		int B = interpolate(Color.blue(colors[0]), Color.blue(colors[1]), weights[1]);

		return Color.argb(A, R, G, B);
	}

	/**
	 * Each channel steps linearly from a toward b and is rounded: a=0, b=255 and proportion 0.5
	 * give 0 + round(127.5) = 128.
	 */
	private static int interpolate(int a, int b, float proportion) {
		return a + Math.round(proportion * (b - a));
	}

	/**
	 * Built once on first use, sized from gradientWidth and viewHeight at that moment, and reused
	 * afterwards, so the first call must come after onMeasure has set both values. Pixels read
	 * back from an RGB_565 bitmap carry reduced color precision.
	 */
	private Bitmap getGradientBitmap() {
		if (gradientBitmap == null) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1);

			gradientBitmap = Bitmap.createBitmap(gradientWidth, viewHeight - padding * 2, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(gradientBitmap);

			int width = gradientBitmap.getWidth();
			gradientWidth = width;
			int height = gradientBitmap.getHeight();

			int colors[] = new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF };

			// Hue stops repeat across the width, and a vertical white-to-black ramp is combined
			// with them by SCREEN. That keeps the top white and leaves the pure hues at the
			// bottom, where the ramp reaches black.
			LinearGradient xShader = new LinearGradient(0, height / 2, width, height / 2, colors, null, Shader.TileMode.REPEAT);
			LinearGradient yShader = new LinearGradient(width / 2, 0, width / 2, height, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
			ComposeShader compose = new ComposeShader(xShader, yShader, PorterDuff.Mode.SCREEN);

			paint.setShader(compose);

			canvas.drawRect(0, 0, width, height, paint);
		}

		return gradientBitmap;
	}

	public final void setColor(int color, float _position) {
		selectedColor = color;
		selectedFraction = _position;
		// requestLayout makes onLayout run again, and onLayout is where the stored color and
		// fraction become thumb positions.
		requestLayout();
		invalidate();
	}

	private ColorChangeListener colorChangeListener;

	public final void setOnColorChangeListener(ColorChangeListener l) {
		colorChangeListener = l;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(getGradientBitmap(), null, new Rect(padding, padding, gradientWidth + padding, viewHeight - padding), bitmapPaint);

		gradientColors[1] = paint.getColor();

		LinearGradient shader = new LinearGradient(viewWidth - padding - sliderWidth / 2, padding, viewWidth - padding - sliderWidth / 2, viewHeight - padding,
				gradientColors, null, Shader.TileMode.MIRROR);

		paint.setShader(shader);

		canvas.drawRect(new Rect(viewWidth - padding - sliderWidth, padding, viewWidth - padding, viewHeight - padding), paint);

		// Each thumb is drawn with its center on the stored point by subtracting its radius. The
		// bar thumb's x is fixed to the bar, and only its y follows the point.
		if (gradientTouched) {
			canvas.drawBitmap(gradientThumb, gradientThumbPoint.x - gradientThumbRadius, gradientThumbPoint.y - gradientThumbRadius, bitmapPaint);
		} else {
			canvas.drawBitmap(gradientThumbPressed, gradientThumbPoint.x - gradientThumbRadius, gradientThumbPoint.y - gradientThumbRadius, bitmapPaint);
		}

		if (sliderTouched) {
			canvas.drawBitmap(sliderThumb, viewWidth - padding - sliderWidth - sliderThumbOffset, sliderThumbPoint.y - sliderThumbRadius, bitmapPaint);
		} else {
			canvas.drawBitmap(sliderThumbPressed, viewWidth - padding - sliderWidth - sliderThumbOffset, sliderThumbPoint.y - sliderThumbRadius, bitmapPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Bitmap bitmap = getGradientBitmap();
		// Scans the bitmap for a pixel equal to selectedColor. On a match it moves the hue thumb
		// there and restores paint's color; with no match the hue thumb stays where it was.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == selectedColor) {
					gradientThumbPoint.x = padding + x;
					gradientThumbPoint.y = padding + y;
					paint.setColor(selectedColor);
					break;
				}
			}
		}
		// Places the bar thumb from the stored fraction: 0.5 with viewHeight 440 and padding 20
		// gives 20 + 0.5 × 400 = 220.
		sliderThumbPoint.y = padding + selectedFraction * (viewHeight - padding * 2);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		gradientWidth = viewWidth - padding * 3 - sliderWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 判断是否在 gradientView 里面
			touchingGradient = 0 < x && x < padding + gradientWidth + padding / 2 && 0 < y && y < viewHeight;
			touchingSlider = viewWidth - padding - sliderWidth - padding / 2 < x && x < viewWidth && 0 < y && y < viewHeight;

			if (touchingGradient) {
				gradientTouched = true;
				if (x < padding) {
					gradientThumbPoint.x = padding;
				} else if (x > padding + gradientWidth) {
					gradientThumbPoint.x = padding + gradientWidth;
				} else {
					gradientThumbPoint.x = x;
				}

				if (y < padding) {
					gradientThumbPoint.y = padding;
				} else if (y > viewHeight - padding) {
					gradientThumbPoint.y = viewHeight - padding;
				} else {
					gradientThumbPoint.y = y;
				}

				// Clamping to padding + gradientWidth, or to viewHeight - padding, can put the
				// point one pixel past the bitmap. Indexes equal to the width or height are
				// therefore pulled back to the last column or row before getPixel.
				paint.setColor(getGradientBitmap().getPixel((int) (gradientThumbPoint.x - padding) >= getGradientBitmap().getWidth() ? getGradientBitmap().getWidth() - 1 : (int) (gradientThumbPoint.x - padding), (int) (gradientThumbPoint.y - padding) >= getGradientBitmap().getHeight() ? getGradientBitmap()
						.getHeight() - 1 : (int) (gradientThumbPoint.y - padding)));

			} else if (touchingSlider) {
				sliderTouched = true;

				if (x < padding) {
					sliderThumbPoint.x = padding;
				} else if (x > padding + gradientWidth) {
					sliderThumbPoint.x = padding + gradientWidth;
				} else {
					sliderThumbPoint.x = x;
				}

				if (y < padding) {
					sliderThumbPoint.y = padding;
				} else if (y > viewHeight - padding) {
					sliderThumbPoint.y = viewHeight - padding;
				} else {
					sliderThumbPoint.y = y;
				}
			}

			invalidate();
			gradientColors[1] = paint.getColor();

			// The reported color is read from the bar under its thumb, not from the rectangle. It
			// is sent only when it differs from the last reported one, and the fraction runs from
			// 0 at the bar's top to 1 at its bottom.
			int position = colorAt(sliderThumbPoint.y - padding);

			if (lastPosition == Integer.MAX_VALUE || lastPosition != position) {
				lastPosition = position;

				if (colorChangeListener != null) {
					colorChangeListener.onColorChanged(this, lastPosition, (sliderThumbPoint.y - padding) / (viewHeight - padding * 2));
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			if (touchingGradient) {
				touchingGradient = false;

			} else if (touchingSlider) {
				touchingSlider = false;
			}
			
			// Lifting the finger clears both thumb highlights and always reports the current
			// color, even if unchanged, so the listener gets one final value per gesture.
			gradientTouched = false;
			sliderTouched = false;

			invalidate();
			
			if (colorChangeListener != null) {
				colorChangeListener.onColorChanged(this, colorAt(sliderThumbPoint.y - padding), (sliderThumbPoint.y - padding) / (viewHeight - padding * 2));
			}

			break;
		}
		// Consuming every event, including the first ACTION_DOWN, keeps MOVE and UP events coming
		// to this view.
		return true;
	}

}
