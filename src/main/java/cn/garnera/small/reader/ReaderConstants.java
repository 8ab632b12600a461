/*
 * Declares an empty final class with no constants or methods.
 */
package cn.garnera.small.reader;

public final class ReaderConstants
{
}
