/*
 * Reuses byte arrays through two lists that hold the same buffers: lruList in release order and
 * sizeSortedList in ascending length, with currentSize as the sum of their lengths. acquire hands
 * out the shortest pooled buffer that fits, or a new one. release files a buffer in both lists,
 * then trims.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

// Pool of reusable buffers; when the pooled total exceeds maxSize the oldest released buffers are dropped.
public class ByteArrayPool {

    protected static final Comparator<byte[]> lengthComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] array1, byte[] array2) {
            return array1.length - array2.length;
        }
    };

    private List<byte[]> lruList = new LinkedList<byte[]>();

    private List<byte[]> sizeSortedList = new ArrayList<byte[]>(64);

    private int currentSize = 0;

    private final int maxSize;

    public ByteArrayPool(int maxSizeInBytes) {
        maxSize = maxSizeInBytes;
    }

    public synchronized byte[] acquire(int len) {
        for (int i = 0; i < sizeSortedList.size(); i++) {
            byte[] buffer = sizeSortedList.get(i);
            // The list is ascending, so the first match is the shortest fit. With pooled lengths
            // 100 and 300, acquire(200) returns the 300-long buffer, longer than asked.
            if (buffer.length >= len) {
                currentSize -= buffer.length;
                sizeSortedList.remove(i);
                lruList.remove(buffer);
                return buffer;
            }
        }
        byte[] b = new byte[len];
        return b;
    }

    public synchronized void release(byte[] buf) {
        if (buf == null || buf.length > maxSize) {
            return;
        }
        lruList.add(buf);

        int pos = Collections.binarySearch(sizeSortedList, buf, lengthComparator);
        // A negative result encodes the insertion point, so -3 gives index 2, which keeps the list
        // sorted by length.
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizeSortedList.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    private synchronized void trimToSize() {
        while (currentSize > maxSize) {
            byte[] buf = lruList.remove(0);
            sizeSortedList.remove(buf);
            currentSize -= buf.length;
        }
    }

}
