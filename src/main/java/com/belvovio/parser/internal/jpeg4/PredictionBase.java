/*
 * Predictive encoder core that walks image rows and passes each sample to subclass coders. At each
 * column it quantizes three differences among the upper-right, upper, upper-left and left
 * neighbours and combines them into a context; context 0 enters run mode, any other context
 * predicts the sample from its neighbours and calls codeSample. Each row buffer has two halves
 * that swap roles every line, so a coded row becomes the next row's upper row. encodeFrame must
 * run before any encode entry point because it sets the thresholds, contexts and run models.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;

public abstract class PredictionBase {

    /**
     * 32 non-decreasing values from 0 to 15, one per runIndex, which the increment and decrement
     * helpers keep within 0..31.
     */
    protected final int[] runOrder = new int[] { 0 , 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
        8, 9, 10, 11, 12, 13, 14, 15 };

    protected final BitSource output;
    /**
     * One entry per magnitude of contextIndex, whose results span -364..364.
     */
    protected final ArithmeticContext[] contexts = new ArithmeticContext[365];
    protected final AdaptiveGolombCoder[] runModels = new AdaptiveGolombCoder[2];
    protected final PaletteData parameters;

    private CoderBase model;
    /**
     * Changed by subclasses through the increment and decrement helpers; the encode loops restore
     * and save it around each row so it carries from row to row.
     */
    private int runIndex;
    /**
     * Offset of the upper row in the row buffer; prevRowBase is where the row being coded is read.
     */
    private int rowBase;
    private int prevRowBase;
    /**
     * Gradient thresholds read by quantize, set by initialize.
     */
    private int thresholdT1;
    private int thresholdT2;
    private int thresholdT3;
    /**
     * Frame-coordinate area whose coded rows are passed to writeRow; set by the rect overloads and
     * kept for later calls.
     */
    private Rectangle2 frameInfo = new Rectangle2();
    private byte[] defaultTable;

    public PredictionBase(final CoderBase model, final PaletteData parameters, final BitSource output) {
        this.output = output;
        this.model = model;
        this.thresholdT1 = 0;
        this.thresholdT2 = 0;
        this.thresholdT3 = 0;
        this.runIndex = 0;
        this.defaultTable = null;
        this.parameters = parameters;
    }

    protected final CoderBase getModel() {
        return this.model;
    }

    protected final int getRunIndex() {
        return this.runIndex;
    }

    protected final int getRowBase() {
        return this.rowBase;
    }

    protected final int getPrevRowBase() {
        return this.prevRowBase;
    }

    /**
     * DirectCodingModel is chosen only when the palette depth is 0 and the info is null or has
     * depth 0 or 64; every other case gets a ContextModel. maxValue is 2^stride - 1, e.g. 255 for
     * stride 8.
     */
    public static CoderBase createModel(final PaletteData palette) {
        ImageInfo info = palette.getPalette();
        int maxValue = (1 << palette.getStride()) - 1;
        if (info == null || info.getDepth() == 0 || info.getDepth() == 64) {
            if (palette.getDepth() != 0) {
                return new ContextModel(maxValue, palette.getDepth());
            } else {
                return new DirectCodingModel(palette.getStride());
            }
        } else {
            return new ContextModel(maxValue, palette.getDepth(), info.getDepth());
        }
    }

    public final void encodeFrame(ImageInfo header) {
        if (header == null) {
            // Default thresholds come from the model's maximum value and zero band, e.g. 3, 7 and
            // 21 for width 255 and components 0.
            header = computeThresholds(model.getWidth(), model.getComponents());
        }
        this.initialize(header.getYOrigin(), header.getXSize(), header.getYSize(), header.getDepth());
    }

    /**
     * @param index Component index.
     * @param data Component data.
     */
    public final void encodeBlock(int index, ByteSink data) {
        output.setSources(new ByteSink[] { data });
        encodeComponent(index);
    }

    public final void encodeBlocks(ByteSink[] data) {
        output.setSources(data);
        encodeTiles();
    }

    /**
     * @param data Component data
     */
    public final void encodeRows(ByteSink[] data) {
        output.setSources(data);
        encodeRowPass();
    }

    /**
     * @param index Component index.
     * @param data Component data.
     * @param rect Frame rectangle.
     */
    public final void encodeBlock(int index, ByteSink data, Rectangle2 rect) {
        rect.copyTo(frameInfo);
        output.setSources(new ByteSink[] { data });
        encodeComponent(index);
    }

    public final void encodeBlocks(ByteSink[] data, Rectangle2 rect) {
        rect.copyTo(frameInfo);
        output.setSources(data);
        encodeTiles();
    }

    /**
     * @param data Component data.
     * @param rect Frame rectangle.
     */
    public final void encodeRows(ByteSink[] data, Rectangle2 rect) {
        rect.copyTo(frameInfo);
        output.setSources(data);
        encodeRowPass();
    }

    /**
     * @param component Component index.
     */
    public final void encodeComponent(int component) {
        // Each half holds width samples plus one padding byte at both ends.
        int n = parameters.getRedIndices()[component] + 2;
        byte[] row = new byte[2 * n];
        int runLength = 0;

        Rectangle2 dirty = new Rectangle2();

        // Scales the frame rectangle to this component's sampling: positions round down and sizes
        // round up, e.g. x 10 and width 5 with factor 1 of maximum 2 give x 5 and width 3.
        dirty.setX(this.frameInfo.getX() * (parameters.getColors()[component] & 0xFF) / (parameters.getMaxIndex() & 0xFF));
        dirty.setY(this.frameInfo.getY() * (parameters.getAlphas()[component] & 0xFF) / (parameters.getMaxAlpha() & 0xFF));
        dirty.setWidth(IntMath.ceilDiv(this.frameInfo.getWidth() * (parameters.getColors()[component] & 0xFF), parameters.getMaxIndex() & 0xFF));
        dirty.setHeight(IntMath.ceilDiv(this.frameInfo.getHeight() * (parameters.getAlphas()[component] & 0xFF), parameters.getMaxAlpha() & 0xFF));

        int width = parameters.getRedIndices()[component];
        int height = parameters.getAlphaIndices()[component];

        for (int i = 0; i < height; ++i) {
            // Even rows are read into the second half with the first as the upper row, odd rows
            // the other way round; on row 0 the upper half is still zero.
            if ((i & 1) == 1) {
                rowBase = 1 + n;
                prevRowBase = 1;
            } else {
                rowBase = 1;
                prevRowBase = 1 + n;
            }
            output.readRow(0, row, prevRowBase, width, n);

            runIndex = runLength;
            // Copies the last upper sample past the end so the last column has an upper-right
            // neighbour, and the first upper sample into the left padding so column 0 has a left
            // neighbour.
            row[rowBase + width] = row[rowBase + width - 1];
            row[prevRowBase - 1] = row[rowBase];
            encodeRowRuns(component, row);
            runLength = runIndex;

            // Only rows inside the scaled rectangle are passed on, starting at its x offset in the
            // row just coded.
            if (dirty.getY() <= i && i < dirty.getY() + dirty.getHeight()) {
                output.writeRow(0, row, prevRowBase + dirty.getX(), dirty.getWidth(), n);
            }

            rowBase += n;
            prevRowBase += n;
        }

        output.flush();
    }

    /**
     * Encodes all rows with the components interleaved line by line.
     */
    public final void encodeRowPass() {
        int alphaIndex = parameters.getCapacity();
        int width = parameters.getWidth();
        int height = parameters.getHeight();
        int n = width + 2;

        byte[][] row = new byte[alphaIndex][];
        for (int i = 0; i < alphaIndex; i++) {
            row[i] = new byte[2 * n];
        }

        int runLength = 0;
        for (int i = 0; i < height; i++) {
            if ((i & 1) == 1) {
                rowBase = 1 + n;
                prevRowBase = 1;
            } else {
                rowBase = 1;
                prevRowBase = 1 + n;
            }

            for (int y = 0; y < alphaIndex; y++) {
                byte[] buffer = row[y];
                output.readRow(y, buffer, prevRowBase, width, n);
                buffer[rowBase + width] = buffer[rowBase + width - 1];
                buffer[prevRowBase - 1] = buffer[rowBase];
            }

            // One runIndex serves the interleaved row because run mode covers all components at
            // once.
            runIndex = runLength;
            encodeComponentRuns(row);
            runLength = runIndex;

            if (this.frameInfo.getY() <= i && i < this.frameInfo.getY() + this.frameInfo.getHeight()) {
                for (int y = 0; y < alphaIndex; y++) {
                    output.writeRow(y, row[y], prevRowBase + this.frameInfo.getX(), this.frameInfo.getWidth(), n);
                }
            }

            rowBase += n;
            prevRowBase += n;
        }

        output.flush();
    }

    /**
     * Encodes the components in turns of row groups sized by their vertical sampling factors.
     */
    public final void encodeTiles() {
        int components = parameters.getCapacity();
        int[] runs = new int[components];
        byte[][] rows = new byte[components][];
        int[] rowBases = new int[components];
        int[] lineCounts = new int[components];
        int[] prevRowBases = new int[components];

        Rectangle2[] dirty = (Rectangle2[]) ArrayHelper2.toArray(
            ArrayHelper2.createInstance(ObjectCasts.typeOf(Rectangle2.class), components));
        for (int i = 0; i < components; i++) {
            byte[] row = new byte[2 * (parameters.getRedIndices()[i] + 2)];
            rows[i] = row;
            dirty[i].setX(this.frameInfo.getX() * (parameters.getColors()[i] & 0xFF) / (parameters.getMaxIndex() & 0xFF));
            dirty[i].setY(this.frameInfo.getY() * (parameters.getAlphas()[i] & 0xFF) / (parameters.getMaxAlpha() & 0xFF));
            dirty[i].setWidth(IntMath.ceilDiv(this.frameInfo.getWidth() * (parameters.getColors()[i] & 0xFF), parameters.getMaxIndex() & 0xFF));
            dirty[i].setHeight(IntMath.ceilDiv(this.frameInfo.getHeight() * (parameters.getAlphas()[i] & 0xFF), parameters.getMaxAlpha() & 0xFF));
        }

        int array = 0;
        for (int i = 0; i < components; i++) {
            array += parameters.getAlphaIndices()[i];
        }

        // element counts lines coded over all components, and each turn gives component y
        // alphas[y] lines; e.g. factors 2 and 1 with 4 and 2 lines give turns of 2 + 1 lines, two
        // turns in all.
        int element = 0;
        while (element < array) {
            for (int y = 0; y < components; y++) {
                int run = lineCounts[y];
                int width = parameters.getRedIndices()[y];
                if (run < parameters.getAlphaIndices()[y]) {
                    Rectangle2 limit = dirty[y].copy();
                    for (int i = 0; i < (parameters.getAlphas()[y] & 0xFF); ++i) {
                        int n = width + 2;
                        if ((run & 1) == 1) {
                            rowBases[y] = 1 + n;
                            prevRowBases[y] = 1;
                        } else {
                            rowBases[y] = 1;
                            prevRowBases[y] = 1 + n;
                        }

                        // The shared fields are loaded from this component's saved state because
                        // encodeRowRuns and the subclass coders read them.
                        runIndex = runs[y];
                        rowBase = rowBases[y];
                        prevRowBase = prevRowBases[y];
                        byte[] buffer = rows[y];
                        output.readRow(y, buffer, prevRowBase, width, n);
                        buffer[rowBase + width] = buffer[rowBase + width - 1];
                        buffer[prevRowBase - 1] = buffer[rowBase];
                        encodeRowRuns(y, buffer);
                        runs[y] = runIndex;
                        rowBases[y] += n;
                        prevRowBases[y] += n;

                        if (limit.getY() <= run && run < limit.getY() + limit.getHeight()) {
                            output.writeRow(y, buffer, prevRowBase + limit.getX(), limit.getWidth(), n);
                        }

                        run++;
                        element++;
                    }

                    lineCounts[y] = run;
                }
            }
        }

        output.flush();
    }

    /**
     * Interleaves signs so that 0, -1, 1, -2, 2 map to 0, 1, 2, 3, 4: value >> 30 is -1 for
     * negatives, giving -2v - 1. This holds while |value| stays below 2^30.
     */
    protected static int mapResidual(final int value) {
        return (value >> 30) ^ (2 * value);
    }

    /**
     * msb must be 0 or -1: 0 returns a and -1 returns -a, e.g. (-1 ^ 5) + 1 = -5.
     */
    protected static int negateIf(final int a, final int msb) {
        return (msb ^ a) - msb;
    }

    /**
     * Returns the value written back into the row, which later predictions read as a neighbour;
     * context may be negative.
     */
    protected abstract int codeSample(int context, int sample, int predicted);

    /**
     * Codes run mode from position x and returns the number of samples consumed.
     */
    protected abstract int codeBytes(int component, byte[] data, int x);

    /**
     * Codes run mode from position x and returns the number of samples consumed.
     */
    protected abstract int codeRunLength(byte[][] data, int x);

    protected final void incrementRunIndex() {
        if (this.runIndex < 31) {
            this.runIndex++;
        }
    }

    protected final void decrementRunIndex() {
        if (this.runIndex > 0) {
            this.runIndex--;
        }
    }

    /**
     * Combines three quantized gradients into one context number.
     */
    private static int contextIndex(int delta1, int delta2, int delta3) {
        // Each delta is in -4..4, so the result spans -364..364 and is 0 only when all three are
        // 0; e.g. 1, -2, 3 give (9 - 2) * 9 + 3 = 66.
        return (delta1 * 9 + delta2) * 9 + delta3;
    }

    /**
     * Median edge detecting prediction from the left, upper and upper-left samples.
     */
    private static int medianPredict(int w, int n, int nw) {
        // Returns n when the first sign test fires, w when the second does, and otherwise w + n -
        // nw; a negative XOR means its operands differ in sign.
        int sign = SignUtil.sign(n - w);
        if (((sign ^ (nw - w)) < 0)) {
            return n;
        }

        if ((sign ^ (n - nw)) < 0) {
            return w;
        }

        return w + n - nw;
    }

    private static ImageInfo computeThresholds(int maxValue, int zeroPoint) {
        // factor grows with the maximum value capped at 4095, e.g. 1 for 255 and 16 for 4095; each
        // threshold must lie between the previous one (or 1 + zeroPoint for the first) and
        // maxValue.
        int factor = (MathHelper.min(maxValue, 4095) + 128) / 256;

        ImageInfo defaultParams = new ImageInfo();
        defaultParams.setYOrigin(clampTo(factor * 1 + 2 + 3 * zeroPoint, 1 + zeroPoint, maxValue));
        defaultParams.setXSize(clampTo(factor * 4 + 3 + 5 * zeroPoint, defaultParams.getYOrigin(), maxValue));
        defaultParams.setYSize(clampTo(factor * 17 + 4 + 7 * zeroPoint, defaultParams.getXSize(), maxValue));
        defaultParams.setXOrigin(maxValue);
        defaultParams.setDepth(64);

        return defaultParams;
    }

    private static int clampTo(int value, int a, int b) {
        // Out-of-range values fall back to the lower bound even when they exceed b, e.g.
        // clampTo(300, 7, 255) is 7.
        return value <= b && value >= a ? value : a;
    }

    private void encodeRowRuns(int component, byte[] row) {
        int x = 0;
        while (x < parameters.getRedIndices()[component]) {
            int w = row[prevRowBase + x - 1] & 0xFF;
            int nw = row[rowBase + x - 1] & 0xFF;
            int n = row[rowBase + x] & 0xFF;
            int t1 = quantize((row[rowBase + x + 1] & 0xFF) - n);
            int t2 = quantize(n - nw);
            int t3 = quantize(nw - w);
            int context = contextIndex(t1, t2, t3);

            if (context == 0) {
                // codeBytes must report at least one sample, or x never advances.
                int adv = codeBytes(component, row, x);
                x += adv;
            } else {
                int predicted = medianPredict(w, n, nw);
                // Storing the coded value makes it the left neighbour of the next column.
                int sample = codeSample(context, row[prevRowBase + x] & 0xFF, predicted);
                row[prevRowBase + x] = (byte) sample;

                x += 1;
            }
        }
    }

    private void encodeComponentRuns(byte[][] row) {
        final int n = parameters.getCapacity();
        byte[] w = new byte[n];
        byte[] nw = new byte[n];
        byte[] ne = new byte[n];
        int[] contexts = new int[n];

        int x = 0;
        while (x < parameters.getWidth()) {
            boolean leftEmpty = true;

            for (int y = 0; y < parameters.getCapacity(); y++) {
                byte[] r = row[y];
                w[y] = r[prevRowBase + x - 1];
                nw[y] = r[rowBase + x - 1];
                ne[y] = r[rowBase + x];

                int t1 = quantize((r[rowBase + x + 1] & 0xFF) - (ne[y] & 0xFF));
                int t2 = quantize((ne[y] & 0xFF) - (nw[y] & 0xFF));
                int t3 = quantize((nw[y] & 0xFF) - (w[y] & 0xFF));
                contexts[y] = contextIndex(t1, t2, t3);

                // Run mode applies only when every component's context is 0; otherwise all
                // components are coded at this column, including those whose context is 0.
                if (leftEmpty && contexts[y] != 0) {
                    leftEmpty = false;
                }
            }

            if (leftEmpty) {
                int adv = codeRunLength(row, x);
                x += adv;
            } else {
                for (int i = 0; i < parameters.getCapacity(); i++) {
                    byte[] buffer = row[i];
                    int sample = buffer[prevRowBase + x] & 0xFF;
                    int predicted = medianPredict(w[i] & 0xFF, ne[i] & 0xFF, nw[i] & 0xFF);
                    buffer[prevRowBase + x] = (byte) codeSample(contexts[i], sample, predicted);
                }

                x++;
            }
        }
    }

    private void initialize(int t1, int t2, int t3, int alpha_index) {
        this.thresholdT1 = t1;
        this.thresholdT2 = t2;
        this.thresholdT3 = t3;
        this.prepareTable();

        // For an 8-bit model, height 256 gives (256 + 32) / 64 = 4; the minimum is 2, and the same
        // count goes to every context and both run models.
        int threads = MathHelper.max(2, (this.model.getHeight() + 32) / 64);

        for (int i = 0; (i & 0xFFFFFFFFL) < contexts.length; i++) {
            this.contexts[i] = new ArithmeticContext(threads);
        }

        this.runModels[0] = new AdaptiveGolombCoder(MathHelper.max(2, (this.model.getHeight() + 32) / 64), 0, alpha_index);
        this.runModels[1] = new AdaptiveGolombCoder(MathHelper.max(2, (this.model.getHeight() + 32) / 64), 1, alpha_index);
        this.runIndex = 0;
    }

    private void prepareTable() {
        // The table is built only for a model with no zero band, full-mask width, default
        // thresholds and 8-bit samples.
        if (this.model.getComponents() != 0 || this.model.getWidth() != (1 << this.model.getSamplingX()) - 1) {
            return;
        }

        ImageInfo header = computeThresholds(this.model.getWidth(), this.model.getComponents());
        if (header.getYOrigin() == this.thresholdT1 && header.getXSize() == this.thresholdT2 && header.getYSize() == this.thresholdT3
            && this.model.getSamplingX() == 8) {
            this.defaultTable = this.buildQuantTable(8);
        }
    }

    private byte quantize(final int value) {
        // Values within ±components give 0 and each threshold crossed adds a step up to ±4; with
        // thresholds 3, 7, 21 and components 0, 5 gives 2, -5 gives -2 and 21 gives 4.
        if (value <= -this.thresholdT3) {
            return -4;
        } else if (value <= -this.thresholdT2) {
            return -3;
        } else if (value <= -this.thresholdT1) {
            return -2;
        } else if (value < -this.model.getComponents()) {
            return -1;
        } else if (value <= this.model.getComponents()) {
            return 0;
        } else if (value < this.thresholdT1) {
            return 1;
        } else if (value < this.thresholdT2) {
            return 2;
        } else if (value < this.thresholdT3) {
            return 3;
        }

        return 4;
    }

    private byte[] buildQuantTable(final int bits) {
        // For 8 bits limit is 256, so the 512 entries hold quantize(d) at 256 + d for d from -256
        // to 255.
        int limit = computeThresholds((1 << bits) - 1, 0).getXOrigin() + 1;
        byte[] table = new byte[2 * limit];
        for (int index = -limit; index < limit; index++) {
            table[limit + index] = quantize(index);
        }

        return table;
    }
}
