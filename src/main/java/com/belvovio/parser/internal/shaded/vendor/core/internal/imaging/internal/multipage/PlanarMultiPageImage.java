/*
 * Serves DICOM frames whose pixel bytes are split into separate channel streams, and copies
 * requested rectangles out as raw bytes. readHeader builds the page offsets from an offset table,
 * readPageData opens one TextRenderer per channel of a page, and decodeRawPage reads rows
 * sequentially from those channels into a plane-ordered buffer for the sink. Because channels are
 * read forward only, decodeRawPage advances them past bytes outside the rectangle instead of
 * seeking. The bytesPerPixel field, set in readPageData, ties the reading and decoding steps
 * together.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.streams.TextRenderer;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.parameters.ProcessingParameters;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.PixelProcessor;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.Point;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.core.internal.errors.MissingDataException;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.shaded.vendor.core.internal.lifetime.Disposable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.io.DataStream;

import java.util.Iterator;

class PlanarMultiPageImage extends MultiPageImage {
    private static final int HEADER_SIZE = 8;
    /**
     * Set from getRowBytes in readPageData; it sizes pixels and buffers in decodeRawPage.
     */
    private int bytesPerPixel;

    public PlanarMultiPageImage(DicomDocumentInfo info) {
        super(info);
    }

    @Override
    public boolean usesRawData() {
        return true;
    }

    @Override
    public void readHeader(DataStream stream) {
        stream.setPosition(0L);
        this.seekRelative(this.source.getPixelDataOffset() + 4L, stream);
        this.pages = new PageData[this.source.getFrameCount() == 0 ? 1 : this.source.getFrameCount()];
        // As with the position read first, tableEnd is the first byte after the offset table.
        long tableEnd = stream.getPosition() + 4L + (long)readInt32(stream);
        int index = 0;

        while(stream.getPosition() < tableEnd && stream.getPosition() < stream.getLength()) {
            // Each entry is relative to tableEnd; entries past the page count throw.
            long offset = (long)readInt32(stream) + tableEnd;
            PageData page = new PageData();
            page.setOffset(offset);
            if (index >= this.pages.length) {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }

            this.pages[index] = page;
            ++index;
        }

        // An empty table means a single page whose data begins right at tableEnd.
        if (index == 0) {
            PageData page = new PageData();
            page.setOffset(tableEnd);
            this.pages[0] = page;
        }

    }

    @Override
    protected void decodePage(Rectangle rect, int pageIndex, PixelProcessor processor) {
        throw new NotSupportedException();
    }

    @Override
    protected void decodeRawPage(Rectangle rect, int pageIndex, ByteRowSink sink) {
        // Every channel of the page has release called on it before any row is read.
        this.releaseChannels(pageIndex);
        TextRenderer[] channels = TypeUtils.tryCast(this.pages[pageIndex].getData(), TextRenderer[].class);
        // Missing channel data is checked first; then the rectangle must lie within the image
        // width and height, else ArgumentOutOfRangeException is thrown.
        if (channels == null) {
            throw new MissingDataException("The Decoder data is missing");
        } else if (rect.getRight() <= this.source.getWidth() && rect.getLeft() >= 0 && rect.getBottom() <= this.source.getHeight() && rect.getTop() >= 0) {
            // Each plane holds one byte per pixel; a single channel holds all bytes of a pixel.
            int pixelBytes = channels.length > 1 ? 1 : this.bytesPerPixel;
            // With one channel, width 100 and 3 bytes per pixel, a rectangle at x 10, y 2, width
            // 20 gives rowWidth 60, stride 300 and startOffset 30 + 600 = 630.
            int rowWidth = rect.getWidth() * pixelBytes;
            int stride = this.source.getWidth() * pixelBytes;
            int startOffset = rect.getX() * pixelBytes + rect.getY() * stride;
            // Each channel is advanced past the bytes before the rectangle's first row; channels 1
            // and 2 are advanced only when there are exactly three channels.
            if (startOffset > 0) {
                fillRow(channels[0], startOffset);
                if (channels.length == 3) {
                    fillRow(channels[1], startOffset);
                    fillRow(channels[2], startOffset);
                }
            }

            // rowGap is what lies between the end of one rectangle row and the start of the next;
            // in the example above it is 300 - 60 = 240.
            int rowGap = stride - rowWidth;
            byte[] row = new byte[rowWidth];

            try {
                // The region is created over a rowWidth by height rectangle, and its size adds the
                // sink's parameter 1 to bytesPerPixel, so the sink must be a ProcessingParameters.
                int size = this.bytesPerPixel + (int)((ProcessingParameters)sink).getValue(1L);
                Rectangle region = this.getSettings().createRegion(size, new Rectangle(0, 0, rowWidth, rect.getHeight()), this);
                // The buffer holds a part's planes back to back, and each plane takes part width
                // times height bytes.
                byte[] buffer = new byte[region.getWidth() * region.getHeight() * this.bytesPerPixel];
                Iterator parts = RectangleSplitter.partition(rect, region).iterator();

                try {
                    while(parts.hasNext()) {
                        Rectangle part = (Rectangle)parts.next();
                        int firstOffset = 0;
                        // Planes two and three start one and two plane sizes into the buffer; a 20
                        // by 4 part puts them at 80 and 160.
                        int secondOffset = part.getWidth() * part.getHeight();
                        int thirdOffset = secondOffset + part.getWidth() * part.getHeight();

                        for(int y = part.getY(); y < part.getBottom(); ++y) {
                            // Every row after the rectangle's first skips rowGap first, so the
                            // forward-only channels stay lined up with the image rows.
                            if (y > rect.getY()) {
                                fillRow(channels[0], rowGap);
                                if (channels.length == 3) {
                                    fillRow(channels[1], rowGap);
                                    fillRow(channels[2], rowGap);
                                }
                            }

                            channels[0].read(row, 0, rowWidth);
                            System.arraycopy(row, 0, buffer, firstOffset, rowWidth);
                            firstOffset += rowWidth;
                            if (channels.length == 3) {
                                channels[1].read(row, 0, rowWidth);
                                System.arraycopy(row, 0, buffer, secondOffset, rowWidth);
                                channels[2].read(row, 0, rowWidth);
                                System.arraycopy(row, 0, buffer, thirdOffset, rowWidth);
                                secondOffset += rowWidth;
                                thirdOffset += rowWidth;
                            }
                        }

                        // The sink receives the part, the filled buffer and the part's top-left
                        // and bottom-right corners.
                        sink.process(part, buffer, part.getLocation(), new Point(part.getRight(), part.getBottom()));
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
    public void readPageData(DataStream stream, int pageIndex, ImageSource imageSource) {
        // readPageData must run before decodeRawPage, since it sets bytesPerPixel and the channel
        // array that decoding reads.
        this.bytesPerPixel = this.getRowBytes();
        // Any earlier data for the page is disposed before the new channels replace it.
        this.pages[pageIndex].disposeData();
        this.pages[pageIndex].setData(readChannels(stream, this.pages[pageIndex]));
    }

    private static TextRenderer[] readChannels(DataStream stream, PageData page) {
        // The channel table lies 8 bytes past the page offset; its position is kept as the base
        // for the channel offsets.
        seekTo(page.getOffset() + 8L, stream);
        long start = stream.getPosition();
        int[] offsets = readOffsets(stream);
        TextRenderer[] channels = new TextRenderer[offsets.length];
        int i = 0;

        while(true) {
            if (i >= offsets.length) {
                return channels;
            }

            stream.setPosition(start + (long)offsets[i]);
            long length;
            // Each channel runs to the next channel's offset, and the last one runs to 8 bytes
            // before the stream end: with start 200 and offsets 64, 1064 and 2064, channels begin
            // at 264, 1264 and 2264, the first two 1000 bytes long.
            if (i == offsets.length - 1) {
                length = stream.getLength() - 8L - stream.getPosition();
            } else {
                length = (long)(offsets[i + 1] - offsets[i]);
            }

            channels[i] = new TextRenderer(new DwgOutputStream(stream), length);
            ++i;
        }
    }

    private static int[] readOffsets(DataStream stream) {
        int count = readInt32(stream);
        // A negative count or one above 15 is rejected before any offsets are read.
        if (count < 0 || count > 15) {
            throw new ArgumentOutOfRangeException("Channel count out of range.");
        }

        // The table always takes 4 + 15 * 4 = 64 bytes whatever the count, so the stream ends up
        // just past it.
        int[] offsets = new int[count];

        for(int i = 0; i < count; ++i) {
            offsets[i] = readInt32(stream);
        }

        // the offset table has room for 15 entries; skip the unused ones
        stream.setPosition(stream.getPosition() + (15 - count) * 4);
        return offsets;
    }

    private static void fillRow(TextRenderer channel, int count) {
        // A zero or negative count leaves the channel untouched.
        if (count > 0) {
            channel.read(null, 0, count);
        }

    }

    /**
     * Pages without channel data are left as they are.
     */
    private void releaseChannels(int pageIndex) {
        TextRenderer[] channels = TypeUtils.tryCast(this.pages[pageIndex].getData(), TextRenderer[].class);
        if (channels != null) {
            TextRenderer[] items = channels;
            int count = channels.length;

            for(int i = 0; i < count; ++i) {
                TextRenderer channel = items[i];
                channel.release();
            }

        }
    }
}
