package com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.parser.internal.vendor.port.ms.System.Int32Extensions;
import com.belvovio.parser.internal.vendor.port.ms.System.OutOfMemoryException;
import com.belvovio.parser.internal.vendor.port.ms.System.StringExtensions;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.OperationResult;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataReader;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.CcittFaxDecode;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.ColorUpdater;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReader;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReaderResult;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.consts.TiffConsts;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.vendor.port.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;

/**
 * Class for CCITT decompression.
 * 1D and 2D decompression supported. T.4 and T.6.
 */
public class TiffCcittReader extends TiffCodecDataReader {
    private final LoadOptions loadOptions;
    /**
     * A value of zero or below turns the size check off; the field is static, so it applies to
     * every reader.
     */
    private static int maxAllowedAllocation;

    public static int getMaxAllowedAllocation() {
        return maxAllowedAllocation;
    }

    public static void setMaxAllowedAllocation(int value) {
        maxAllowedAllocation = value;
    }

    public TiffCcittReader(TiffOptions options, int width, int height, LoadOptions loadOptions) {
        super(options, width, height);
        this.loadOptions = loadOptions;
    }

    /**
     * Decode specified area and store received ARGB images into <paramref name="partialLoader" />.
     *
     * @param stream         The stream with data to decode.
     * @param desiredArea    The specified area. Should not be null.
     * @param partialLoader The pixels loader.
     */
    @Override
    public void decode(TiffStream stream, Rectangle desiredArea, IPartialArgb32PixelLoader partialLoader) {
        PartialLoader partialProcessor = new PartialLoader(this, stream, partialLoader, desiredArea.Clone());
        PartialProcessor.process(desiredArea.Clone(), partialProcessor);
    }


    private static class PartialLoader implements IPartialProcessor {
        private final CcittDecoder decoder;
        private final IPartialArgb32PixelLoader loader;

        public PartialLoader(TiffCcittReader codec, TiffStream stream, IPartialArgb32PixelLoader loader, Rectangle desiredArea) {
            this.loader = loader;
            //create strip reader
            long[] stripOffsets = codec.getOptions().getStripOffsets();
            int rowsPerStrip = codec.getRowsPerStrip();
            StripReader stripReader = new StripReader(stream.getStream(), codec.getOptions(), codec.getHeight(), stripOffsets.length, rowsPerStrip);
            //find start line to decode
            int startLineIndex = stripReader.seekToLineStrip(desiredArea.getY());
            //create color setter
            ColorUpdater colorUpdater = new ColorUpdater(desiredArea.Clone(), codec.getWidth(), startLineIndex, codec.getOptions().getPhotometric() == 0);
            //save required settings
            LoadOptions loadOptions = codec.loadOptions;

            //choose decoder based on compression
            switch (codec.getCompression()) {
                case 2:
                    decoder = new CcittRleDecoder(codec.getWidth(), stripReader, colorUpdater, loadOptions, desiredArea.Clone());
                    break;
                case 3: {
                    //get options
                    long options = codec.getOptions().getFaxT4Options();
                    //return error if uncompressed mode is used
                    if ((options & 2) == 2) {
                        throw new TiffImageException("Uncompressed mode is not supported for CcittFax3.");
                    }

                    if ((options & 1) == 1) {
                        decoder = new CcittFax3Decoder2D(codec.getWidth(), stripReader, colorUpdater, loadOptions, desiredArea.Clone());
                    } else {
                        decoder = new CcittFax3Decoder1D(codec.getWidth(), stripReader, colorUpdater, loadOptions, desiredArea.Clone());
                    }
                }
                break;
                case 4:
                    decoder = new CcittFax4Decoder(codec.getWidth(), stripReader, colorUpdater, loadOptions, desiredArea.Clone());
                    break;
                default:
                    throw new TiffImageException(StringExtensions.concat(new String[]{"The compression ",
                            com.belvovio.parser.internal.vendor.port.ms.System.Enum.getName(TiffCompressions.class,
                            codec.getCompression()), " is not supported"}));
            }
        }

