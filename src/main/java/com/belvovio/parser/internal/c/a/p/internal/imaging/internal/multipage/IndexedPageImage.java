/*
 * Reads a paged image whose page offsets sit in a table of 32-bit values, keeping one PageData per
 * page. readHeader must run first to fill the pages array. readPageData then copies a page's bytes
 * into a new stream, loads them with the first loader registered for file format 512 and stores
 * the resulting frame. decodePage renders that stored frame, piece by piece, into the pixel
 * loader.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loaders.PixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Loadable;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderRegistry;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.errors.byteWriter;

import java.util.Iterator;

class IndexedPageImage extends MultiPageImage {
    public IndexedPageImage(DicomDocumentInfo source) {
        super(source);
    }

    @Override
    public void readHeader(DataStream reader) {
        reader.setPosition(0);
        // Seeks from the stream start, so a data offset of 128 puts the reader at 132.
        seekRelative(this.source.getDataOffset() + 4L, reader);
        int pageCount = this.source.getPageCount();
        // Table entries are 4 bytes each, so a count above one must fit in the bytes left: 100
        // bytes left allows at most 25 pages.
        if (pageCount < 0 || (pageCount > 1 && pageCount > (reader.getLength() - reader.getPosition()) / 4)) {
            throw new ArgumentOutOfRangeException("Page count out of range.");
        }
        // A page count of zero still gets one slot.
        this.pages = new PageData[pageCount == 0 ? 1 : pageCount];
        // The table end is measured from the position before its size field is read.
        long endOffsetTable = reader.getPosition() + 4 + readInt32(reader);
        // A single page starts where the table ends: a size field at 132 holding 8 gives 144 as
        // page 0's offset, and no table entries are read.
        if (this.pages.length == 1) {
            PageData page = new PageData();
            page.setOffset(endOffsetTable);
            this.pages[0] = page;
            return;
        }
        // Entries are relative to the table end, so entries 0 and 1000 with an end of 144 give
        // offsets 144 and 1144. Slots the table doesn't reach stay null.
        for (int i = 0; reader.getPosition() < endOffsetTable && reader.getPosition() < reader.getLength(); i++) {
            long offset = ((long) readInt32(reader)) + endOffsetTable;
            PageData page2 = new PageData();
            page2.setOffset(offset);
            // A table with more entries than pages ends in ArgumentOutOfRangeException at the
            // first extra entry.
            if (i >= this.pages.length) {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
            this.pages[i] = page2;
        }
    }

    @Override
    protected void decodePage(Rectangle2 bounds, int pageNumber, PixelProcessor2 pixelLoader) {
        // frame is null until readPageData has stored one. In that case the method falls through
        // to the throw below, as it does for a frame of any other file format.
        RasterImage4 frame = TypeUtils.as(this.pages[pageNumber].getData(), RasterImage4.class);
        if (frame != null && frame.getFileFormat() == 512) {
            FilterRenderer renderer = FilterRenderer.getInstance();
            renderer.prepare(frame, renderer.hashCode() ^ frame.hashCode());
            // pixelLoader must be a PixelLoader here, or the cast throws ClassCastException.
            int bitsPerComp = (int) ((PixelLoader) pixelLoader).getBitsPerComponent(1L);
            Rectangle2 adjustedBounds = getSettings().fitRectangle(bitsPerComp, bounds, this);
            try {
                Iterator it = RectangleSplitter.split(bounds, adjustedBounds).iterator();
                try {
                    while (it.hasNext()) {
                        Rectangle2 bound = (Rectangle2) it.next();
                        renderer.render(frame, bound, pixelLoader);
                    }
                    // Returning skips the throw below. The finally blocks still dispose the
                    // iterator if it is Disposable and release the measured memory, on success or
                    // failure.
                    return;
                } finally {
                    if (TypeUtils.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                getSettings().releaseMeasuredMemory(this);
            }
        }
        throw new byteWriter("The Decoder data is missing");
    }

    @Override
    protected void decodeRawPage(Rectangle2 bounds, int pageNumber, ByteRowSink rawDataLoader) {
        // loadPage calls this only when usesRawData() is true, and this class leaves it returning
        // false.
        throw new NotSupportedException();
    }

    @Override
    public void readPageData(DataStream reader, int pageIndex, ImageSource source) {
        reader.setPosition(0);
        seekRelative(this.pages[pageIndex].getOffset() + 4, reader);
        readInt32(reader);
        // The page is taken to run to 8 bytes before the stream end, clamped at zero: length 10000
        // and position 1152 give 8840.
        long len = Math.max(0L, (reader.getLength() - reader.getPosition()) - 8);
        DwgOutputStream stream = StreamFactory.create(len);
        copyStream(reader, stream, len);
        Loadable loader = LoaderRegistry.getFirstSupportedDescriptorByFileFormat(512).createInstance();
        if (TypeUtils.is(loader, Imageable.class)) {
            ((Imageable) loader).setSettings(getSettings());
        }
        RasterImage4 frame = (RasterImage4) loader.load(stream, new ImageSource());
        frame.attachStream(stream);
        frame.setMemoryManager(getSettings(), false);
        // A frame already stored for this page is disposed before it is replaced.
        Disposable firstFrameCache = TypeUtils.as(this.pages[pageIndex].getData(), Disposable.class);
        if (firstFrameCache != null) {
            firstFrameCache.dispose();
        }
        this.pages[pageIndex].setData(frame);
    }
}
