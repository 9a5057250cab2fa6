/*
 * Holds one page of a MultiPageImage: its stream offset, a length, and the loaded page data as a
 * plain Object. Disposing the PageData runs disposeData before the base cleanup. After a data
 * release the data is gone, but the offset remains for a later reload.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

class PageData extends DisposableResource {
    private long offset;
    private long length;
    private Object data;

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setData(Object value) {
        this.data = value;
    }

    public final void disposeData() {
        if (this.data == null) {
            return;
        }
        // For a NodeCollection, each Disposable element is disposed first, then the collection
        // itself if it is Disposable. Clearing the field last makes a second call return early.
        NodeCollection nodes = TypeUtils.as(this.data, NodeCollection.class);
        if (nodes != null) {
            Iterator iterator = nodes.iterator();
            while (iterator.hasNext()) {
                Disposable disp = TypeUtils.as(iterator.next(), Disposable.class);
                if (disp != null) {
                    disp.dispose();
                }
            }
        }
        Disposable disp = TypeUtils.as(this.data, Disposable.class);
        if (disp != null) {
            disp.dispose();
        }
        this.data = null;
    }

    @Override
    protected void releaseManagedResources() {
        disposeData();
        super.releaseManagedResources();
    }
}
