/*
 * Lets the reader pick one of four preset page themes or a user-defined one from five buttons,
 * saves the choice in the "config" preferences, and recolors the page, its surroundings and the
 * status text to match. bind must run before initViews. initViews wires the buttons, marks the
 * saved choice in the theme group, sizes the custom button's text and calls applyTheme. applyTheme
 * rereads the preferences on each call, lets the night flag override any theme, and pushes colors
 * to the PageController, the root view and the PageView. onClick saves a new choice, clears night
 * mode and reapplies the theme.
 */
package cn.garnera.small.reader.reading.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.DensityUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.reading.controls.PageController;
import cn.garnera.small.reader.ui.content.ReadingFragment;

public class ColorSetLayout extends RadioGroup implements android.view.View.OnClickListener {

	public ColorSetLayout(Context context) {
		super(context);
	}

	public ColorSetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private RadioGroup themeRadioGroup;
	private Button selfDefineButton;
	private GradientDrawable buttonBackground;
	private PageController readingThemeApplier;
	private View rootView;
	private PageView pageView;
	private ReadingFragment host;
	private Activity activity;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * StaticLayout wraps the text at width, so the returned height grows with each wrapped line as
	 * well as with the text size.
	 */
	private static int measureTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		return layout.getHeight();
	}

	public final void initViews() {
		for (int id : new int[] { R.id.eyeshield_0, R.id.eyeshield_1, R.id.eyeshield_2, R.id.eyeshield_3, R.id.eyeshield_4 }) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		boolean night = SharedPrefs.getBoolean2("config", "reader_bg_black", false);
		String readBg = SharedPrefs.getString2("config", "reader_bg", "reader_bg_eyeshield_2");
		int bgSelf = SharedPrefs.getInt2("config", "bg_color_self_define", Color.WHITE);
		int textSelf = SharedPrefs.getInt2("config", "text_color_self_define", Color.BLACK);
		themeRadioGroup = (RadioGroup) rootView.findViewById(R.id.theme_group);
		selfDefineButton = (Button) rootView.findViewById(R.id.eyeshield_4);
		buttonBackground = (GradientDrawable) selfDefineButton.getBackground();
		buttonBackground.setColor(bgSelf);
		// Buttons eyeshield_2 and eyeshield_3 stand for the stored values reader_bg_eyeshield_1
		// and reader_bg_eyeshield_2, the same pairing that onClick writes.
		if (readBg.equals("reader_bg_white")) {
			themeRadioGroup.check(R.id.eyeshield_0);
		} else if (readBg.equals("reader_bg_cattlehide")) {
			themeRadioGroup.check(R.id.eyeshield_1);
		} else if (readBg.equals("reader_bg_eyeshield_1")) {
			themeRadioGroup.check(R.id.eyeshield_2);
		} else if (readBg.equals("reader_bg_eyeshield_2")) {
			themeRadioGroup.check(R.id.eyeshield_3);
		} else {
			// Any other stored value, the user-defined one included, unchecks the group and colors
			// the custom button's text. The stroke then uses a fixed color instead of the custom
			// background color.
			themeRadioGroup.clearCheck();
			selfDefineButton.setTextColor(textSelf);
			bgSelf = 0xFFFF7D1A;
		}
		// The 2 dp stroke width is converted through the host activity, which bind must already
		// have set.
		buttonBackground.setStroke(DensityUtil.dpToPx(activity, 2), bgSelf);
		adjustButtonTextSize();
		applyTheme();
	}

	public final void bind(ReadingFragment readingFragment, View rootView, PageController applier, PageView pageView) {
		host = readingFragment;
		this.rootView = rootView;
		readingThemeApplier = applier;
		this.pageView = pageView;
		activity = host.getActivity();
	}

	public final void updateNightIcon(boolean night) {
		TextView textView = (TextView) rootView.findViewById(R.id.night_theme);
		Drawable drawable = getResources().getDrawable(night ? R.drawable.settings_ic_switch_day : R.drawable.settings_ic_switch_night);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	public final void adjustButtonTextSize() {
		TextPaint paint = new TextPaint(selfDefineButton.getPaint());
		// Starts 20 px above the current size and shrinks 1 px at a time until two sample
		// characters fit in a 20 dp box, or the floor of 1 dp is reached.
		float size = paint.getTextSize() + 20;
		float deltaSize = 1;
		int width = AppInfo.dpToPx(20);
		String word = "你好";
		int textHeight = measureTextHeight(word, paint, width, size);
		// Math.max keeps the last step from going below the 1 dp floor when a 1 px decrement would
		// overshoot it.
		while (textHeight > width && size > AppInfo.dpToPx(1)) {
			size = Math.max(size - deltaSize, AppInfo.dpToPx(1));
			textHeight = measureTextHeight(word, paint, width, size);
		}
		selfDefineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public final void applyTheme() {
		boolean night = SharedPrefs.getBoolean2("config", "reader_bg_black", false);
		updateNightIcon(night);
		String readingBg = SharedPrefs.getString2("config", "reader_bg", "reader_bg_eyeshield_2");
		int bgSelf = SharedPrefs.getInt2("config", "bg_color_self_define", Color.WHITE);
		int textSelf = SharedPrefs.getInt2("config", "text_color_self_define", Color.BLACK);
		int title;
		// Night mode takes precedence over any stored theme and uses fixed dark colors for the
		// text, the surroundings and the page.
		if (night) {
			title = 0xFF6C738A;
			readingThemeApplier.setTextColor(0xFF6C738A);
			rootView.setBackgroundColor(0xFF1B202C);
			readingThemeApplier.setBackgroundColor(0xFF1B202C);
			pageView.setPageBackground(0xFF151D25);
		} else {
			if (readingBg.equals("reader_bg_self_define")) {
				themeRadioGroup.clearCheck();
				readingThemeApplier.setTextColor(textSelf);
				rootView.setBackgroundColor(bgSelf);
				readingThemeApplier.setBackgroundColor(bgSelf);
				pageView.setPageBackground(bgSelf);
				title = textSelf;
			} else {
				// The paper theme is a bitmap resource, so it is cast to BitmapDrawable and passed
				// to the controller as a bitmap instead of a color; the other presets set plain
				// colors.
				if (readingBg.equals("reader_bg_cattlehide")) {
					Drawable drawable = getResources().getDrawable(R.drawable.bg_paper1);
					rootView.setBackgroundDrawable(drawable);
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					readingThemeApplier.setBackgroundBitmap(bitmapDrawable.getBitmap());

					pageView.setPageBackground(0xFFE3CBA1);
				} else if (readingBg.equals("reader_bg_eyeshield_1")) {
					rootView.setBackgroundColor(0xFFBCD5BE);
					readingThemeApplier.setBackgroundColor(0xFFBCD5BE);
					pageView.setPageBackground(0xFFA6C8A6);
				} else if (readingBg.equals("reader_bg_eyeshield_2")) {
					rootView.setBackgroundColor(0xFFE7D7BD);
					readingThemeApplier.setBackgroundColor(0xFFE7D7BD);
					pageView.setPageBackground(0xFFDECDB2);
				} else if (readingBg.equals("reader_bg_white")) {

					rootView.setBackgroundColor(0xFFF9F9F9);
					readingThemeApplier.setBackgroundColor(0xFFF9F9F9);
					pageView.setPageBackground(0xFFEAEAEA);
				}
				// Every preset shares one title color and one semi-transparent text color. A
				// stored value that matches no preset still gets these colors but changes no
				// background.
				title = 0xFF3D3D3D;
				readingThemeApplier.setTextColor(0x9A000000);
			}
		}
		// The status and info text take the title color chosen above, after the host has refreshed
		// the status bar.
		host.updateStatusBarColor();
		readingThemeApplier.setStatusColor(title);
		readingThemeApplier.setInfoColor(title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.eyeshield_0:
		case R.id.eyeshield_1:
		case R.id.eyeshield_2:
		case R.id.eyeshield_3:
		case R.id.eyeshield_4:
			// Each of the five buttons overwrites this default, so it only holds until the inner
			// switch runs.
			String readingBg = "reader_bg_white";
			switch (view.getId()) {
			case R.id.eyeshield_0:
				readingBg = "reader_bg_white";
				break;
			case R.id.eyeshield_1:
				readingBg = "reader_bg_cattlehide";
				break;
			case R.id.eyeshield_2:
				readingBg = "reader_bg_eyeshield_1";
				break;
			case R.id.eyeshield_3:
				readingBg = "reader_bg_eyeshield_2";
				break;
			case R.id.eyeshield_4:
				readingBg = "reader_bg_self_define";
				break;
			}
			// Picking a theme always switches night mode off before reapplying, and then the
			// controller is asked to refresh its pages.
			SharedPrefs.putString("config", "reader_bg", readingBg);
			SharedPrefs.putBoolean("config", "reader_bg_black", false);
			applyTheme();
			readingThemeApplier.refreshPages();
			break;
		}
	}

}
