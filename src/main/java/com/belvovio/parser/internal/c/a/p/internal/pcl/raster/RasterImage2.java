/*
 * Builds a raster image for a PCL page from queued rows, either by encoding them through the
 * inherited writer or, in JPEG mode, by gathering raw bytes into one output array. setSource must
 * run first: it binds the graphics state that fixes color mode, samples per pixel and palette,
 * scales the page size, computes the origin and creates an empty row queue. Rows are then queued
 * with addPendingRow or writeBlankRowsCounted. flushOutput, reached through flushPage or
 * finalizeRows, runs flushRows to write the rows before the base class produces the result. The
 * queue, pendingBytes and rowsWritten are state shared across these calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodedRow;
import com.belvovio.parser.internal.c.a.p.internal.encoding.RowEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encoding.RowState;
import com.belvovio.parser.internal.c.a.p.internal.palette.FontTableFactory;
import com.belvovio.parser.internal.c.a.p.internal.palette.GrayPalette;
import com.belvovio.parser.internal.c.a.p.internal.palette.PixelLayout;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl.document.PclImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PositionTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class RasterImage2 extends RasterEncoder {
    /**
     * Graphics state bound by setSource; only setWidth and applyPageOffset check it for null, so
     * every other method needs setSource to have run.
     */
    private PclGraphicsState source;
    /**
     * Row count kept by this class; in JPEG mode it tracks filled rows of outputBytes and is what
     * getRowsWritten returns.
     */
    private int rowsWritten = 0;
    private boolean compressed = false;
    /**
     * Sum of getSize() over the queued rows, reset together with the queue.
     */
    private int pendingBytes;
    /**
     * Rows waiting for flushRows, kept in the order they were added.
     */
    private LinkedList<EncodedRow> pendingRows;

    public RasterImage2(PclPageLayout device) {
        super(device);
    }

    public void setSource(PclGraphicsState source) {
        this.source = source;

        orientation = 0;

        // Reapplied now that source is set, so a width that is not a multiple of 4 is rounded down
        // when pixels take more than 8 bits, e.g. 101 becomes 100.
        setWidth(this.width);

        // Page size is multiplied by both the path scale and the device scale, so width 100 with
        // scaleX 2 and device scale 0.5 stays 100.
        pageWidth = pageWidth * source.getPath().getScaleX() * ((PageCursor)device).getScale();
        pageHeight = pageHeight * source.getPath().getScaleY() * ((PageCursor)device).getScale();

        // In indexed mode with a GrayPalette symbol table, the palette is resized to the character
        // encoding's bit depth before any header is built.
        if (source.getFontMode() == PixelLayout.INDEXED_BY_PIXEL && source.getSymbolTable() != null && source.getSymbolTable() instanceof GrayPalette) {
            ((GrayPalette)source.getSymbolTable()).setSize(source.getCharEncoding().getBitDepth());
        }

        beginPage(3);

        origin = PCLCalculator.computeOrigin((PageCursor)device, source, source.getPath().getOffset().x, source.getPath().getOffset().y);
        origin.y = origin.y;

        // Creates the empty queue that addPendingRow and flushRows use, so rows can only be queued
        // after setSource.
        resetPending();
    }

    /**
     * Collects JPEG bytes into outputBytes and does nothing unless compression is JPEG; the
     * parameter source here is the byte chunk, not the graphics state. With rowBytes 10 and height
     * 5, a 50-byte first chunk is adopted as the output array itself and all 5 rows count as
     * written. A 20-byte first chunk instead gets a new 50-byte buffer and is copied to its start.
     */
    public void setOutputData(byte[] source, boolean first) {
        if (compression != RowEncoding.JPEG) {
            return;
        }

        if (imageFormat != PclImageFormat.JPEG) {
            imageFormat = PclImageFormat.JPEG;
        }

        writer = null;

        if (first) {
            if (source.length == rowBytes * height) {
                outputBytes = source;
                bytesWritten = outputBytes.length;
                rowsWritten = height;
                return;
            }

            outputBytes = new byte[rowBytes * height];
            bytesWritten = 0;
            rowsWritten = 0;
        }

        // bytesWritten is not advanced here; flushRows adds the chunk length after this call.
        System.arraycopy(source, 0, outputBytes, bytesWritten, source.length);
    }

    /**
     * Zero-fills up to count whole rows of outputBytes starting at bytesWritten and returns the
     * bytes covered. count is capped at the rows left, so height 10, rowsWritten 8 and count 5
     * fills 2 rows and returns 2 × rowBytes. Neither counter is advanced.
     */
    protected int writeDuplicateRows(int count) {
        int remainingRows = height - rowsWritten;
        if (count > remainingRows) {
            count = remainingRows;
        }
        for (int ii = 0; ii < count; ii++) {
            Arrays.fill(outputBytes, bytesWritten + ii * rowBytes, bytesWritten + (ii + 1) * rowBytes, (byte)0);
        }

        return rowBytes * count;
    }

    /**
     * Forces a flush that writes rows in bottom-up padded order. It then resets compression to
     * UNENCODED and pageNumber to 0, so the next image starts from unencoded rows.
     */
    public byte[] finalizeRows(boolean imageCommand) {
        byte[] bytes = flushOutput(true, true);
        compression = RowEncoding.UNENCODED;
        pageNumber = 0;
        return bytes;
    }

    @Override
    public byte[] flushPage(boolean imageCommand) {
        return flushOutput(false, imageCommand);
    }

    @Override
    public byte[] flushOutput(boolean force, boolean finalRows) {
        // force is passed on as flushRows' finalRows flag, which selects the bottom-up padded row
        // order.
        flushRows(force);
        if (compression == RowEncoding.JPEG) {
            // JPEG output skips the base class and returns outputBytes after the horizontal and
            // vertical position transforms.
            rowData = null;
            PositionTransformer.applyHorizontal(this);
            PositionTransformer.applyVertical(this);
            return outputBytes;
        }
        byte[] result = super.flushOutput(false, finalRows);
        // 24-bit direct pixels get their red and blue bytes swapped
        if (source.getFontMode() == PixelLayout.DIRECT_BY_PIXEL && source.getColorSpace().getComponentCount() == 3) {
            return dumpBytes(result);
        }

        return result;
    }

    @Override
    protected void createHeader() {
        header = new RasterHeader();
        header.setHeight(height);
        header.setWidth(width);
        header.setXResolution(resolution);
        header.setYResolution(resolution);
        if (source.getFontMode() == PixelLayout.INDEXED_BY_PIXEL && source.getSymbolTable() != null) {
            header.setPalette(source.getSymbolTable());
            header.setPaletteSize(header.getPalette().getPoints().length);
        } else {
            if (getSamplesPerPixel() <= 8) {
                GrayPalette palette = null;
                if(source.getColorSpace() == ColorSpace2.Gray)
                {
                    palette = FontTableFactory.createGrayPalette(getSamplesPerPixel());
                }
                else
                {
                	palette = FontTableFactory.createPalette(getSamplesPerPixel(), 0.0f, 255.0f, 0.0f, 255.0f, 0.0f, 255.0f);
                }
                
                // A null generated palette leaves the header's palette unset.
                if (palette != null) {
                    header.setPalette(palette);
                    header.setPaletteSize(palette.getPoints().length);
                }
            } else {
                header.setPalette((PointSeries)null);
                header.setPaletteSize(0);
            }

        }

        header.setBitsPerPixel(getSamplesPerPixel());
        header.setPlaneCount(1);
        header.build();
    }

    @Override
    protected PixelLayout getColorMode() {
        return source.getFontMode();
    }

    @Override
    public int getSamplesPerPixel() {
        if (getColorMode() == PixelLayout.INDEXED_BY_PIXEL) {
            return source.getSymbolTable().size();
        }

        return source.getCharEncoding().getBitDepth() * source.getColorSpace().getComponentCount();
    }

    @Override
    public int getRowsWritten() {
        if (compression == RowEncoding.JPEG) {
            return rowsWritten;
        } else {
            return super.getRowsWritten();
        }
    }

    @Override
    public int writeBlankRowsCounted(int count) {
        if (isPageFull()) {
            return 0;
        }
        int remainingRows = getRemainingRows();
        if (count > remainingRows) {
            count = remainingRows;
        }
        Arrays.fill(rowData, (byte)0);
        for (int ii = 0; ii < count; ii++) {
            addPendingRow(new EncodedRow(rowData, 1, RowEncoding.UNENCODED, pendingBytes));
        }

        return rowBytes * count;
    }

    public boolean writeBufferedRows() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }

    @Override
    public void setWidth(int value) {
        width = value;
        if (source != null && getSamplesPerPixel() > 8 && value % 4 > 0) {
            width = 4 * (value / 4);
        }
    }

    private void resetPending() {
        pendingRows = new LinkedList<EncodedRow>();
        pendingBytes = 0;
    }

    /**
     * Appends to the queue and keeps pendingBytes in step; the queue only exists after setSource.
     */
    public void addPendingRow(EncodedRow row) {
        pendingRows.add(row);
        pendingBytes += row.getSize();
    }

    public int getPendingBytes() {
        return pendingBytes;
    }

    /**
     * Derives width from the row length: bits per row divided by samples per pixel, or by 1 for
     * INDEXED_BY_PLANE. For example, rowBytes 300 at 24 bits gives width 100. The field is set
     * directly, bypassing setWidth's rounding, before computeScale runs.
     */
    public void setRowBytes(int value) {
        rowBytes = value;
        int multiple = 1;
        if (!getColorMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
            multiple = getSamplesPerPixel();
        }
        width = rowBytes * 8 / multiple;
        computeScale();
    }

    /**
     * JPEG mode hands only the head of the queue to setOutputData on each call. Other modes encode
     * every queued row into its own in-memory writer, restore the shared writer afterwards, then
     * write the encoded bytes in one of two orders.
     */
    private void flushRows(boolean finalRows) {
        if (compression == RowEncoding.JPEG) {
            if (pendingRows.size() > 0) {
                EncodedRow raster = pendingRows.pop();
                byte[] data = raster.getData();
                setOutputData(data, true);
                // A chunk that is not the whole image advances the counters by its length and by
                // its whole rows, so 30 bytes at rowBytes 10 adds 3 rows.
                if (data.length != rowBytes * height) {
                    bytesWritten += data.length;
                    rowsWritten += data.length / rowBytes;
                }
            }
        } else {
            // push adds at the front, so encoded ends up holding the rows last to first.
            LinkedList<EncodedRow> encoded = new LinkedList<EncodedRow>();
            LittleEndianBinaryWriter temp = writer;

            // A single queued row takes the same steps as the loop below.
            if (pendingRows.size() == 1) {
                EncodedRow row = pendingRows.get(0);
                // Each row is encoded with its own encoding, size and count, published through
                // RowState. RowState is set back to 0 bytes and 4 rows after each row.
                setCompression(row.getEncoding().ordinal());
                writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
                RowState.setRowBytes(row.getSize());
                RowState.setRowCount(row.getCount());
                writeData(row.getData(), row.getData().length, true);
                row.setData(((ByteArrayOutputStream)writer.getStream()).toByteArray());
                encoded.push(row);
                RowState.setRowBytes(0);
                RowState.setRowCount(4);
            } else {
                for (int ii = 0; ii < pendingRows.size(); ii++) {
                    EncodedRow row = pendingRows.get(ii);
                    setCompression(row.getEncoding().ordinal());
                    writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream());
                    RowState.setRowBytes(row.getSize());
                    RowState.setRowCount(row.getCount());
                    writeData(row.getData(), row.getData().length, true);
                    row.setData(((ByteArrayOutputStream)writer.getStream()).toByteArray());
                    encoded.push(row);
                    RowState.setRowBytes(0);
                    RowState.setRowCount(4);
                }
            }

            writer = temp;

            int padding = 0, written = 0;
            // Padding brings each row up to a multiple of 4 bytes, so rowBytes 10 gets 2 padding
            // bytes.
            if (rowBytes % 4 > 0) {
                padding = 4 - rowBytes % 4;
            }

            try {

                // compression here is whatever value it holds after the encoding loop. This branch
                // pops encoded from its front, which is the last queued row first. Within each
                // row, lines are written bottom to top into a zeroed buffer of rowBytes + padding,
                // so the image comes out bottom-up and padded.
                if (compression == RowEncoding.PCL6_DELTA_ROW || finalRows) {
                    for (int ii = 0; ii < pendingRows.size(); ii++) {
                        byte[] data = encoded.pop().getData();
                        // Bytes past the last whole row of a chunk are not written.
                        int rows = data.length / rowBytes;

                        // rows are written last to first, each padded to a multiple of 4 bytes
                        for (int jj = rows - 1; jj > -1; jj--) {
                            byte[] destination = new byte[rowBytes + padding];

                            System.arraycopy(data, jj * rowBytes, destination, 0, rowBytes);

                            writer.write(destination, 0, destination.length);
                        }
                        written += data.length + padding * rows;
                    }
                } else {
                    // Here encoded.get(size - 1) is the first queued row, so rows go out first to
                    // last, lines top to bottom, with no padding.
                    for (int ii = pendingRows.size() - 1; ii > -1; ii--) {
                        byte[] data = encoded.get(ii).getData();
                        int rows = data.length / rowBytes;

                        for (int jj = 0; jj < rows; jj++) {
                            writer.write(data, jj * rowBytes, rowBytes);
                        }

                        written += data.length;
                    }
                }
            } catch(IOException ex) {
                // I/O failures are rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException("Exception caught: ", ex);
            }

            rowsWritten += pendingBytes;
            // The queue is emptied only on this path; a JPEG flush leaves every row after the head
            // still queued.
            resetPending();
        }
    }

    @Override
    protected void applyScale(float xScale, float yScale) {
        dotSize = xScale;
        nominalDotSize = yScale;
    }

    @Override
    protected void applyPageOffset() {
        if (source != null) {
            pageOffset += source.getPath().getMode();
        }
    }

    // copies the 54-byte header and swaps the first and third byte of every following 3-byte pixel
    private byte[] dumpBytes(byte[] source) {
        byte[] result = new byte[source.length];

        System.arraycopy(source, 0, result, 0, 54);
        // The loop stops before a partial group, so bytes after the last whole pixel stay 0: 61
        // bytes swap two pixels and leave byte 60 as zero. The input must hold at least 54 bytes.
        for (int ii = 54; ii + 2 < source.length; ii += 3) {
            result[ii] = source[ii + 2];
            result[ii + 1] = source[ii + 1];
            result[ii + 2] = source[ii];
        }
        return result;
    }
}
