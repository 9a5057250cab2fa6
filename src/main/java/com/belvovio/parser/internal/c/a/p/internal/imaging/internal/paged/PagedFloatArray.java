/*
 * Stores primitive floats in pages managed by PagedArray and reads or writes one item at a time.
 * Each accessor checks the index, splits it by pageSize, fetches the page, and under the page's
 * lock notifies the manager before touching the float[] data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public class PagedFloatArray extends PagedArray<Float> {

    public PagedFloatArray(long length, BufferSettings settings, Float defaultValue) {
        super(length, settings, Float.TYPE, defaultValue);
    }

    public final float getItem(long itemIndex) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            float[] data = page.getData();
            // If the page holds no array, the page manager's storage object supplies the value.
            return data != null ? data[pageItemIndex] : (Float) pageManager.getStorageObject();
        }
    }

    public final void setItem(long itemIndex, float value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            ((float[]) page.getData())[pageItemIndex] = value;
        }
    }
}
