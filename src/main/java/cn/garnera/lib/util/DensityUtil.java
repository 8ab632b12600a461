package cn.garnera.lib.util;

/**
 * The name the reading widgets use for DisplayUtil.
 */
public final class DensityUtil extends DisplayUtil {
}
