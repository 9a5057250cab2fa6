/*
 * Stores primitive bytes in pages managed by PagedArray and reads or writes single items. Each
 * accessor checks the index, splits it by pageSize, fetches the page, and under the page's lock
 * tells the manager about the read or write before touching the byte[] data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public class PagedByteArray extends PagedArray<Byte> {

    public PagedByteArray(long length, BufferSettings settings, Byte defaultValue) {
        super(length, settings, Byte.TYPE, defaultValue);
    }

    public final byte getItem(long itemIndex) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            byte[] data = page.getData();
            // When the page holds no array, the value comes from the page manager's storage object
            // instead.
            return data != null ? data[pageItemIndex] : (Byte) pageManager.getStorageObject();
        }
    }

    public final void setItem(long itemIndex, byte value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            ((byte[]) page.getData())[pageItemIndex] = value;
        }
    }
}
