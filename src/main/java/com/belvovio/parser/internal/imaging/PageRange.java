/*
 * Holds an array of page numbers, given directly or built as the arithmetic sequence start, start
 * + step, and so on, for count values. getPage returns one entry wrapped in a new one-element
 * array.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.core.lib.internal.collections.Collection2;
import com.belvovio.parser.internal.imaging.core.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class PageRange {
    private int[] pages;

    public PageRange(int start, int count) {
        this(start, count, 1);
    }

    public PageRange(int start, int count, int step) {
        // createSequence validates start and count. Its collection is then unboxed back into a
        // plain int array.
        ObjectList objectList = new ObjectList(createSequence(start, count, step));
        int[] values = new int[objectList.size()];
        for (int i = 0; i < objectList.size(); i++) {
            values[i] = ((Integer) objectList.get(i)).intValue();
        }
        setPages(values);
    }

    public PageRange(int[] pages) {
        // The array is kept by reference, as is the one passed to setPages, so later changes by
        // the caller show through getPages.
        this.pages = pages;
    }

    public final int[] getPages() {
        return this.pages;
    }

    public final void setPages(int[] pages) {
        this.pages = pages;
    }

    public final int[] getPage(int index) {
        if (index >= this.pages.length) {
            throw new IndexOutOfRangeException("Index is out of range");
        }
        return new int[]{this.pages[index]};
    }

    public static Collection2<Integer> createSequence(int start, int count, int step) {
        // The array is created before count is checked. A negative count therefore fails with
        // NegativeArraySizeException rather than the ArgumentException below, and a count of zero
        // reaches the check and is rejected.
        int[] values = new int[count];
        if (count < 1) {
            throw new ArgumentException("Count can not be lover than 1");
        }
        if (start < 0) {
            throw new ArgumentException("Start page can not be lover than 0");
        }
        for (int i = 0; i < count; i++) {
            // step is not checked. Start 10, count 3, step -5 yields 10, 5, 0, so later values can
            // drop below zero even though start cannot.
            values[i] = start + (i * step);
        }
        return ArrayUtils.toCollection(ArrayUtils.fromIntArray(values));
    }
}
