/*
 * Decodes a lossless JPEG stream marker by marker until the end-of-image marker and produces one
 * byte plane per frame component. A frame header sets the frame geometry, and initialize creates
 * the entropy decoder and sizes the per-component arrays, so it has to come before any scan. Each
 * start-of-scan segment runs prepareScan, decodeScan and undoPrediction in that order, which fills
 * the shared coefficients planes with reconstructed samples. At end of image, writeBlocks hands
 * those planes to a ComponentUpsampler, and toBytes crops and scales them into output.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.ported.imaging.core.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.ported.imaging.core.internal.errors.DecodeException;
import com.belvovio.parser.internal.ported.imaging.core.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanDecoder2;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.BlockWriter;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.ComponentUpsampler;
import com.belvovio.parser.internal.ported.imaging.core.ms.System.StringHelper;

public final class JpegScanDecoder extends JpegDecoderBase {
    /**
     * Returns null before a frame header has been read, and an array of null entries until the
     * end-of-image marker has been handled.
     */
    public final byte[][] getOutput() {
        return output;
    }

    private HuffmanDecoder2 entropyDecoder;
    private short[][] coefficients;
    private byte[][] output;

    public final void decode(BufferedStreamReader reader, Rectangle2 rect) {
        // Tables already held by the sampler's renderer are registered first, keyed by their
        // unsigned table id, so a table segment later in the stream with the same id is stored in
        // the same slot.
        if (context.getSampler() != null && context.getSampler().getRenderer() != null) {
            for (HuffmanTable table : context.getSampler().getRenderer()) {
                context.getSegments().set_Item(table.tableId & 0xff, table);
            }
        }
        boolean finished = false;
        while (!finished) {
            // Marker codes arrive as signed bytes, so 0xC3 (SOF3) compares as -61 and 0xDA (SOS)
            // as -38.
            switch (context.getContext().readMarkerCode()) {
                // SOI and TEM markers carry no segment
                case -40:
                case 1:
                    break;
                // SOF3: lossless frame header
                case -61: {
                    this.context.setFilter(FrameHeader.readFrameHeader(this.context.getContext(), (byte) -61));
                    context.setDirty(false);
                    // initialize reads the component tables of the frame header that was just
                    // stored, so it must run after setFilter.
                    initialize();
                    break;
                }
                // DHT: Huffman table definitions
                case -60: {
                    for (HuffmanTable table : HuffmanTable.read(this.context.getContext())) {
                        this.context.getSegments().set_Item(table.tableId & 0xff, table);
                    }
                    break;
                }
                // EOI: end of image
                case -39: {
                    finished = true;
                    // Output is produced only here, from whatever the scans left in the planes;
                    // writeBlocks walks only the components of the most recent scan header.
                    writeBlocks(new ComponentUpsampler(this.context));
                    toBytes(rect.getBounds());
                    break;
                }
                // SOS: start of scan
                case -38: {
                    this.context.setRenderer(JpegScanHeader.readScanHeader(this.context.getContext(), this.context.getFilter()));
                    // prepareScan must run first because it sets the context height and the
                    // per-MCU component map and resets the entropy decoder that decodeScan uses;
                    // undoPrediction then turns the decoded differences into samples in place.
                    prepareScan();
                    decodeScan();
                    undoPrediction();
                    break;
                }
                // DNL
                case -36: {
                    throw new NotSupportedException("This feature is not supported yet.");
                }
                // DRI
                case -35: {
                    throw new NotSupportedException("Restart intervals are not supported yet.");
                }
                // Any other marker is treated as carrying a length-prefixed segment and is skipped
                // whole.
                default: {
                    skipSegment();
                }
            }
        }
    }

    /**
     * For each component of the current scan, calls the upsampler's BlockWriter at every grid
     * position, stepping rows by samplingX and columns by numLines, the maximum sampling factors
     * fixed in initialize. The grid bounds come from IntMath.ceilDiv applied to the frame's
     * getRestartInterval and getSamplingY values.
     */
    private void writeBlocks(ComponentUpsampler upsampler) {

        int blockRows = IntMath.ceilDiv(context.getFilter().getRestartInterval() & 0xffff, context.getFilter().getSamplingX());
        int blockCols = IntMath.ceilDiv(context.getFilter().getSamplingY() & 0xffff, context.getFilter().getNumLines());

        JpegScanHeader header = context.getRenderer();

        for (int i = 0; i < header.componentIds.length; i++) {
            int componentId = header.componentIds[i];
            int componentIndex = findComponentIndex(componentId);
            short[] samples = coefficients[componentIndex];
            BlockWriter writer = upsampler.getSampler(componentId);

            for (int row = 0; row < blockRows; row += context.getFilter().getSamplingX()) {
                for (int col = 0; col < blockCols; col += context.getFilter().getNumLines()) {
                    writer.write(samples, col, row);
                }
            }
        }
    }

    /**
     * Crops each component plane to rect and converts it to one byte per sample, row by row;
     * planes are row-major with blockCols samples per row.
     */
    private void toBytes(Rectangle2 rect) {
        int blockCols = IntMath.ceilDiv(context.getFilter().getSamplingY() & 0xffff, context.getFilter().getNumLines());
        IntMath.ceilDiv(context.getFilter().getRestartInterval() & 0xffff, context.getFilter().getSamplingX());
        int precision = context.getFilter().getPrecision() & 0xff;
        int maxValue = (1 << precision) - 1;
        int byteMax = 255;

        for (int componentIndex = 0; componentIndex < context.getFilter().getTables().length; componentIndex++) {
            short[] samples = coefficients[componentIndex];
            byte[] bytes = new byte[rect.getWidth() * rect.getHeight()];
            // Offset of the rectangle's top-left sample; for example, top 2, left 3 and blockCols
            // 100 give 203, and each output row then advances by blockCols.
            int rowStart = rect.getTop() * blockCols + rect.getLeft();
            int outIndex = 0;

            if (precision == 8) {
                for (int y = 0; y < rect.getHeight(); y++) {
                    for (int x = 0; x < rect.getWidth(); x++) {

                        short s = samples[rowStart + x];
                        // At 8-bit precision the low byte is kept unchanged, so 200 is stored as
                        // the byte -56 and reads back as 200 when masked with 0xff.
                        bytes[outIndex++] = (byte) s;
                    }
                    rowStart += blockCols;
                }
            } else {
                for (int y = 0; y < rect.getHeight(); y++) {
                    for (int x = 0; x < rect.getWidth(); x++) {
                        short s = samples[rowStart + x];
                        // Other precisions are rescaled to 0..255 from the unsigned sample. At
                        // precision 12, maxValue is 4095, so 4095 becomes 255 and 2048 becomes
                        // 2048 * 255 / 4095 = 127 after integer division.
                        bytes[outIndex++] = (byte) ((s & 0xffff) * byteMax / maxValue);
                    }
                    rowStart += blockCols;
                }
            }
            output[componentIndex] = bytes;
        }
    }

    /**
     * A scan with one component is read sample by sample; otherwise its values arrive grouped per
     * MCU.
     */
    private void decodeScan() {
        if (context.getRenderer().componentIds.length == 1) {
            decodeSingleComponent();
        } else {
            decodeMultiComponent();
        }
    }

    /**
     * Decodes getRestartInterval * getSamplingY differences in raster order into a new plane for
     * the scan's only component, replacing any earlier plane for it. If decodeDc reports no value,
     * decoding stops and the rest of the plane stays zero.
     */
    private void decodeSingleComponent() {
        int total = (context.getFilter().getRestartInterval() & 0xffff) * (context.getFilter().getSamplingY() & 0xffff);
        short[] samples = new short[total];

        for (int i = 0; i < total; i++) {
            // The one-element array serves as an out parameter for the decoded value.
            short[] decoded = new short[1];
            boolean hasValue = entropyDecoder.decodeDc(decoded);
            short value = decoded[0];
            if (!hasValue) {
                break;
            }
            samples[i] = value;
        }

        coefficients[findComponentIndex(context.getRenderer().componentIds[0])] = samples;
    }

    /**
     * Allocates a blockRows by blockCols plane for each scan component, then decodes one MCU at a
     * time and spreads its values over those planes. It returns as soon as decodeComponents fails,
     * which leaves the remaining samples at zero.
     */
    private void decodeMultiComponent() {
        int blockRows = IntMath.ceilDiv(context.getFilter().getRestartInterval() & 0xffff, context.getFilter().getSamplingX());
        int blockCols = IntMath.ceilDiv(context.getFilter().getSamplingY() & 0xffff, context.getFilter().getNumLines());
        JpegScanHeader header = context.getRenderer();

        for (int i = 0; i < header.componentIds.length; i++) {
            int componentIndex = findComponentIndex(header.componentIds[i]);
            coefficients[componentIndex] = new short[blockRows * blockCols];
        }

        int mcuRows = IntMath.alignedCeilDiv(context.getFilter().getRestartInterval() & 0xffff, context.getFilter().getSamplingX());
        int i = 0;
        int j = 0;

        for (int mcuRow = 0; mcuRow < mcuRows; mcuRow++) {
            int blockRowIndex = i;
            // The context height, set by prepareScan, is the number of MCUs in each MCU row.
            for (int mcuCol = 0; mcuCol < context.getHeight(); mcuCol++) {
                short[] mcuData = new short[header.getRowCount()];
                if (!entropyDecoder.decodeComponents(mcuData)) {
                    return;
                }

                // dataIndex advances only inside the copy loop below, so each component takes a
                // run of getColumnCount() times getSampleOffset() values from mcuData before the
                // next map entry is read.
                for (int dataIndex = 0; dataIndex < header.getRowCount(); ) {
                    // The predictors array holds component indexes filled in by prepareScan, not
                    // predictor numbers.
                    int componentId = header.getPredictors()[dataIndex];
                    DecodeParams params = context.getFilter().getTables()[componentId];
                    short[] target = coefficients[componentId];

                    // Each row of the component's block is written at colOffset, and the next row
                    // starts blockCols further on in the row-major plane.
                    int colOffset = blockRowIndex;
                    for (int r = 0; r < params.getColumnCount(); r++) {
                        for (int c = 0; c < params.getSampleOffset(); c++) {
                            target[colOffset + c] = mcuData[dataIndex++];
                        }
                        colOffset += blockCols;
                    }
                }
                // The next MCU in this row starts numLines samples to the right.
                blockRowIndex += context.getFilter().getNumLines();
            }

            // Moves down samplingX full rows of the plane, to the first MCU of the next MCU row.
            i += context.getFilter().getSamplingX() * blockCols;
        }
    }

    /**
     * Reverses lossless prediction in place for each component of the scan, adding the predicted
     * value to each visited difference from left to right and top to bottom, so its neighbours are
     * already reconstructed. Components with smaller sampling factors are visited only every
     * stepCol columns and stepRow rows; for example, numLines 2 with a width factor of 1 gives
     * stepCol 2.
     */
    private void undoPrediction() {
        JpegScanHeader header = context.getRenderer();
        int blockCols = IntMath.ceilDiv(context.getFilter().getSamplingY() & 0xffff, context.getFilter().getNumLines());
        int blockRows = IntMath.ceilDiv(context.getFilter().getRestartInterval() & 0xffff, context.getFilter().getSamplingX());

        for (int i = 0; i < header.componentIds.length; i++) {
            int componentIndex = findComponentIndex(header.componentIds[i]);
            DecodeParams params = context.getFilter().getTables()[componentIndex];
            int stepCol = context.getFilter().getNumLines() / (params.getWidth() & 0xff);
            int stepRow = context.getFilter().getSamplingX() / (params.getFrameIndex() & 0xff);
            short[] samples = coefficients[componentIndex];

            for (int row = 0; row < blockRows; row += stepRow) {
                int rowStart = row * blockCols;
                // prevRowStart is negative on the first row, but that row uses only predictor 1 or
                // the first-sample case, and neither reads it.
                int prevRowStart = rowStart - stepRow * blockCols;

                for (int col = 0; col < blockCols; col += stepCol) {
                    short s = samples[rowStart + col];

                    if (col == 0 && row == 0) {
                        // Shift binds looser than subtraction, so this adds 1 << (precision - 1),
                        // for example 128 at precision 8, as the prediction for the first sample.
                        s += (short) (1 << (context.getFilter().getPrecision() & 0xff) - 1);
                        samples[0] = s;
                    } else {
                        int mode;
                        // The first row always predicts from the left and the first column from
                        // above. Elsewhere the predictor comes from the scan header's
                        // spectralStart byte, which holds the predictor selection in lossless
                        // scans, and any value outside 1..7 throws.
                        if (col > 0 && row == 0) {
                            mode = 1;
                        } else if (col == 0 && row > 0) {
                            mode = 2;
                        } else {
                            mode = header.spectralStart & 0xff;
                        }

                        short predicted;
                        short a;
                        short b;
                        short c;
                        switch (mode) {
                            case 1:
                                predicted = samples[rowStart + (col - stepCol)];
                                break;
                            case 2:
                                predicted = samples[prevRowStart + col];
                                break;
                            case 3:
                                predicted = samples[prevRowStart + (col - stepCol)];
                                break;
                            case 4:
                                a = samples[rowStart + (col - stepCol)];
                                b = samples[prevRowStart + col];
                                c = samples[prevRowStart + (col - stepCol)];
                                predicted = (short) (a + b - c);
                                break;
                            case 5:
                                a = samples[rowStart + (col - stepCol)];
                                b = samples[prevRowStart + col];
                                c = samples[prevRowStart + (col - stepCol)];
                                // The sum is computed in int and truncated to short; division by 2
                                // rounds toward zero, so b - c = -3 contributes -1.
                                predicted = (short) (a + (b - c) / 2);
                                break;
                            case 6:
                                a = samples[rowStart + (col - stepCol)];
                                b = samples[prevRowStart + col];
                                c = samples[prevRowStart + (col - stepCol)];
                                predicted = (short) (b + (a - c) / 2);
                                break;
                            case 7:
                                a = samples[rowStart + (col - stepCol)];
                                b = samples[prevRowStart + col];
                                predicted = (short) ((a + b) / 2);
                                break;
                            default:
                                throw new NotSupportedException("predictor");
                        }

                        // The addition wraps modulo 65536, and toBytes reads the result back as
                        // unsigned.
                        samples[rowStart + col] = (short) (s + predicted);
                    }
                }
            }
        }
    }

    /**
     * Raises numLines and samplingX to the largest component factors, then derives each
     * component's predictorMode and block size from those maxima, which is why the two loops must
     * stay separate and in this order. coefficients and output get one null slot per component,
     * filled later by scans and at end of image.
     */
    private void initialize() {
        entropyDecoder = new HuffmanDecoder2(context);

        for (DecodeParams params : context.getFilter().getTables()) {
            // Values are only raised, never lowered, so the result is the maximum over all
            // components and the header's own value.
            if (context.getFilter().getNumLines() < (params.getWidth() & 0xff)) {
                context.getFilter().setNumLines(params.getWidth() & 0xff);
            }

            if (context.getFilter().getSamplingX() < (params.getFrameIndex() & 0xff)) {
                context.getFilter().setSamplingX(params.getFrameIndex() & 0xff);
            }
        }

        for (DecodeParams params : context.getFilter().getTables()) {
            params.predictorMode = IntMath.alignedCeilDiv((context.getFilter().getSamplingY() & 0xffff) * (params.getWidth() & 0xff), context.getFilter().getNumLines());
            params.setBlockSize(IntMath.alignedCeilDiv((context.getFilter().getRestartInterval() & 0xffff) * (params.getFrameIndex() & 0xff), context.getFilter().getSamplingX()));
        }

        int componentCount = context.getFilter().getTables().length;
        coefficients = new short[componentCount][];
        output = new byte[componentCount][];
    }

    /**
     * Lays out the scan before entropy decoding. A single-component scan gets one value per MCU
     * and a context height taken from predictorMode of the first frame table. With several
     * components, the header's predictor array is filled with component indexes, each repeated
     * getRowCount() times, and rowCount ends as the MCU length; for example, counts 4, 1 and 1
     * give [0, 0, 0, 0, 1, 2] and rowCount 6.
     */
    private void prepareScan() {
        JpegScanHeader header = context.getRenderer();

        if (header.componentIds.length == 1) {
            DecodeParams params = context.getFilter().getTables()[0];
            params.setStride(1);
            params.setBitDepth(1);
            params.setBlockCount(1);
            context.setHeight(params.predictorMode);
            header.setPredictors(new int[]{0});
            header.setRowCount(1);
        } else {
            context.setHeight(IntMath.alignedCeilDiv(context.getFilter().getSamplingY() & 0xffff, context.getFilter().getNumLines()));
            int i = 0;
            // rowCount starts at zero and serves as the fill position for the map built below.
            header.setRowCount(i);

            for (int scanIndex = 0; scanIndex < header.componentIds.length; scanIndex++) {
                int componentIndex = findComponentIndex(header.componentIds[scanIndex]);
                DecodeParams params = context.getFilter().getTables()[componentIndex];
                params.setBlockCount((params.getWidth() & 0xff) * (params.getFrameIndex() & 0xff));
                params.setStride(params.getWidth() & 0xff);
                params.setBitDepth(params.getFrameIndex() & 0xff);

                for (int rows = params.getRowCount(); rows-- > 0; ) {

                    int rowIndex = header.getRowCount();
                    // A map longer than the header's predictor array means the sampling factors do
                    // not fit the scan, and decoding stops with a DecodeException.
                    if (rowIndex >= header.getPredictors().length) {
                        throw new DecodeException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg scan component sampling definition. Cannot load image."));
                    }
                    header.setRowCount(rowIndex + 1);
                    header.getPredictors()[rowIndex] = componentIndex;
                }
            }
        }

        // Resetting here, after the layout is built, gives each scan a fresh entropy decoder
        // state.
        entropyDecoder.resetState();
    }

    /**
     * Returns the first frame table whose unsigned component id matches, so with duplicate ids the
     * earlier table wins; an id absent from the frame throws a DecodeException.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = -1;
        for (int i = 0; i < context.getFilter().getTables().length; i++) {
            if ((context.getFilter().getTables()[i].getComponentId() & 0xff) == componentId) {
                componentIndex = i;
                break;
            }
        }
        if (componentIndex < 0) {
            throw new DecodeException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Reads the 16-bit segment length through a one-element out array. The length counts its own
     * two bytes, which have already been consumed, hence skip(length - 2).
     */
    private void skipSegment() {
        int tempSegmentLength = 0;
        int count = 0;
        int[] segmentLength = new int[]{tempSegmentLength};
        context.getContext().readUInt16(segmentLength);
        count = segmentLength[0];
        tempSegmentLength = count;
        context.getContext().skip(tempSegmentLength - 2);
    }
}
