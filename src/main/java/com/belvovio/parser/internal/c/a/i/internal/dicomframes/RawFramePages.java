/*
 * Serves uncompressed frames by reading pixel bytes from the stream on demand, not by decoding
 * whole frames up front. readPages lays the frames end to end from the first page's offset. Each
 * frame is width × height × bitsAllocated / 8 bytes. loadPage only stores the stream and bytes per
 * pixel, and loadRawRegion depends on both, so loadPage must run first. Only raw byte regions are
 * supported; ARGB requests throw.
 */
package com.belvovio.parser.internal.c.a.i.internal.dicomframes;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.fileformats.dicom.DicomImageInfo;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.pixelloading.PixelLoaderContext;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.multithreading.InterruptMonitor;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.IDisposable;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.io.Stream;

import java.util.Iterator;

class RawFramePages extends FramePages {
    /**
     * Set by loadPage; it stays zero until then.
     */
    private int bytesPerPixel;
    /**
     * The stream handed to loadPage; loadRawRegion seeks and reads in it directly.
     */
    private Stream stream;

    public RawFramePages(DicomImageInfo ii) {
        super(ii);
    }

    @Override
    public boolean isStreamed() {
        return true;
    }

    @Override
    public void readPages(Stream strm) {
        long pageOffset = this.firstPageWritten.getOffset();
        // For example, a 512 × 512 frame with 16 bits allocated takes 512 * 512 * 16 / 8 = 524288
        // bytes.
        long pageSize = (long) (((this.firstPageWritten.getWidth() * this.firstPageWritten.getHeight()) * this.firstPageWritten.getBitsAllocated()) / 8);
        this.pages = new FramePage[(this.firstPageWritten.getNumberOfFrames() == 0 ? 1 : this.firstPageWritten.getNumberOfFrames())];
        for (int i = 0; i < this.pages.length; i++) {
            // Stops at the first frame that would run past the end of the stream, leaving that
            // slot and all later slots null.
            if (pageOffset + pageSize > strm.getLength()) {
                return;
            }
            this.pages[i] = new FramePage();
            this.pages[i].setOffset(pageOffset);
            this.pages[i].setSize(pageSize);
            pageOffset += pageSize;
        }
    }

    @Override
    protected void loadArgb32Region(Rectangle rectangle, int pageIndex, IPartialArgb32PixelLoader pixelLoader) {
        throw new NotSupportedException();
    }

    @Override
    protected void loadRawRegion(Rectangle rectangle, int pageIndex, IPartialRawDataLoader dataLoader) {
        // The rectangle must lie inside the frame, with right and bottom exclusive; a partial
        // overlap is rejected rather than clipped.
        if (rectangle.getRight() > firstPageWritten.getWidth() || rectangle.getLeft() < 0 || rectangle.getBottom() > firstPageWritten.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }
        // The monitor may be null, so interruption is checked per row only when one exists.
        InterruptMonitor interruptMonitor = InterruptMonitor.getThreadLocalInstance();
        try {
            int extraPadding = (int) ((PixelLoaderContext) dataLoader).getExtraPadding(1);
            Rectangle tileBounds = getBufferManager().acquireTileBounds(bytesPerPixel + extraPadding, rectangle, (Object) this);
            // One buffer sized for a full tile is reused for every tile, and each tile overwrites
            // it from index 0.
            byte[] buffer = new byte[(tileBounds.getWidth() * tileBounds.getHeight() * bytesPerPixel)];
            Iterator it = RectangleSplitter.split(rectangle, tileBounds).iterator();
            try {
                while (it.hasNext()) {
                    Rectangle boundsToRead = (Rectangle) it.next();
                    int offset = 0;
                    // Each row is read separately, because a tile row is a slice of a longer frame
                    // row. With page offset 1000, width 100, 2 bytes per pixel, left 10 and row 3,
                    // the read starts at 1000 + 20 + 600 = 1620.
                    for (int line = boundsToRead.getTop(); line < boundsToRead.getBottom(); line++) {
                        if (interruptMonitor != null && interruptMonitor.isInterrupted()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                        stream.setPosition(this.pages[pageIndex].getOffset() + boundsToRead.getLeft() * bytesPerPixel + line * firstPageWritten.getWidth() * bytesPerPixel);
                        stream.read(buffer, offset, boundsToRead.getWidth() * bytesPerPixel);
                        offset += boundsToRead.getWidth() * bytesPerPixel;
                    }
                    // The loader receives the tile, its filled buffer, its top-left corner and its
                    // exclusive bottom-right corner.
                    dataLoader.process(boundsToRead, buffer, boundsToRead.getLocation(), new Point(boundsToRead.getRight(), boundsToRead.getBottom()));
                }
            } finally {
                if (TypeUtils.isInstance(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            getBufferManager().release(this);
        }
    }

    @Override
    public void loadPage(Stream stream, int pageIndex, LoadOptions loadOptions) {
        // No bytes are read here; the page is read lazily by loadRawRegion.
        bytesPerPixel = getBytesPerPixel();
        this.stream = stream;
    }
}
