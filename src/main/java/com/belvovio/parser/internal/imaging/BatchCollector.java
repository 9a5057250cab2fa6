/*
 * Collects tiles delivered through draw into a list, one record per tile holding a copy of its
 * region and its int array. Once the tile whose bottom-right corner matches the area given at
 * construction arrives, the whole list goes to the subclass's flushItems. flush writes each
 * collected record back into the shared TiffImageData through storePixels, in the order the tiles
 * arrived. flushIfNotFinished does the same only while the finished flag is false.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.imaging.core.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.core.lib.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;

import java.util.Iterator;

abstract class BatchCollector implements IntArrayCallback {
    /**
     * A private copy of the constructor's rectangle, filled by copyTo, so later changes to the
     * caller's object do not move the completion check.
     */
    private final Rectangle2 settings = new Rectangle2();
    private final ObjectList<Interleaved2Of5Patterns> items = new ObjectList<>();
    private final TiffImageData imageData;
    private boolean finished;

    public BatchCollector(TiffImageData tiffImageData, Rectangle2 rectangle) {
        rectangle.copyTo(this.settings);
        this.imageData = tiffImageData;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public final void draw(Rectangle2 region, int[] pageNumbers, IntPoint pageSize, IntPoint target) {
        Interleaved2Of5Patterns interleaved2Of5Patterns = new Interleaved2Of5Patterns();
        interleaved2Of5Patterns.setTransform(region.copy());
        interleaved2Of5Patterns.setPageNumbers(pageNumbers);
        items.addItem(interleaved2Of5Patterns.copy());
        // The last tile of the area has arrived.
        if (region.getRight() == this.settings.getRight() && region.getBottom() == this.settings.getBottom()) {
            // Completion is detected only by matching the right and bottom edges, so the
            // bottom-right tile must arrive last. The list is not cleared here, so each later tile
            // with the same edges hands the full list over again.
            flushItems(this.imageData, this.items);
        }
    }

    protected final Rectangle2 getSettings() {
        return this.settings;
    }

    protected abstract void flushItems(TiffImageData tiffImageData, ObjectList<Interleaved2Of5Patterns> objectList);

    public final void flush() {
        Iterator it = this.items.itemIterator();
        try {
            while (it.hasNext()) {
                Interleaved2Of5Patterns interleaved2Of5Patterns = (Interleaved2Of5Patterns) it.next();
                this.imageData.storePixels(interleaved2Of5Patterns.getTransform().copy(), interleaved2Of5Patterns.getPageNumbers());
            }
        } finally {
            // The iterator is disposed even when storePixels throws, if it implements Disposable.
            if (TypeUtils.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Does nothing once setFinished(true) has been called.
     */
    protected final void flushIfNotFinished() {
        if (!isFinished()) {
            flush();
        }
    }
}
