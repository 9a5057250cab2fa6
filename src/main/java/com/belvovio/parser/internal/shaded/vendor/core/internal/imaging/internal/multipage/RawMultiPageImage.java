/*
 * Serves uncompressed DICOM frames that lie back to back after the pixel data start, copying
 * requested rectangles straight from the stream as raw bytes. readHeader computes each frame's
 * offset and length from width, height and bits per pixel. readPageData stores the stream and the
 * bytes per pixel. decodeRawPage then seeks to each row of each part, reads it into a buffer and
 * hands the filled buffer to the sink, so readPageData must be called before decoding.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.parameters.ProcessingParameters;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.PixelProcessor;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.Point;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.core.internal.errors.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.shaded.vendor.core.internal.threading.PoolHelper;
import com.belvovio.parser.internal.shaded.vendor.core.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.shaded.vendor.core.internal.lifetime.Disposable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.io.DataStream;

import java.util.Arrays;
import java.util.Iterator;

class RawMultiPageImage extends MultiPageImage {
    /**
     * Kept from readPageData; decodeRawPage seeks and reads in it directly.
     */
    private DataStream stream;
    private int bytesPerPixel;

    public RawMultiPageImage(DicomDocumentInfo info) {
        super(info);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void readHeader(DataStream stream) {
        // frames are stored back to back, each width * height * bits / 8 bytes long
        long offset = this.source.getPixelDataOffset();
        // A 512 by 512 frame at 16 bits per pixel is 512 * 512 * 16 / 8 = 524288 bytes.
        long frameSize = (long)this.source.getWidth() * (long)this.source.getHeight() * (long)this.source.getBitsPerPixel() / 8L;
        this.pages = new PageData[this.source.getFrameCount() == 0 ? 1 : this.source.getFrameCount()];
        long length = stream.getLength();

        for(int i = 0; i < this.pages.length; ++i) {
            // The first page is always kept, but any later frame that would run past the stream
            // end cuts the page array short at that index.
            if (i != 0 && offset + frameSize > length) {
                this.pages = Arrays.copyOf(this.pages, i);
                break;
            }

            this.pages[i] = new PageData();
            this.pages[i].setOffset(offset);
            this.pages[i].setLength(frameSize);
            offset += frameSize;
        }

    }

    @Override
    protected void decodeRawPage(Rectangle rect, int pageIndex, ByteRowSink sink) {
        // The rectangle must lie within the image width and height, else
        // ArgumentOutOfRangeException is thrown.
        if (rect.getRight() <= this.source.getWidth() && rect.getLeft() >= 0 && rect.getBottom() <= this.source.getHeight() && rect.getTop() >= 0) {
            // The handle may be null; when present, it is checked for interruption before every
            // row.
            ResourceHandle handle = PoolHelper.getCurrentHandle();

            try {
                // The sink must be a ProcessingParameters; its parameter 1 plus bytesPerPixel is
                // the size given to createRegion.
                int size = this.bytesPerPixel + (int)((ProcessingParameters)sink).getValue(1L);
                Rectangle region = this.getSettings().createRegion(size, rect, this);
                byte[] buffer = new byte[region.getWidth() * region.getHeight() * this.bytesPerPixel];
                Iterator parts = RectangleSplitter.partition(rect, region).iterator();

                try {
                    while(parts.hasNext()) {
                        Rectangle part = (Rectangle)parts.next();
                        int bufferOffset = 0;
                        int y = part.getTop();

                        while(true) {
                            if (y >= part.getBottom()) {
                                // The sink is called once per part, after all of that part's rows
                                // are in the buffer.
                                sink.process(part, buffer, part.getLocation(), new Point(part.getRight(), part.getBottom()));
                                break;
                            }

                            if (handle != null && handle.isInterrupted()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }

                            // With width 512 and 2 bytes per pixel, row 3 of a part with left 10
                            // starts 3 * 512 * 2 + 10 * 2 = 3092 bytes past the page offset.
                            int rowOffset = y * this.source.getWidth() * this.bytesPerPixel;
                            this.stream.setPosition(this.pages[pageIndex].getOffset() + (long)part.getLeft() * (long)this.bytesPerPixel + (long)rowOffset);
                            // Rows of a part are packed without gaps, each part width times
                            // bytesPerPixel bytes long.
                            this.stream.read(buffer, bufferOffset, part.getWidth() * this.bytesPerPixel);
                            bufferOffset += part.getWidth() * this.bytesPerPixel;
                            ++y;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(parts, Disposable.class)) {
                        ((Disposable)parts).dispose();
                    }

                }
            } finally {
                this.getSettings().release(this);
            }

        } else {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }
    }

    @Override
    protected void decodePage(Rectangle rect, int pageIndex, PixelProcessor processor) {
        throw new NotSupportedException();
    }

    @Override
    public void readPageData(DataStream stream, int pageIndex, ImageSource imageSource) {
        // No pixel bytes are read here; the page's bytes are read later, row by row, in
        // decodeRawPage.
        this.bytesPerPixel = this.getRowBytes();
        this.stream = stream;
    }
}
