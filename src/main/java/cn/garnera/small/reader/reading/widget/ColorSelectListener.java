/*
 * Callback told separately when a text colour or a background colour is chosen.
 */
package cn.garnera.small.reader.reading.widget;

/**
 * 颜色变动监听
 * 
 */
public interface ColorSelectListener {
    
    void onTextColorSelected(int color);
    
    void onBackgroundColorSelected(int color);
}
