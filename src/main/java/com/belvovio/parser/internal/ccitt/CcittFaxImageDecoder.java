/*
 * Decodes CCITT fax-compressed TIFF data (TIFF Compression values 2, 3 and 4) into int pixel
 * arrays for a requested area. decodeStrip builds a CcittStripDecoder, or a CcittRegionDecoder for
 * tiled images, and lets AreaProcessor visit it. On each visit the decoder checks the shared pixel
 * limit and has its row decoder fill an array through a PredictorState sink, which is then handed
 * to the output callback in sub-areas. All row decoders read from one StripReader2 and write to
 * one sink. Run-length decoders read white and black Huffman runs, the two-dimensional decoder
 * codes each row against the run lengths of the previous row, and the Group 3 variants first skip
 * EOL markers. Decoding errors follow a recovery mode from the settings that either throws or
 * retargets the sink through setTarget.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.common.api.base.internal.fax.GlyphKey;
import com.belvovio.parser.internal.common.api.base.internal.fax.PredictorState;
import com.belvovio.parser.internal.core.imaging.codec.internal.ccitt.Segment;
import com.belvovio.parser.internal.common.api.base.internal.fax.StripReader2;
import com.belvovio.parser.internal.core.imaging.codec.internal.codetables.CodeTables;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.core.imaging.codec.internal.common.DataBarLimitedSettings;
import com.belvovio.parser.internal.imaging.FontOptions;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.core.imaging.codec.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.imaging.codec.internal.streams.ByteSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileWriter;

public class CcittFaxImageDecoder extends StripImage {
    // Pixel count limit per decoded area; zero or less disables the check.
    private static int maxImageSize;
    /**
     * Settings passed to every segment decoder for error recovery. When this is null, the recovery
     * mode stays 0 and reportError throws.
     */
    private final DataBarLimitedSettings params;

    public CcittFaxImageDecoder(TiffOptions2 aBitsPerSample, int aHeight, int aStripImageWidth, DataBarLimitedSettings params) {
        super(aBitsPerSample, aHeight, aStripImageWidth);
        this.params = params;
    }

    public static int getMaxImageSize() {
        return CcittFaxImageDecoder.maxImageSize;
    }

    /**
     * The limit is static, so setting it changes the check for every decoder instance in the
     * process.
     */
    public static void setMaxImageSize(int value) {
        CcittFaxImageDecoder.maxImageSize = value;
    }

    @Override
    public void decodeStrip(ByteSource aStrip, Rectangle2 aArea, IntArrayCallback aPixels) {
        // For tiled images the row decoder is built for one tile-sized area at the origin, because
        // each tile is decoded on its own. Otherwise the decoder covers the requested area.
        Rectangle2 area = (tiled ? new Rectangle2(0, 0, tileWidth, tileHeight) : aArea).copy();
        CcittStripDecoder decoder = tiled
                ? new CcittFaxImageDecoder.CcittRegionDecoder(this, aStrip, aPixels, area.copy())
                : new CcittFaxImageDecoder.CcittStripDecoder(this, aStrip, aPixels, aArea.copy());
        // AreaProcessor walks the requested area in both cases and calls the decoder's accept for
        // it.
        AreaProcessor.processFullArea(aArea.copy(), decoder);
    }

    /**
     * Tiled variant. It does not decode the visited area in one pass; it hands the area to a
     * TileWriter that uses this object as its TileSource. Each tile restarts the shared row
     * decoder on a fresh sink.
     */
    private static class CcittRegionDecoder extends CcittStripDecoder implements TileSource {
        private final CcittFaxImageDecoder owner;

        public CcittRegionDecoder(CcittFaxImageDecoder owner, ByteSource aStream, IntArrayCallback aSink, Rectangle2 aArea) {
            super(owner, aStream, aSink, aArea.copy());
            this.owner = owner;
        }

        @Override
        public void accept(Rectangle2 aArea) {
            // Same pixel-count limit as the strip path. It is checked before any tile is decoded.
            int pixelsToRead = aArea.getWidth() * aArea.getHeight();
            if (CcittFaxImageDecoder.getMaxImageSize() > 0 && pixelsToRead > CcittFaxImageDecoder.getMaxImageSize()) {
                throw new OutOfMemoryException2();
            }

            // The writer is given the full image width and the tile size so it can place each
            // tile's pixels into output.
            TileWriter writer = new TileWriter(owner.getWidth(), owner.tileWidth, owner.tileHeight, output);
            writer.writeTiles(aArea.copy(), this);
        }

        /**
         * Replaces the decoder's sink with a state sized to the tile (row width tileWidth, start
         * offset 0), moves the reader with seekStrip using aOffset, then decodes the tile area.
         * The boolean is true when PhotometricInterpretation is 0 (WhiteIsZero).
         */
        public final int[] getTile(int aOffset, int aWidth, int aHeight, Rectangle2 aArea) {
            decoder.setSink(new PredictorState(aArea.copy(), owner.tileWidth, 0, owner.getOptions().getPhotometricInterpretation() == 0));
            decoder.skipBits(aOffset);
            return decoder.decodeBlock(aArea.copy());
        }
    }

    /**
     * Visitor that owns one row decoder for its whole life. The constructor picks the decoder from
     * the Compression and T4Options values and positions the reader for the area's first row.
     */
    private static class CcittStripDecoder implements Visitor {
        protected final IntArrayCallback output;
        protected final CcittBaseDecoder decoder;

        public CcittStripDecoder(CcittFaxImageDecoder aOwner, ByteSource aStream, IntArrayCallback aSink, Rectangle2 aArea) {
            this.output = aSink;

            // Row decoders work in the tile width when the image is tiled, but the sink below is
            // always created with the full image width. In the tiled path, getTile later replaces
            // that sink.
            int width = aOwner.tiled ? aOwner.tileWidth : aOwner.getWidth();
            int stripsCount = aOwner.getStripsCount();

            StripReader2 stripReader = new StripReader2(aStream, aOwner.getOptions(),
                    aOwner.getHeight(), aOwner.rowsPerStrip, aOwner.stripByteCount,
                    stripsCount);

            // seek positions the reader for the area's first row and returns a bit offset, and the
            // PredictorState is built with that offset.
            int bitOffset = stripReader.seek(aArea.getFirstRow());
            PredictorState state = new PredictorState(aArea.copy(), aOwner.getWidth(), bitOffset,
                    aOwner.getOptions().getPhotometricInterpretation() == 0);

            DataBarLimitedSettings params = aOwner.params;
            // Values follow the TIFF Compression tag: 2 is modified Huffman with byte-aligned
            // rows, 3 is T.4 (Group 3), and 4 is T.6 (Group 4).
            switch (aOwner.getCompression()) {
                case 3:
                    long flags = aOwner.getOptions().getT4Options();
                    // T4Options bit value 2 flags uncompressed mode, which is rejected. Bit value
                    // 1 selects coding that mixes one- and two-dimensional rows; without it every
                    // row is one-dimensional.
                    if ((flags & 2) == 2) {
                        throw new ErrorCodeException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    if ((flags & 1) == 1) {
                        // 2D
                        this.decoder = new CcittFaxImageDecoder.CcittStripDecoder.MixedModeDecoder(width, stripReader, state, params, aArea.copy());
                    } else {
                        // 1D
                        this.decoder = new CcittFaxImageDecoder.CcittStripDecoder.Group3Decoder(width, stripReader, state, params, aArea.copy());
                    }
                    break;
                case 4:
                    this.decoder = new CcittFaxImageDecoder.CcittStripDecoder.Group4Decoder(width, stripReader, state, params, aArea.copy());
                    break;
                case 2:
                    this.decoder = new CcittFaxImageDecoder.CcittStripDecoder.HuffmanRleDecoder(width, stripReader, state, params, aArea.copy());
                    break;
                default:
                    throw new ErrorCodeException(StringUtils.concat(new String[]{"The compression ", EnumHelper.nameOf(CompressionType.class, aOwner.getCompression()), " is not supported"}));
            }
        }

        /**
         * Decodes the whole visited area into one array, then a PreviousImageCopier, walked over
         * the same area by AreaProcessor, delivers it to output in the pieces the processor
         * chooses. Width times height is checked against maxImageSize first, so an oversized
         * request fails before the array is allocated.
         */
        public void accept(Rectangle2 aArea) {
            int pixelsToRead = aArea.getWidth() * aArea.getHeight();
            if (CcittFaxImageDecoder.getMaxImageSize() > 0 && pixelsToRead > CcittFaxImageDecoder.getMaxImageSize()) {
                throw new OutOfMemoryException2();
            }

            int[] pixels = decoder.decodeBlock(aArea.copy());

            CcittFaxImageDecoder.CcittStripDecoder.PreviousImageCopier copier = new CcittFaxImageDecoder.CcittStripDecoder.PreviousImageCopier(pixels, output, aArea.copy());
            AreaProcessor.processFullArea(aArea.copy(), copier);
        }

        /**
         * Base of every segment decoder. It holds the shared strip reader, the replaceable sink,
         * and the recovery settings.
         */
        protected abstract static class CcittSegmentDecoder {
            protected final StripReader2 stream;
            protected PredictorState sink;

            /**
             * recoveryMode selects the branch in handleError. errorLimit is passed to the sink
             * whenever it is retargeted.
             */
            private int recoveryMode;
            private int errorLimit;

            protected CcittSegmentDecoder(StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams) {
                this.stream = aStream;
                this.sink = aSink;

                // Without settings both stay 0, and mode 0 makes every reportError call throw.
                if (aParams != null) {
                    recoveryMode = aParams.getRecoveryMode();
                    errorLimit = aParams.getLimit().getCount();
                }
            }

            public void setSink(PredictorState value) {
                this.sink = value;
            }

            /**
             * Repositions the shared reader through seekStrip. getTile uses this to move to a
             * tile's data before decoding it.
             */
            public final void skipBits(int aStripCount) {
                stream.seekStrip(aStripCount);
            }

            protected final void reportError(String aError) {
                handleError(recoveryMode, aError);
            }

            /**
             * Mode 0 throws with the current strip index. Mode 1 sets the sink's target to the
             * value getStripAfter returns for the current run index, and mode 2 sets it to the
             * next run index. Any other mode value throws ArgumentException2. After a non-throwing
             * return, the row-level callers set their own position to the row width, which ends
             * the current row.
             */
            protected final void handleError(int aRecoveryMode, String aError) {
                switch (aRecoveryMode) {
                    case 0:
                        throw new ErrorCodeException(StringUtils.concat(new String[]{"Cannot decode strip ", IntFormatter.format(stream.getIndex()), ". Details: ", aError}));
                    case 1:
                        int strip = stream.getStripAfter(sink.getRunIndex());
                        sink.setTarget(strip, errorLimit);
                        break;
                    case 2:
                        sink.setTarget(sink.getRunIndex() + 1, errorLimit);
                        break;
                    default:
                        throw new ArgumentException2("recoveryMode");
                }
            }
        }

        /**
         * Decodes rows coded against a reference row. refChanges holds that row as alternating run
         * lengths, stepped over in pairs so colour parity is kept. refPos is the pixel position
         * reached in it at changeIndex, and codingPos is how far the current row has been decoded.
         */
        private static class TwoDimensionalDecoder extends CcittFaxImageDecoder.CcittStripDecoder.CcittSegmentDecoder {
            private final int width;

            private int[] refChanges;
            private int changeIndex;
            private int refPos;
            private int codingPos;

            public TwoDimensionalDecoder(PredictorState aSink, int aWidth, StripReader2 aStream, DataBarLimitedSettings aParams) {
                super(aStream, aSink, aParams);
                this.width = aWidth;
            }

            /**
             * Must be called before each row's decode. A null array makes decode report a missing
             * reference and end the row.
             */
            public final void startRow(int[] aChanges) {
                refChanges = aChanges;
                changeIndex = 0;
                refPos = 0;
                codingPos = 0;
            }

            public final void decode() {
                Segment[] segments = new Segment[width * 2];
                int segmentCount = 0;

                if (refChanges != null) {
                    // Runs until the row reaches width. Every error path sets codingPos to width
                    // to leave the loop.
                    while (codingPos < width) {
                        // The 7-bit token indexes the mode code table, and consumeBits then
                        // advances only by the matched code's length, taken from the low byte of
                        // getSubKind.
                        GlyphKey token = stream.readBits(7, true).getValue();
                        // Token code 2 is a reader error. A non-zero height carries its own
                        // recovery mode, which is used in place of the configured one.
                        if (token.code == 2) {
                            if (token.height != 0) {
                                handleError(token.height, token.label);
                            } else {
                                reportError(token.label);
                            }

                            codingPos = width;
                            break;
                        }

                        int index = token.width;
                        Segment code = Segment.fromArray(CodeTables.modeCodes(), index);
                        stream.consumeBits(code.getSubKind() & 255);

                        segments[segmentCount++] = code;

                        // Kinds 3, 4 and 5 are vertical codes with offsets 0, +length and -length.
                        // Kind 12 fills the rest of the row, kind 1 is pass mode, and kind 2 reads
                        // a horizontal pair of runs.
                        switch (code.getKind()) {
                            case 3:
                                decodeVertical(0);
                                break;
                            case 4:
                                decodeVertical(code.getLength());
                                break;
                            case 5:
                                decodeVertical(-code.getLength());
                                break;
                            case 12:
                                int aCount = width - codingPos;
                                if (aCount > 0) {
                                    sink.advance(aCount);
                                    codingPos += aCount;
                                }
                                break;
                            case 1:
                                // Pass mode needs two more reference runs. It moves codingPos to
                                // the end of the second run without swapping colour, so the passed
                                // stretch continues the current colour.
                                if (changeIndex + 1 >= refChanges.length) {
                                    reportError("Cannot do pass. There is no more changes exist.");
                                    codingPos = width;
                                } else {
                                    refPos += refChanges[changeIndex++];
                                    refPos += refChanges[changeIndex++];

                                    // Example: with refPos 0, codingPos 12 and next changes 10 and
                                    // 12, refPos becomes 22 and the sink advances by a run of 10.
                                    int run = refPos - codingPos;
                                    sink.advance(run);
                                    codingPos += run;
                                }

                                break;
                            case 2:
                                // Horizontal mode reads two runs, the first in the current colour.
                                // White runs are looked up with 12 bits and black runs with 13, so
                                // the two lengths are swapped when the current colour is white
                                // (0). readRunCode picks its table from the sink colour, which it
                                // swaps after the first run.
                                int codeA = 13;
                                int codeL = 12;

                                if (sink.getColor() == 0) {
                                    codeA = 12;
                                    codeL = 13;
                                }

                                // After both runs, the reference moves forward in pairs until the
                                // next change lies beyond codingPos. If either run fails, the row
                                // has already been ended.
                                if (readRunCode(codeA) && readRunCode(codeL)) {
                                    while (changeIndex < refChanges.length - 1) {
                                        if (refPos + refChanges[changeIndex] > codingPos) {
                                            break;
                                        }

                                        refPos += refChanges[changeIndex++];
                                        refPos += refChanges[changeIndex++];
                                    }
                                }
                        }
                    }
                } else {
                    reportError("Cannot perform 2d decoding. Missing changes from previous row.");
                    codingPos = width;
                }
            }

            /**
             * Reads one run in the current colour. Makeup codes (kinds 9 to 11) add to the length
             * and the loop continues; a terminating code (7 or 8) adds its length, advances the
             * sink, swaps colour and finishes. For example, a makeup of length 64 followed by a
             * terminating code of length 5 advances 69 pixels. Kinds 0 and 12 count as EOL: like
             * an invalid token, they report an error, end the row and return false.
             */
            private boolean readRunCode(int aTokenLength) {
                int baseOffset = 0;
                int[] codeTable = CodeTables.whiteCodes();
                if (sink.getColor() == 1) {
                    codeTable = CodeTables.blackCodes();
                }

                boolean done = false;
                boolean success = true;
                while (! done) {
                    GlyphKey token = this.stream.readBits(aTokenLength, true).getValue();
                    int index = token.width;
                    int flags = token.code;
                    // Only a positive index with token code 0 is a table hit.
                    if (index > 0 && flags == 0) {
                        Segment code = Segment.fromArray(codeTable, index);
                        this.stream.consumeBits(code.getSubKind() & 255);

                        switch (code.getKind()) {
                            case 0:
                            case 12:
                                reportError("EOL has been found");
                                codingPos = width;
                                done = true;
                                success = false;
                                break;
                            case 7:
                            case 8:
                                baseOffset += code.getLength();

                                sink.advance(baseOffset);
                                sink.swapReference();

                                codingPos += baseOffset;
                                done = true;
                                break;
                            case 9:
                            case 10:
                            case 11:
                                baseOffset += code.getLength();
                                break;
                            default:
                        }
                    } else {
                        reportError(token.label);
                        codingPos = width;
                        success = false;
                        break;
                    }
                }

                return success;
            }

            /**
             * Emits the run from codingPos to the reference change shifted by aV, swaps colour,
             * then realigns refPos to the new codingPos. The change is searched from the next
             * reference change, stepping in pairs while either it or its shifted value is not past
             * codingPos.
             */
            private void decodeVertical(int aV) {
                int runOffset = refPos;
                if (changeIndex < refChanges.length) {
                    runOffset += refChanges[changeIndex];
                }

                int n = 1;
                // At the very start of a row the search is skipped unless the shifted change would
                // be negative, so the first reference change is used as it is.
                if (codingPos > 0 || runOffset + aV < 0) {
                    while (changeIndex + n + 1 < refChanges.length) {
                        if (runOffset > codingPos && runOffset + aV > codingPos) {
                            break;
                        }

                        runOffset += refChanges[changeIndex + n++];
                        runOffset += refChanges[changeIndex + n++];
                    }
                }

                runOffset += aV;
                int runLength = runOffset - codingPos;
                // A run of zero or less is accepted only while changeIndex is still 0, which lets
                // a row begin with a zero-length run.
                if (runLength <= 0 && changeIndex > 0) {
                    reportError("Vertical code is incorrect.");
                    codingPos = width;
                } else {
                    sink.advance(runLength);
                    sink.swapReference();

                    codingPos = runOffset;

                    // If refPos is now past codingPos it steps back one change; otherwise it steps
                    // forward one change, then in pairs while the following change does not pass
                    // codingPos. Example: refPos 0, changeIndex 0, changes {10, 5, ...}, codingPos
                    // 0 and aV +1 give a run of 11. refPos then becomes 10 at changeIndex 1 and
                    // stops there, because 10 + 5 > 11.
                    if (refPos > codingPos) {
                        if (changeIndex == 0) {
                            reportError("Cannot adjust reference position backwards. No more changes exist.");
                            codingPos = width;
                        } else {
                            refPos -= refChanges[--changeIndex];
                        }
                    } else {
                        if (changeIndex < refChanges.length) {
                            refPos += refChanges[changeIndex++];
                            while (refPos < width && changeIndex < refChanges.length - 1) {
                                if (refPos + refChanges[changeIndex] > codingPos) {
                                    break;
                                }

                                refPos += refChanges[changeIndex++];
                                refPos += refChanges[changeIndex++];
                            }
                        }
                    }
                }
            }
        }

        /**
         * One-dimensional row decoding with white and black Huffman run codes. pos is a field that
         * is reset only when the sink reports a run start. pendingRun keeps its makeup sum across
         * calls until a terminating code uses it.
         */
        protected abstract static class AbstractRunLengthDecoder extends CcittFaxImageDecoder.CcittStripDecoder.CcittBaseDecoder {
            private final int width;

            private int pendingRun;
            private int pos;

            protected AbstractRunLengthDecoder(int aWidth, StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aStream, aSink, aParams, aArea.copy());
                this.width = aWidth;
            }

            protected final void decodeRow() {
                if (sink.isRunStart()) {
                    pos = 0;
                }

                boolean running = true;
                boolean canRead = true;
                int[] table;
                int color = sink.getColor();

                while (pos < width) {
                    if (! running) {
                        break;
                    }

                    // Black codes are looked up with 13 bits and white codes with 12. Both the
                    // table and the length follow the colour, which changes after each terminating
                    // code.
                    int codeLength = 13;
                    table = CodeTables.blackCodes();
                    if (color == 0) {
                        table = CodeTables.whiteCodes();
                        codeLength = 12;
                    }

                    GlyphKey token = stream.readBits(codeLength, true).getValue();
                    if (token.code == 2) {
                        reportError(token.label);
                        pos = width;
                        canRead = false;
                        break;
                    }

                    Segment code;
                    if (token.code == 0) {
                        code = Segment.fromArray(table, token.width);
                    } else {
                        // An unrecognised token becomes an empty segment. Its kind 12 consumes
                        // no bits and ends the row, and the rest of the row is filled below.
                        code = Segment.createEmpty();
                    }

                    stream.consumeBits(code.getSubKind() & 255);

                    // Makeup kinds add to pendingRun without moving pos. A terminating kind emits
                    // pendingRun plus its own length as one run and swaps colour; for example, a
                    // makeup of 128 followed by a terminating 3 advances pos and the sink by 131.
                    switch (code.getKind()) {
                        case 9:
                        case 10:
                        case 11:
                            pendingRun += code.getLength();
                            break;
                        case 12:
                            running = false;
                            break;
                        case 7:
                        case 8:
                            int run = pendingRun + code.getLength();
                            pos += run;
                            pendingRun = 0;

                            sink.advance(run);
                            sink.swapReference();
                            color = sink.getColor();
                    }
                }

                // If the loop stopped without a reader error, for example on kind 12, the pixels
                // still missing up to width are advanced in the sink so the row ends at width.
                if (canRead) {
                    int remaining = width - pos;
                    if (remaining > 0) {
                        sink.advance(remaining);
                    }
                }
            }
        }

        /**
         * Modified Huffman (TIFF Compression 2): rows carry no EOL codes and each new row starts
         * on a byte boundary, so the reader is aligned after moving to the next row.
         */
        protected static class HuffmanRleDecoder extends CcittFaxImageDecoder.CcittStripDecoder.AbstractRunLengthDecoder {
            public HuffmanRleDecoder(int aWidth, StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aWidth, aStream, aSink, aParams, aArea.copy());
            }

            @Override
            protected void decodeRows() {
                // Loops until the sink has no room. Each time a row is full it moves to the next
                // row and lets resyncOnEol reposition the reader at a strip start.
                while (sink.hasRoom()) {
                    if (sink.isRunFull()) {
                        sink.nextRow();
                        resyncOnEol();
                        stream.alignToByte();
                    }

                    decodeRow();
                }
            }
        }

        /**
         * T.4 one-dimensional coding: findEol skips the EOL in front of each row before the row's
         * runs are decoded.
         */
        protected static class Group3Decoder extends CcittFaxImageDecoder.CcittStripDecoder.AbstractRunLengthDecoder {
            public Group3Decoder(int aWidth, StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aWidth, aStream, aSink, aParams, aArea.copy());
            }

            @Override
            protected void decodeRows() {
                while (sink.hasRoom()) {
                    if (sink.isRunFull()) {
                        sink.nextRow();
                        resyncOnEol();
                    }

                    if (sink.isRunStart()) {
                        FontOptions result = findEol(stream).copy();
                        // When the EOL search hits a reader error, the error is reported and the
                        // loop goes round again. In mode 0 that report throws; in the other modes
                        // the sink has been retargeted by then.
                        if (! result.enabled) {
                            reportError(result.name);
                            continue;
                        }
                    }

                    decodeRow();
                }
            }
        }

        /**
         * T.4 with two-dimensional coding: after each EOL, a single tag bit chooses how the row is
         * coded. refChanges keeps the last finished row as the reference for rows decoded by
         * twoDimDecoder.
         */
        protected static class MixedModeDecoder extends CcittFaxImageDecoder.CcittStripDecoder.AbstractRunLengthDecoder {
            private final CcittFaxImageDecoder.CcittStripDecoder.TwoDimensionalDecoder twoDimDecoder;

            private boolean twoDimMode;
            private int[] refChanges;

            public MixedModeDecoder(int aWidth, StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aWidth, aStream, aSink, aParams, aArea.copy());
                twoDimDecoder = new CcittFaxImageDecoder.CcittStripDecoder.TwoDimensionalDecoder(aSink, aWidth, aStream, aParams);
            }

            /**
             * Keeps both decoders writing to the same sink.
             */
            @Override
            public void setSink(PredictorState value) {
                super.setSink(value);
                twoDimDecoder.setSink(value);
            }

            @Override
            protected final void decodeRows() {
                while (sink.hasRoom()) {
                    if (sink.isRunFull()) {
                        // The finished row's changes are taken before nextRow so they become the
                        // next row's reference. After a strip resync they are dropped, and a
                        // two-dimensional row there reports a missing reference.
                        refChanges = sink.getChanges();
                        sink.nextRow();

                        if (resyncOnEol()) {
                            refChanges = null;
                        }
                    }

                    if (sink.isRunStart()) {
                        FontOptions result = findEol(stream).copy();
                        if (! result.enabled) {
                            reportError(result.name);
                            continue;
                        }

                        // A token code other than 0 for the tag bit is reported as an error, and
                        // the loop goes round again.
                        GlyphKey token = stream.readBits(1, true).getValue();
                        if (token.code != 0) {
                            reportError(token.label);
                            continue;
                        }

                        // A set tag bit makes twoDimMode true, which selects decodeRow; a clear
                        // bit starts twoDimDecoder on the previous row's changes. The flag keeps
                        // its value until the next row start.
                        twoDimMode = token.width != 0;
                        stream.consumeBits(1);

                        if (! twoDimMode) {
                            twoDimDecoder.startRow(refChanges);
                        }
                    }

                    if (twoDimMode) {
                        decodeRow();
                    } else {
                        twoDimDecoder.decode();
                    }
                }
            }
        }

        /**
         * T.6 coding has no EOLs or tag bits. Every row is decoded by twoDimDecoder against the
         * previous row, and the first row against the reference {width, 0}, one run spanning the
         * row.
         */
        protected static class Group4Decoder extends CcittFaxImageDecoder.CcittStripDecoder.CcittBaseDecoder {
            private final CcittFaxImageDecoder.CcittStripDecoder.TwoDimensionalDecoder twoDimDecoder;
            private final int width;

            /**
             * A new sink, given per tile by getTile, also resets the reference to {width, 0}, so a
             * tile never refers to earlier rows.
             */
            @Override
            public void setSink(PredictorState value) {
                super.setSink(value);
                twoDimDecoder.setSink(value);
                twoDimDecoder.startRow(new int[]{width, 0});
            }

            public Group4Decoder(int aWidth, StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aStream, aSink, aParams, aArea.copy());

                twoDimDecoder = new CcittFaxImageDecoder.CcittStripDecoder.TwoDimensionalDecoder(aSink, aWidth, aStream, aParams);
                twoDimDecoder.startRow(new int[]{aWidth, 0});
                width = aWidth;
            }

            @Override
            protected void decodeRows() {
                while (sink.hasRoom()) {
                    if (sink.isRunFull()) {
                        int[] aChanges = sink.getChanges();
                        sink.nextRow();

                        // At a strip boundary the reference is reset the same way, because the new
                        // strip does not refer to the previous strip's last row.
                        if (resyncOnEol()) {
                            aChanges = new int[]{width, 0};
                        }

                        twoDimDecoder.startRow(aChanges);
                    }

                    twoDimDecoder.decode();
                }
            }
        }

        /**
         * Adds block decoding: decodeBlock binds the sink to a new array and runs the subclass's
         * decodeRows. expected holds the X of the area the decoder was built for.
         */
        protected abstract static class CcittBaseDecoder extends CcittFaxImageDecoder.CcittStripDecoder.CcittSegmentDecoder {
            private final int expected;

            private boolean atFinalRow;

            protected CcittBaseDecoder(StripReader2 aStream, PredictorState aSink, DataBarLimitedSettings aParams, Rectangle2 aArea) {
                super(aStream, aSink, aParams);
                expected = aArea.getX();
            }

            public final int[] decodeBlock(Rectangle2 aArea) {
                int[] pixels = new int[aArea.getWidth() * aArea.getHeight()];
                // Strip repositioning in resyncOnEol is enabled only when the block starts at that
                // same X.
                atFinalRow = expected == aArea.getX();

                sink.restore(pixels, aArea.copy());
                decodeRows();

                return pixels;
            }

            // Skips the stream past the next EOL marker.
            protected static FontOptions findEol(StripReader2 aStream) {
                boolean foundEol = true;

                FontOptions result = new FontOptions();
                result.enabled = true;

                // First slides one bit at a time until eleven zero bits lie ahead. Token code 2
                // stops the search with enabled false and the token's label as name. Any other
                // non-zero code stops it with enabled still true and nothing more consumed.
                while (true) {
                    GlyphKey token = aStream.readBits(11, false).getValue();
                    if (token.code == 2) {
                        foundEol = false;
                        result.name = token.label;
                        result.enabled = false;
                        break;
                    }

                    if (token.code != 0) {
                        foundEol = false;
                        break;
                    }

                    if (aStream.peekBits(11) == 0) {
                        break;
                    }

                    aStream.consumeBits(1);
                }

                // Then whole zero bytes of fill are skipped, followed by the remaining zero bits
                // and the terminating 1. Example: for the bits 101, then eleven zeros, then a 1,
                // three bits are dropped, eight zeros are consumed as a byte, then three zeros and
                // the 1.
                if (foundEol) {
                    while (true) {
                        GlyphKey token = aStream.readBits(8, false).getValue();
                        if (token.code == 2) {
                            foundEol = false;
                            result.name = token.label;
                            result.enabled = false;
                            break;
                        }

                        if (token.code != 0) {
                            foundEol = false;
                            break;
                        }

                        if (aStream.peekBits(8) != 0) {
                            break;
                        }

                        aStream.consumeBits(8);
                    }

                    if (foundEol) {
                        while (aStream.peekBits(1) == 0) {
                            aStream.consumeBits(1);
                        }

                        aStream.consumeBits(1);
                    }
                }

                return result;
            }

            protected abstract void decodeRows();

            /**
             * Seeks the reader to the sink's current run index and returns true only when the
             * block enabled it and getNextStrip equals that index. Callers then drop or reset
             * their reference row.
             */
            protected final boolean resyncOnEol() {
                boolean result = false;
                if (atFinalRow) {
                    int nextEol = stream.getNextStrip();
                    if (nextEol == sink.getRunIndex()) {
                        int eol = sink.getRunIndex();
                        stream.seek(eol);
                        result = true;
                    }
                }

                return result;
            }
        }

        /**
         * Holds one decoded array for previousRegion and serves the sub-areas AreaProcessor
         * visits. An equal area is drawn straight from the array; any other area is first copied
         * into a new array.
         */
        protected static class PreviousImageCopier implements Visitor {
            private final IntArrayCallback output;
            private final int[] pixels;
            private final Rectangle2 previousRegion = new Rectangle2();

            public PreviousImageCopier(int[] aPixels, IntArrayCallback aSink, Rectangle2 aArea) {
                this.output = aSink;
                this.pixels = aPixels;
                aArea.copyTo(previousRegion);
            }

            public final void accept(Rectangle2 aArea) {
                if (Rectangle2.areEqual(aArea, previousRegion)) {
                    output.draw(aArea.copy(), pixels, aArea.getSize().toIntPoint(), new IntPoint(aArea.getLeft(), aArea.getTop()));
                } else {
                    int width = aArea.getWidth();
                    int tileSize = width * aArea.getHeight();
                    int[] args = new int[tileSize];

                    // srcOffset counts rows from the top of the decoded region. Example: with
                    // region x 0, y 0, width 100 and sub-area x 20, y 5, width 30, height 2, the
                    // rows are copied from offsets 520 and 620.
                    int srcOffset = aArea.getY() - previousRegion.getY();
                    int bounds = previousRegion.getWidth();
                    // If the columns and widths line up, the rows are contiguous and one block
                    // copy is enough. Otherwise each row is copied at the column offset.
                    if (aArea.getX() == previousRegion.getX() && aArea.getLeft() == previousRegion.getLeft() && width == bounds) {
                        ArrayUtils.copy(pixels, srcOffset * bounds, args, 0, tileSize);
                    } else {
                        int left = aArea.getX() - previousRegion.getX();
                        int rows = aArea.getHeight();
                        for (int i = 0; i < rows; i++) {
                            int offset = srcOffset++ * bounds + left;
                            ArrayUtils.copy(pixels, offset, args, i * width, width);
                        }
                    }

                    output.draw(aArea.copy(), args, aArea.getSize().toIntPoint(), new IntPoint(aArea.getLeft(), aArea.getTop()));
                }
            }
        }
    }
}
