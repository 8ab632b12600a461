/*
 * Callback that receives a colour picker's new colour and saturation each time it changes.
 */
package cn.garnera.small.reader.reading.widget;

/**
 * 颜色改变监听
 *
 */
public interface ColorChangeListener {
    void onColorChanged(ColorPickerView view, int color, float saturation);
}