        /**
         * Processes next stripe according to left-right, top-bottom rule.
         *
         * @param areaToProcess The processed area.
         */
        @Override
        public void process(Rectangle areaToProcess) {
            //calculate count
            int count = areaToProcess.getWidth() * areaToProcess.getHeight();

            //throw exception
            if (TiffCcittReader.getMaxAllowedAllocation() > 0 && count > TiffCcittReader.getMaxAllowedAllocation()) {
                throw new OutOfMemoryException();
            }

            //decode area
            int[] pixels = decoder.decode(areaToProcess.Clone());
            //process colors
            PartialCcittDataProcessor partialProcessor = new PartialCcittDataProcessor(pixels, loader, areaToProcess.Clone());
            PartialProcessor.process(areaToProcess.Clone(), partialProcessor);
        }

        private abstract static class Decoder {
            protected final StripReader stripReader;
            protected final ColorUpdater colorUpdater;
            private int dataRecoveryMode;
            private int skipColor;

            protected Decoder(StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions) {
                this.stripReader = stripReader;
                this.colorUpdater = colorUpdater;
                if (loadOptions != null) {
                    this.dataRecoveryMode = loadOptions.getDataRecoveryMode();
                    this.skipColor = loadOptions.getDataBackgroundColor();
                }
            }

            /**
             * Mode 2 fills the rest of the current row, mode 1 the rest of the strip, both with
             * the background colour; any other mode throws with the strip index.
             */
            protected void skipRowOrStrip(String errorMessage) {
                if (dataRecoveryMode == 2) {
                    colorUpdater.skipRows(colorUpdater.getCurrentLineIndex() + 1, this.skipColor);
                }
                else if (dataRecoveryMode == 1) {
                    int nextLine = stripReader.getNextStripLineIndex(colorUpdater.getCurrentLineIndex());
                    colorUpdater.skipRows(nextLine, this.skipColor);
                } else {
                    throw new TiffImageException(StringExtensions.concat(new String[]{"Cannot decode strip ", Int32Extensions.toString(stripReader.getStripIndex()), ". Details: ", errorMessage}));
                }
            }
        }

        private abstract static class CcittDecoder extends Decoder {
            private final int areaLeft;
            private boolean isAreaBeginsFromLeft;

            protected CcittDecoder(StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(stripReader, colorUpdater, loadOptions);
                this.areaLeft = fullDesiredArea.getLeft();
            }

            /**
             * Performs data decoding.
             */
            protected abstract void performDecoding();

            public int[] decode(Rectangle desiredArea) {
                //create colors buffer
                int[] colors = new int[desiredArea.getWidth() * desiredArea.getHeight()];

                // Strip realignment is allowed only for blocks that start at the left of the whole
                // requested area.
                isAreaBeginsFromLeft = (areaLeft == desiredArea.getLeft());
                //set buffer
                colorUpdater.setColorArea(colors, desiredArea.Clone());

                //call method
                performDecoding();
                return colors;
            }

