/*
 * Stores primitive shorts in pages managed by PagedArray. T is bounded by Short, but items are
 * read and written as primitive short. Each accessor checks the index, splits it by pageSize,
 * fetches the page, and under the page's lock notifies the manager before touching the short[]
 * data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public class PagedShortArray<T extends Short> extends PagedArray<T> {

    public PagedShortArray(long length, BufferSettings settings, Short defaultValue) {
        super(length, settings, Short.TYPE, defaultValue);
    }

    public final short getItem(long itemIndex) {
        checkIndex(itemIndex);
        // Example: with pageSize 1000, item 3999 lies on page 3 at offset 999.
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            short[] data = page.getData();
            return data != null ? data[pageItemIndex] : (Short) pageManager.getStorageObject();
        }
    }

    public final void setItem(long itemIndex, short value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            ((short[]) page.getData())[pageItemIndex] = value;
        }
    }
}
