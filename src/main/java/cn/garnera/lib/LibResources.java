/*
 * Holds a single integer constant, which ImageLoader uses as the key for its view tags.
 */
package cn.garnera.lib;

public final class LibResources {
    public static final int defaultImageRes = 2131230722;
}
