package cn.garnera.lib.util;

/**
 * The name PageController and BookReadGuidView use for DisplayUtil.
 */
public final class DisplayUtils extends DisplayUtil {
}
