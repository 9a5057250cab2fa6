/*
 * Runs a row-by-row predictive pass over image components, reading rows from the BlockCodec,
 * rewriting each sample and writing the tile window back. Each component keeps a double-row
 * buffer: one half holds the previous row and the other the current row, and the halves swap roles
 * every row. For each position, three neighbour gradients are quantized to -4..4 and combined into
 * a context number. Context 0 hands a flat stretch to the subclass's encodeSegment or
 * encodeSegments; any other context gets a median-edge prediction, and computeContext's result
 * replaces the sample. configure must run before any encode method, because it sets the thresholds
 * and fills the context and Golomb state arrays.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class AbstractPredictiveEncoder
{
    private static final int WEIGHT_A = 3;

    private static final int WEIGHT_B = 7;

    private static final int WEIGHT_C = 21;

    /**
     * Supplies the near value (getBlockWidth), the maximum sample value (getRowStride), the bit
     * depth and the column stride used to seed the context states.
     */
    private AbstractBlockCodec quantizer;

    /**
     * Kept in 0..31 by incrementLevel and decrementLevel; the encode loops save it after each row
     * and restore it before the next, so it carries across one component's rows.
     */
    private int level;

    /**
     * Start index of the previous row inside the double-row buffer, one past its left guard byte;
     * it alternates between the two halves on odd and even rows.
     */
    private int offsetA;

    /**
     * Start index of the current row, always in the other half from offsetA; samples are read into
     * it, rewritten in place and written back from it.
     */
    private int offsetB;

    /**
     * Lowest of the three gradient thresholds set by init; the defaults from createParams keep
     * threshold1 <= threshold2 <= threshold3, which the ordered tests in quantizeDelta rely on.
     */
    private int threshold1;

    private int threshold2;

    private int threshold3;

    /**
     * Window, in full-resolution coordinates, whose rows are written back; the WithTile methods
     * overwrite it, and the other write methods reuse whatever was last copied in.
     */
    private Rectangle2 tileBounds = new Rectangle2();

    /**
     * Assigned only by cacheTable, and only for the default 8-bit, zero-near setup.
     */
    private byte[] cachedTable;

    protected final BlockCodec output;

    /**
     * 365 slots, one per magnitude 0..364 that contextIndex can produce; the slots are null until
     * init fills them.
     */
    protected final ContextState[] contexts = new ContextState[365];

    /**
     * Two states, created by init with step 0 and step 1 respectively.
     */
    protected final GolombParameterState[] golombStates = new GolombParameterState[2];

    /**
     * Has 32 entries, matching the 0..31 range that incrementLevel and decrementLevel keep level
     * in.
     */
    protected final int[] contextMap =
            new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    protected final AbstractBlockCodec getQuantizer()
    {
        return this.quantizer;
    }

    protected final int getLevel()
    {
        return this.level;
    }

    protected final int getOffsetA()
    {
        return this.offsetA;
    }

    protected final int getOffsetB()
    {
        return this.offsetB;
    }

    /**
     * Frame geometry: per-component scaled row lengths and row counts, sampling factors and their
     * maxima, the component count and the frame size.
     */
    protected final FrameHeader params;

    /**
     * Leaves the thresholds and level at zero and the context arrays empty; configure has to be
     * called before any encode method.
     */
    public AbstractPredictiveEncoder(AbstractBlockCodec quantizer, FrameHeader parameters, BlockCodec input)
    {
        this.output = input;
        this.quantizer = quantizer;
        this.threshold1 = 0;
        this.threshold2 = 0;
        this.threshold3 = 0;
        this.level = 0;
        this.cachedTable = null;
        this.params = parameters;
    }

    /**
     * b is the largest value of an mcuWidth-bit sample, for example (1 << 8) - 1 = 255. A restart
     * interval of 0 or 64 falls through to the precision-based choice, and WrapIndexer is used
     * only when precision is also 0.
     */
    public static AbstractBlockCodec createQuantizer(FrameHeader parameters)
    {
        FrameHeader2 opts = parameters.getColorTransform();
        int b = ((1 << parameters.getMcuWidth()) - 1);
        // A custom reset value takes precedence over the precision-only converter.
        if (opts != null && opts.getRestartInterval() != 0 && opts.getRestartInterval() != 64)
        {
            return new DecimalConverter(b, parameters.getPrecision(), opts.getRestartInterval());
        }

        if (parameters.getPrecision() != 0)
        {
            return new DecimalConverter(b, parameters.getPrecision());
        }

        return new WrapIndexer(parameters.getMcuWidth());
    }

    /**
     * Maps three quantized gradients, each in -4..4, to a single number in -364..364. The result
     * is 0 only when all three inputs are 0; for example, (1, 0, -2) gives (9 + 0) * 9 - 2 = 79.
     */
    private static int contextIndex(int a, int b, int c)
    {
        return (a * 9 + b) * 9 + c;
    }

    /**
     * Callers pass a as the west sample, b as the north sample and c as the north-west sample; the
     * result is one of the two neighbours or the planar estimate a + b - c.
     */
    private static int medianPredict(int a, int b, int c)
    {
        // Median edge detection predictor based on the signs of the neighbour differences.
        int lmedsigns = BitMath.sign(b - a);
        if ((lmedsigns ^ c - a) < 0)
        {
            return b;
        }
        else if ((lmedsigns ^ b - c) < 0)
        {
            return a;
        }
        else
        {
            return a + b - c;
        }
    }

    /**
     * Builds default thresholds from the maximum sample value and the near value. For maxError 255
     * and near 0, factor = 383 / 256 = 1, giving thresholds 3, 7 and 21, a width of 255 and a
     * reset of 64. For near 2, they are 9, 17 and 35. Each threshold's lower bound is the previous
     * threshold, so the three stay ordered.
     */
    private static FrameHeader2 createParams(int maxError, int nearLossless)
    {
        FrameHeader2 out = new FrameHeader2();
        int factor = (MathUtil.min(maxError, 4095) + 128) / 256;
        out.setHeight(clampBetween(2 + 3 * nearLossless + 1 * factor, nearLossless + 1, maxError));
        out.setComponentCount(clampBetween(3 + 5 * nearLossless + 4 * factor, out.getHeight(), maxError));
        out.setPrecision(clampBetween(4 + 7 * nearLossless + 17 * factor, out.getComponentCount(), maxError));
        out.setWidth(maxError);
        out.setRestartInterval(64);
        return out;
    }

    /**
     * Any value outside [min, max] becomes min, not the nearer bound; for example, value 300 with
     * min 8 and max 255 returns 8.
     */
    private static int clampBetween(int value, int min, int max)
    {
        if (value > max || value < min)
            value = min;
        return value;
    }

    /**
     * A null argument selects the defaults computed from the quantizer's maximum value and near
     * value. The three thresholds become the quantizer thresholds, and the restart interval
     * becomes the Golomb reset limit.
     */
    public final void configure(FrameHeader2 ps)
    {
        if (ps == null)
        {
            ps = AbstractPredictiveEncoder.createParams(this.quantizer.getRowStride(), this.quantizer.getBlockWidth());
        }

        init(ps.getHeight(), ps.getComponentCount(), ps.getPrecision(), ps.getRestartInterval());
    }

    /**
     * Hands the single input row to the codec's filters and then runs the whole single-component
     * pass, reusing the current tileBounds.
     */
    public final void writeRow(int componentIndex, BlockAccessor inputRow)
    {
        this.output.applyFilters(new BlockAccessor[]{inputRow});
        encodeComponent(componentIndex);
    }

    public final void writeComponentsMixed(BlockAccessor[] inputRows)
    {
        this.output.applyFilters(inputRows);
        encodeMixedAll();
    }

    public final void writeComponentsRows(BlockAccessor[] inputRows)
    {
        this.output.applyFilters(inputRows);
        encodeRowsAll();
    }

    /**
     * The WithTile variants copy the window into tileBounds before filtering, so the window also
     * applies to later calls made without one.
     */
    public final void writeRowWithTile(int componentIndex, BlockAccessor inputRow, Rectangle2 tile)
    {
        tile.copyTo(this.tileBounds);
        this.output.applyFilters(new BlockAccessor[]{inputRow});
        encodeComponent(componentIndex);
    }

    public final void writeComponentsMixedWithTile(BlockAccessor[] inputRows, Rectangle2 tile)
    {
        tile.copyTo(this.tileBounds);
        this.output.applyFilters(inputRows);
        encodeMixedAll();
    }

    public final void writeComponentsRowsWithTile(BlockAccessor[] inputRows, Rectangle2 tile)
    {
        tile.copyTo(this.tileBounds);
        this.output.applyFilters(inputRows);
        encodeRowsAll();
    }

    /**
     * Processes one component in isolation, using its scaled row length and scaled row count from
     * params.
     */
    public final void encodeComponent(int componentIndex)
    {
        int lineLength = this.params.getScaledHorizontal()[componentIndex];
        // Two extra slots per row hold a left and a right guard byte, so neighbour reads at index
        // -1 and lineLength stay inside the row.
        int bufferLength = lineLength + 2;
        byte[] buffer = new byte[2 * bufferLength];
        int workingLevel = 0;
        Rectangle2 scaledTile = new Rectangle2();
        // The full-resolution window is scaled by this component's sampling factor over the
        // maximum factor: the origin rounds down and the size rounds up. For example, x = 10 and
        // width = 15 with factors 1 and 2 give x = 5 and width = ceil(7.5) = 8.
        scaledTile.setX((this.tileBounds.getX() * (this.params.getHorizontalFactors()[componentIndex] & 0xFF)) / (this.params.getMaxHorizontal() & 0xFF));
        scaledTile.setY((this.tileBounds.getY() * (this.params.getVerticalFactors()[componentIndex] & 0xFF)) / (this.params.getMaxVertical() & 0xFF));
        scaledTile.setWidth(IntMath.ceilDivide(this.tileBounds.getWidth() * (this.params.getHorizontalFactors()[componentIndex] & 0xFF), (this.params.getMaxHorizontal() & 0xFF)));
        scaledTile.setHeight(IntMath.ceilDivide(this.tileBounds.getHeight() * (this.params.getVerticalFactors()[componentIndex] & 0xFF), (this.params.getMaxVertical() & 0xFF)));
        int rowCount = this.params.getScaledVertical()[componentIndex];
        for (int rowCounter = 0; rowCounter < rowCount; rowCounter++)
        {
            // Even rows treat the first half as the previous row and the second half as the
            // current row; odd rows swap the two halves.
            if ((rowCounter & 1) == 1)
            {
                this.offsetA = 1 + bufferLength;
                this.offsetB = 1;
            }
            else
            {
                this.offsetA = 1;
                this.offsetB = 1 + bufferLength;
            }

            // Overwrites the half that held the row before last with the next row of samples.
            this.output.readRows(0, buffer, this.offsetB, lineLength, bufferLength);
            // this.level is shared state, so the level reached at the end of the previous row is
            // restored before filtering and saved afterwards.
            this.level = workingLevel;
            // Copies the previous row's last sample into its right guard, giving the last column a
            // north-east neighbour.
            buffer[offsetA + lineLength] = buffer[offsetA + lineLength - 1];
            // Sets the current row's left guard to the previous row's first sample, giving column
            // 0 a west neighbour.
            buffer[offsetB - 1] = buffer[offsetA];
            filterRow(componentIndex, buffer);
            workingLevel = this.level;
            // Only rows inside the scaled window are written back, starting at the window's x
            // offset and covering its width.
            if (scaledTile.getY() <= rowCounter && rowCounter < (scaledTile.getY() + scaledTile.getHeight()))
            {
                this.output.writeRows(0, buffer, this.offsetB + scaledTile.getX(), scaledTile.getWidth(), bufferLength);
            }

            this.offsetA += bufferLength;
            this.offsetB += bufferLength;
        }

        this.output.flush();
    }

    /**
     * Sample-interleaved pass: every component shares one row length, so a single pair of offsets
     * and one level serve all the buffers.
     */
    public final void encodeRowsAll()
    {
        int channelCount = this.params.getNumComponents();
        // Interleaved coding uses the frame width for the row length and the frame height for the
        // row count.
        int rowCount = this.params.getWidth();
        int maxRows = this.params.getHeight();
        int stride = rowCount + 2;
        byte[][] channelBuffers = new byte[channelCount][];
        for (int channel = 0; channel < channelCount; channel++)
        {
            channelBuffers[channel] = new byte[2 * stride];
        }

        int currentLevel = 0;
        for (int row = 0; row < maxRows; row++)
        {
            if ((row & 1) == 1)
            {
                this.offsetA = 1 + stride;
                this.offsetB = 1;
            }
            else
            {
                this.offsetA = 1;
                this.offsetB = 1 + stride;
            }

            for (int component = 0; component < channelCount; component++)
            {
                byte[] buffer = channelBuffers[component];
                this.output.readRows(component, buffer, this.offsetB, rowCount, stride);
                // The same guard-byte setup as the single-component pass, applied to each
                // component's buffer.
                buffer[offsetA + rowCount] = buffer[offsetA + rowCount - 1];
                buffer[offsetB - 1] = buffer[offsetA];
            }

            this.level = currentLevel;
            filterRows(channelBuffers);
            currentLevel = this.level;
            // The window is used unscaled here because all components share the frame geometry.
            if (this.tileBounds.getY() <= row && row < (this.tileBounds.getY() + this.tileBounds.getHeight()))
            {
                for (int component = 0; component < channelCount; component++)
                {
                    this.output.writeRows(component, channelBuffers[component], this.offsetB + this.tileBounds.getX(), this.tileBounds.getWidth(), stride);
                }
            }

            this.offsetA += stride;
            this.offsetB += stride;
        }

        this.output.flush();
    }

    /**
     * Line-interleaved pass: each round gives every component as many consecutive rows as its
     * vertical sampling factor. For example, factors 2, 1 and 1 process rows in the order 0, 0, 1,
     * 2 per round, until the running count reaches the sum of the scaled row counts.
     */
    public final void encodeMixedAll()
    {
        int componentCount = this.params.getNumComponents();
        int[] levels = new int[componentCount];
        byte[][] buffers = new byte[componentCount][];
        // The next row index, the two offsets and the level are kept per component, because the
        // loop switches components between strips.
        int[] rowIndex = new int[componentCount];
        int[] offsetsA = new int[componentCount];
        int[] offsetsB = new int[componentCount];
        Rectangle2[] tiles = (Rectangle2[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.typeOf(Rectangle2.class), componentCount));
        int totalRows = 0;
        for (int component = 0; component < componentCount; component++)
        {
            buffers[component] = new byte[2 * (this.params.getScaledHorizontal()[component] + 2)];
            tiles[component].setX((this.tileBounds.getX() * (this.params.getHorizontalFactors()[component] & 0xFF)) / (this.params.getMaxHorizontal() & 0xFF));
            tiles[component].setY((this.tileBounds.getY() * (this.params.getVerticalFactors()[component] & 0xFF)) / (this.params.getMaxVertical() & 0xFF));
            tiles[component].setWidth(IntMath.ceilDivide(this.tileBounds.getWidth() * (this.params.getHorizontalFactors()[component] & 0xFF), (this.params.getMaxHorizontal() & 0xFF)));
            tiles[component].setHeight(IntMath.ceilDivide(this.tileBounds.getHeight() * (this.params.getVerticalFactors()[component] & 0xFF), (this.params.getMaxVertical() & 0xFF)));
            totalRows += this.params.getScaledVertical()[component];
        }

        int processed = 0;
        while (processed < totalRows)
        {
            for (int component = 0; component < componentCount; component++)
            {
                int row = rowIndex[component];
                int rowCount = this.params.getScaledHorizontal()[component];
                if (row < this.params.getScaledVertical()[component])
                {
                    Rectangle2 adjustedTile = tiles[component].copy();
                    for (int stripIndex = 0; stripIndex < (this.params.getVerticalFactors()[component] & 0xFF); stripIndex++)
                    {
                        int stride = rowCount + 2;
                        if ((row & 1) == 1)
                        {
                            offsetsA[component] = 1 + stride;
                            offsetsB[component] = 1;
                        }
                        else
                        {
                            offsetsA[component] = 1;
                            offsetsB[component] = 1 + stride;
                        }

                        // Restores this component's level and offsets into the shared fields that
                        // filterRow reads, then saves them back after the row.
                        this.level = levels[component];
                        this.offsetA = offsetsA[component];
                        this.offsetB = offsetsB[component];
                        byte[] buffer = buffers[component];
                        this.output.readRows(component, buffer, this.offsetB, rowCount, stride);
                        buffer[offsetA + rowCount] = buffer[offsetA + rowCount - 1];
                        buffer[offsetB - 1] = buffer[offsetA];
                        filterRow(component, buffer);
                        levels[component] = this.level;
                        offsetsA[component] += stride;
                        offsetsB[component] += stride;
                        // The per-component window test uses the row index before it is
                        // incremented, so the test matches the row just filtered.
                        if (adjustedTile.getY() <= row && row < (adjustedTile.getY() + adjustedTile.getHeight()))
                        {
                            this.output.writeRows(component, buffer, this.offsetB + adjustedTile.getX(), adjustedTile.getWidth(), stride);
                        }

                        row++;
                        processed++;
                    }

                    rowIndex[component] = row;
                }
            }
        }

        this.output.flush();
    }

    /**
     * Saturates at 31, so the level never leaves the range covered by contextMap.
     */
    protected final void incrementLevel()
    {
        if (this.level < 31)
        {
            this.level++;
        }
    }

    protected final void decrementLevel()
    {
        if (this.level > 0)
        {
            this.level--;
        }
    }

    /**
     * For inputs with magnitude below 2^30, maps signed values to non-negative ones in alternating
     * order; for example, 3 gives 6 and -3 gives -1 ^ -6 = 5.
     */
    protected static int zigzag(int x)
    {
        return ((x >> 30) ^ (2 * x));
    }

    /**
     * Negates x when y is -1 and returns x unchanged when y is 0; for example, x = 5 with y = -1
     * gives ~5 + 1 = -5.
     */
    protected static int absoluteValue(int x, int y)
    {
        return ((y ^ x) - y);
    }

    /**
     * Receives a non-zero context number, the current sample and its prediction; the value
     * returned is stored back over the sample as a byte.
     */
    protected abstract int computeContext(int context, int sample, int prediction);

    /**
     * Called when the context at index is 0; the count it returns is how far filterRow advances,
     * so it must return at least 1 or the loop never ends.
     */
    protected abstract int encodeSegment(int encoderIndex, byte[] buffer, int index);

    /**
     * Same contract as encodeSegment, but for all component buffers at once in the
     * sample-interleaved pass.
     */
    protected abstract int encodeSegments(byte[][] buffers, int index);

    /**
     * Walks one row of the current half. At each column it reads the west sample from the current
     * row, and the north-west, north and north-east samples from the previous row.
     */
    private void filterRow(int componentIndex, byte[] buffer)
    {
        int index = 0;
        while (index < this.params.getScaledHorizontal()[componentIndex])
        {
            int valueB = buffer[this.offsetB + index - 1] & 0xFF;
            int valueA = buffer[this.offsetA + index - 1] & 0xFF;
            int valueC = buffer[this.offsetA + index] & 0xFF;
            // The three quantized gradients are north-east minus north, north minus north-west,
            // and north-west minus west.
            int contextId = contextIndex(this.quantizeDelta((buffer[this.offsetA + index + 1] & 0xFF) - valueC), this.quantizeDelta(valueC - valueA), this.quantizeDelta(valueA - valueB));
            // Context 0 means every gradient fell inside the near band, which the subclass treats
            // as a flat stretch that may span several samples.
            if (contextId == 0)
            {
                index += encodeSegment(componentIndex, buffer, index);
            }
            else
            {
                int sampleValue = buffer[this.offsetB + index] & 0xFF;
                int predicted = medianPredict(valueB, valueC, valueA);
                int reconstructed = computeContext(contextId, sampleValue, predicted);
                buffer[this.offsetB + index] = (byte) reconstructed;
                index++;
            }
        }
    }

    /**
     * Column-by-column version of filterRow across all components. The arrays named west, north
     * and southWest hold, in that order, the west, north-west and north samples, by the indices
     * used.
     */
    private void filterRows(byte[][] buffers)
    {
        byte[] west = new byte[this.params.getNumComponents()];
        byte[] north = new byte[this.params.getNumComponents()];
        byte[] southWest = new byte[this.params.getNumComponents()];
        int[] contexts = new int[this.params.getNumComponents()];
        int index = 0;
        while (index < this.params.getWidth())
        {
            // A flat stretch is taken only when every component's context is 0; otherwise each
            // component is predicted at this column and the index moves by one.
            boolean canSkip = true;
            for (int component = 0; component < this.params.getNumComponents(); component++)
            {
                byte[] buffer = buffers[component];
                west[component] = buffer[this.offsetB + index - 1];
                north[component] = buffer[this.offsetA + index - 1];
                southWest[component] = buffer[this.offsetA + index];
                contexts[component] = contextIndex(this.quantizeDelta((buffer[this.offsetA + index + 1] & 0xFF) - (southWest[component] & 0xFF)),
                        this.quantizeDelta((southWest[component] & 0xFF) - (north[component] & 0xFF)),
                        this.quantizeDelta((north[component] & 0xFF) - (west[component] & 0xFF)));
                if (contexts[component] != 0)
                {
                    canSkip = false;
                }
            }

            if (canSkip)
            {
                index += encodeSegments(buffers, index);
            }
            else
            {
                for (int component = 0; component < this.params.getNumComponents(); component++)
                {
                    byte[] buffer = buffers[component];
                    byte sampleValue = buffer[this.offsetB + index];
                    int predicted = medianPredict(west[component] & 0xFF, southWest[component] & 0xFF, north[component] & 0xFF);
                    int reconstructed = computeContext(contexts[component], sampleValue & 0xFF, predicted);
                    buffer[this.offsetB + index] = (byte) reconstructed;
                }

                index++;
            }
        }
    }

    /**
     * Stores the three thresholds, then gives every context and both Golomb states the same
     * starting value, max(2, (columnStride + 32) / 64). For example, a column stride of 256 gives
     * 288 / 64 = 4, and a stride of 0 gives 2.
     */
    private void init(int a, int b, int near, int ri)
    {
        this.threshold1 = a;
        this.threshold2 = b;
        this.threshold3 = near;

        this.cacheTable();

        int value = (this.quantizer.getColumnStride() + 32) / 64;
        int mx = MathUtil.max(2, value);

        for (long i = 0; ((i & 0xFFFFFFFFL) < this.contexts.length); i++)
        {
            this.contexts[(int) i] = new ContextState(mx);
        }

        value = (this.quantizer.getColumnStride() + 32) / 64;
        mx = MathUtil.max(2, value);
        this.golombStates[0] = new GolombParameterState(mx, 0, ri);
        this.golombStates[1] = new GolombParameterState(mx, 1, ri);
        this.level = 0;
    }

    /**
     * Builds the table only when the near value is 0, the maximum equals 2^bitDepth - 1, the
     * thresholds equal the createParams defaults and the bit depth is 8; otherwise cachedTable
     * stays as it was.
     */
    private void cacheTable()
    {
        if (this.quantizer.getBlockWidth() == 0 && this.quantizer.getRowStride() == (1 << this.quantizer.getBitDepth()) - 1)
        {
            FrameHeader2 ps = AbstractPredictiveEncoder.createParams(this.quantizer.getRowStride(), this.quantizer.getBlockWidth());
            if (ps.getHeight() == this.threshold1 && ps.getComponentCount() == this.threshold2 && ps.getPrecision() == this.threshold3)
            {
                if (this.quantizer.getBitDepth() == 8)
                {
                    this.cachedTable = this.buildTable(8);
                    return;
                }
            }
        }
    }

    /**
     * Maps a gradient to -4..4 using the near band and the three thresholds. With near 0 and
     * thresholds 3, 7 and 21: 0 gives 0, 5 gives 2, 20 gives 3, and -25 gives -4.
     */
    private byte quantizeDelta(int delta)
    {
        if (delta <= -this.threshold3)
        {
            return -4;
        }

        if (delta <= -this.threshold2)
        {
            return -3;
        }

        if (delta <= -this.threshold1)
        {
            return -2;
        }

        if (delta < -this.quantizer.getBlockWidth())
        {
            return -1;
        }

        if (delta <= this.quantizer.getBlockWidth())
        {
            return 0;
        }

        if (delta < this.threshold1)
        {
            return 1;
        }

        if (delta < this.threshold2)
        {
            return 2;
        }

        if (delta < this.threshold3)
        {
            return 3;
        }

        return 4;
    }

    /**
     * For b = 8, v is 255 and the table has 512 entries; entry v + 1 + i holds quantizeDelta(i)
     * for i in -256..255, so entry 0 covers -256.
     */
    private byte[] buildTable(int b)
    {
        int v = createParams((1 << b) - 1, 0).getWidth();
        byte[] table = new byte[2 * (v + 1)];
        for (int i = -(v + 1); i < (v + 1); i++)
        {
            table[v + 1 + i] = this.quantizeDelta(i);
        }

        return table;
    }
}