            /**
             * Puts the reader just after an EOL: first finds 11 zero bits, then drops whole zero
             * bytes of fill, then zero bits up to and including the terminating 1 bit. Success is
             * false only when the reader reports corrupt data; running out of data still returns
             * success.
             */
            protected static OperationResult synchronizeEOL(StripReader stripReader) {
                OperationResult syncResult = new OperationResult();
                syncResult.Success = true;
                boolean isEOLFound = true;

                //1. skip bits until eol
                while (true) {
                    //find entity
                    StripReaderResult findEOLResult = stripReader.findEntity(11, false).Clone();

                    //data is corrupted
                    if (findEOLResult.Result == 2) {
                        isEOLFound = false;

                        syncResult.ErrorMessage = findEOLResult.ErrorMessage;
                        syncResult.Success = false;
                        break;
                    }
                    //entity has been found
                    else if (findEOLResult.Result == 0) {
                        //entity has been found
                        if (stripReader.getBits(11) == 0) {
                            break;
                        }
                        // Slides the window one bit at a time so an EOL need not be byte aligned.
                        stripReader.clearCurrentData(1);
                    } else {
                        isEOLFound = false;
                        break;
                    }
                }

                //2. sync on second unit
                if (isEOLFound) {
                    while (true) {
                        //find entity
                        StripReaderResult findEOLResult = stripReader.findEntity(8, false).Clone();

                        //data is corrupted
                        if (findEOLResult.Result == 2) {
                            isEOLFound = false;

                            syncResult.ErrorMessage = findEOLResult.ErrorMessage;
                            syncResult.Success = false;
                            break;
                        }
                        //entity has been found
                        else if (findEOLResult.Result == 0) {
                            //entity has been found
                            if (stripReader.getBits(8) != 0) {
                                break;
                            }
                            // Fill bits can pad an EOL to a byte boundary; whole zero bytes are
                            // discarded before the final bit scan.
                            stripReader.clearCurrentData(8);
                        } else {
                            isEOLFound = false;
                            break;
                        }
                    }

                    //3. go to next byte boundary
                    // skip zeros until 1 bit.
                    if (isEOLFound) {
                        // This loop relies on a 1 bit following the zeros; it has no other stop
                        // condition.
                        while (stripReader.getBits(1) == 0) {
                            stripReader.clearCurrentData(1);
                        }
                        stripReader.clearCurrentData(1);
                    }
                }

                return syncResult;
            }

            /**
             * Strips are realigned only when the area starts at the image's left edge and the
             * current line is the first line of the next strip; otherwise the reader keeps its
             * position.
             */
            protected boolean seekNextStrip() {
                boolean isShift = false;
                // A caller that sees true must drop the previous line's changes, because each
                // strip is coded without reference to the one before.
                if (isAreaBeginsFromLeft && stripReader.getNextStripLineIndex() == colorUpdater.getCurrentLineIndex()) {
                    //move line
                    int nextLineIndex = colorUpdater.getCurrentLineIndex();
                    stripReader.seekToLineStrip(nextLineIndex);
                    isShift = true;
                }
                return isShift;
            }
        }

        private abstract static class RleDecoder extends CcittDecoder {
            private final int width;
            private int currentRunLength;
            private int currentLineWidth;

            protected RleDecoder(int width, StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(stripReader, colorUpdater, loadOptions, fullDesiredArea.Clone());
                this.width = width;
            }

