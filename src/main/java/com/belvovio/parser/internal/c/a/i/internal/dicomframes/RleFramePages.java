/*
 * Reads RLE-compressed frames and decompresses only as far as a requested region needs. readPages
 * reads the frame offset table the same way as for other encapsulated frames, falling back to one
 * page at the table end when the table is empty. loadPage parses a frame's segment header into
 * RleSegment readers stored as the page data. loadRawRegion then advances and reads those segments
 * row by row from the region's top-left byte, skipping the bytes outside the region. One segment
 * holds interleaved pixels, while three segments are read as separate planes and written to the
 * buffer one plane after another.
 */
package com.belvovio.parser.internal.c.a.i.internal.dicomframes;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.coreexceptions.DataMissmatchError;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.fileformats.dicom.DicomImageInfo;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.pixelloading.PixelLoaderContext;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.rle.RleSegment;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.IDisposable;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.io.Stream;

import java.util.Iterator;

class RleFramePages extends FramePages {
    private static final int HEADER_SIZE = 8;
    /**
     * Set by loadPage; it is used to size strides and buffers when a frame stores interleaved
     * pixels in one segment.
     */
    private int bytesPerPixel;

    public RleFramePages(DicomImageInfo ii) {
        super(ii);
    }

    @Override
    public boolean isStreamed() {
        return true;
    }

