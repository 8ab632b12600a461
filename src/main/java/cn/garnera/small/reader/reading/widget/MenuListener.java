/*
 * Callback that PageView invokes when a tap lands in the menu zone.
 */
package cn.garnera.small.reader.reading.widget;

/**
 * 菜单监听
 * 
 */
public interface MenuListener {
    public void onMenuRequested();
}