            /**
             * Decodes runs until the line width is reached or an end code appears; the line width
             * and a pending make-up length carry over between calls, and the width resets only at
             * the start of a line.
             */
            protected void decodeRleSymbols() {
                if (colorUpdater.isNewLine()) {
                    currentLineWidth = 0;
                }

                boolean isDecodingNow = true;
                boolean isOperationCorrect = true;
                int initialColor = colorUpdater.getCurrentColorIndex();

                //loop while line is not in end
                while (currentLineWidth < width && isDecodingNow) {
                    //get codes table based on the previous color
                    int tableLength = 13;
                    int[] fillTable = TiffConsts.getFaxBlackLut();
                    int lengthFillTable = tableLength;
                    //if white color
                    if (initialColor == 0) {
                        lengthFillTable = 12;
                        fillTable = TiffConsts.getFaxWhiteLut();
                    }
                    //<summary>
                    //Find fill run code.
                    //
                    //1.3   Definition of the one-dimensional code table
                    //
                    //Table 2/T.4 provides the one-dimensional code table for
                    //terminating codes and make-up codes. For the EOL and
                    //RTC codes, see 4.1.2 and 4.1.5.
                    //
                    //NOTE 1   The codes for the 12 leading zeros needed to form an
                    //EOL are listed in Table 4/T.4. This code must appear in all
                    //lines of data whether coded one-dimensionally or
                    //two-dimensionally, in the facsimile block and scan lines order.
                    //</summary>
                    StripReaderResult findLengthResult = stripReader.findEntity(lengthFillTable, true).Clone();

                    if (findLengthResult.Result == 2) {
                        skipRowOrStrip(findLengthResult.ErrorMessage);
                        currentLineWidth = width;
                        isOperationCorrect = false;
                        break;
                    }

                    //initialize length info of fill
                    CcittFaxDecode fillRun;

                    if (findLengthResult.Result == 0) {
                        fillRun = CcittFaxDecode.fromArray(fillTable, findLengthResult.StripEntity);
                    } else {
                        fillRun = CcittFaxDecode.getEOL();
                    }
                    stripReader.clearCurrentData(fillRun.getCodeWidth() & 0xFF);

                    switch (fillRun.getCodeState()) {
                        case 12:
                            //end
                            isDecodingNow = false;
                            break;
                        // Make-up lengths held in currentRunLength are added to the terminating
                        // length, then reset, and the colour flips for the next run.
                        case 8: //terminating code
                        case 7: //termination run code
                            // get terminating code. update color
                            int newRunLegth = currentRunLength + fillRun.getPixelLength();
                            currentLineWidth += newRunLegth;
                            currentRunLength = 0;
                            colorUpdater.updateColors(newRunLegth);
                            //inverse color
                            colorUpdater.changeCurrentColor();

                            initialColor = colorUpdater.getCurrentColorIndex();
                            break;
                        case 9:
                        // Make-up codes only add to the pending run; nothing is written until a
                        // terminating code follows.
                        case 10:
                        case 11:
                            //make up code
                            currentRunLength += fillRun.getPixelLength();
                            break;
                    }
                }

                // After a failed read the row was already handled by skipRowOrStrip, so no padding
                // is written.
                if (isOperationCorrect) {
                    //if have bits to update
                    int remainingBlockToFill = width - currentLineWidth;
                    //if have space to update color
                    if (remainingBlockToFill > 0) {
                        colorUpdater.updateColors(remainingBlockToFill);
                    }
                }
            }
        }

        private static class PartialCcittDataProcessor implements IPartialProcessor {
            private final int[] colors;
            private final IPartialArgb32PixelLoader processor;
            private final Rectangle area = new Rectangle();

            public PartialCcittDataProcessor(int[] colors, IPartialArgb32PixelLoader processor, Rectangle desiredArea) {
                this.processor = processor;
                this.colors = colors;
                desiredArea.CloneTo(this.area);
            }

            /**
             * Processes next stripe according to left-right, top-bottom rule.
             *
             * @param block The next stripe.
             */
            @Override
            public void process(Rectangle block) {
                // When the block equals the decoded area the buffer goes to the loader unchanged,
                // with no copy.
                if (Rectangle.op_Equality(block, area)) {
                    processor.process(block.Clone(), colors, block.getLocation().Clone(),
                            new Point(block.getRight(), block.getBottom()));
                    return;
                }

                //Calculate new color array
                int width = block.getWidth();
                int count = width * block.getHeight();

                //create a new color list
                int[] tempColors = new int[count];

                int top = block.getTop() - area.getTop();
                int areaWidth = area.getWidth();
                //if equal by horizontal
                if (block.getLeft() == area.getLeft() && block.getRight() == area.getRight()) {
                    System.arraycopy(colors, top * areaWidth, tempColors, 0, count);
                } else {
                    int left = block.getLeft() - area.getLeft();
                    //fill array
                    int h = block.getHeight();
                    // Narrower blocks are copied row by row; e.g. area width 100, block left
                    // offset 10, row 2 starts at 2 * 100 + 10 = 210.
                    for (int i = 0; i < h; i++, top++) {
                        int offset = top * areaWidth + left;
                        System.arraycopy(colors, offset, tempColors, i * width, width);
                    }
                }

                processor.process(block.Clone(), tempColors, block.getLocation().Clone(),  new Point(block.getRight(), block.getBottom()));
            }
        }

        private static class CcittRleDecoder extends RleDecoder {

            public CcittRleDecoder(int width, StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(width, stripReader, colorUpdater, loadOptions, fullDesiredArea.Clone());
            }

