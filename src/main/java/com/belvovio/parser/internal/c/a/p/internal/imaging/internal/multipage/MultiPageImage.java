/*
 * Base for paged image readers over a DicomDocumentInfo: create picks a subclass by format type,
 * readHeader fills pages, readPageData loads one page's data, and loadPage decodes it through the
 * pixel path or the raw path. It also holds the 32-bit read, bounded seek and chunked copy helpers
 * that subclasses use on the stream. pages stays null until a subclass assigns it, and settings
 * stays null until setSettings is called.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.format.FormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public abstract class MultiPageImage extends DisposableResource implements Imageable {
    protected final DicomDocumentInfo source;
    protected PageData[] pages;
    private MemoryManager settings;

    protected MultiPageImage(DicomDocumentInfo source) {
        this.source = source;
    }

    /**
     * Returning true sends loadPage to decodeRawPage instead of decodePage.
     */
    public boolean usesRawData() {
        return false;
    }

    @Override
    public final MemoryManager getSettings() {
        return this.settings;
    }

    @Override
    public final void setSettings(MemoryManager value) {
        this.settings = value;
    }

    /**
     * Format types 0 to 3 each map to one subclass; any other type throws NotSupportedException
     * naming the format.
     */
    public static MultiPageImage create(DicomDocumentInfo info) {
        FormatInfo header = info.getFormatInfo();
        switch (header.getFormatType()) {
            case 0:
                return new DwgObject(info);
            case 1:
                return new DescriptorItem(info);
            case 2:
                return new IndexedPageImage(info);
            case 3:
                return new DoubleItem(info);
        }
        throw new NotSupportedException(StringUtils.format("This format:'{0}', is not supported", new Object[]{header.getFormatName()}));
    }

    /**
     * Only the loader for the chosen path must be non-null. Subclasses receive bounds.Clone(), not
     * the caller's instance.
     */
    public final void loadPage(Rectangle2 bounds, int pageNumber, PixelProcessor2 pixelLoader, ByteRowSink rawDataLoader) {
        if (usesRawData()) {
            if (rawDataLoader == null) {
                throw new ArgumentNullException("rawDataLoader");
            }
            decodeRawPage(bounds.Clone(), pageNumber, rawDataLoader);
            return;
        }
        if (pixelLoader == null) {
            throw new ArgumentNullException("pixelLoader");
        }
        decodePage(bounds.Clone(), pageNumber, pixelLoader);
    }

    /**
     * Frees one page's data but keeps its PageData and offset, so readPageData can load the page
     * again. Null slots are skipped.
     */
    public final void releasePage(int page) {
        PageData info = pages[page];
        if (info != null) {
            info.disposeData();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // A null pages array, as before readHeader, is skipped, and the base class releases its
        // own resources last.
        if (pages != null) {
            PageData[] pageDataArray = pages;
            int length = pageDataArray.length;
            for (int i = 0; i < length; i++) {
                PageData pageData = pageDataArray[i];
                if (pageData != null) {
                    pageData.dispose();
                }
            }
        }
        super.releaseManagedResources();
    }

    protected abstract void decodePage(Rectangle2 rect, int pageIndex, PixelProcessor2 pixelLoader);

    protected abstract void decodeRawPage(Rectangle2 rect, int pageIndex, ByteRowSink rawDataLoader);

    public abstract void readPageData(DataStream reader, int pageIndex, ImageSource source);

    public abstract void readHeader(DataStream reader);

    protected final int getRowBytes() {
        // Whole bytes per pixel times width: 24 bits and width 100 give 300, and anything under 8
        // bits gives 0.
        return (this.source.getBitsPerPixel() >> 3) * this.source.getWidth();
    }

    protected static int readInt32(DataStream reader) {
        byte[] buffer = new byte[4];
        reader.read(buffer, 0, buffer.length);
        return IntBytes.toInt32(buffer, 0);
    }

    /**
     * start counts from the current position, so callers reset to 0 first when they need an
     * absolute offset.
     */
    protected static void seekRelative(long start, DataStream reader) {
        seekTo(reader.getPosition() + start, reader);
    }

    protected static void seekTo(long start, DataStream reader) {
        // A target equal to the length is allowed. Negative or larger targets throw
        // OverflowException and leave the position unchanged.
        if (start < 0 || start > reader.getLength()) {
            throw new OverflowException("The stream position out of range.");
        }
        reader.setPosition(start);
    }

    // Copies up to offset bytes from the current position in chunks of at most 8192 bytes.
    protected static void copyStream(DataStream source, DwgOutputStream destination, long offset) {
        // The end is clamped to the stream length, so asking for more than remains copies only
        // what remains.
        long streamEnd = Math.min(source.getPosition() + offset, source.getLength());
        long len = 8192;
        byte[] buffer = new byte[(int) len];
        while (source.getPosition() < streamEnd) {
            // Full chunks are copied until the last, which shrinks to the remainder: 20000 bytes
            // go as 8192, 8192 and 3616. A new buffer is allocated only when the chunk size
            // changes.
            len = source.getPosition() + len < streamEnd ? len : streamEnd - source.getPosition();
            if (len != ((long) buffer.length)) {
                buffer = new byte[(int) len];
            }
            source.read(buffer, 0, buffer.length);
            destination.write(buffer, 0, buffer.length);
        }
    }
}
