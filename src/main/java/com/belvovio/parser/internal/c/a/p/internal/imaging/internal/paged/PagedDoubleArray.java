/*
 * Stores primitive doubles in pages managed by PagedArray and reads or writes one item at a time.
 * Each accessor checks the index, splits it by pageSize, fetches the page, and under the page's
 * lock notifies the manager before touching the double[] data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public class PagedDoubleArray extends PagedArray<Double> {

    public PagedDoubleArray(long length, BufferSettings settings, Double defaultValue) {
        super(length, settings, Double.TYPE, defaultValue);
    }

    public final double getItem(long itemIndex) {
        checkIndex(itemIndex);
        // Example: with pageSize 512, item 1300 lies on page 2 at offset 276.
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            double[] data = page.getData();
            return data != null ? data[pageItemIndex] : (Double) pageManager.getStorageObject();
        }
    }

    public final void setItem(long itemIndex, double value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            ((double[]) page.getData())[pageItemIndex] = value;
        }
    }
}