            @Override
            protected void performDecoding() {
                //loop until space exist and strip has been found
                while (colorUpdater.canFill()) {
                    //in case if end of line or end of strip. go to next line
                    if (colorUpdater.isEof()) {
                        //move to next line
                        colorUpdater.skipToNextLine();
                        //move to next strip
                        seekNextStrip();
                        //move to byte boundary
                        stripReader.shiftToByteBoundary();
                    }
                    //decode line
                    decodeRleSymbols();
                }
            }
        }

        private static class CcittFax3Decoder1D extends RleDecoder {

            public CcittFax3Decoder1D(int width, StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(width, stripReader, colorUpdater, loadOptions, fullDesiredArea.Clone());
            }

            @Override
            protected void performDecoding() {
                //loop until space exist
                while (colorUpdater.canFill()) {
                    //line has been filled
                    if (colorUpdater.isEof()) {
                        //move to next line
                        colorUpdater.skipToNextLine();
                        //move to next strip
                        seekNextStrip();
                    }

                    // Each new T.4 line must begin with an EOL; if it cannot be found the row is
                    // handled by recovery and decoding goes on with the next one.
                    if (colorUpdater.isNewLine()) {
                        //check for eol
                        OperationResult operationResult = synchronizeEOL(stripReader).Clone();

                        if (!operationResult.Success) {
                            skipRowOrStrip(operationResult.ErrorMessage);
                            continue;
                        }
                    }
                    //process line
                    decodeRleSymbols();
                }
            }
        }

        private static class CcittFax4Decoder extends CcittDecoder {
            private final int width;
            private final CcittExpander expander;

            public CcittFax4Decoder(int width, StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(stripReader, colorUpdater, loadOptions, fullDesiredArea.Clone());

                this.expander = new CcittExpander(colorUpdater, width, stripReader, loadOptions);
                expander.beginNewLine(new int[]{width, 0});
                this.width = width;
            }

            /**
             * Decodes the stream of data using info about color initialization.
             */
            @Override
            protected void performDecoding() {
                //loop until area to fill has free space
                while (colorUpdater.canFill()) {
                    //if end of line  or end of strip
                    if (colorUpdater.isEof()) {
                        //1. update changes with another line
                        int[] changes = colorUpdater.getChanges();
                        colorUpdater.skipToNextLine();
                        boolean stripShifted = seekNextStrip();
                        //2. change changes if required.
                        if (stripShifted) {
                            changes = new int[]{width, 0};
                        }
                        expander.beginNewLine(changes);
                    }
                    //process
                    expander.expand();
                }
            }
        }

        private static class CcittFax3Decoder2D extends RleDecoder {
            private boolean encoding1D;
            private final CcittExpander expander;
            private int[] previousLineChanges;

            public CcittFax3Decoder2D(int width, StripReader stripReader, ColorUpdater colorUpdater, LoadOptions loadOptions, Rectangle fullDesiredArea) {
                super(width, stripReader, colorUpdater, loadOptions, fullDesiredArea.Clone());

                this.expander = new CcittExpander(colorUpdater, width, stripReader, loadOptions);
            }

            /**
             * Decodes the stream of data using info about color initialization.
             */
            @Override
            protected final void performDecoding() {
                //loop until area to fill has free space
                while (colorUpdater.canFill()) {
                    //if area is filled by line
                    if (colorUpdater.isEof()) {
                        //1. update changes with another line
                        previousLineChanges = colorUpdater.getChanges();
                        colorUpdater.skipToNextLine();
                        boolean stripShifted = seekNextStrip();
                        //2. clean previous changes if required.
                        if (stripShifted) {
                            previousLineChanges = null;
                        }
                    }

                    //if new line begin
                    if (colorUpdater.isNewLine()) {
                        //check for eol
                        OperationResult operationResult = synchronizeEOL(stripReader).Clone();

                        if (!operationResult.Success) {
                            skipRowOrStrip(operationResult.ErrorMessage);
                            continue;
                        }

                        //skip last bit 0
                        StripReaderResult getResult = stripReader.findEntity(1, true).Clone();
                        if (getResult.Result != 0) {
                            skipRowOrStrip(getResult.ErrorMessage);
                            continue;
                        }

                        // get tag bit that shows which decoding schema is used
                        //0  -> 2d
                        //1  -> 1d
                        encoding1D = getResult.StripEntity != 0;
                        stripReader.clearCurrentData(1);
                        if (!encoding1D) {
                            // Only 2D lines need a reference; 1D lines are read through
                            // decodeRleSymbols.
                            expander.beginNewLine(previousLineChanges);
                        }
                    }

                    //process 1d and 2d lines
                    if (encoding1D) {
                        decodeRleSymbols();
                    } else {
                        expander.expand();
                    }
                }
            }
        }

