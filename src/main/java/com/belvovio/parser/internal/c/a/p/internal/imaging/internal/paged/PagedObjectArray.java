/*
 * Stores items of a given class in pages managed by PagedArray, with the page size derived from
 * that class's item size. Access follows the same index split, page fetch and page lock as the
 * primitive paged arrays. Reads and writes inside a page go through a TypedArrayStorage built from
 * the same type and default value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.storage.TypedArrayStorage;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;

public final class PagedObjectArray<T> extends PagedArray<T> {

    private final TypedArrayStorage<T> storage;

    public PagedObjectArray(long length, BufferSettings settings, Class<T> type, T defaultValue) {
        super(length, settings, type, defaultValue);
        // Assigned after super() returns, so storage is still unset while the PagedArray
        // constructor runs.
        storage = new TypedArrayStorage<T>(type, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public final T getItem(long itemIndex) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForRead(page, pageIndex);
            return (T) storage.getItem(page.getData(), pageItemIndex);
        }
    }

    public final void setItem(long itemIndex, T value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / (long) pageSize);
        int pageItemIndex = (int) (itemIndex % pageSize);
        Page2 page = pageManager.getPage(pageIndex);
        synchronized (page.getLock()) {
            pageManager.markForWrite(page, pageIndex);
            storage.setItem(page.getData(), pageItemIndex, value);
        }
    }
}
