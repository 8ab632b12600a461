/*
 * Declares an empty final class with no fields or methods.
 */
package cn.garnera.lib;

public final class LibRoot {
}
