/*
 * Splits one chapter's text into screen pages and draws the current page: a header title,
 * justified body lines, and a footer with battery, time and progress. setSize computes the
 * geometry that showChapter, setBody and layoutPage read, so it runs first. layoutPage stores each
 * page as a list of per-line character ranges. drawPage uses pages, pageIndex and the geometry
 * fields to paint the cover page (first chapter only), a chapter-heading page or a plain page.
 * nextPage and prevPage move pageIndex after snapshotting it for rollbackPage, and subclasses
 * answer chapter availability and receive change notifications through the abstract hooks.
 * startClock and stopClock bracket a battery receiver and a once-a-minute timer that keep the
 * footer current.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.DisplayUtils;
import cn.garnera.small.reader.reading.widget.PageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

public abstract class PageController {
	PageView pageView;
	private int viewWidth = 480; // 页面宽度
	private int viewHeight = 800; // 屏幕高度
	private int contentWidth; // 文字区宽度
	private int contentHeight; // 文字区高度
	private int statusBarHeight; // 状态栏高度
	// 页眉
	private RectF headerRect; // 章节标题所占区域
	private RectF footerRect; // 页脚区域
	private int paddingX; // 文字与左右的间距
	private int bottomMargin; // 显示文字的距离
	private int contentTop; // 首行顶线位置
	private int footerTextSize = 14;
	private int titleTextSize = 15; // 章节信息文字大小sp
	private int batteryWidth; // 电量框大小
	private int batteryHeight;
	private int batteryFillWidth;
	private int strokeWidth;
	private RectF batteryRect = new RectF();
	private RectF batteryCapRect = new RectF();
	private RectF batteryFillRect = new RectF();
	private float footerBaseline; // 页脚文字基准线
	private float batteryY; // 电量的y坐标
	private float titleBaseline; // 章节信息基准线
	// 正文
	private int textSize = 20; // 文字大小sp
	private int textColor = 0xff3d3d3d; // 文字颜色
	private int lineSpacing; // 行距
	/**
	 * Rebuilt by layoutPage; for an overflowing chapter it ends up holding the layout of the text
	 * after the first page, not of the whole chapter.
	 */
	private StaticLayout layout;
	private int firstLineBaseline; // 首行基准线
	private int lineHeight; // 行高
	private String content;
	private String savedContent;
	/**
	 * One entry per page and one Point per line: x is the line's start offset and y its end offset
	 * in content, used as substring(x, y). In the first chapter, entry 0 is a placeholder cover
	 * page holding Point(0, 0).
	 */
	private ArrayList<ArrayList<Point>> pages = new ArrayList<ArrayList<Point>>();
	private Context context;
	private TextPaint textPaint;
	// 背景
	private Bitmap backgroundBitmap; // 背景图
	private int backgroundColor = 0xffff9e85; // 背景颜色
	/**
	 * Index into pages. It can be -1 or pages.size() after showChapter and can step past either
	 * end in nextPage or prevPage. drawPage paints only the background when it is out of range,
	 * and getPageStartChar clamps it.
	 */
	int pageIndex = -1;
	// 章节
	private int chapterCount; // 总章节数
	/**
	 * One more than the index passed to showChapter, so the value 1 marks the chapter that gets a
	 * cover page.
	 */
	int chapterIndex; // 章节序号
	private int bigTextSize = 35;
	private String chapterTitle;
	private TextPaint titlePaint;
	private int titleFitCount;
	private Paint strokePaint;
	private Paint bigPaint;
	private int boldTextSize = 20;
	private Paint boldPaint;
	private ArrayList<String> chapterTitleLines;
	private Paint batteryPaint;
	private Paint bgPaint;
	private Paint footerPaint;
	/**
	 * Not assigned anywhere in this file; drawFooter reads it as a percentage to size the battery
	 * fill.
	 */
	float batteryLevel; // 电量
	/**
	 * Set by startClock and by ClockUpdateRunnable once a minute; drawn by drawFooter.
	 */
	String timeText; // 当前时间
	private BatteryReceiver batteryReceiver;
	private Timer timer;
	/**
	 * Width available to the first chapter-title line beside the boxed initial; computed in
	 * setSize and used by showChapter.
	 */
	private float titleWrapWidth;
	// 封面
	private String coverTitle;
	private String coverSubtitle;
	private ArrayList<String> coverTitleLines;

	/**
	 * Consulted by nextPage only when it is already on the last page.
	 */
	public abstract boolean hasNextChapter();

	/**
	 * Consulted by prevPage only when pageIndex is 0 or less.
	 */
	public abstract boolean hasPrevChapter();

	/**
	 * Called at the end of showChapter, after pages and pageIndex are reset.
	 */
	public abstract void onContentChanged();

	/**
	 * Called at the end of setSize, once all geometry is recomputed.
	 */
	public abstract void onLayoutChanged();

	/**
	 * Called from saveData, so before every nextPage or prevPage move.
	 */
	public abstract void onPageSaved();

	/**
	 * Called from rollbackPage after pageIndex and content are restored.
	 */
	public abstract void onPageRestored();

	/**
	 * Only paints are prepared here. bigPaint gets no text size because every method that uses it
	 * sets the size first. Layout geometry stays zero until setSize runs.
	 */
	public PageController(Context context, PageView pageView) {
		super();
		this.context = context;
		this.pageView = pageView;
		// 初始化页眉笔
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(DisplayUtils.spToPx(this.context, titleTextSize));
		titlePaint.setColor(0x9a000000); // 章节信息颜色
		// 初始化文字笔
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(DisplayUtils.spToPx(this.context, textSize));
		textPaint.setColor(textColor);
		// 初始化章节头
		bigPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		bigPaint.setStyle(Paint.Style.FILL);
		bigPaint.setAntiAlias(true);
		bigPaint.setDither(true);
		boldPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		boldPaint.setStyle(Paint.Style.FILL);
		boldPaint.setColor(Color.BLACK);
		boldPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		boldPaint.setAntiAlias(true);
		boldPaint.setDither(true);
		boldPaint.setTextSize(DisplayUtils.spToPx(this.context, boldTextSize));
		// 初始化背景笔
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 初始化页脚笔
		footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		footerPaint.setTextSize(DisplayUtils.spToPx(this.context, footerTextSize));
		footerPaint.setColor(0x9a000000);
		// 初始化电池笔
		strokePaint = new Paint();
		strokePaint.setColor(0x9a000000);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokeWidth = DisplayUtils.dpToPx(this.context, 1);
		strokePaint.setStrokeWidth(strokeWidth);
		batteryPaint = new Paint();
		batteryPaint.setColor(0x9a000000);
		batteryPaint.setAntiAlias(true);
		batteryPaint.setStyle(Paint.Style.FILL);
		batteryPaint.setStrokeWidth(strokeWidth);

	}

	/** 换行处理，返回每行数据 */
	private ArrayList<String> wrapText(String title, Paint paint, float maxWidth) {
		// Breaks text greedily with Paint.breakText. The first line may be up to maxWidth wide and
		// each following line up to contentWidth. An empty title yields a list holding one empty
		// string, so callers can always read index 0.
		int subIndex = 0;
		ArrayList<String> titleList = new ArrayList<String>();
		subIndex = paint.breakText(title, true, maxWidth, null);
		String subTitle = title.substring(0, subIndex);
		titleList.add(subTitle);
		String secondTitle = title.substring(subIndex);
		while (secondTitle.length() > 0) {
			subIndex = paint.breakText(secondTitle, true, contentWidth, null);
			String sub = secondTitle.substring(0, subIndex);
			titleList.add(sub);
			secondTitle = secondTitle.substring(subIndex);
		}
		return titleList;
	}

	/** 绘制两端对齐的文字(左右留边，字间平分空白，每段首字空两格，非段尾行顶左右边) */
	private void drawJustifyText(Canvas canvas, String text, float interval) {
		// Draws one character at a time on the field textBaseline, which drawPage sets before each
		// line. It advances by each glyph's measured width plus interval, so the spare line width
		// is shared out between characters.
		int nextCharIndex = 0;
		float nextCharPos = paddingX;
		// Two leading 12288 characters are drawn as one block and not spread apart. For a
		// 20-character line with interval 2, the remaining gaps become 2 * 19 / 17 ≈ 2.24.
		if (text.length() > 2 && text.charAt(0) == 12288
				&& text.charAt(1) == 12288) {
			String first2Char = text.substring(0, 2);
			float textWidth = StaticLayout
					.getDesiredWidth(first2Char, textPaint);
			canvas.drawText(first2Char, paddingX, textBaseline, textPaint);
			nextCharPos += textWidth;
			nextCharIndex = 2;
			// The indent takes two of the (length - 1) gaps, so the rest are widened to fill them.
			interval = interval * (text.length() - 1) / (text.length() - 3);
		}
		char[] temp = text.toCharArray();
		for (int i = nextCharIndex; i < text.length(); i++) {
			float textWidth = textPaint.measureText(temp, i, 1);
			canvas.drawText(temp, i, 1, nextCharPos, textBaseline, textPaint);
			nextCharPos = nextCharPos + textWidth + interval;
		}
	}

	/**
	 * Paints the chapter heading on a chapter's first text page. It draws a rounded box filled
	 * with textColor below contentTop, with the title's first character inside it. The rest of the
	 * first wrapped line follows in boldPaint, further lines sit below at stringHeight steps, and
	 * a rule goes under the title.
	 */
	private void drawChapterHeader(Canvas canvas) {
		bigPaint.setTextSize(DisplayUtils.spToPx(context, bigTextSize));
		Paint.FontMetrics fm = bigPaint.getFontMetrics();
		float stringWidth = (fm.descent - fm.ascent)
				+ DisplayUtils.spToPx(context, bigTextSize) * 0.5f; // 首行字所在矩形的宽
		float offsetY1 = DisplayUtils.dpToPx(this.context, 10);
		float firstCharTop = contentTop + offsetY1 + fm.descent;
		float firstCharBaseLine = firstCharTop - fm.ascent;
		Paint.FontMetrics boldfm = boldPaint.getFontMetrics();
		float stringHeight = (boldfm.descent - boldfm.ascent)
				+ DisplayUtils.spToPx(context, boldTextSize) * 0.5f; // 文字行高
		bigPaint.setColor(textColor);
		// 绘制圆角框
		RectF roundRect = new RectF();
		roundRect.left = paddingX;
		roundRect.top = contentTop + offsetY1 + fm.descent;
		// Box width is font height + 0.5 * text size - 2 * descent, and its height is the
		// rounded-up font height. Its right edge, where the rest of the first title line starts,
		// equals viewWidth - titleWrapWidth.
		roundRect.right = roundRect.left + stringWidth - fm.descent * 2;
		roundRect.bottom = roundRect.top
				+ (float) Math.ceil(fm.descent - fm.ascent);
		float angle = AppInfo.dpToPx(2);
		canvas.drawRoundRect(roundRect, angle, angle, bigPaint);
		// The box is drawn even for an empty title; only the text and the rule are skipped.
		if (chapterTitleLines.size() == 0
				|| chapterTitleLines.get(0).length() == 0) {
			// 排除标题为空的情况
			return;
		}
		// 绘制章节文字以及横线
		String firstChar = chapterTitleLines.get(0).charAt(0) + "";
		float firstCharWidth = bigPaint.measureText(firstChar);
		int chapterTitleLineSize = chapterTitleLines.size();
		for (int i = 0; i < chapterTitleLineSize; i++) {
			// 在第一行画出单独矩形框及其中的第一个文字，其余文字都在第一行画，其余行也需画出
			if (i == 0) {
				bigPaint.setColor(backgroundColor);
				// The initial is centred in the box and painted in backgroundColor so it stands
				// out against the fill. bigPaint stays in that colour until the next call resets
				// it.
				canvas.drawText(firstChar, paddingX
						+ (stringWidth - fm.descent * 2 - firstCharWidth) / 2,
						firstCharBaseLine, bigPaint);
				canvas.drawText(chapterTitleLines.get(0).substring(1),
						roundRect.right, firstCharBaseLine + 0.5f, boldPaint);
			} else {
				canvas.drawText(chapterTitleLines.get(i), paddingX,
						firstCharBaseLine + stringHeight * i + offsetY1,
						boldPaint);
			}
		}
		// lineY plus 10 dp equals headerHeight from showChapter (before its int cast), so body
		// text on this page starts 10 dp below the rule.
		float lineY = firstCharBaseLine
				+ stringHeight * (chapterTitleLineSize - 1) + offsetY1
				+ DisplayUtils.dpToPx(this.context, 15);
		canvas.drawLine(paddingX, lineY, viewWidth - paddingX, lineY,
				boldPaint);
	}

	/**
	 * Uses the same boxed-initial design as the chapter heading, placed a third of the way down
	 * the view, with bigPaint for every title line. When coverSubtitle is non-empty, it is drawn
	 * at 16 sp under the rule.
	 */
	private void drawCoverPage(Canvas canvas) {
		bigPaint.setTextSize(DisplayUtils.spToPx(context, bigTextSize));
		int offsetTop = viewHeight / 3; // 封面首个边框顶边距以及第一个字父基准线
		Paint.FontMetrics fm = bigPaint.getFontMetrics();
		float stringWidth = (fm.descent - fm.ascent)
				+ DisplayUtils.spToPx(context, bigTextSize) * 0.5f; // 首行字所在矩形的宽
		float firstCharBaseLine = offsetTop + (fm.descent - fm.ascent);
		float stringHeight = fm.descent - fm.ascent; // 文字行高
		bigPaint.setColor(textColor);
		// 绘制圆角框
		RectF roundRect = new RectF();
		roundRect.left = paddingX;
		roundRect.top = offsetTop + fm.descent;
		roundRect.right = roundRect.left + stringWidth - fm.descent * 2;
		roundRect.bottom = roundRect.top
				+ (float) Math.ceil(fm.descent - fm.ascent);
		float angle = AppInfo.dpToPx(2);
		canvas.drawRoundRect(roundRect, angle, angle, bigPaint);
		// coverTitleLines stays null until layoutPage wraps a non-null coverTitle; wrapText always
		// returns at least one line.
		if (coverTitleLines == null || coverTitleLines.get(0).length() == 0) {
			// 排除书名为空的情况
			return;
		}
		// 绘制文字以及横线
		String firstChar = coverTitleLines.get(0).charAt(0) + "";
		float firstCharWidth = bigPaint.measureText(firstChar);
		int lineSize = coverTitleLines.size();
		for (int i = 0; i < lineSize; i++) {
			if (i == 0) {
				bigPaint.setColor(backgroundColor);
				canvas.drawText(firstChar, paddingX
						+ (stringWidth - fm.descent * 2 - firstCharWidth) / 2,
						firstCharBaseLine, bigPaint);
				bigPaint.setColor(textColor);
				canvas.drawText(coverTitleLines.get(0).substring(1),
						roundRect.right, firstCharBaseLine, bigPaint);
			} else {
				canvas.drawText(coverTitleLines.get(i), paddingX,
						firstCharBaseLine + stringHeight * i, bigPaint);
			}
		}
		float offsetY = DisplayUtils.dpToPx(this.context, 16);
		float lineY = firstCharBaseLine + stringHeight * (lineSize - 1)
				+ offsetY;
		canvas.drawLine(paddingX - 5 + 1, lineY, viewWidth - paddingX, lineY,
				bigPaint);
		// Leaves bigPaint at 16 sp; every other user sets its size first, so this does not carry
		// into later drawing.
		bigPaint.setTextSize(DisplayUtils.spToPx(this.context, 16));
		if (!TextUtils.isEmpty(coverSubtitle)) {
			Paint.FontMetrics subtitleFm = bigPaint.getFontMetrics();
			float textX = paddingX + AppInfo.dpToPx(10);
			float textY = lineY + AppInfo.dpToPx(5)
					+ (float) Math.ceil(subtitleFm.descent - subtitleFm.ascent);
			canvas.drawText(coverSubtitle, textX, textY, bigPaint);
		}
	}

	/**
	 * Baseline y of the first text page's last line. The space between it and viewHeight -
	 * bottomMargin is spread over that page's rows as firstPageGap; pageBottom and pageGap play
	 * the same roles for later pages.
	 */
	private int firstPageBottom;
	private float firstPageGap;
	private int pageBottom;
	private float pageGap;
	/**
	 * Offset in content where the text after the first page begins.
	 */
	private int overflowStart;
	/**
	 * Top y of body text on a chapter's first text page, below the heading; set by showChapter.
	 */
	private int headerHeight;
	/**
	 * Shared state: drawPage sets and advances it per line, and drawJustifyText reads it.
	 */
	private float textBaseline; // 文字基准线坐标
	/**
	 * One-shot flag: the next jumpToEdge to the start lands on page 1 instead of 0 and clears the
	 * flag.
	 */
	private boolean showSecondPage; // 显示第二页与否

	/** 布局 */
	private void layoutPage() {
		// Pages are rebuilt from scratch, so ranges from an older layout never mix with the new
		// one.
		pages.clear();
		layout = new StaticLayout(this.content, textPaint, contentWidth,
				Layout.Alignment.ALIGN_NORMAL, 1f,
				DisplayUtils.dpToPx(this.context, lineSpacing), true);
		firstLineBaseline = layout.getLineBaseline(0);
		// The gap between the first two baselines is treated as the height of every line when
		// pages are positioned.
		lineHeight = layout.getLineBaseline(1) - firstLineBaseline;
		boolean isOverflow = false;
		int lineCount = layout.getLineCount();
		int lastLineNum = lineCount - 1;
		// Height left for text on the first page, which starts at headerHeight; firstPageRows is
		// the index of the line that crosses this height.
		int overflowIndex = viewHeight - headerHeight - bottomMargin;
		int firstPageRows = layout.getLineForVertical(overflowIndex);
		int bottomHeight = (firstPageRows - 1) * lineHeight + headerHeight
				+ firstLineBaseline;
		firstPageBottom = bottomHeight;
		int lastLineBottom = layout.getLineBottom(firstPageRows);
		if (lastLineNum > 0 && lastLineBottom > overflowIndex) {
			float unUsedHeight = viewHeight - bottomMargin - firstPageBottom;
			firstPageGap = unUsedHeight * 1.0f / firstPageRows * 1.0f;
			if (firstPageGap < 0) {
				firstPageGap = 0;
			}
			isOverflow = true;
			// The crossing line is the first line of the overflow text.
			overflowStart = layout.getLineStart(firstPageRows); // 分页符后一个字符的坐标
			ArrayList<Point> l = new ArrayList<Point>(firstPageRows);
			for (int i = 0; i < firstPageRows; i++) {
				int start = layout.getLineStart(i);
				int end = layout.getLineEnd(i);
				l.add(new Point(start, end));
			}
			pages.add(l);
		} else {
			// 实际行数正好占完屏幕
			firstPageGap = 0;
			ArrayList<Point> l = new ArrayList<Point>(firstPageRows);
			// The whole chapter fits, so firstPageRows is its last line and the <= includes it.
			for (int i = 0; i <= firstPageRows; i++) {
				int start = layout.getLineStart(i);
				int end = layout.getLineEnd(i);
				l.add(new Point(start, end));
			}
			pages.add(l);
		}
		if (isOverflow) {
			layoutOverflow();
		}
		// In the first chapter, a placeholder cover page with a single Point(0, 0) is put in
		// front, moving every text page up one index. The cover title is wrapped here to
		// contentWidth less 5 dp.
		if (chapterIndex == 1) {
			// 处理封面，仅第一章有封面页
			ArrayList<Point> l = new ArrayList<Point>();
			l.add(0, new Point(0, 0));
			pages.add(0, l);
			if (coverTitle != null) {
				// 如果有封面，对书名多行处理
				bigPaint.setTextSize(DisplayUtils.spToPx(context, bigTextSize));
				coverTitleLines = wrapText(coverTitle, bigPaint, contentWidth
						- AppInfo.dpToPx(5));
			}
		}
	}

	/** 行数超出屏幕再次布局 */
	private void layoutOverflow() {
		// Only the text after the first page is laid out, so line indexes restart at 0 and every
		// range is shifted back by overflowStart.
		layout = new StaticLayout(this.content.substring(overflowStart),
				textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f,
				DisplayUtils.dpToPx(this.context, lineSpacing), true);
		int lineCount = layout.getLineCount();
		// lineNum is the count of whole lines that fit in contentHeight on a regular page.
		int lineNum = layout.getLineForVertical(contentHeight);
		int bottomLineIndex = lineNum - 1;
		int lastLineBottom = layout.getLineBottom(lineNum);
		pageBottom = contentTop + bottomLineIndex * lineHeight
				+ firstLineBaseline;
		// Example: 30 remaining lines with lineNum 14 give ceil(30 / 14) = 3 pages of 14, 14 and 2
		// lines, all using the same pageGap.
		if (lineCount > 0 && lastLineBottom > contentHeight) {
			float unUsedHeight = viewHeight - bottomMargin - pageBottom;
			// 溢出时在行间均匀分布上分剩余空间
			pageGap = unUsedHeight * 1.0f / lineNum * 1.0f;
			if (pageGap < 0) {
				pageGap = 0;
			}
			int pageLines = lineNum;
			int pagePair = (int) Math.ceil((double) lineCount / pageLines);
			pages.ensureCapacity(pages.size() + pagePair);
			for (int j = 0; j < pagePair; j++) {
				ArrayList<Point> l = new ArrayList<Point>(pageLines);
				for (int i = j * pageLines; i < (j + 1) * pageLines
						&& i < lineCount; i++) {
					int start = layout.getLineStart(i);
					int end = layout.getLineEnd(i);
					l.add(new Point(start + overflowStart, end + overflowStart));
				}
				pages.add(l);
			}
		} else {
			// 实际行数正好占完屏幕
			pageGap = 0;
			ArrayList<Point> l = new ArrayList<Point>(lineNum);
			// The remaining text fits on one page; lineNum is then its last line and is included.
			for (int i = 0; i <= lineNum; i++) {
				int start = layout.getLineStart(i);
				int end = layout.getLineEnd(i);
				// 分页以一页最大行数为准，不在乎最后一页多占了换行符
				l.add(new Point(start + overflowStart, end + overflowStart));
			}
			pages.add(l);
		}
	}

	private void recycleBackground() {
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	/**
	 * Together with savedContent, this is the snapshot saveData takes before each page turn and
	 * rollbackPage restores.
	 */
	private int savedPageIndex;

	/**
	 * 保存页
	 */
	private void saveData() {
		CacheLog.logf("a",
				"saveData : pageNum = %d, oldPageNum = %d", pageIndex,
				savedPageIndex);
		savedPageIndex = pageIndex;
		savedContent = content;
		onPageSaved();
	}

	/**
	 * 设置textColor文字颜色
	 */
	public final void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
	}

	/**
	 * 设置页面尺寸并计算各区域布局
	 * */
	public final void setSize(int viewWidth, int viewHeight) {
		// showChapter and setBody read contentWidth, contentHeight and titleWrapWidth computed
		// here. setTopOffset has to come before this call for the status-bar offset to apply.
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		paddingX = DisplayUtils.dpToPx(this.context, 16);
		bottomMargin = DisplayUtils.dpToPx(this.context, 46);
		contentTop = DisplayUtils.dpToPx(this.context, 40);
		// headerRect is the 40 dp strip below the status bar. footerRect is the bottom 40 dp,
		// taken from contentTop before it is shifted by statusBarHeight.
		headerRect = new RectF(paddingX, statusBarHeight, this.viewWidth
				- paddingX, contentTop + statusBarHeight);
		footerRect = new RectF(paddingX, viewHeight - contentTop, viewWidth
				- paddingX, viewHeight);
		contentTop += statusBarHeight;
		contentWidth = this.viewWidth - paddingX * 2;
		contentHeight = viewHeight - contentTop - bottomMargin;
		bigPaint.setTextSize(DisplayUtils.spToPx(context, bigTextSize));
		Paint.FontMetrics fm = bigPaint.getFontMetrics();
		// paddingX偏移＋书名首行框宽＋空格offset
		titleWrapWidth = viewWidth - (paddingX + DisplayUtils.spToPx(context, bigTextSize)
				* 0.5f - (fm.descent + fm.ascent));
		Paint.FontMetrics fm_titlePaint = titlePaint.getFontMetrics();
		// Centres the title font's top-to-bottom box vertically in headerRect; footerBaseline does
		// the same in footerRect.
		titleBaseline = headerRect.top + (headerRect.bottom - headerRect.top)
				/ 2f - (fm_titlePaint.bottom - fm_titlePaint.top) / 2f
				- fm_titlePaint.top;
		batteryWidth = DisplayUtils.dpToPx(this.context, 28);
		batteryHeight = DisplayUtils.dpToPx(this.context, 13);
		// Battery shapes use local coordinates from (0, 0); drawFooter translates the canvas to
		// (paddingX, batteryY) before drawing them.
		batteryRect.set(strokeWidth, strokeWidth, batteryWidth - strokeWidth * 4,
				batteryHeight - strokeWidth);
		batteryCapRect.set(batteryWidth - strokeWidth * 4, batteryHeight / 4,
				batteryWidth - strokeWidth * 2, 3 * batteryHeight / 4);
		batteryY = footerRect.top + (footerRect.bottom - footerRect.top)
				/ 2 - (batteryRect.bottom - batteryRect.top) / 2;
		// Fill width at 100 percent.
		batteryFillWidth = batteryWidth - strokeWidth * 7;
		Paint.FontMetrics fmf = footerPaint.getFontMetrics();
		footerBaseline = footerRect.top + (footerRect.bottom - footerRect.top)
				/ 2f - (fmf.bottom - fmf.top) / 2f - fmf.top;
		onLayoutChanged();
	}

	/**
	 * The bitmap is scaled to the current view size, so this belongs after setSize; the previous
	 * bitmap is recycled first.
	 */
	public final void setBackgroundBitmap(Bitmap backgroundBitmap) {
		recycleBackground();
		this.backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				this.viewWidth, this.viewHeight, true);
	}

	/** 绘制当前页 */
	public final void drawPage(Canvas canvas) {
		CacheLog.log("draw page num:" + this.pageIndex);
		drawPageBackground(canvas);
		if (chapterIndex == 1 && pageIndex == 0) {
			// 绘制封面
			drawCoverPage(canvas);
		} else {
			// 绘制当前页
			if (pages.size() <= pageIndex || pageIndex < 0) {
				return;
			}
			ArrayList<Point> pp = pages.get(pageIndex);
			// The header title is cut to what fits in contentWidth: if 12 characters fit and the
			// title has 20, the first 11 are drawn followed by "...".
			if (chapterTitle.length() <= titleFitCount) {
				canvas.drawText(chapterTitle, paddingX, titleBaseline,
						titlePaint);
			} else {
				String fitTitle = chapterTitle.substring(0, titleFitCount - 1)
						+ "...";
				canvas.drawText(fitTitle, paddingX, titleBaseline, titlePaint);
			}
			float gap;
			// The page after the cover, or page 0 when there is no cover, carries the chapter
			// heading. Its text therefore starts at headerHeight and uses firstPageGap.
			if (chapterIndex == 1 && pageIndex == 1 || chapterIndex != 1
					&& pageIndex == 0) {
				drawChapterHeader(canvas);
				gap = firstPageGap;
				textBaseline = firstLineBaseline + headerHeight;
			} else {
				gap = pageGap;
				textBaseline = firstLineBaseline + contentTop;
			}
			for (Point point : pp) {
				String l = content.substring(point.x, point.y);
				// 以宽度对齐，末尾行和换行符前不用对齐
				float textWidth = StaticLayout.getDesiredWidth(l, textPaint);
				// Every line is stretched to contentWidth except the chapter's final line and
				// lines ending in a newline.
				boolean isJustified = l != null && l.length() != 0
						&& point.y != content.length()
						&& l.charAt(l.length() - 1) != '\n';
				if (isJustified) {
					// Example: contentWidth 448 and a 20-character line measuring 410 give (448 -
					// 410) / 19 = 2 px between characters.
					float interval = (contentWidth - textWidth)
							/ (l.length() - 1);
					if (interval != 0) {
						drawJustifyText(canvas, l, interval);
					} else {
						canvas.drawText(l, paddingX, textBaseline, textPaint);
					}
				} else {
					canvas.drawText(l, paddingX, textBaseline, textPaint);
				}
				// gap is added after each line, spreading the page's leftover height evenly.
				textBaseline = textBaseline + (lineHeight + gap);
			}
			drawFooter(canvas);
		}
	}

	/**
	 * Replaces the text and repaginates without changing pageIndex, the title or the heading
	 * height.
	 */
	public final void setBody(String content) {
		this.content = content;
		layoutPage();
	}

	/**
	 * Stored only; coverTitle is wrapped at the next layoutPage.
	 */
	public final void setBookInfo(String coverTitle, String coverSubtitle) {
		this.coverTitle = coverTitle;
		this.coverSubtitle = coverSubtitle;
	}

	/**
	 * 设置当前章节标题，与文字，设置跳转到第一的最后一页
	 */
	public final void showChapter(String chapterTitle, String chapterContent,
			int chapterIndex, boolean jumpEnd) {
		// Wraps the title and computes headerHeight before layoutPage, because layoutPage sizes
		// the first text page from headerHeight.
		this.chapterTitle = chapterTitle;
		// 缓存章节标题进行横向换行处理，趁此也处理所需塞下的文字大小处理footer章节处
		chapterTitleLines = wrapText(chapterTitle, boldPaint, titleWrapWidth);
		// Number of title characters that fit in contentWidth at the header size; drawPage
		// truncates the title to it.
		titleFitCount = titlePaint.breakText(chapterTitle, true, contentWidth,
				null);
		bigPaint.setTextSize(DisplayUtils.spToPx(context, bigTextSize));
		Paint.FontMetrics fm = bigPaint.getFontMetrics();
		float offsetY1 = DisplayUtils.dpToPx(this.context, 10);
		float firstTitleTop = offsetY1 + fm.descent - fm.ascent + contentTop;
		// 动态改变headerHeight与每一章的标题行数有关系
		Paint.FontMetrics boldfm = boldPaint.getFontMetrics();
		float titleLineHeight = (boldfm.descent - boldfm.ascent)
				+ DisplayUtils.spToPx(context, boldTextSize) * 0.5f;
		// Mirrors the geometry of drawChapterHeader (rule position plus 10 dp), so a spacing
		// change on one side has to be made on the other.
		headerHeight = (int) (firstTitleTop + titleLineHeight
				* (chapterTitleLines.size() - 1) + offsetY1
				+ DisplayUtils.dpToPx(context, 15) + offsetY1);
		this.chapterIndex = chapterIndex + 1;
		this.content = chapterContent;
		layoutPage();
		if (jumpEnd) {
			// Neither value is a valid page: one prevPage from pages.size() reaches the last page,
			// and one nextPage from -1 reaches page 0.
			pageIndex = pages.size(); // 跳转到上一 章最后一页
		} else {
			pageIndex = -1; // 跳转到当前章第一页
		}
		onContentChanged();
	}

	/**
	 * 替换内容或者行间距变化
	 */
	public final void relayout(int start) {
		// Does nothing before any content is set. After repaginating, seekToChar shows the page
		// that holds character start.
		if (content != null) {
			layoutPage();
			seekToChar(start);
		}
	}

	/**
	 * 跳转到头或则尾
	 */
	public final void jumpToEdge(boolean jumpEnd) {
		if (!jumpEnd) {
			pageIndex = 0;
			// Consumes the flag set by enableSecondPage.
			if (showSecondPage) {
				showSecondPage = false;
				pageIndex = 1;
			}
		} else {
			pageIndex = pages.size() - 1;
		}
		redraw();
	}

	/**
	 * 下一页
	 * 
	 */
	public final boolean nextPage() {
		saveData();
		// saveData runs first, so rollbackPage can return to the page shown before this turn. On
		// the last page, the index moves past the end only if hasNextChapter allows it.
		boolean isLastPage = this.pageIndex >= this.pages.size() - 1;
		// 是最后一页而且不存在下一章的时候，不允许翻页。
		if (!isLastPage || hasNextChapter()) {
			this.pageIndex++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 还原保存的页
	 */
	public final void rollbackPage() {
		CacheLog.logf("a",
				"restoreData : pageNum = %d, oldPageNum = %d", pageIndex,
				savedPageIndex);
		// If content changed after saveData, for example through showChapter, the saved text is
		// laid out again so the restored index points into matching pages.
		if (!content.equals(savedContent)) {
			// 以防内容变化后重新布局jump回当前页
			pageIndex = savedPageIndex;
			content = savedContent;
			layoutPage();
		} else {
			pageIndex = savedPageIndex;
			content = savedContent;
		}
		onPageRestored();
	}

	/**
	 * 设置标题颜色
	 */
	public final void setTitleColor(int color) {
		boldPaint.setColor(color);
	}

	/**
	 * Repaginates and keeps textStartChar on screen; applyFontSize changes the size without
	 * repaginating.
	 */
	public final void setFontSize(int textSize, int textStartChar) {
		this.textSize = textSize;
		textPaint.setTextSize(DisplayUtils.spToPx(context, textSize));
		relayout(textStartChar);
	}

	/** 绘制页脚信息（电量、时间、页码、章节） */
	public final void drawFooter(Canvas canvas) {
		canvas.save();
		// Fill right edge = batteryWidth - 5 * strokeWidth - batteryFillWidth * (100 - level) /
		// 100. With strokeWidth 2 and batteryWidth 56 (fill width 42), level 100 spans 4..46,
		// level 50 spans 4..25, and level 0 spans 4..4, which is empty.
		batteryFillRect.set(strokeWidth * 2, strokeWidth * 2, batteryWidth
				- strokeWidth * 5 - batteryFillWidth
				* (100.0f - batteryLevel) / 100.0f, batteryHeight - strokeWidth
				* 2);
		canvas.translate(paddingX, batteryY);
		canvas.drawRoundRect(batteryRect, 2, 2, strokePaint);
		canvas.drawRoundRect(batteryCapRect, 2, 2, strokePaint);
		canvas.drawRect(batteryFillRect, batteryPaint);
		canvas.restore();
		footerPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(timeText, paddingX + DisplayUtils.dpToPx(this.context, 30),
				footerBaseline, footerPaint);
		// In the first chapter the cover is not counted: with 5 pages including the cover,
		// pageIndex 1 shows "1/4页" instead of "2/5页".
		String pageProgress = pageIndex + 1 + "/" + pages.size() + "页";
		if (chapterIndex == 1) {
			// 实际上的绘制页码没有封面的，应该在绘制时减一
			pageProgress = pageIndex + "/" + (pages.size() - 1) + "页";
		}
		float progressTextWidth = footerPaint.measureText(pageProgress);
		canvas.drawText(pageProgress, viewWidth - progressTextWidth - paddingX,
				footerBaseline, footerPaint);
		String chapterProgress = chapterIndex + "/" + chapterCount + "章";
		footerPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(chapterProgress, footerRect.centerX(), footerBaseline,
				footerPaint);
	}

	/**
	 * 上一页
	 */
	public final boolean prevPage() {
		saveData();
		boolean isFirstPage = this.pageIndex <= 0;
		// At pageIndex 0 or below, a backward turn is allowed only by hasPrevChapter, and it
		// leaves pageIndex below 0.
		if (!isFirstPage || hasPrevChapter()) {
			this.pageIndex--;
			return true;
		} else {
			return false;
		}
	}

	/** 设置页眉、页脚及电池的颜色 */
	public final void setStatusColor(int color) {
		titlePaint.setColor(color);
		footerPaint.setColor(color);
		strokePaint.setColor(color);
		batteryPaint.setColor(color);
	}

	/**
	 * 设置行间距
	 */
	public final void setLineSpace(int lineSpacing, int textStartChar) {
		this.lineSpacing = lineSpacing;
		relayout(textStartChar);
	}

	/**
	 * Repaints only the footer area. With a colour it fills footerRect (40 dp); with a bitmap it
	 * copies the bottom bottomMargin (46 dp) rows of the background into place.
	 */
	public final void clearCanvas(Canvas canvas) {
		if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
			bgPaint.setColor(backgroundColor);
			canvas.drawRect(footerRect, bgPaint);
		} else {
			Bitmap bottomPart = Bitmap.createBitmap(backgroundBitmap, 0,
					viewHeight - bottomMargin, viewWidth, bottomMargin);
			canvas.drawBitmap(bottomPart, 0, viewHeight - bottomMargin, null);
		}
	}

	/**
	 * Changes the paint only; pages keep their old ranges until the next layoutPage.
	 */
	public final void applyFontSize(int textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(DisplayUtils.spToPx(context, textSize));
	}

	public final void drawPageBackground(Canvas canvas) {
		if (backgroundBitmap == null) {
			canvas.drawColor(backgroundColor);
		} else {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			// Once a bitmap is drawn, backgroundColor is overwritten with a fixed colour, which
			// the boxed initials are then painted in. setBackgroundColor replaces it again.
			backgroundColor = 0xffe3cba1;
		}
	}

	/**
	 * 设置行间距
	 */
	public final void applyLineSpace(int lineSpacing) {
		// Stored only; it takes effect at the next layoutPage, unlike setLineSpace, which
		// repaginates.
		this.lineSpacing = lineSpacing;
	}

	/**
	 * 设置背景颜色
	 */
	public final void setBackgroundColor(int backgroundColor) {
		recycleBackground();
		this.backgroundColor = backgroundColor;
	}

	/**
	 * 设置总章节数
	 */
	public final void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	/**
	 * Picks the last page whose first line starts at or before start; a page with no lines counts
	 * as starting at 0. With pages starting at 0, 300 and 600, start 450 gives page 1 and 700
	 * gives page 2. In the first chapter the cover and heading page both start at 0, so start 0
	 * gives the heading page.
	 */
	public final void seekToChar(int start) {
		int i = 0;
		while (i < pages.size()) {
			ArrayList<Point> points = this.pages.get(i);
			int pageStart = points.size() > 0 ? points.get(0).x : 0;
			if (start < pageStart) {
				pageIndex = i - 1;
				break;
			}
			if (i == pages.size() - 1) {
				pageIndex = i;
			}
			i++;
		}
		redraw();
	}

	/**
	 * 获得当前页第一个字符的位置
	 */
	public final int getPageStartChar() {
		if (pages.size() == 0)
			return 0;
		// Writes the clamped value back, so calling this also pulls an out-of-range pageIndex onto
		// the first or last page.
		pageIndex = Math.min(pageIndex, pages.size() - 1);
		pageIndex = Math.max(pageIndex, 0);
		return pages.get(pageIndex).size() > 0 ? pages.get(pageIndex).get(0).x
				: 0;
	}

	/**
	 * Read only by setSize, so it applies from the next setSize call.
	 */
	public final void setTopOffset(int mStatusBarHeight) {
		this.statusBarHeight = mStatusBarHeight;
	}

	public final void redraw() {
		pageView.drawCurrentPage();
		pageView.drawNextPage();
		pageView.postInvalidate();
	}

	/**显示第二页*/
	public final void enableSecondPage() {
		showSecondPage = true;
	}

	/**
	 * 开始时钟
	 */
	public final void startClock() {
		// timeText is set immediately so the footer has a time before the first tick. At 10:15:42
		// the first PageClockTask runs 18 s later, then every 60 s. The battery receiver
		// registered here is removed by stopClock.
		this.batteryReceiver = new BatteryReceiver(this);
		this.context.registerReceiver(this.batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		Calendar currentCalendar = Calendar.getInstance();
		int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		int min = currentCalendar.get(Calendar.MINUTE);
		int sec = currentCalendar.get(Calendar.SECOND);
		timeText = String.format("%02d:%02d", hour, min);
		timer = new Timer();
		// 对齐到下一个整分钟，之后每分钟刷新一次
		timer.scheduleAtFixedRate(new PageClockTask(this), (60 - sec) * 1000,
				60 * 1000);
	}

	/**
	 * 停止时钟
	 */
	public final void stopClock() {
		// Uses the receiver and timer created in startClock, so it has to follow that call.
		this.context.unregisterReceiver(this.batteryReceiver);
		timer.cancel();
	}

	public final int getFontSize() {
		return textSize;
	}

	/**
	 * Same behaviour as showChapter.
	 */
	public final void loadChapter(String chapterTitle, String chapterContent,
			int chapterIndex, boolean jumpEnd) {
		showChapter(chapterTitle, chapterContent, chapterIndex, jumpEnd);
	}

	/**
	 * refresh and refreshPages both just call redraw.
	 */
	public final void refresh() {
		redraw();
	}

	public final void refreshPages() {
		redraw();
	}

	/**
	 * setInfoColor and setLineColor both change only boldPaint, which draws the chapter-title
	 * lines and the rule under them.
	 */
	public final void setInfoColor(int color) {
		setTitleColor(color);
	}

	public final void setLineColor(int color) {
		setTitleColor(color);
	}

	/** 绘制页面背景 */
	public final void initCanvas(Canvas canvas) {
		// Paints the background only, with no text.
		drawPageBackground(canvas);
	}
}
