/*
 * Turns raster rows that arrive as PCL-compressed blocks into an in-memory image made of a header
 * followed by rows, written through a little-endian writer into a byte array. beginPage sets the
 * page offset, sizes width and height from the device when they are unset, rounds the row length,
 * writes the header and allocates a zeroed seed row. encodeRows passes each block, this encoder
 * and the writer to a per-method encoder class, or repeats the seed row for blank and duplicate
 * rows; buffered planes in rows are written when the seed row is cleared. bytesWritten counts
 * header plus row bytes, and together with the header's data offset and rowBytes it yields rows
 * written and rows remaining, which cap every write at height. finishPage flushes, rebuilds the
 * header with the final size and rewrites the rows bottom-up, padded to 4 bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.compression.AdaptiveEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionMethod;
import com.belvovio.parser.internal.c.a.p.internal.compression.DeltaRowEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.Pcl6DeltaRowEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.Pcl6RunLengthEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.Pcl6UnencodedEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.RunLengthEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.TiffEncoder;
import com.belvovio.parser.internal.c.a.p.internal.compression.UnencodedEncoder;
import com.belvovio.parser.internal.c.a.p.internal.params.PageParams;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.c.a.p.internal.palette.PixelLayout;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl.document.PclImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PositionTransformer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.UnpackedRasterWriter;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RasterEncoder {

    protected PclPageLayout device;

    // raster parameters
    protected int resolution = 75;
    /**
     * Both dot sizes start from the default resolution of 75; setResolution recomputes dotSize,
     * but nominalDotSize keeps this starting value.
     */
    protected float dotSize = PCLCalculator.dotSizeOf(resolution);
    protected float nominalDotSize = PCLCalculator.dotSizeOf(resolution);
    /**
     * A value of -1 means the size is unset; beginPage then derives it from the device.
     */
    protected int width = -1;
    protected int rowBytes;
    protected int height = -1;
    protected float pageWidth = -1;
    protected float pageHeight = -1;
    /**
     * True when beginPage took the width from the device, which lets finalizeRows shrink it to the
     * longest line seen.
     */
    protected boolean widthComputed = false;
    /**
     * Largest line length reported through updateMaxLineBytes since the last beginPage.
     */
    protected int maxLineBytes = 0;
    protected int orientation = 3;
    protected CompressionMethod compression = CompressionMethod.UNENCODED;
    /**
     * Counts header bytes plus row bytes for the current page; the row counts and the page-full
     * test are derived from it.
     */
    protected int bytesWritten = 0;
    protected int pageNumber;
    protected Point2D.Float origin;
    /**
     * Seed row, rowBytes long after allocateRowBuffer; blank rows zero it and duplicate rows
     * repeat it.
     */
    protected byte[] rowData;
    protected int pageOffset;
    protected byte[] outputBytes;
    protected LittleEndianBinaryWriter writer;
    protected PclImageFormat imageFormat = PclImageFormat.BMP;
    RasterHeader header;
    ColorSettings colorSettings = new ColorSettings(1);
    /**
     * Plane rows for the current raster row, waiting for writeBufferedRows.
     */
    List<RowBuffer> rows = new ArrayList<RowBuffer>();
    /**
     * Once disableReset has been called, resetState keeps width, height and rowBytes.
     */
    boolean resettable = true;

    public RasterEncoder(PclPageLayout device) {
        this.device = device;
    }

    public void writeData(byte[] data, int compressedDataLength, boolean clearSeedRow) {
        // Uses the encoder's current compression setting and starts at index 0 of the block.
        encodeRows(data, 0, compressedDataLength, compression, clearSeedRow);
    }

    // encode row(s)

    public int encodeRows(byte[] data, int dataIndex, int compressedDataLength, CompressionMethod compressionMethod, boolean clearSeedRow) {

        // ignore commands beyond end of page
        if (isPageFull()) {
            // -1 cannot be a byte count, so it marks a block that was ignored because no rows
            // remain on the page.
            return -1;
        }
        // initialize logic to note bytes read or removed

        int bytesChanged = 0;

        try {
            if (data != null && data.length == 0) {
            }

            // write blank rows for raster data that is completely empty
            if ((compressedDataLength == 0)
                    || (compressedDataLength == 1 && compressionMethod.ordinal() > 0
                    && compressionMethod != CompressionMethod.PCL6_UNENCODED)) {
                // blank rows
                if (compressedDataLength == 0 && compressionMethod.ordinal() == 0) {
                    // Only a zero-length block under the first method (ordinal 0) reallocates and
                    // so zeroes the seed row, which makes the repeated row blank; for a one-byte
                    // block under another method except PCL6_UNENCODED, the existing seed row is
                    // repeated as is.
                    allocateRowBuffer();
                }
                // blank row or duplicate row -> duplicate last seed row or clear seed row
                bytesChanged = duplicateLastRow();
                // Rows duplicated are bytes divided by rowBytes, for example 40 / 40 = 1, or 0
                // when the page is full; duplicateLastRow has already added to bytesWritten, so
                // this path returns without adding again.
                advanceCursor(bytesChanged / rowBytes);
                return bytesChanged;
            }

            // Each case's returned count becomes bytesChanged; for ADAPTIVE and PCL6_DELTA_ROW it
            // stays 0 unless buffered rows are flushed below.
            switch (compressionMethod) {
                case UNENCODED:
                    bytesChanged = UnencodedEncoder.encode(this, data, dataIndex, compressedDataLength, writer);
                    break;
                case RUN_LENGTH:
                    bytesChanged = RunLengthEncoder.encode(this, data, dataIndex, compressedDataLength, writer);
                    break;
                case TIFF:
                    bytesChanged = TiffEncoder.encode(this, data, dataIndex, compressedDataLength, writer);
                    break;
                case DELTA_ROW:
                    bytesChanged = DeltaRowEncoder.encode(this, data, dataIndex, compressedDataLength, writer);
                    break;
                case EMPTY_ROW:
                    // write blank rows
                    bytesChanged = writeBlankRows(compressedDataLength);
                    break;
                case ADAPTIVE:
                    allocateRowBuffer();
                    // data shorter than three bytes yields a single blank row
                    if (data.length < 3) {
                        bytesChanged = writeBlankRows(1);
                        break;
                    }
                    AdaptiveEncoder.encode(this, data, compressedDataLength, writer, clearSeedRow);
                    break;
                // repeat the seed row
                case DUPLICATE_ROW:
                    // DUPLICATE_ROW also treats the length as a count, repeating the unchanged
                    // seed row.
                    bytesChanged = writeDuplicateRows(compressedDataLength);
                    break;
                case PCL6_UNENCODED:
                    bytesChanged = Pcl6UnencodedEncoder.encode(this, data, dataIndex, compressedDataLength, writer);
                    break;
                case PCL6_RUN_LENGTH:
                    bytesChanged = Pcl6RunLengthEncoder.encode(this, data, compressedDataLength, writer, clearSeedRow);
                    break;
                // data is encoded with delta row compression
                case PCL6_DELTA_ROW:
                    Pcl6DeltaRowEncoder.encode(this, data, compressedDataLength, writer, clearSeedRow);
                    break;
                default:
                    // unknown method: the remaining bytes count as consumed
                    bytesChanged = data.length - dataIndex;
                    // A fresh zeroed seed row means later blank or duplicate rows come out empty.
                    allocateRowBuffer();
            }

            // write out the rows
            if (clearSeedRow && rows.size() > 0) {
                // Buffered planes are written only when clearSeedRow is set, and the flushed byte
                // count then replaces bytesChanged; otherwise they stay in rows for a later call
                // or for flushOutput.
                bytesChanged = writeBufferedRows();
                advanceCursor(bytesChanged / rowBytes);
            }

            // update bytesWritten
            bytesWritten += bytesChanged;
            return bytesChanged;
        } catch (Exception e) {
            // On any failure the method, length, offset and raw bytes are printed to standard
            // output, and the cause is rethrown inside a RuntimeException, so checked IOExceptions
            // never leave this method.
            System.out.println("compressionMethod: " + compressionMethod);
            System.out.println("dataLength: " + compressedDataLength);
            System.out.println("offset: " + dataIndex);
            System.out.println("data: ");
            dumpBytes(data);
            throw new RuntimeException(e);
        }
    }

    public int duplicateLastRow() throws IOException {
        // Writes one copy of the seed row and counts it itself, returning for example 40 when
        // rowBytes is 40, or 0 when the page is full.
        int bytesChanged = writeDuplicateRows(1);
        bytesWritten += bytesChanged;
        return bytesChanged;
    }

    // setup for raster data
    public void beginPage(int pageNumber) {
        this.pageNumber = pageNumber;
        // pageOffset must be zeroed first because applyPageOffset adds the device rotation to its
        // current value.
        pageOffset = 0;

        applyPageOffset();
        PositionTransformer.shiftToPage(this, pageNumber);

        // Counters restart before the header is written, so bytesWritten covers only this page.
        bytesWritten = 0;
        widthComputed = false;
        maxLineBytes = 0;

        try {
            // compute dotSize based on current specified or implied dimensions
            if (pageNumber > 1) {
                // Only pages after the first recompute dotSize from the page and image dimensions.
                computeScale();
            }

            // default width to cursor remaining length (x axis) if not set
            if (width == -1) {
                // Width in dots is the device width divided by dotSize, made positive and
                // truncated; for example, 2.0 / 0.25 gives 8.
                setWidth((int) Math.abs(PCLCalculator.widthOf(device, this) / dotSize));
                widthComputed = true;
            }

            // compute rowBytes (unpadded length)
            computeRowBytes();

            // default height to cursor remaining length (y axis) if not set
            if (height == -1) {
                // Height uses the same division without taking the absolute value; setHeight also
                // reads origin, or the device position when origin is null.
                setHeight((int) (PCLCalculator.heightOf(device, this) / dotSize));
            }

            // With a zero width or height, no header, writer or seed row is created for the page.
            if (width != 0 && height != 0) {
                // create header / palette
                createHeader();
                // initialize binary writer
                writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream(header.getHeaderSize()));
                // Header bytes count toward bytesWritten, which is why row counts subtract
                // header.getDataOffset().
                bytesWritten += header.writeTo(writer);
                // initialize seed row
                allocateRowBuffer();
                // The new list drops any planes still buffered from an earlier page and takes its
                // capacity from the header.
                rows = new ArrayList<RowBuffer>(header.getRowBufferCount());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] finishPage() {
        // set finish state
        byte[] copy = flushPage(true);
        compression = CompressionMethod.UNENCODED;
        pageNumber = 0;
        return copy;
    }

    public byte[] flushPage(boolean returnImage) {
        return flushOutput(true, returnImage);
    }

    protected byte[] flushOutput(boolean finishFlag, boolean returnImage) {
        // Pending planes are flushed only when fewer than the header's row buffer count are
        // waiting; the header must exist whenever rows is non-empty.
        if (!rows.isEmpty() && rows.size() < header.getRowBufferCount()) {
            try {
                int flushedBytes = writeBufferedRows();
                // Advances by the rows actually written, as the other calls do.
                advanceCursor(flushedBytes / rowBytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }
        // remove extra bytes per row and extra rows
        if (finishFlag) {
            // finalizeRows replaces the writer with the rebuilt image, and the copy below is taken
            // from that new writer.
            finalizeRows(returnImage);
        }

        // clear working seed row array
        rowData = null;
        // With no writer (no header was created, or the page was already flushed), whatever
        // outputBytes last held is returned, possibly null.
        if (writer != null) {

            outputBytes = ((ByteArrayOutputStream) writer.getOutput()).toByteArray();
            // Clearing the writer makes a repeated flush return the same bytes without moving the
            // position again.
            writer = null;

            PositionTransformer.resetPosition(this);
            PositionTransformer.finishPosition(this);
        }

        return outputBytes;

    }

    public PclPageLayout getDevice() {
        return device;
    }

    public void setDevice(PclPageLayout device) {
        this.device = device;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
        // nominalDotSize is not updated here.
        dotSize = PCLCalculator.dotSizeOf(resolution);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Rounds the width up so that a row of samples bits per pixel fills whole bytes;
     * INDEXED_BY_PLANE counts one bit per pixel. For example, width 10 with samples 3 gives 30 / 8
     * = 3 bytes, and 3 * 8 / 3 = 8 < 10, so rowBytes becomes 6 and width becomes 16.
     */
    protected void computeRowBytes() {
        int samples = 1;
        if (!getColorMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
            samples = getSamplesPerPixel();
        }
        rowBytes = samples * width / 8;

        if (rowBytes * 8 / samples < width) {
            rowBytes += samples;
        }
        width = rowBytes * 8 / samples;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        Point2D.Float temp = origin;
        if (temp == null) {
            temp = device.getPosition();
        }
        if (height * dotSize > device.getPageModel().getTop() - temp.y) {
            int clippedHeight = (int) ((device.getPageModel().getTop() - temp.y) / dotSize);
        }
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Only 0 and 3 are accepted; any other value leaves the orientation unchanged.
        if (orientation == 0 || orientation == 3) {
            this.orientation = orientation;
        }
    }

    public int getCompression() {
        return compression.ordinal();
    }

    /**
     * An index outside the method list leaves the current compression unchanged; getCompression
     * returns the ordinal, so the two round-trip.
     */
    public void setCompression(int i) {
        CompressionMethod[] values = CompressionMethod.getValues();
        if (i >= 0 && i < values.length) {
            compression = values[i];
        }
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    public int getMaxLineBytes() {
        return maxLineBytes;
    }

    public void updateMaxLineBytes(int length) {
        // For example, lines of 12, 40 and 30 bytes leave 40.
        maxLineBytes = Math.max(maxLineBytes, length);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Unlike writeBlankRows, this also adds the bytes to bytesWritten.
     */
    public int writeBlankRowsCounted(int rowCount) {
        int counted = writeBlankRows(rowCount);
        bytesWritten += counted;
        return counted;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    protected void applyPageOffset() {
        // visible page model in orientation 3 starts rotated by 270 degrees
        if (orientation == 3 && device.getPageModel().isVisible()) {
            pageOffset = 270;
        }
        // Rotation is added on top; for example, orientation 3 with a visible model and rotation
        // 90 gives 360.
        pageOffset += device.getRotation();
    }

    public byte[] getRowData() {
        return rowData;
    }

    public void setRowData(byte[] rowData) {
        this.rowData = rowData;
    }

    public Point2D.Float getOrigin() {
        return origin;
    }

    public void setOrigin(Point2D.Float origin) {
        this.origin = origin;
    }

    /**
     * The page number is handled last because beginPage uses the orientation, height and width set
     * just above; a value of -10 or lower leaves that setting alone.
     */
    public void applyPageParams(PageParams ip) {
        if (ip.getOrientation() > -10) {
            setOrientation(ip.getOrientation());
        }
        if (ip.getHeight() > -10) {
            setHeight(ip.getHeight());
        }
        if (ip.getWidth() > -10) {
            setWidth(ip.getWidth());
        }
        if (ip.getPageNumber() > -10) {
            beginPage(ip.getPageNumber());
        }
    }

    public RasterHeader getHeader() {
        return header;
    }

    public void setHeader(RasterHeader header) {
        this.header = header;
    }

    public float getDotSize() {
        return dotSize;
    }

    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    public ColorSettings getColorSettings() {
        return colorSettings;
    }

    public void setColorSettings(ColorSettings colorSettings) {
        this.colorSettings = colorSettings;
    }

    public PclImageFormat getImageFormat() {
        return imageFormat;
    }

    public void addRow(RowBuffer row) {
        rows.add(row);
    }

    public List<RowBuffer> getRows() {
        return rows;
    }

    public int getRowsWritten() {
        // For example, 1300 bytes written with a data offset of 100 and rowBytes 40 gives (1300 -
        // 100) / 40 = 30 rows.
        return (bytesWritten - header.getDataOffset()) / rowBytes;
    }

    protected void createHeader() {
        // Replaces any earlier header; colorSettings.getPalette() must be non-null, because its
        // entry count is read unconditionally.
        header = new RasterHeader();
        header.setHeight(height);
        header.setWidth(width);
        header.setHorizontalResolution(resolution);
        header.setVerticalResolution(resolution);
        if (colorSettings.getPalette() != null) {
            header.setPalette(colorSettings.getPalette());
        }
        header.setPaletteSize(colorSettings.getPalette().getEntryCount());

        // Samples per pixel: INDEXED_BY_PLANE uses the computed count, DIRECT_BY_PLANE uses 3, and
        // every other layout uses 1.
        if (getColorMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
            header.setSamplesPerPixel(getSamplesPerPixel());
        } else if (getColorMode().equals(PixelLayout.DIRECT_BY_PLANE)) {
            header.setSamplesPerPixel(3);
        } else {
            header.setSamplesPerPixel(1);
        }

        header.setDataLength(header.getPayload().getBytes().length);
        header.finish();
    }

    protected void allocateRowBuffer() {
        rowData = new byte[rowBytes];
        Arrays.fill(rowData, (byte) 0);
    }

    public void advanceCursor(int rowCount) {
        // Moves the device by rows times dotSize; for example, 4 rows at 0.5 moves it by 2.0.
        PCLCalculator.advanceBy(device, rowCount * dotSize);
    }

    public int writeBlankRows(int rowCount) {
        // The count is capped at the remaining rows, so asking for 10 with 3 left writes 3; the
        // seed row is zeroed first, so later duplicate rows are blank too, and rowData must
        // already be allocated.
        if (isPageFull()) {
            return 0;
        }
        int remainingRows = getRemainingRows();
        if (rowCount > remainingRows) {
            rowCount = remainingRows;
        }
        Arrays.fill(rowData, (byte) 0);

        try {
            for (int i = 0; i < rowCount; i++) {
                writer.write(rowData, 0, rowBytes);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rowBytes * rowCount;
    }

    public void fillRemainingRows() {
        // The row count is the device's vertical move since its last position divided by dotSize,
        // truncated; for example, 3.0 / 0.5 gives 6.
        int remainingRows = (int) ((device.getPosition().getY() - device.getLastPosition().getY()) / dotSize);
        bytesWritten += writeBlankRows(remainingRows);
    }

    // implements FILL RASTER ROWS
    private int writeDuplicateRows(int rowCount) {
        // Capped like writeBlankRows, but the seed row keeps its contents.
        if (isPageFull()) {
            return 0;
        }
        int remainingRows = getRemainingRows();
        if (rowCount > remainingRows) {
            rowCount = remainingRows;
        }
        try {
            for (int i = 0; i < rowCount; i++) {
                writer.write(rowData, 0, rowBytes);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rowCount * rowBytes;
    }

    protected int getRemainingRows() {
        // Row size is read from rowBytes, so row counts here and in getRowsWritten agree.
        int writtenRows = (bytesWritten - header.getDataOffset()) / rowBytes;
        // For example, height 100 with 30 rows written leaves 70.
        return height - writtenRows;
    }

    protected boolean isPageFull() {
        // The page counts as full when no rows remain.
        return getRemainingRows() < 1;
    }

    /**
     * Prints signed byte values, 16 per line, for the failure report in encodeRows.
     */
    private void dumpBytes(byte[] data) {
        if (data == null) {
            System.out.println("null");
            return;
        }
        System.out.print("{");
        for (int i = 0; i < data.length; i++) {
            if (i % 16 == 0 && i != 0) {
                System.out.print("\n");
            }
            System.out.print(data[i] + ", ");
        }
        System.out.print("}");
    }

    private void finalizeRows(boolean returnImage) {
        // finalize image for return

        // if no rows were captured, put image fields in restored state
        if (bytesWritten == header.getDataOffset()) {
            width = 0;
            height = 0;
            rowBytes = 0;
            return;
        }
        // compute final height
        int remainingRows = getRemainingRows();
        // The old row length is kept as the stride for reading rows out of the old bytes after
        // width is recomputed.
        int priorRowBytes = rowBytes;
        // The final height is the number of rows actually written; for example, 100 with 70
        // remaining becomes 30.
        setHeight(height - remainingRows);
        int samples = 1;
        if (!getColorMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
            samples = getSamplesPerPixel();
        }
        if (widthComputed) {
            // The width shrinks to the longest line; for example, maxLineBytes 12 with one sample
            // gives 96, and rowBytes is then rounded again.
            setWidth(8 * maxLineBytes / samples);
            computeRowBytes();
        }

        // pad each row to a multiple of 4 bytes
        int padForOpenWord = 0;
        // For example, rowBytes 6 gives 2 pad bytes, and rowBytes 8 gives none.
        if (rowBytes % 4 > 0) {
            padForOpenWord = 4 - (rowBytes % 4);
        }
        try {
            if (writer != null) {
                // A snapshot of the old header and rows, which is the source for the rewrite
                // below.
                outputBytes = ((ByteArrayOutputStream) writer.getOutput()).toByteArray();
            }

            // reconstruct header
            bytesWritten = 0;
            // The header is rebuilt from the final size and bytesWritten restarts from it; samples
            // per pixel is then forced to 1, overriding createHeader.
            createHeader();
            header.setSamplesPerPixel(1);
            writer = new LittleEndianBinaryWriter(new ByteArrayOutputStream(header.getHeaderSize() + padForOpenWord * height));
            bytesWritten += header.writeTo(writer);

            int notUsed = 1;
            // For INDEXED_BY_PLANE each stored row spans rowBytes times the sample count; for
            // other layouts it spans a single rowBytes.
            if (getColorMode().equals(PixelLayout.INDEXED_BY_PLANE)) {
                notUsed = getSamplesPerPixel();
            }
            // write rows bottom-up
            for (int i = height - 1; i > -1; i--) {
                // Rows are copied last to first, so the first row received ends up last, and the
                // new array supplies zero pad bytes; with a data offset of 100, an old stride of
                // 40 and i = 2, the copy starts at byte 180.
                byte[] b = new byte[rowBytes * notUsed + padForOpenWord];
                System.arraycopy(outputBytes, header.getDataOffset() + i * priorRowBytes * notUsed, b, 0, rowBytes * notUsed);
                writer.write(b, 0, b.length);
                bytesWritten += rowBytes * notUsed + padForOpenWord;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /***********************************************
     * Buffered row output writers
     *
     * @return the number of bytes written.
     * @throws IOException
     **********************************************/

    private int writeBufferedRows() throws IOException {
        // A single buffered row is written directly, expanded when the palette is enabled, the
        // layout is DIRECT_BY_PIXEL and the color space is not gray; several rows are interleaved
        // as planes. The count returned is the unexpanded length, so row arithmetic stays in
        // seed-row units.
        if (rows.size() > 0) {
            int bytesChanged = 0;

            // single plane
            if (rows.size() == 1) {
                RowBuffer row = rows.get(0);
                byte[] b = row.getBytes();
                // if palette is enabled, expand to standard raster
                if (colorSettings.getPalette().isEnabled()
                        && getColorMode().equals(PixelLayout.DIRECT_BY_PIXEL)
                        && !colorSettings.getColorSpace().equals(ColorSpace2.Gray)) {
                    b = UnpackedRasterWriter.expandRow(b, rowBytes);
                }
                writer.write(b, 0, b.length);
                bytesChanged = row.getBytes().length;
            } else {
                bytesChanged = writeInterleavedPlanes();
            }
            // Clearing rows lets the next raster row start with an empty buffer.
            rows.clear();
            return bytesChanged;
        }
        return 0;
    }

    /**
     * Each plane is replaced by its unpacked form, which must be eight times rowBytes long; any
     * mismatch throws a RuntimeException that lists each plane's length divided by 8.
     */
    int writeInterleavedPlanes() throws IOException {
        int length = 0;
        boolean rowsMismatch = false;
        // check that data lengths all match
        for (int i = 0; i < rows.size(); i++) {
            byte[] array = UnpackedRasterWriter.unpackRow(rows.get(i).getBytes());
            rows.get(i).setBytes(array);
            if (array.length / 8 != rowBytes) {
                rowsMismatch = true;
            }
        }

        if (rowsMismatch) {
            StringBuilder sb = new StringBuilder("Raster planes data is inconsistent:");
            for (int i = 0; i < rows.size(); i++) {
                sb.append(" plane");
                sb.append(i);
                sb.append(" = ");
                sb.append(rows.get(i).getBytes().length / 8);
                sb.append(",");
            }
            sb.append(", image width = ");
            sb.append(rowBytes);
            throw new RuntimeException(sb.toString());
        }

        // interleave unpacked data
        byte[] array = new byte[width * rows.size()];
        // Entry i of plane j goes to index i * planes + j; for example, with 3 planes, entry 2 of
        // plane 1 lands at 7, and only the first width entries of each plane are used.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < rows.size(); j++) {
                array[i * rows.size() + j] = rows.get(j).getBytes()[i];
            }
        }
        // write the interleaved raster in packed form
        array = UnpackedRasterWriter.interleave(array, array.length, 1);

        writer.write(array, 0, array.length);
        // Returns each plane's share of the packed output, the total divided by the plane count.
        length = array.length / rows.size();
        return length;
    }

    LittleEndianBinaryWriter getWriter() {
        return writer;
    }

    /**
     * Holds one plane's bytes for a raster row; writeInterleavedPlanes swaps them for the unpacked
     * form through setBytes.
     */
    public class RowBuffer {
        byte[] bytes;

        public RowBuffer(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * A missing pageWidth is derived from the device and stored; for example, pageWidth -1, width
     * 200 and a device width of 50 give pageWidth 50 and scaleX 0.25, and when both are unset the
     * scale stays 1.
     */
    protected void computeScale() {
        //compute scale from spec
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (pageWidth == -1) {
            if (width == -1) {
                scaleX = 1.0f;
            } else {
                pageWidth = PCLCalculator.widthOf(device, this);
                scaleX = pageWidth / width;
            }
        } else {
            if (width == -1) {
                scaleX = PCLCalculator.widthOf(device, this) / pageWidth;
            } else {
                scaleX = pageWidth / width;
            }
        }
        // compute scaleY
        if (pageHeight == -1) {
            if (height == -1) {
                scaleY = 1.0f;
            } else {
                pageHeight = PCLCalculator.heightOf(device, this);
                scaleY = pageHeight / height;
            }
        } else {
            if (height == -1) {
                scaleY = PCLCalculator.heightOf(device, this) / pageHeight;
            } else {
                scaleY = pageHeight / height;
            }
        }

        // apply scale factors
        applyScale(scaleX, scaleY);
    }

    protected void applyScale(float x, float y) {
        // The smaller factor becomes dotSize, so 0.25 and 0.5 give 0.25.
        dotSize = Math.min(x, y);
    }

    protected PixelLayout getColorMode() {
        return colorSettings.getPixelLayout();
    }

    public int getSamplesPerPixel() {
        // A plane count of 0 falls back to pixel depth times 1 for gray or 3 otherwise; for
        // example, depth 8 in a non-gray space gives 24.
        int samplesPerPixel = colorSettings.getPlaneCount();
        if (samplesPerPixel == 0) {
            int planeCount = colorSettings.getColorSpace().equals(ColorSpace2.Gray) ? 1 : 3;
            samplesPerPixel = colorSettings.getPixelDepth() * planeCount;
        }

        return samplesPerPixel;
    }

    public float getNominalDotSize() {
        return nominalDotSize;
    }

    public void resetState() {
        if (resettable) {
            width = -1;
            height = -1;
            rowBytes = 0;
        }
    }

    public void disableReset() {
        resettable = false;
    }

    public RasterEncoder copyWithDevice(Pcl5PageState ps) {
        // The copy shares the writer and header objects with this encoder, so output from either
        // goes to the same stream, while colorSettings and origin are cloned; rows, rowData,
        // maxLineBytes, widthComputed, compression and resettable start at their defaults.
        RasterEncoder copyEncoder = new RasterEncoder(ps);
        copyEncoder.colorSettings = (ColorSettings) colorSettings.clone();
        copyEncoder.pageHeight = pageHeight;
        copyEncoder.setPageWidth(pageWidth);
        copyEncoder.height = height;
        copyEncoder.imageFormat = imageFormat;
        copyEncoder.pageNumber = pageNumber;
        copyEncoder.orientation = orientation;
        copyEncoder.resolution = resolution;
        copyEncoder.pageOffset = pageOffset;
        copyEncoder.dotSize = dotSize;
        if (origin != null)
            copyEncoder.origin = (Point2D.Float) origin.clone();
        copyEncoder.writer = writer;
        copyEncoder.header = header;
        copyEncoder.bytesWritten = bytesWritten;
        copyEncoder.width = width;
        copyEncoder.rowBytes = rowBytes;
        return copyEncoder;
    }


}