        private static class CcittExpander extends Decoder {
            private final int width;
            private int[] changes;
            private int referenceIndex;
            private int referenceValue;
            private int currentValue;

            public CcittExpander(ColorUpdater colorUpdater, int width, StripReader stripReader, LoadOptions loadOptions) {
                super(stripReader, colorUpdater, loadOptions);
                this.width = width;
            }

            /**
             * Resets a0 and the reference position; the array holds alternating run lengths of the
             * line above, and {width, 0} stands for an all-white reference line.
             */
            public void beginNewLine(int[] changes) {
                this.changes = changes;
                this.referenceIndex = 0;
                this.referenceValue = 0;
                this.currentValue = 0;
            }

            public void expand() {
                //change index
                int changeIdx = 0;
                // The table is sized at two entries per pixel, which bounds how many codes one
                // line can hold.
                CcittFaxDecode[] changesTable = new CcittFaxDecode[width * 2];

                if (changes != null) {
                    // Decoding stops once a0 reaches the line width; every error branch sets
                    // currentValue to width to leave this loop.
                    while (currentValue < width) {
                        //<Summary>
                        //    Extended 2D mode is recommended
                        //    for use on all documents processed according to Recommendations
                        //    that currently refer to T.4.
                        //    In case of doubt, 2D Coding ( 4.2.1.2 ) may be selected for
                        //    documents processed according to the current D series of
                        //    Recommendations and for non standard documents that have not been
                        //    previously processed. Extended 2D mode ( 4.2.2.2 ) should only be
                        //    used when explicitly requested by the application.
                        //
                        //4.2 2D Coding
                        //
                        //4.2.1.3.2   Two-dimensional vertical mode coding
                        //
                        //The transmission of Vertical Mode is indicated by a single code s (see Table 3/T.4 and Table 4/T.4).
                        //</Summary>

                        //find codes
                        StripReaderResult changeLengthCondition = stripReader.findEntity(7, true).Clone();

                        // Any result other than found ends the row through skipRowOrStrip, which
                        // throws unless a recovery mode is set.
                        if (changeLengthCondition.Result != 0) {
                            skipRowOrStrip(changeLengthCondition.ErrorMessage);
                            currentValue = width;
                            break;
                        }

                        //get length code
                        int changeCode = changeLengthCondition.StripEntity;

                        CcittFaxDecode changeInfo = CcittFaxDecode.fromArray(TiffConsts.getFaxMainTable(), changeCode);

                        //clear data
                        stripReader.clearCurrentData(changeInfo.getCodeWidth() & 0xFF);

                        //save change
                        changesTable[changeIdx++] = changeInfo;

                        //process vertical coding
                        switch (changeInfo.getCodeState()) {
                            //pass
                            case 1:
                                //if exist
                                if (referenceIndex + 1 < changes.length) {
                                    //1a = b1+ 1b=b2
                                    referenceValue += changes[referenceIndex++];
                                    referenceValue += changes[referenceIndex++];

                                    //adjust difference between two changing elements
                                    int diff = referenceValue - currentValue;
                                    colorUpdater.updateColors(diff);
                                    currentValue += diff;
                                } else {
                                    skipRowOrStrip("Cannot do pass. There is no more changes exist.");
                                    currentValue = width;
                                }

                                break;
                            // Horizontal mode codes two runs, first in the current colour and then
                            // in the opposite one, so the two lookup widths are swapped when the
                            // run starts on white.
                            case 2:
                                //horizontal
                                int horCond1 = 13;
                                int horCond2 = 12;

                                //get initial color
                                int initColor = colorUpdater.getCurrentColorIndex();

                                //white color
                                if (initColor == 0) {
                                    horCond1 = 12;
                                    horCond2 = 13;
                                }

                                // The second run is decoded only if the first succeeded, because a
                                // failed run has already skipped the row.
                                boolean isHorizontalFind = decodeHorizontal(horCond1) && decodeHorizontal(horCond2);

                                //if data is correct
                                if (isHorizontalFind) {
                                    //adjust reference value.
                                    //search b1
                                    while (referenceIndex < changes.length - 1) {
                                        //b1>a0 || b1=a0
                                        if (referenceValue + changes[referenceIndex] > currentValue) {
                                            break;
                                        }

                                        referenceValue += changes[referenceIndex++];
                                        referenceValue += changes[referenceIndex++];
                                    }
                                }

                                break;
                            case 3:
                                //vertical 0
                                updateColors(0);
                                break;
                            case 4:
                                //vertical right 1
                                updateColors(changeInfo.getPixelLength());
                                break;
                            case 5:
                                //vertical left 1
                                updateColors(-changeInfo.getPixelLength());
                                break;
                            case 12:
                                //end of data
                                int blockToFill = width - currentValue;
                                if (blockToFill > 0) {
                                    colorUpdater.updateColors(blockToFill);
                                    currentValue += blockToFill;
                                }
                                break;
                            case 0:
                                //coding error
                                skipRowOrStrip("Mode code is incorrect.");
                                currentValue = width;
                                break;
                        }
                    }
                } else {
                    skipRowOrStrip("Cannot perform 2d decoding. Missing changes from previous row.");
                    currentValue = width;
                }
            }

