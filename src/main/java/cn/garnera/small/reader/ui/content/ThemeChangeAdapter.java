/*
 * Applies picked colors across the reader. A text color goes to the page text, line and title
 * colors and to the touch button text. A background color goes to the page controller, page view,
 * root view and touch button background.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.reading.widget.ColorSelectListener;

final class ThemeChangeAdapter implements ColorSelectListener {
    final ReadingFragment reader;

    ThemeChangeAdapter(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void onTextColorSelected(int color) {
        reader.pageController.setTextColor(color);
        reader.pageController.setLineColor(color);
        reader.pageController.setTitleColor(color);
        // Redraws the page once, after all three colors are set rather than after each one.
        reader.pageController.refresh();
        reader.touchButton.setTextColor(color);
    }

    @Override
    public final void onBackgroundColorSelected(int color) {
        reader.pageController.setBackgroundColor(color);
        reader.pageView.setPageBackground(color);
        reader.rootView.setBackgroundColor(color);
        reader.pageController.refresh();
        reader.touchButtonBackground.setColor(color);
    }
}
