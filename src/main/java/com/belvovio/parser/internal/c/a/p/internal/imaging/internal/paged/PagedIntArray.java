/*
 * Stores primitive ints in pages managed by PagedArray and reads or writes one item at a time.
 * Each accessor checks the index, splits it by pageSize, fetches the page, and under the page's
 * lock notifies the manager before touching the int[] data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public class PagedIntArray extends PagedArray<Integer> {

    public PagedIntArray(long length, BufferSettings settings, Integer defaultValue) {
        super(length, settings, Integer.TYPE, defaultValue);
    }

    public final int getItem(long itemIndex) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            int[] data = page.getData();
            return data != null ? data[pageItemIndex] : (Integer) pageManager.getStorageObject();
        }
    }

    public final void setItem(long itemIndex, int value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        // The lock covers both markForWrite and the store, so other accessors locking the same
        // page see them together.
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            ((int[]) page.getData())[pageItemIndex] = value;
        }
    }
}