    @Override
    public void readPages(Stream strm) {
        strm.setPosition(0);
        seek(firstPageWritten.getOffset() + 4L, strm);
        pages = new FramePage[firstPageWritten.getNumberOfFrames() == 0 ? 1 : firstPageWritten.getNumberOfFrames()];
        // headerEnd is the first byte after the table: the position before the length field, plus
        // four for that field, plus the table length. Every frame offset is measured from it.
        long headerEnd = strm.getPosition() + 4L + (long) readUInt32(strm);
        int i = 0;
        while (strm.getPosition() < headerEnd && strm.getPosition() < strm.getLength()) {
            int offset = readUInt32(strm);
            FramePage fp = new FramePage();
            fp.setOffset(headerEnd + offset);
            if (i < pages.length) {
                pages[i++] = fp;
                continue;
            } else {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
        }
        // An empty table still yields one frame, starting right at the table end.
        if (i == 0) {
            FramePage fp = new FramePage();
            fp.setOffset(headerEnd);
            pages[0] = fp;
        }
    }

    @Override
    protected void loadArgb32Region(Rectangle rectangle, int pageIndex, IPartialArgb32PixelLoader pixelLoader) {
        throw new NotSupportedException();
    }

    @Override
    protected void loadRawRegion(Rectangle rectangle, int pageIndex, IPartialRawDataLoader dataLoader) {
        // Whatever segments the page already holds are released before its data is read for this
        // region.
        releaseSegments(pageIndex);
        RleSegment[] segments = (RleSegment[]) TypeUtils.tryCast(this.pages[pageIndex].getData(), RleSegment[].class);
        if (segments == null) {
            throw new DataMissmatchError("The Decoder data is missing");
        } else if (rectangle.getRight() > firstPageWritten.getWidth() || rectangle.getLeft() < 0 || rectangle.getBottom() > firstPageWritten.getHeight() || rectangle.getTop() < 0) {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        } else {
            int stride;
            int bufferSize;
            int offsetBufferSize;
            // several segments hold one plane each, a single segment holds interleaved pixels
            if (segments.length > 1) {
                stride = rectangle.getWidth();
                bufferSize = firstPageWritten.getWidth();
            } else {
                stride = rectangle.getWidth() * bytesPerPixel;
                bufferSize = firstPageWritten.getWidth() * bytesPerPixel;
            }
            // o is the byte offset of the region's top-left corner within the plane or the
            // interleaved data. Width 100 with 3 bytes per pixel in one segment, at x 10 and y 2,
            // gives 30 + 2 * 300 = 630. With three planar segments, the same corner gives 10 + 2 *
            // 100 = 210 in each segment.
            int o = (segments.length > 1 ? rectangle.getX() : rectangle.getX() * bytesPerPixel) + rectangle.getY() * bufferSize;
            if (o > 0) {
                skipBytes(segments[0], o);
                // The other planes are advanced only when there are exactly three segments,
                // matching the reads below.
                if (segments.length == 3) {
                    skipBytes(segments[1], o);
                    skipBytes(segments[2], o);
                }
            }
            // Bytes to skip between region rows: the row length minus the region's stride. For
            // example, 300 − 60 = 240 for a region 20 pixels wide at 3 bytes per pixel.
            offsetBufferSize = bufferSize - stride;
            // A scratch buffer for one row of one segment.
            byte[] drop = new byte[stride];
            try {
                int extraPadding = (int) ((PixelLoaderContext) dataLoader).getExtraPadding(1);
                // Tile bounds are requested for a stride-by-height rectangle at the origin, so the
                // width is in bytes, not pixels, when the data is interleaved.
                Rectangle tileBounds = getBufferManager().acquireTileBounds(bytesPerPixel + extraPadding, new Rectangle(0, 0, stride, rectangle.getHeight()), (Object) this);
                byte[] buffer = new byte[(tileBounds.getWidth() * tileBounds.getHeight() * bytesPerPixel)];
                Iterator it = RectangleSplitter.split(rectangle, tileBounds).iterator();
                try {
                    while (it.hasNext()) {
                        Rectangle boundsToRead = (Rectangle) it.next();
                        int offset = 0;
                        // Within a tile, plane 1 starts after width × height bytes and plane 2
                        // after twice that, while offset fills plane 0 from index 0.
                        int readOffset1 = boundsToRead.getWidth() * boundsToRead.getHeight();
                        int readOffset2 = readOffset1 + boundsToRead.getWidth() * boundsToRead.getHeight();
                        for (int line = boundsToRead.getY(); line < boundsToRead.getBottom(); line++) {
                            // The first region row is already positioned by the initial skip of o;
                            // each later row must first skip the gap left over from the previous
                            // one.
                            if (line > rectangle.getY()) {
                                skipBytes(segments[0], offsetBufferSize);
                                if (segments.length == 3) {
                                    skipBytes(segments[1], offsetBufferSize);
                                    skipBytes(segments[2], offsetBufferSize);
                                }
                            }
                            segments[0].read(drop, 0, stride);
                            System.arraycopy(drop, 0, buffer, offset, stride);
                            offset += stride;
                            if (segments.length == 3) {
                                segments[1].read(drop, 0, stride);
                                System.arraycopy(drop, 0, buffer, readOffset1, stride);
                                segments[2].read(drop, 0, stride);
                                System.arraycopy(drop, 0, buffer, readOffset2, stride);
                                readOffset1 += stride;
                                readOffset2 += stride;
                            }
                        }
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
    }

    @Override
    public void loadPage(Stream stream, int pageIndex, LoadOptions loadOptions) {
        bytesPerPixel = getBytesPerPixel();
        // The page is reset before new segments are stored, so any data from an earlier load is
        // replaced.
        pages[pageIndex].reset();
        pages[pageIndex].setData(readSegments(stream, pages[pageIndex]));
    }

    private static RleSegment[] readSegments(Stream stream, FramePage framePage) {
        // The segment header begins eight bytes past the frame offset, and each segment offset is
        // measured from the header's start.
        seekTo(framePage.getOffset() + 8, stream);
        long beginOffsetPosition = stream.getPosition();
        int[] offsets = readSegmentOffsets(stream);
        RleSegment[] segments = new RleSegment[offsets.length];
        int i = 0;
        while (i < offsets.length) {
            stream.setPosition(offsets[i] + beginOffsetPosition);
            // A segment's length is the gap to the next offset. The last segment runs to eight
            // bytes before the stream end. For example, offsets 64 and 1064 make the first segment
            // 1000 bytes.
            long segmentLength = i == offsets.length - 1 ? (stream.getLength() - 8) - stream.getPosition() : offsets[i + 1] - offsets[i];
            segments[i] = new RleSegment(new StreamContainer(stream), segmentLength);
            i++;
        }
        return segments;
    }

    private static int[] readSegmentOffsets(Stream stream) {
        int segmentCount = readUInt32(stream);
        // A segment count outside 1 to 15 cannot fit the fixed header and is rejected before any
        // offsets are read.
        if (segmentCount < 1 || segmentCount > 15) {
            throw new ArgumentOutOfRangeException("The RLE segment count is out of range.");
        }
        int[] offsets = new int[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            offsets[i] = readUInt32(stream);
        }
        // the header reserves room for 15 segment offsets
        stream.setPosition(((15 - segmentCount) * 4) + stream.getPosition());
        return offsets;
    }

    private static void skipBytes(RleSegment segment, int count) {
        // Reading into a null buffer only advances the segment; a count of zero or less does
        // nothing.
        if (count > 0) {
            segment.read(null, 0, count);
        }
    }

    private void releaseSegments(int pageIndex) {
        // Page data that is not a segment array, including null, leaves nothing to release.
        RleSegment[] segments = (RleSegment[]) TypeUtils.tryCast(this.pages[pageIndex].getData(), RleSegment[].class);
        if (segments != null) {
            for (RleSegment rleSegment : segments) {
                rleSegment.release();
            }
        }
    }
}
