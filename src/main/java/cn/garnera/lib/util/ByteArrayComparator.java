/*
 * Orders byte arrays by length alone, shortest first, ignoring their contents.
 */
package cn.garnera.lib.util;

import java.util.Comparator;

final class ByteArrayComparator implements Comparator<byte[]> {
    @Override
    public final int compare(byte[] leftArray, byte[] rightArray) {
        return leftArray.length - rightArray.length;
    }
}