            /**
             * Decodes one run of make-up codes ending in a terminating code; returns false after
             * the row has been sent to recovery.
             */
            private boolean decodeHorizontal(int condition) {
                boolean isRunCorrect = true;
                int initRunLength = 0;
                int[] table = TiffConsts.getFaxWhiteLut();
                int initColor = colorUpdater.getCurrentColorIndex();
                if (initColor == 1) {
                    table = TiffConsts.getFaxBlackLut();
                }

                boolean isDecodingOver = false;
                while (!isDecodingOver) {
                    //<Summary>
                    //4.1.4   One-dimensional coding scheme
                    //
                    //Pixels on a line will be coded as sequences of "white run lengths"
                    //and "black run lengths".
                    //Alternate sequences of white and black run lengths will be coded to the end of each line.
                    //Each line will start with a white run length.
                    //If the first pixel on the line is a black pixel, a white run of zero length will precede it.
                    //
                    //1.2   Description of code words
                    //1.2.4   Make-up codes
                    //
                    //Runs of white and black elements other than those whose lengths can be represented
                    //by the terminating codes of Table 2/T.4 will be made up in the following way.
                    //For the white run, the code will consist of the make-up code of Table 2/T.4
                    //or Table 3/T.4 (as appropriate) which represents the run of definite length
                    //next shorter than the actual length of the run to be coded,
                    //this being followed / preceded by a terminating code of Table 2/T.4 representing
                    //the remainder of the run, the last code being a terminating code.
                    //
                    //For a black run, the code will consist of the make-up code of Table 2/T.4
                    //or Table 3/T.4 (as appropriate) which represents the run of definite length
                    //next shorter than the actual length of the run to be coded,
                    //the last code being a terminating code.
                    //</Summary>
                    //find fill run code
                    StripReaderResult findLengthResult = stripReader.findEntity(condition, true).Clone();
                    int lengthCode = findLengthResult.StripEntity;
                    //data is correct. get entity information
                    if (lengthCode > 0 && findLengthResult.Result == 0) {
                        //process color
                        CcittFaxDecode runColor = CcittFaxDecode.fromArray(table, lengthCode);
                        //clear data
                        stripReader.clearCurrentData(runColor.getCodeWidth() & 0xFF);

                        switch (runColor.getCodeState()) {
                            case 7: //termination run code
                            case 8: // entity code
                                //add length to current
                                initRunLength += runColor.getPixelLength();
                                // Make-up lengths gathered so far are added to the terminating
                                // length before writing, so one run may span several codes.
                                colorUpdater.updateColors(initRunLength);
                                //change color
                                colorUpdater.changeCurrentColor();
                                //color run ends
                                isDecodingOver = true;
                                currentValue += initRunLength;
                                break;
                            // A coding error or an EOL inside a horizontal run makes the run
                            // invalid.
                            case 0: //coding error
                            case 12:
                                isRunCorrect = false;
                                skipRowOrStrip("EOL has been found");
                                isDecodingOver = true;
                                currentValue = width;
                                break;
                            case 9:  //make up length code
                            case 10:
                            case 11:
                                initRunLength += runColor.getPixelLength();
                                break;
                        }

                    } else {
                        skipRowOrStrip(findLengthResult.ErrorMessage);
                        currentValue = width;
                        isRunCorrect = false;
                        break;
                    }
                }

                return isRunCorrect;
            }

