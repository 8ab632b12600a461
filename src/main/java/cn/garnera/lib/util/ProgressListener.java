/*
 * Declares no methods, so implementations offer nothing to call.
 */
package cn.garnera.lib.util;

public interface ProgressListener {
}
