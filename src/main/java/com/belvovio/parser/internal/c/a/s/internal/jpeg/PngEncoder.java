/*
 * Encodes planar sample buffers as a single lossless, prediction-based Huffman scan and appends
 * the result to an output stream. The constructor picks a frame and scan layout from the options
 * and sizes one short buffer per component; the caller fills these through getRows before calling
 * encode. encode optionally runs per-component filters, turns the samples into prediction
 * differences, fixes the MCU block layout, and makes a statistics pass that builds the Huffman
 * tables. It then writes the tables and the scan into a buffered stream for the scan and copies
 * that buffer to the output. The shared ScanstateF carries frame, scan, tables and layout between
 * all these steps.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.jpeg2.ScanlineWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.jpeg4.BitWriter;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.c.a.s.internal.jpeg4.ScanstateF;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.PaletteEncoderOptions;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.ComponentSampler;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.FilterRow;
import com.belvovio.parser.internal.streams2.DisposableObject2;
import com.belvovio.parser.internal.streams2.StreamAllocator;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.streams2.StreamCopier;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayExt;

public class PngEncoder extends DisposableObject2
{
    /**
     * Shared encoder state, replaced by initializeState and read by every later step; it becomes
     * null once resources are released.
     */
    private ScanstateF state;
    private Rectangle2 bounds = new Rectangle2();
    /**
     * The four lists are parallel and indexed by scan index: entry i of each belongs to the same
     * scan, and createStreams and initializeState fill them together.
     */
    private List<ScanlineWriter> scanWriters;
    private List<DeflateStream> deflateStreams;
    private List<StreamContainer2> containers;
    private List<BitWriter> bitWriters;
    /**
     * One row-major buffer per component, indexed by component id, each state.getTotal() by
     * state.getRowLimit() shorts.
     */
    private short[][] samples;

    public final ScanstateF getState() { return state; }

    public PngEncoder(Rectangle2 source, JpegEncoderOptions options, DeflateStream output)
    {
        scanWriters = new List();
        deflateStreams = new List();
        containers = new List();
        bitWriters = new List();
        // The bounds are copied before configure runs, because initializeState reads the width and
        // height from this copy.
        source.copyTo(bounds);
        // configure must run first: it creates the state that allocateSamples reads and that the
        // cursor is set on.
        configure(options);
        allocateSamples();
        // The cursor wraps the caller's output; buffered scan data is copied to its stream only at
        // the end of encode.
        state.setCursor(new BitWriter(output));
    }

    /**
     * Returns the live component buffers that the caller fills before encode, with row stride
     * state.getTotal(); they are not copied.
     */
    public final short[][] getRows() { return samples; }

    public final void encode(DeflateStream stream)
    {
        // The scan index is reset to 0 because initializeState rejects more than one scan.
        state.scanIndex = 0;
        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        // A scan over several components is coded MCU by MCU; a single component is coded sample
        // by sample.
        boolean interleaved = scan.componentIds.length > 1;
        if (interleaved)
        {
            ComponentSampler sampler = new ComponentSampler(state);
            downsample(sampler);
        }

        // Differences must exist before the layout and gather steps, since both read them through
        // collectMcu or directly.
        short[][] differences = computeDifferences();
        // The layout sets frame count, MCU sizes and predictor order, which collectMcu needs in
        // both the gather pass and the encode pass.
        prepareMcuLayout(differences);
        HuffmanTable[] tables = buildHuffmanTables(differences);
        // Each built table is registered under its id, replacing the null placeholders seeded by
        // initDictionaries, so the scan writer can find it.
        for (HuffmanTable table : tables) {
            state.getSegmentsByByte().set_Item(table.tableId, table);
        }

        BitWriter writer = bitWriters.get_Item(state.scanIndex);
        // A palette count of 0 or 2 writes the table definitions; 0 or 1 writes the scan data, so
        // 0 writes both and any other count writes neither.
        if ((state.getSampler().getPaletteCount() == 0) || (state.getSampler().getPaletteCount() == 2))
        {
            for (HuffmanTable table : tables) {
                HuffmanTable.write(writer.getStream(), new HuffmanTable[] { table });
            }
        }

        if ((state.getSampler().getPaletteCount() == 0) || (state.getSampler().getPaletteCount() == 1))
        {
            ScanlineWriter scanWriter = scanWriters.get_Item(state.scanIndex);
            scanWriter.beginEncode();
            // The scan header goes to the buffered deflate stream of this scan, the same buffer
            // the tables were written to through its bit writer.
            JpegScanHeader.write(deflateStreams.get_Item(state.scanIndex), state.getFilter(), scan);
            if (interleaved)
            {
                // Rows use restart interval (height) over samplingX, and columns use samplingY
                // (width) over numLines, the same pairing as in buildHuffmanTables; both loops
                // must walk MCUs in the same order or the gathered statistics will not match what
                // is encoded.
                int mcuRows = IntMath.ceilDiv(state.getFilter().getRestartInterval() & 65535, state.getFilter().getSamplingX());
                // Example: a width of 11 with numLines 2 gives ceilDiv(11, 2) = 6 MCU columns; the
                // last one reaches into the padding.
                int mcuColumns = IntMath.ceilDiv(state.getFilter().getSamplingY() & 65535, state.getFilter().getNumLines());
                for (int row = 0; row < mcuRows; row++)
                {
                    for (int column = 0; column < mcuColumns; column++)
                    scanWriter.encodeMcu(collectMcu(column, row, differences));
                }
            }
            else
            {
                // With one component the scan's only component id is 0 in every layout built here,
                // so its differences sit at index 0.
                short[] values = differences[0];
                for (int i = 0; i < values.length; i++) {
                    scanWriter.encodeSample(values[i]);
                }
            }

            // endEncode closes the scan before the buffer is rewound and copied out; without it
            // the copy may miss pending bits.
            scanWriter.endEncode();
        }

        // Copying runs even when neither branch above wrote anything, so the buffered streams are
        // always appended to the output.
        copyStreamsToOutput();
    }

    final void configure(JpegEncoderOptions options)
    {
        // Null when the options are not palette options; it is checked only in the three-component
        // case.
        PaletteEncoderOptions paletteOptions = ObjectCasts.as(options, PaletteEncoderOptions.class);

        // Four channels with a palette are treated as case 1, the three-component layout;
        // otherwise the channel count picks the case directly, so 3 and 4 without a palette map to
        // the four-component and alternate three-component layouts.
        switch (options.getChannels() == 4 && options.getPalette() != null ? 1 : options.getChannels())
          {
            case 0: 
                // 255 & 195 leaves 195 unchanged; every case uses this frame marker and differs
                // only in its component specs and scans.
                FrameHeader frame = new FrameHeader((byte) (255 & 195), createSingleComponentSpecs());
                List<JpegScanHeader> singleScans = createSingleComponentScans();
                initializeState(options, frame, singleScans);
                return;
            case 1: 
                // Palette options that carry their own component specs replace the default three
                // specs, but the three-component scan is still used.
                if ((paletteOptions != null) && (paletteOptions.getPalettes() != null))
                    frame = new FrameHeader((byte) (255 & 195), paletteOptions.getPalettes());
                else
                    frame = new FrameHeader((byte) (255 & 195), createThreeComponentSpecs());
                List<JpegScanHeader> threeScans = createThreeComponentScans();
                initializeState(options, frame, threeScans);
                return;

            case 2: 
            case 3: 
                frame = new FrameHeader((byte) (255 & 195), createFourComponentSpecs());
                List<JpegScanHeader> fourScans = createFourComponentScans();
                initializeState(options, frame, fourScans);
                return;

            case 4: 
                frame = new FrameHeader((byte) (255 & 195), createAlternateThreeComponentSpecs());
                List<JpegScanHeader> alternateScans = createAlternateThreeComponentScans();
                initializeState(options, frame, alternateScans);
                return;

            default: 
                // Any channel count above 4, or a negative one, is rejected here before any state
                // is created.
                throw new ArgumentOutOfRangeException("ColorType");
          }
    }

    final void initializeState(JpegEncoderOptions options, FrameHeader frame, List<JpegScanHeader> scans)
    {
        state = new ScanstateF();

        // Palette options are used as they are; any other options are wrapped in new palette
        // options, so the sampler is never null.
        state.setSampler(ObjectCasts.as(options, PaletteEncoderOptions.class) != null ? ObjectCasts.as(options, PaletteEncoderOptions.class) : new PaletteEncoderOptions(options));
        state.setFilter(frame);
        state.setItems(scans);

        // Checked before any streams are created, so a rejected layout allocates nothing.
        if (state.getItems().size() > 1)
            throw new NotSupportedException("Only one scan is supported at the moment.");
        // Seeds table slots 0 to 3 with null so that encode can later overwrite them by table id.
        initDictionaries();

        // One container, deflate stream and bit writer per scan; the scan writer for scan i is
        // bound to bit writer i.
        createStreams(state.getItems().size());
        for (int i = 0; i < state.getItems().size(); ++i)
        {
            BitWriter writer = bitWriters.get_Item(i);
            scanWriters.addItem(new ScanlineWriter(state, writer));
        }

        // The frame precision comes from the sampler's bits per sample and later sets the
        // first-sample offset in computeDifferences.
        state.getFilter().setPrecision(state.getSampler().getBitsPerSample());
        // Width is stored in samplingY and height in restartInterval, each masked to 16 bits, so
        // dimensions above 65535 wrap.
        state.getFilter().setSamplingY(65535 & bounds.getWidth());
        state.getFilter().setRestartInterval(65535 & bounds.getHeight());
        // numLines ends up as the largest horizontal sampling factor and samplingX as the largest
        // vertical one, both at least their starting values.
        for (DecodeParams component : state.getFilter().getTables())
        {
            if (state.getFilter().getNumLines() < (component.getHorizontalSampling() & 255))
                state.getFilter().setNumLines(component.getHorizontalSampling() & 255);
            if (state.getFilter().getSamplingX() < (component.getVerticalSampling() & 255))
                state.getFilter().setSamplingX(component.getVerticalSampling() & 255);
        }

        // With several components the padded size is rounded up to whole MCUs; for example a width
        // of 11 with a largest horizontal factor of 2 pads to 12. A single component keeps the
        // exact size.
        if (state.getFilter().getTables().length > 1)
        {
            state.setPaddedWidth(IntMath.alignUp(state.getFilter().getSamplingY() & 65535, state.getFilter().getNumLines()));
            state.setPaddedHeight(IntMath.alignUp(state.getFilter().getRestartInterval() & 65535, state.getFilter().getSamplingX()));
        }
        else
        {
            state.setPaddedWidth(state.getFilter().getSamplingY() & 65535);
            state.setPaddedHeight(state.getFilter().getRestartInterval() & 65535);
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // Streams and containers are disposed per scan, skipping nulls and those already disposed,
        // before the lists are cleared.
        for (int i = 0; i < state.getItems().size(); ++i)
        {
            DeflateStream stream = deflateStreams.get_Item(i);
            if ((stream != null) && (!stream.isDisposed()))
                stream.dispose();

            StreamContainer2 container = containers.get_Item(i);
            if ((container != null) && (!container.isDisposed()))
                container.dispose();
        }

        // The component count is read from the first dimension of the sample array so each
        // component buffer can be dropped.
        int componentCount = ArrayExt.toArray(samples, 1, true).getLength(0);
        for (int i = 0; i < componentCount; ++i)
            samples[i] = null;

        // The lists are cleared and then set to null, so no method of this encoder can run after
        // release.
        bitWriters.clear();
        deflateStreams.clear();
        containers.clear();
        scanWriters.clear();

        bitWriters = null;
        containers = null;
        deflateStreams = null;
        samples = (short[][]) null;
        state = null;
        scanWriters = null;
        super.releaseManagedResources();
    }

    private static List<JpegScanHeader> createSingleComponentScans()
    {
        JpegScanHeader scan = new JpegScanHeader();
        scan.componentIds = new int[] { 0 };
        // spectralStart is read by computeDifferences as the predictor choice for inner samples,
        // so 7 selects the average of left and above; every scan list built here sets the same
        // value.
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        List list = new List();
        list.addItem(scan);
        return list;
    }

    private static List<JpegScanHeader> createThreeComponentScans()
    {
        JpegScanHeader scan = new JpegScanHeader();
        scan.componentIds = new int[] { 0, 1, 2 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        List list = new List();
        list.addItem(scan);
        return list;
    }

    private static List<JpegScanHeader> createAlternateThreeComponentScans()
    {
        JpegScanHeader scan = new JpegScanHeader();
        scan.componentIds = new int[] { 0, 1, 2 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        List list = new List();
        list.addItem(scan);
        return list;
    }

    private static List<JpegScanHeader> createFourComponentScans()
    {
        JpegScanHeader scan = new JpegScanHeader();
        scan.componentIds = new int[] { 0, 1, 2, 3 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        List list = new List();
        list.addItem(scan);
        return list;
    }

    private static DecodeParams[] createSingleComponentSpecs()
    {
        return new DecodeParams[] { new DecodeParams((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0) };
    }

    private static DecodeParams[] createThreeComponentSpecs()
    {
        return new DecodeParams[] { new DecodeParams((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new DecodeParams((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new DecodeParams((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0) };
    }

    private static DecodeParams[] createAlternateThreeComponentSpecs()
    {
        // The values are the same as in createThreeComponentSpecs; only the scan list that comes
        // with them is built by a separate method.
        return new DecodeParams[] { new DecodeParams((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new DecodeParams((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new DecodeParams((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0) };
    }

    private static DecodeParams[] createFourComponentSpecs()
    {
        // The four specs follow the three-component pattern, with a fourth component added.
        return new DecodeParams[] { new DecodeParams((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new DecodeParams((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new DecodeParams((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0), new DecodeParams((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0) };
    }

    // Applies the lossless predictor to every component and returns the prediction differences.
    private short[][] computeDifferences()
    {
        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        // Width is used both as the row stride of the source buffer and as the span walked in each
        // row.
        int width = state.getTotal();
        int height = state.getRowLimit();
        short[][] result = new short[scan.componentIds.length][];
        for (int c = 0; c < scan.componentIds.length; ++c)
        {
            int componentId = scan.componentIds[c];
            DecodeParams component = state.getFilter().getTables()[componentId];

            // The steps are the sampling ratios; a component with the largest sampling factors has
            // step 1 and visits every sample. Example: numLines 2 and horizontal factor 1 gives
            // stepX 2.
            int stepX = state.getFilter().getNumLines() / (component.getHorizontalSampling() & 255);
            int stepY = state.getFilter().getSamplingX() / (component.getVerticalSampling() & 255);
            // One difference per visited sample; for example 8 by 6 samples with steps 2 and 2
            // gives 4 * 3 = 12 entries.
            short[] differences = new short[width / stepX * (height / stepY)];
            short[] source = samples[componentId];
            // The result is indexed by component id, not by position in the scan, which assumes
            // the ids are 0 to n-1.
            result[componentId] = differences;
            int y = 0;
            int outRow = 0;
            while (y < height)
            {
                int outOffset = outRow * (width / stepX);
                int rowOffset = y * width;
                // The row above on the stepped grid; it is negative on the first row, which is why
                // row 0 never uses it.
                int previousRowOffset = rowOffset - stepY * width;
                int x = 0;
                int outColumn = 0;
                while (x < width)
                {
                    short sample = source[(rowOffset + x)];
                    if ((x == 0) && (y == 0))
                    {
                        // The first sample is coded against half the range, 1 << (precision - 1).
                        // Example: precision 8 gives 128, so a sample of 200 stores 72.
                        differences[0] = (short) (sample - (short) (1 << (state.getFilter().getPrecision() & 255) - 1));
                    }
                    else
                    {
                        // The first row can only use the left neighbour and the first column only
                        // the one above; inner samples use the scan's predictor.
                        int predictor;
                        if ((x > 0) && (y == 0))
                            predictor = 1;
                        else
                        if ((x == 0) && (y > 0))
                            predictor = 2;
                        else
                            predictor = scan.spectralStart & 255;

                        short predicted;
                        switch (predictor)
                        {
                            case 1: 
                                predicted = source[(rowOffset + (x - stepX))];
                                break;

                            case 2: 
                                predicted = source[(previousRowOffset + x)];
                                break;

                            case 3: 
                                predicted = source[(previousRowOffset + (x - stepX))];
                                break;

                            case 4: 
                                // Sums and halvings are done in int and truncated to short only at
                                // the end; division by 2 rounds toward zero.
                                predicted = (short) (source[(rowOffset + (x - stepX))] + source[(previousRowOffset + x)] - source[(previousRowOffset + (x - stepX))]);
                                break;

                            case 5: 
                                predicted = (short) (source[(rowOffset + (x - stepX))] + (source[(previousRowOffset + x)] - source[(previousRowOffset + (x - stepX))]) / 2);
                                break;

                            case 6: 
                            {
                                short left = source[(rowOffset + (x - stepX))];
                                predicted = (short) (source[(previousRowOffset + x)] + (left - source[(previousRowOffset + (x - stepX))]) / 2);
                                break;
                            }

                            case 7: 
                                // Example for predictor 7: left 100 and above 103 give (203) / 2 =
                                // 101, so a sample of 105 stores 4.
                                predicted = (short) ((source[(rowOffset + (x - stepX))] + source[(previousRowOffset + x)]) / 2);
                                break;

                            default: 
                                throw new NotSupportedException("predictor");
                        }

                        // The difference is truncated to 16 bits, so values outside the short
                        // range wrap.
                        differences[(outOffset + outColumn)] = (short) (sample - predicted);
                    }

                    x += stepX;
                    ++outColumn;
                }

                y += stepY;
                ++outRow;
            }

        }

        return result;
    }

    // Appends every buffered scan stream to the output stream.
    private void copyStreamsToOutput()
    {
        // The target is the stream of the cursor writer set up in the constructor, so all scan
        // data ends up after whatever the caller already wrote there.
        DeflateStream output = state.getCursor().getStream();
        for (int i = 0; i < state.getItems().size(); ++i)
        {
            SeekableStream stream = deflateStreams.get_Item(i).getBaseStream();
            // The buffer is rewound because writing left its position at the end; without this
            // nothing would be copied.
            stream.setPosition(0L);
            StreamCopier.copyTo(stream, output);
        }

    }

    private short[] collectMcu(int column, int row, short[][] data)
    {
        // The MCU holds frameCount values, the total number of blocks that prepareMcuLayout
        // assigned across all components, in the same component order.
        short[] mcu = new short[state.getFrameCount()];

        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        int width = state.getTotal();
        int index = 0;
        for (int c = 0; c < scan.componentIds.length; ++c)
        {
            int componentId = scan.componentIds[c];
            DecodeParams component = state.getFilter().getTables()[componentId];

            int columnOffset = column * component.getMcuWidth();
            // The row offset scales the stride by the component's horizontal factor over the
            // largest one. Example: width 8, factor 1 of 2 and MCU height 1 gives a row offset of
            // row * 4.
            int offset = columnOffset + row * component.getMcuHeight() * (width * (component.getHorizontalSampling() & 255) / state.getFilter().getNumLines());

            for (int blockRow = 0; blockRow < component.getMcuHeight(); ++blockRow)
            {
                for (int blockColumn = 0; blockColumn < component.getMcuWidth(); ++blockColumn)
                    mcu[index++] = data[componentId][(offset + blockColumn)];

                // Each block row advances by the full width, not by the stepped width.
                offset += width;
            }
        }

        return mcu;
    }

    private void downsample(ComponentSampler sampler)
    {
        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        for (int c = 0; c < scan.componentIds.length; ++c)
        {
            int componentId = scan.componentIds[c];

            DecodeParams component = state.getFilter().getTables()[componentId];
            short[] componentSamples = samples[componentId];
            // The filter is chosen by the component's sampler index and applied once at each MCU
            // origin, stepping by the largest sampling factors.
            FilterRow filter = sampler.getSampler(component.getSamplerIndex() & 255);
            for (int y = 0; y < state.getRowLimit(); y += state.getFilter().getSamplingX())
                for (int x = 0; x < state.getTotal(); x += state.getFilter().getNumLines())
                    filter.apply(componentSamples, x, y);

        }

    }

    // Sets up the MCU dimensions and the component order of the blocks inside an MCU.
    private void prepareMcuLayout(short[][] data)
    {
        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        // A single component uses 1 by 1 MCUs, one block per MCU and a predictor list holding just
        // its id.
        if (scan.componentIds.length == 1)
        {
            state.getFilter().setSamplesPerLine(65535 & state.getFilter().getSamplingY());
            // In this branch mcuRows is the component's vertical factor, while the other branch
            // counts MCU rows over the image height.
            state.setMcuRows(state.getFilter().getTables()[scan.componentIds[0]].getVerticalSampling() & 255);
            state.getFilter().getTables()[scan.componentIds[0]].setMcuWidth(1);
            state.getFilter().getTables()[scan.componentIds[0]].setMcuHeight(1);
            scan.setPredictors(new int[1]);
            scan.getPredictors()[0] = scan.componentIds[0];
            state.setFrameCount(1);
        }
        else
        {
            // Example: width 11, height 7, largest factors 2 and 2 give 6 samples per line and 4
            // MCU rows.
            state.getFilter().setSamplesPerLine(IntMath.ceilDiv(state.getFilter().getSamplingY() & 65535, state.getFilter().getNumLines()));
            state.setMcuRows(IntMath.ceilDiv(state.getFilter().getRestartInterval() & 65535, state.getFilter().getSamplingX()));
            state.setFrameCount(0);
            for (int c = 0; c < scan.componentIds.length; ++c)
            {
                DecodeParams component = state.getFilter().getTables()[scan.componentIds[c]];
                component.setMcuWidth(component.getHorizontalSampling() & 255);
                component.setMcuHeight(component.getVerticalSampling() & 255);
                // Each component contributes horizontal times vertical blocks to an MCU; three
                // components at 1 by 1 give frameCount 3 and predictors 0, 1, 2.
                component.setMcuBlocks(component.getMcuHeight() * component.getMcuWidth());
                int remaining = component.getMcuBlocks();
                while (remaining-- > 0)
                {
                    int blockIndex = state.getFrameCount();
                    state.setFrameCount(blockIndex + 1);
                    // Writes into the scan's existing predictor array, which must already have
                    // room for one entry per block.
                    scan.getPredictors()[blockIndex] = scan.componentIds[c];
                }
            }
        }

    }

    private HuffmanTable[] buildHuffmanTables(short[][] data)
    {
        ScanlineWriter scanWriter = scanWriters.get_Item(state.scanIndex);
        // The gather pass only counts symbols; the same scan writer is switched to encoding later,
        // so its tables reflect exactly the data encoded afterwards.
        scanWriter.beginGather();
        JpegScanHeader scan = (JpegScanHeader) state.getItems().get_Item(state.scanIndex);
        // The traversal below must match the one in encode, MCU for MCU or sample for sample, or
        // the tables will not fit the encoded data.
        if (state.getCurrent().componentIds.length > 1)
        {
            int mcuRows = IntMath.ceilDiv(state.getFilter().getRestartInterval() & 65535, state.getFilter().getSamplingX());
            int mcuColumns = IntMath.ceilDiv(state.getFilter().getSamplingY() & 65535, state.getFilter().getNumLines());
            for (int row = 0; row < mcuRows; row++)
            {
                for (int column = 0; column < mcuColumns; column++)
                scanWriter.gatherMcu(collectMcu(column, row, data));
            }
        }
        else
        {
            short[] values = data[0];
            for (int count = values.length, i = 0; i < count; i++)
            {
                scanWriter.gatherSample(values[i]);
            }
        }

        // The returned tables come from the statistics gathered above and are registered and
        // written by encode.
        return scanWriter.createTables();
    }

    private void allocateSamples()
    {
        int componentCount = state.getFilter().getTables().length;
        samples = new short[componentCount][];
        // Every component gets a buffer of the full size, whatever its sampling factors.
        int size = state.getTotal() * state.getRowLimit();
        for (int i = 0; i < componentCount; i++)
        samples[i] = new short[size];
    }

    private void initDictionaries()
    {
        state.setSegmentsByByte(new Dictionary<Byte, HuffmanTable>());
        // Table ids 0 to 3 start as null placeholders that encode overwrites with the built
        // tables.
        state.getSegmentsByByte().set_Item((byte) 0, null);
        state.getSegmentsByByte().set_Item((byte) 1, null);
        state.getSegmentsByByte().set_Item((byte) 2, null);
        state.getSegmentsByByte().set_Item((byte) 3, null);
    }

    private void createStreams(int count)
    {
        for (int i = 0; i < count; ++i)
        {
            // Each scan buffers into its own container starting from zero capacity, so scans are
            // written separately and joined only in copyStreamsToOutput.
            StreamContainer2 container = StreamAllocator.allocate(0L);
            containers.addItem(container);
            DeflateStream stream = new DeflateStream(container.getStream());
            deflateStreams.addItem(stream);
            BitWriter writer = new BitWriter(stream);
            bitWriters.addItem(writer);
        }

    }

}