            /**
             * Vertical mode: a1 = b1 + code. The argument is the signed offset in pixels, 0 for V0
             * and the table's pixel length, negated for left codes.
             */
            private void updateColors(int code) {
                //2. adjust reference array
                //try to find changing element b2
                int nValue = referenceValue;
                if (referenceIndex < changes.length) {
                    nValue += changes[referenceIndex];
                }

                int nIter = 1;

                // The search for b1 runs only after the line has started or when a left shift
                // would go below zero; at the very start of a line the first reference change is
                // used as is.
                if (currentValue > 0 || nValue + code < 0) {
                    //search b1
                    //while b1< a0  && b1 < a0+code(position of a1 but still not updated)
                    while (referenceIndex + nIter + 1 < changes.length && (nValue <= currentValue || nValue + code <= currentValue)) {
                        // Each step advances by a pair of run lengths, so b1 stays on a changing
                        // element of the same colour parity; e.g. changes {100, 50} from 0 moves
                        // nValue by 150.
                        nValue = nValue + changes[referenceIndex + nIter++] + changes[referenceIndex + nIter++];
                    }
                }

                //change color
                int blockToFill = nValue + code - currentValue;
                //coding error: code should be > 0
                if (blockToFill <= 0 && referenceIndex > 0) {
                    skipRowOrStrip("Vertical code is incorrect.");
                    currentValue = width;
                }
                //update colors
                else {
                    //fill color array
                    colorUpdater.updateColors(blockToFill);

                    //inverse color
                    colorUpdater.changeCurrentColor();

                    // a0 moves to a1, which is b1 plus the signed vertical offset; e.g. b1 = 120
                    // with code -1 puts a0 at 119.
                    currentValue = nValue + code;

                    //adjust reference value
                    if (referenceValue > currentValue) {
                        //step back
                        if (referenceIndex == 0) {
                            skipRowOrStrip("Cannot adjust reference position backwards. No more changes exist.");
                            currentValue = width;
                        } else {
                            // The pre-decrement undoes the last forward step; referenceIndex is
                            // proved positive by the branch above.
                            referenceValue -= changes[--referenceIndex];
                        }
                    } else if (referenceIndex < changes.length) {
                        referenceValue += changes[referenceIndex++];
                        //search b1 + update fill color
                        //make  a0 to be b1 < a0
                        while (referenceValue < width && (referenceIndex < changes.length - 1)) {
                            if (referenceValue + changes[referenceIndex] <= currentValue) {
                                referenceValue += changes[referenceIndex++];
                                referenceValue += changes[referenceIndex++];
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
