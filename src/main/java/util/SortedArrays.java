package util;

public abstract class SortedArrays {
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final int[] EMPTY_INTS = new int[0];

    /**
     * Binary search on a sorted long array. Returns:
     * - >= 0 (index) when found
     * - < 0 (~insertionPoint) when not found
     */
    public static final int binarySearchLongs(long[] array, int size, long value) {
        int low = 0;
        // Only the first size elements are searched; size 0 returns ~0, i.e. -1.
        int high = size - 1;
        while (low <= high) {
            // Unsigned shift keeps the midpoint right even when low + high overflows int.
            int mid = (low + high) >>> 1;
            long midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // low is the insertion point; complementing it keeps every miss negative, so an insertion
        // point of 0 returns -1 rather than 0.
        return ~low;
    }

    /**
     * Binary search on a sorted int array. Returns:
     * - >= 0 (index) when found
     * - < 0 (~insertionPoint) when not found
     */
    public static final int binarySearchInts(int size, int value, int[] array) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}
