/*
 * Decodes CCITT-compressed TIFF data (TIFF compressions 2, 3 and 4) into int pixel buffers and
 * hands them to a PixelProcessor. decode wraps the reader in a StripDecoder, which picks one row
 * decoder from the compression and T4 options and then, for each area RegionSplitter gives it,
 * decodes a pixel buffer and splits it again through a RegionCopier that passes sub-areas to the
 * sink. All row decoders of one StripDecoder share one BitReader and one RunTable: they read codes
 * from the bit stream and record runs in the table, which tracks row, position and color.
 * Two-dimensional rows are decoded against the previous row's changes, taken from the table at
 * each row break. Decoding errors go to reportError, which fills or throws depending on the load
 * options' error mode.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.CodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.Code;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.encoding.RecordKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.RunTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tables.CodeTables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imagedata.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imagedata.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/// <summary>
/// Represents decoder for CCITT FAX compression.
/// </summary>
public class CcittFaxDecoder extends TiffDecoderBase {
    /**
     * Load options whose error mode and parameter are passed to every row decoder; when null, the
     * decoders' error mode stays 0 and every reported error throws.
     */
    private final LoadOptions2 source;
    /**
     * Static, so one limit applies to every instance; writeRegion rejects any area whose width
     * times height exceeds it, and a value of zero or less turns the check off.
     */
    private static int maxPixelCount;

    public CcittFaxDecoder(TiffOptions2 tiffDataType, int pixelBits, int samplesPerPixel,
                           LoadOptions2 source) {
        super(tiffDataType, pixelBits, samplesPerPixel);
        this.source = source;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    /**
     * Builds a new StripDecoder on each call, so row decoder state never carries from one call to
     * the next, and gives it to RegionSplitter as the writer for the requested bounds.
     */
    @Override
    public void decode(TiffReader reader, Rectangle2 bounds, PixelProcessor dataStream) {
        Rectangle2 region = bounds;
        StripDecoder decoder = new StripDecoder(this, reader, dataStream, region.getBounds());
        RegionSplitter.processArea(region.getBounds(), decoder);
    }

    /**
     * Chooses its row decoder once, in the constructor; then, for each area passed to writeRegion,
     * it decodes that area into a new int buffer and forwards the buffer through a RegionCopier.
     */
    private static class StripDecoder implements ImageWriter2 {
        private final RowDecoderBase decoder;
        private final PixelProcessor sink;

        public StripDecoder(CcittFaxDecoder ccitt, TiffReader reader, PixelProcessor dest, Rectangle2 region) {
            this.sink = dest;
            long[] sourceStreams = ccitt.getColorMap().getStripOffsets();
            int rowsPerStrip = ccitt.getRowsPerStrip();
            // The bit reader is built from the file's byte order, fill order, strip count and rows
            // per strip; the value moveTo returns for the region's stride becomes the run table's
            // stride.
            BitReader bitReader = new BitReader(reader.getByteOrder(),
                    ccitt.getColorMap(), ccitt.getFillOrder(), sourceStreams.length, rowsPerStrip);
            int stride = bitReader.moveTo(region.getStride());
            // The last argument is true only when the photometric interpretation is 0, which TIFF
            // defines as WhiteIsZero.
            RunTable runs = new RunTable(region.getBounds(), ccitt.getImageWidth(),
                    stride, (ccitt.getColorMap().getPhotometric() == 0));
            LoadOptions2 options2 = ccitt.source;
            // Values follow TIFF compression codes: 2 is modified Huffman, 3 is CCITT T.4 and 4 is
            // CCITT T.6; any other value throws with the enum name of the code.
            switch (ccitt.getCompression()) {
                case 3:
                    // T4Options bit 1 (0x2) marks uncompressed mode, which is rejected, and bit 0
                    // (0x1) marks two-dimensional coding, which selects the mixed decoder;
                    // otherwise Fax3Decoder decodes every row one-dimensionally.
                    long t4options = ccitt.getColorMap().getT4Options();
                    if ((t4options & 0x2) == 0x2) {
                        throw new TiffOptionsException("Uncompressed mode is not supported for CcittFax3.");
                    }
                    if ((t4options & 0x1) == 0x1) {
                        decoder = new Fax3TwoDimDecoder(ccitt.getImageWidth(),
                                bitReader, runs, options2, region.getBounds());
                    } else {
                        decoder = new Fax3Decoder(ccitt.getImageWidth(), bitReader,
                                runs, options2, region.getBounds());
                    }
                    break;
                case 2:
                    decoder = new HuffmanDecoder2(ccitt.getImageWidth(), bitReader,
                            runs, options2, region.getBounds());
                    break;

                case 4:
                    decoder = new Fax4Decoder(ccitt.getImageWidth(), bitReader,
                            runs, options2, region.getBounds());
                    break;

                default:
                    throw new TiffOptionsException(StringUtils.concat(new String[]{"The compression ",
                            EnumBase.getName(CompressionType.class, ccitt.getCompression()), " is not supported"}));
            }
        }

        @Override
        public void writeRegion(Rectangle2 region) {
            // The check runs before any buffer is allocated; for example, with a limit of 1000000
            // a 2000 by 600 area throws, since 1200000 is larger.
            int availablePixels = region.getWidth() * region.getHeight();
            if (CcittFaxDecoder.getMaxPixelCount() > 0 && availablePixels > CcittFaxDecoder.getMaxPixelCount()) {
                throw new OutOfMemoryException();
            }
            // The buffer covers the whole area; RegionSplitter then feeds the copier sub-areas,
            // which it either passes through unchanged or copies out of this buffer.
            int[] pixels = decoder.decodeRegion(region.getBounds());
            RegionCopier copier = new RegionCopier(pixels, sink, region.getBounds());
            RegionSplitter.processArea(region.getBounds(), copier);
        }

        /**
         * Adds region-level decoding on top of the shared reader and run table: each subclass
         * implements decodeStrip as a loop over rows, using readNextCode for the code before a row
         * and handleMatchingRun at row breaks.
         */
        private static abstract class RowDecoderBase extends BitDecoderBase {
            /**
             * Column of the bounds this decoder was built for; decodeRegion compares each region's
             * X with it to set matchesComponent.
             */
            private final int componentIndex;
            private boolean matchesComponent;

            protected RowDecoderBase(BitReader bitReader, RunTable codes, LoadOptions2 options2, Rectangle2 bounds) {
                super(bitReader, codes, options2);
                this.componentIndex = bounds.getX();
            }

            /**
             * Allocates a new buffer on each call and points the run table at it, so the runs
             * decodeStrip adds land in this buffer; matchesComponent must be set first because
             * handleMatchingRun reads it.
             */
            public int[] decodeRegion(Rectangle2 region) {
                int[] pixels = new int[region.getWidth() * region.getHeight()];
                matchesComponent = this.componentIndex == region.getX();
                codes.setTarget(pixels, region.getBounds());
                decodeStrip();
                return pixels;
            }

            protected abstract void decodeStrip();

            /**
             * Returns a valid result unless a lookup reports major 2, in which case the tag
             * becomes value and valid is false. While 11-bit lookups report major 0, the first
             * loop steps one bit at a time until the next 11 bits are all zero; the second loop
             * then skips whole zero bytes while 8-bit lookups report major 0. Only if both loops
             * end this way are the remaining zero bits and the one bit after them consumed; any
             * other major stops early with a valid result.
             */
            protected static CodeResult readNextCode(BitReader bitReader) {
                boolean exit;
                CodeResult result = new CodeResult();
                result.valid = true;
                for (exit = true; exit; ) {
                    RecordKey key = bitReader.read(11, false).copy();
                    if (key.major == 2/*Error*/) {
                        result.value = key.tag;
                        result.valid = false;
                        exit = false;
                    } else if (key.major == 0 /*Found*/) {
                        if (bitReader.peek(11) == 0) {
                            break;
                        }
                        bitReader.skip(1);
                    } else {
                        exit = false;
                    }
                }
                if (exit) {
                    for (; exit; ) {
                        RecordKey key = bitReader.read(8, false).copy();
                        if (key.major == 2/*Error*/) {
                            result.value = key.tag;
                            result.valid = false;
                            exit = false;
                        } else if (key.major == 0/*Found*/) {
                            if (bitReader.peek(8) == 0) {
                                bitReader.skip(8);
                            } else {
                                break;
                            }
                        } else {
                            exit = false;
                        }
                    }
                    if (exit) {
                        while (bitReader.peek(1) == 0) {
                            bitReader.skip(1);
                        }
                        bitReader.skip(1);
                    }
                }
                return result;
            }

            /**
             * Acts only for regions that start at the decoder's own column. When the reader's last
             * run equals the run table's position, the reader is moved to that position and true
             * is returned, which makes callers reset their reference changes; otherwise nothing
             * moves and the result is false.
             */
            protected boolean handleMatchingRun() {
                if (!matchesComponent) {
                    return false;
                }
                int lastRun = bitReader.getLastRun();
                int startX = codes.getPosition();
                if (lastRun == startX) {
                    bitReader.moveTo(codes.getPosition());
                    return true;
                }
                return false;
            }
        }

        /**
         * Decodes every row one-dimensionally with no code read before a row; at each row break,
         * after advancing and the optional realignment, the reader is byte-aligned, because
         * modified Huffman rows start on byte boundaries.
         */
        private static class HuffmanDecoder2 extends OneDimDecoder {
            public HuffmanDecoder2(int imageWidth, BitReader bitReader, RunTable codes,
                                   LoadOptions2 source, Rectangle2 bounds) {
                super(imageWidth, bitReader, codes, source, bounds.getBounds());
            }

            @Override
            protected void decodeStrip() {
                while (codes.hasMoreRows()) {
                    if (codes.hasRowBreak()) {
                        codes.advanceRow();
                        handleMatchingRun();
                        bitReader.byteAlign();
                    }
                    decodeRow();
                }
            }
        }

        /**
         * Decodes every row two-dimensionally. The first row, and any row after a realignment,
         * uses the reference {imageWidth, 0}: one run across the whole width followed by a
         * zero-length run. Every other row uses the changes the run table held before advancing.
         */
        private static class Fax4Decoder extends RowDecoderBase {
            private final TwoDimDecoder twoD;
            private final int imageWidth;

            public Fax4Decoder(int imageWidth, BitReader bitReader, RunTable codes, LoadOptions2 source,
                               Rectangle2 bounds) {
                super(bitReader, codes, source, bounds.getBounds());
                this.twoD = new TwoDimDecoder(codes, imageWidth, bitReader, source);
                this.twoD.setReferenceChanges(new int[]{imageWidth, 0});
                this.imageWidth = imageWidth;
            }

            @Override
            protected void decodeStrip() {
                while (codes.hasMoreRows()) {
                    if (codes.hasRowBreak()) {
                        // Taken before advanceRow, so these are the changes of the row that just
                        // finished.
                        int[] changes = codes.getReferenceChanges();
                        codes.advanceRow();
                        if (handleMatchingRun()) {
                            changes = new int[]{imageWidth, 0};
                        }
                        twoD.setReferenceChanges(changes);
                    }
                    twoD.decodeRow();
                }
            }
        }

        /**
         * One-dimensional T.4 decoding in which each row is preceded by a code read with
         * readNextCode; an invalid code goes to reportError and the loop starts over without
         * calling decodeRow on that pass.
         */
        private static class Fax3Decoder extends OneDimDecoder {
            public Fax3Decoder(int imageWidth, BitReader bitReader, RunTable codes, LoadOptions2 source,
                               Rectangle2 bounds) {
                super(imageWidth, bitReader, codes, source, bounds.getBounds());
            }

            @Override
            protected void decodeStrip() {
                while (codes.hasMoreRows()) {
                    if (codes.hasRowBreak()) {
                        codes.advanceRow();
                        handleMatchingRun();
                    }
                    if (codes.isRowStart()) {
                        CodeResult result = readNextCode(bitReader).copy();
                        if (!result.valid) {
                            reportError(result.value);
                            continue;
                        }
                    }
                    decodeRow();
                }
            }
        }

        /**
         * Mixed T.4 decoding: after each row's leading code, one tag bit chooses between
         * one-dimensional decoding and two-dimensional decoding against the previous row's
         * changes. The choice is kept in isOneDimensional until the next row start, because the
         * tag is read only when the table is at a row start.
         */
        private static class Fax3TwoDimDecoder extends OneDimDecoder {
            private final TwoDimDecoder twoD;
            private boolean isOneDimensional;
            /**
             * Changes of the finished row, taken before advanceRow; set to null after a
             * realignment, so a two-dimensional row that follows goes through TwoDimDecoder's
             * missing-changes error path.
             */
            private int[] lastChanges;

            public Fax3TwoDimDecoder(int imageWidth, BitReader bitReader, RunTable codes, LoadOptions2 source,
                                     Rectangle2 bounds) {
                super(imageWidth, bitReader, codes, source, bounds.getBounds());
                this.twoD = new TwoDimDecoder(codes, imageWidth, bitReader, source);
            }

            @Override
            protected final void decodeStrip() {
                while (codes.hasMoreRows()) {
                    if (codes.hasRowBreak()) {
                        lastChanges = codes.getReferenceChanges();
                        codes.advanceRow();
                        if (handleMatchingRun())
                            lastChanges = null;
                    }
                    if (codes.isRowStart()) {
                        CodeResult result = readNextCode(bitReader).copy();
                        if (!result.valid) {
                            reportError(result.value);
                            continue;
                        }
                        // The tag bit is looked at here and passed over by the skip below; a
                        // nonzero minor marks a one-dimensional row and a zero minor a
                        // two-dimensional one.
                        RecordKey key = bitReader.read(1, true).copy();
                        if (key.major != 0) {
                            reportError(result.value);
                            continue;
                        }
                        isOneDimensional = key.minor != 0;
                        bitReader.skip(1);
                        // Setting the reference also zeroes TwoDimDecoder's index and both
                        // columns, so this happens only at a row start.
                        if (!isOneDimensional) {
                            twoD.setReferenceChanges(lastChanges);
                        }
                    }
                    if (isOneDimensional) {
                        decodeRow();
                    } else {
                        twoD.decodeRow();
                    }
                }
            }
        }

        /**
         * Decodes one row against a reference stored as alternating run lengths: referenceColumn
         * is the sum of the changes consumed so far, changeIndex points at the next change, and
         * currentColumn is how far the current row has been decoded. Each mode code adds runs to
         * the shared table and moves these positions. Without reference changes, decodeRow reports
         * an error instead of decoding.
         */
        private static class TwoDimDecoder extends BitDecoderBase {
            private final int rowWidth;
            private int[] changes;
            private int changeIndex;
            private int referenceColumn;
            private int currentColumn;

            public TwoDimDecoder(RunTable codes, int imageWidth, BitReader bitReader, LoadOptions2 source) {
                super(bitReader, codes, source);
                this.rowWidth = imageWidth;
            }

            public void setReferenceChanges(int[] value) {
                this.changes = value;
                changeIndex = 0;
                referenceColumn = 0;
                currentColumn = 0;
            }

            public void decodeRow() {
                Code[] codesRead = new Code[rowWidth * 2];
                int codeCount = 0;
                if (changes != null) {
                    while (currentColumn < rowWidth) {
                        // Mode codes are looked up from 7 bits ahead, and the matched code's
                        // length, the low byte of its value, is then skipped.
                        RecordKey key = bitReader.read(7, true).copy();
                        // A major other than 0 reports the tag and ends the row by moving
                        // currentColumn to rowWidth; each error path in this class ends the row
                        // the same way.
                        if (key.major != 0) {
                            reportError(key.tag);
                            currentColumn = rowWidth;
                            break;
                        }
                        int minor = key.minor;
                        Code code = Code.find(CodeTables.getModeCodes(), minor);
                        bitReader.skip(code.getValue() & 0xFF);
                        codesRead[codeCount++] = code;
                        int adjust;
                        int passWork;
                        int col;
                        int run;
                        // Mode 1 is pass, 2 horizontal, 3 to 5 vertical, 12 fills the rest of the row.
                        switch (code.getMode()) {
                            // Horizontal mode decodes two runs, starting in the current color:
                            // with color 0 the first lookup uses 12 bits and the second 13,
                            // otherwise 13 and then 12. These are the same bit counts
                            // OneDimDecoder uses for the white and black tables. If both runs
                            // succeed, the reference then skips change pairs up to currentColumn.
                            case 2:
                                col = 13;
                                run = 12;
                                if (codes.getColor() == 0) {
                                    col = 12;
                                    run = 13;
                                }
                                if (decodeHorizontal(col) && decodeHorizontal(run)) {
                                    // Example: referenceColumn 0, changes {4, 6, 10, 3} and
                                    // currentColumn 12 after both runs: the first pair brings
                                    // referenceColumn to 10 with changeIndex 2, and the loop stops
                                    // there because 10 + 10 = 20 is past 12.
                                    while (changeIndex < changes.length - 1
                                            && referenceColumn + changes[changeIndex] <= currentColumn) {
                                        referenceColumn += changes[changeIndex++];
                                        referenceColumn += changes[changeIndex++];
                                    }
                                }
                                break;
                            // Pass mode moves the reference forward by one change pair and adds a
                            // run up to it with no endRun, unlike horizontal and vertical runs.
                            // Example: referenceColumn 0, changes {5, 3, ...}, currentColumn 2:
                            // referenceColumn becomes 8 and a run of 6 is added.
                            case 1:
                                if (changeIndex + 1 >= changes.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    currentColumn = rowWidth;
                                    break;
                                }
                                referenceColumn += changes[changeIndex++];
                                referenceColumn += changes[changeIndex++];
                                passWork = referenceColumn - currentColumn;
                                codes.addRun(passWork);
                                currentColumn += passWork;
                                break;
                            // Vertical modes end the next run relative to the next reference
                            // change, at offset 0, +length or -length of the code.
                            case 3:
                                decodeVertical(0);
                                break;

                            case 4:
                                decodeVertical(code.getLength());
                                break;
                            case 5:
                                decodeVertical(-code.getLength());
                                break;
                            // Mode 12 closes the row with one run up to rowWidth, again without
                            // endRun.
                            case 12:
                                adjust = rowWidth - currentColumn;
                                if (adjust > 0) {
                                    codes.addRun(adjust);
                                    currentColumn += adjust;
                                }
                                break;
                        }
                    }
                } else {
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    currentColumn = rowWidth;
                }
            }

            /**
             * Reads one run in the current color, using the white table for color 0 and the black
             * table for color 1, with the given number of lookup bits. Make-up codes add to adjust
             * until a terminating code adds its own length and commits the total as one run; for
             * example, 128 followed by 7 gives a run of 135. A false result means currentColumn is
             * already at rowWidth, so the caller skips the second run and the reference update.
             */
            private boolean decodeHorizontal(int bits) {
                int adjust = 0;
                int[] table = CodeTables.getWhiteCodes();
                boolean isValid = true;
                if (codes.getColor() == 1) {
                    table = CodeTables.getBlackCodes();
                }
                boolean runEnds = false;
                while (!runEnds) {
                    RecordKey key = bitReader.read(bits, true).copy();
                    int major = key.major;
                    int minor = key.minor;
                    // Only a key with major 0 and a positive minor is looked up; anything else
                    // reports the tag and fails the run.
                    if (minor > 0 && major == 0) {
                        Code code = Code.find(table, minor);
                        bitReader.skip(code.getValue() & 0xFF);
                        // Modes 0 and 12 end the line, 7 and 8 finish a run, 9 to 11 extend it.
                        switch (code.getMode()) {
                            case 0:
                            case 12:
                                reportError("EOL has been found");
                                currentColumn = rowWidth;
                                runEnds = true;
                                isValid = false;
                                break;
                            case 7:
                            case 8:
                                runEnds = true;
                                adjust += code.getLength();
                                codes.addRun(adjust);
                                codes.endRun();
                                currentColumn += adjust;
                                break;

                            case 9:
                            case 10:
                            case 11:
                                adjust += code.getLength();
                                break;
                        }
                    } else {
                        reportError(key.tag);
                        currentColumn = rowWidth;
                        isValid = false;
                        break;
                    }
                }
                return isValid;
            }

            /**
             * The base is the next reference change, referenceColumn plus changes[changeIndex].
             * Past the row start, or when the base plus adjust would be negative, change pairs are
             * skipped until both the base and the base plus adjust lie beyond currentColumn. A run
             * is then added and ended at the base plus adjust, and the reference steps back one
             * change if it now lies past currentColumn, or otherwise forward one change and then
             * by pairs.
             */
            private void decodeVertical(int adjust) {
                int referenceCol = referenceColumn;
                if (changeIndex < changes.length) {
                    referenceCol += changes[changeIndex];
                }
                int i = 1;
                if (currentColumn > 0 || referenceCol + adjust < 0) {
                    while (changeIndex + i + 1 < changes.length && (referenceCol <= currentColumn
                            || referenceCol + adjust <= currentColumn)) {
                        referenceCol += changes[changeIndex + i++];
                        referenceCol += changes[changeIndex + i++];
                    }
                }
                // Example: referenceColumn 0, changeIndex 0, changes {10, 4, ...}, currentColumn 0
                // and adjust -1: the base is 10, no pairs are skipped, a run of 9 is added and
                // currentColumn becomes 9. Then referenceColumn advances to 10 with changeIndex 1
                // and stops, since 10 + 4 is more than 9.
                int run = referenceCol + adjust;
                int rlen = run - currentColumn;
                // The error is raised only when changeIndex is above 0; at changeIndex 0 the run
                // goes to addRun as computed.
                if (rlen <= 0 && changeIndex > 0) {
                    reportError("Vertical code is incorrect.");
                    currentColumn = rowWidth;
                } else {
                    codes.addRun(rlen);
                    codes.endRun();
                    currentColumn = run;
                    if (referenceColumn > currentColumn) {
                        if (changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            currentColumn = rowWidth;
                        } else {
                            referenceColumn -= changes[--changeIndex];
                        }
                    } else if (changeIndex < changes.length) {
                        referenceColumn += changes[changeIndex++];
                        while (referenceColumn < rowWidth && changeIndex < changes.length - 1
                                && referenceColumn + changes[changeIndex] <= currentColumn) {
                            referenceColumn += changes[changeIndex++];
                            referenceColumn += changes[changeIndex++];
                        }
                    }
                }
            }
        }

        /**
         * Decodes modified Huffman runs until width is reached, an end code appears or a lookup
         * fails, choosing the table from the run table's color before each code. position and
         * zeroRun are fields: position is reset only when the table is at a row start, and zeroRun
         * keeps any make-up length not yet committed.
         */
        private static abstract class OneDimDecoder extends RowDecoderBase {
            private final int width;
            private int zeroRun;
            private int position;

            protected OneDimDecoder(int imageWidth, BitReader bitReader, RunTable codes, LoadOptions2 source,
                                    Rectangle2 region) {
                super(bitReader, codes, source, region.getBounds());
                width = imageWidth;
            }

            protected void decodeRow() {
                if (codes.isRowStart()) {
                    position = 0;
                }
                boolean decoding = true;
                boolean completed = true;
                int color = codes.getColor();
                while (position < width && decoding) {
                    // White runs (color 0) use the white table with 12 lookup bits; black runs use
                    // the black table with 13.
                    int numBits = 13;
                    int[] table = CodeTables.getBlackCodes();
                    if (color == 0) {
                        table = CodeTables.getWhiteCodes();
                        numBits = 12;
                    }
                    RecordKey key = bitReader.read(numBits, true).copy();
                    // Major 2 ends the row with completed false, so the padding run at the end is
                    // not added.
                    if (key.major == 2) {
                        reportError(key.tag);
                        position = width;
                        completed = false;
                        break;
                    } else {
                        Code code;
                        if (key.major == 0) {
                            code = Code.find(table, key.minor);
                        } else {
                            code = Code.error();
                        }
                        bitReader.skip(code.getValue() & 0xFF);
                        // Modes 7 and 8 finish a run, 9 to 11 extend it, 12 ends the row.
                        switch (code.getMode()) {
                            case 7:
                            case 8: {
                                // Example: a make-up code of 64 followed by a terminating code of
                                // 3 gives a run of 67; the color is read again after endRun to
                                // pick the next code's table.
                                int length = zeroRun + code.getLength();
                                position += length;
                                zeroRun = 0;
                                codes.addRun(length);
                                codes.endRun();
                                color = codes.getColor();
                                break;
                            }
                            case 9:
                            case 10:
                            case 11:
                                zeroRun += code.getLength();
                                break;
                            case 12:
                                decoding = false;
                                break;
                        }
                    }
                }
                // A row that stopped early is padded: an end code at position 70 of a width-100
                // row adds the remaining 30 columns as one run, without endRun.
                if (completed) {
                    int adjust = width - position;
                    if (adjust > 0) {
                        codes.addRun(adjust);
                    }
                }
            }
        }

        /**
         * Holds one decoded buffer for lastRegion, a copy of the decoded area, and serves
         * sub-areas of it: a region equal to lastRegion passes the buffer on unchanged, and any
         * other region is copied into a new array.
         */
        private static class RegionCopier implements ImageWriter2 {
            private final int[] pixels;
            private final PixelProcessor sink;
            private final Rectangle2 lastRegion = new Rectangle2();

            public RegionCopier(int[] pixels, PixelProcessor sink, Rectangle2 region) {
                this.sink = sink;
                this.pixels = pixels;
                region.copyTo(this.lastRegion);
            }

            @Override
            public void writeRegion(Rectangle2 region) {
                if (Rectangle2.areEqual(region, lastRegion)) {
                    sink.process(region.getBounds(), pixels, region.getFormat().getStride(),
                            new Point2(region.getOffsetX(), region.getOffsetY()));
                } else {
                    int width = region.getWidth();
                    int dest = 0;
                    int[] dpix = new int[width * region.getHeight()];
                    // Starts as the sub-area's row offset from the top of the decoded area.
                    int src = region.getY() - lastRegion.getY();
                    int lastWidth = lastRegion.getWidth();
                    // With matching column, offset and width the rows are contiguous and copy in
                    // one block; otherwise each row is copied separately.
                    if (region.getX() == lastRegion.getX()
                            && region.getOffsetX() == lastRegion.getOffsetX()
                            && width == lastWidth) {
                        System.arraycopy(pixels, src * lastWidth, dpix, 0, dpix.length);
                    } else {
                        // Example: decoded area at x 0, y 10, width 100 and a sub-area at x 20, y
                        // 12, width 30, height 2: src starts at 2 * 100 + 20 = 220, and each row
                        // copies 30 values and then moves 100 ahead.
                        int x = region.getX() - lastRegion.getX();
                        src *= lastWidth;
                        src += x;
                        for (int i = region.getHeight(); i > 0; i--) {
                            System.arraycopy(pixels, src, dpix, dest, width);
                            src += lastWidth;
                            dest += width;
                        }
                    }
                    sink.process(region.getBounds(), dpix, region.getFormat().getStride(),
                            new Point2(region.getOffsetX(), region.getOffsetY()));
                }
            }
        }

        /**
         * Common base holding the bit reader, the run table that decoded runs go into, and the
         * error settings read once from the load options; with null options both settings stay 0,
         * so every reported error throws.
         */
        private static abstract class BitDecoderBase {
            protected final BitReader bitReader;
            protected final RunTable codes;
            private int errorMode;
            private int errorParam;

            protected BitDecoderBase(BitReader bitReader, RunTable codes, LoadOptions2 source) {
                this.bitReader = bitReader;
                this.codes = codes;
                if (source != null) {
                    this.errorMode = source.getErrorMode();
                    this.errorParam = source.getErrorParam();
                }
            }

            // Error mode 2 fills past the current position, 1 fills to the run end, any other mode throws.
            protected void reportError(String message) {
                if (errorMode == 2) {
                    codes.fill(codes.getPosition() + 1, errorParam);
                } else if (errorMode == 1) {
                    int position = this.bitReader.getRunEnd(this.codes.getPosition());
                    codes.fill(position, errorParam);
                } else {
                    // The message names the strip through GroupCodeFactory.describe of the
                    // reader's strip index and appends the caller's details.
                    throw new TiffOptionsException(StringUtils.concat(new String[]{"Cannot decode strip ",
                            GroupCodeFactory.describe(this.bitReader.getStripIndex()), ". Details: ", message}));
                }
            }
        }
    }
}
