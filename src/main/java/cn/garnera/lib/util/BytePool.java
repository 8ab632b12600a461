/*
 * Keeps byte arrays for reuse in two lists holding the same arrays, one in insertion order and one
 * sorted by length, with a running byte total held at or below the cap given at construction. put
 * files an array into both lists, then evicts the oldest until the total fits. get hands back the
 * shortest pooled array of at least the requested length and removes it from both lists, or
 * allocates a new one. Every method is synchronized on the pool.
 */
package cn.garnera.lib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of reusable byte arrays, bounded by the total number of pooled bytes.
 */
public final class BytePool {

    protected static final Comparator<byte[]> lengthComparator = new ByteArrayComparator();

    // arrays in insertion order, oldest first; used for eviction
    private List<byte[]> lruList = new LinkedList<byte[]>();
    // the same arrays kept sorted by length
    private List<byte[]> sizeSortedList = new ArrayList<byte[]>(64);
    private int totalSize = 0;
    private final int maxSize;

    public BytePool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Arrays do not override equals, so the remove call finds this exact instance rather than
     * another array with equal contents.
     */
    private synchronized void trimToSize() {
        while (totalSize > maxSize) {
            byte[] array = lruList.remove(0);
            sizeSortedList.remove(array);
            totalSize -= array.length;
        }
    }

    public final synchronized void put(byte[] b) {
        // An array longer than the cap is skipped, since adding it would evict every other array.
        if (b != null && b.length <= maxSize) {
            lruList.add(b);
            int i = Collections.binarySearch(sizeSortedList, b, lengthComparator);
            if (i < 0) {
                // binarySearch returns minus the insertion point minus one on a miss, so -3
                // becomes index 2 and the sort order holds.
                i = -i - 1;
            }

            sizeSortedList.add(i, b);
            totalSize += b.length;
            trimToSize();
        }
    }

    public final synchronized byte[] get(int len) {
        byte[] array;

        for (int i = 0; i < sizeSortedList.size(); i++) {
            array = sizeSortedList.get(i);
            // Lengths are ascending, so the first fit is the smallest: with lengths 100, 512 and
            // 4096, a request for 300 gets the 512.
            if (array.length >= len) {
                totalSize -= array.length;
                sizeSortedList.remove(i);
                lruList.remove(array);
                return array;
            }
        }

        array = new byte[len];
        return array;
    }

}
