/*
 * Encodes image channels as lossless JPEG. Each constructor builds a frame and a single scan,
 * either from the color model's type or from the caller. It then allocates one 16-bit sample list
 * per frame component and creates a chain of memory stream, reader and encoder for each scan.
 * process encodes whatever samples those lists, exposed by getChannels, hold at that time: it
 * applies an optional component transform, replaces samples with prediction residuals, lays out
 * MCUs, and runs a gathering pass that builds segments. It then writes segments and/or the encoded
 * scan according to the color profile's output mode, and appends every scan stream to the output
 * stream. The shared JpegImageInfo carries the frame, scans, grid size, MCU counts and segment
 * cache that every step reads and updates, while the per-scan lists are parallel and indexed by
 * scan number.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ScanDecoderState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ChannelStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ScanSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegThumbnailReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegencoding.ScanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.ScanTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.RowWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuestreams.ValueStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuestreams.ValueStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortListBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortListHandle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.DwgStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mathutils.FixedPointUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorprofiles.ColorProfileInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caches.SegmentCache;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.options.IndexedColorModel;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Lossless JPEG encoder for the channel data of an image.
 */
public class LosslessJpegImage extends DisposableResource {
    /**
     * Rectangle whose width and height, read as unsigned 16-bit values, set the frame size and the
     * sample grid.
     */
    private final Rectangle2 imageInfo;
    /**
     * Pool that supplies both the per-component channel lists and the temporary residual lists
     * built during process.
     */
    private final MemoryManager bufferPool;
    /**
     * One sample list per frame component, each samplesPerLine times lineCount entries laid out
     * row by row; process reads its input samples from here and applyTransform rewrites them in
     * place.
     */
    private ShortList[] channelData;
    /**
     * The same buffers as channelData held through their handle type, so releaseManagedResources
     * can dispose them after the list references are cleared.
     */
    private ShortListHandle[] channelBuffers;
    /**
     * Shared state that every initializeWithScan call replaces; it is null until then, so nothing
     * that calls getState may run before initialization.
     */
    private JpegImageInfo frameState;
    /**
     * Per-scan encoders, parallel to streams, rawStreams and readers and indexed by scan number.
     */
    private ObjectList<ScanEncoder> scanOutputs;
    /**
     * Per-scan channel streams; scan headers are written here and writeStreams later copies each
     * one, from its base stream, to the output.
     */
    private ObjectList<ChannelStream> streams;
    /**
     * Per-scan in-memory streams that back the channel streams; releaseManagedResources disposes
     * them.
     */
    private ObjectList<DwgOutputStream> rawStreams;
    /**
     * Per-scan readers over the matching channel stream; each encoder is bound to the reader with
     * its scan index, and segments are written through the reader's stream.
     */
    private ObjectList<ScanDecoderState> readers;

    /**
     * Initializes a new instance of the LosslessJpegImage class.
     *
     * @param info   The image info.
     * @param colors The colors.
     * @param stream The stream.
     * @param buffer The buffer.
     */
    public LosslessJpegImage(Rectangle2 info, IndexedColorModel colors, ChannelStream stream, MemoryManager buffer) {
        // The collections are created before initialization because initializeWithScan adds
        // entries to readers, streams, rawStreams and scanOutputs.
        this.imageInfo = new Rectangle2();
        this.scanOutputs = new ObjectList<ScanEncoder>();
        this.streams = new ObjectList<ChannelStream>();
        this.rawStreams = new ObjectList<DwgOutputStream>();
        this.readers = new ObjectList<ScanDecoderState>();

        info.CloneTo(this.imageInfo);
        this.bufferPool = buffer;
        // Order matters here: initialize creates the state and sets samples per line and line
        // count, which allocateChannels needs to size its lists, and getState returns null until
        // initialize has run.
        this.initialize(colors);
        this.allocateChannels();
        // The caller's stream becomes the output target that writeStreams appends every scan to.
        this.getState().setOutput(new ScanDecoderState(stream));
    }

    /**
     * Initializes a new instance of the LosslessJpegImage class.
     *
     * @param info    The info.
     * @param colors  The colors.
     * @param frame   The frame.
     * @param scans   The scans.
     * @param stream  The stream.
     * @param buffers The buffers.
     */
    public LosslessJpegImage(
            Rectangle2 info,
            IndexedColorModel colors,
            JpegComponentReader frame,
            ObjectList<JpegThumbnailReader> scans,
            ChannelStream stream,
            MemoryManager buffers) {
        this.imageInfo = new Rectangle2();
        this.scanOutputs = new ObjectList<ScanEncoder>();
        this.streams = new ObjectList<ChannelStream>();
        this.rawStreams = new ObjectList<DwgOutputStream>();
        this.readers = new ObjectList<ScanDecoderState>();

        info.CloneTo(this.imageInfo);
        this.bufferPool = buffers;
        // Uses the caller's frame and scans instead of building them from the color type; the
        // frame's precision, size and sampling maximums are still set from this image, and more
        // than one scan throws.
        this.initializeWithScan(colors, frame, scans);
        this.allocateChannels();
        this.getState().setOutput(new ScanDecoderState(stream));
    }


    /**
     * Gets the image state.
     *
     * @return The image state.
     */
    public JpegImageInfo getState() {
        return frameState;
    }

    /**
     * Gets the channels.
     *
     * @return The data.
     */
    public ShortList[] getChannels() {
        return channelData;
    }

    /**
     * Gets the info.
     *
     * @return The image info.
     */
    public final Rectangle2 getInfo() {
        return imageInfo;
    }

    /**
     * Processes this instance.
     */
    public void process() {
        // Only the first scan is handled, since initializeWithScan rejects any list with more than
        // one.
        this.getState().currentScanIndex = 0;
        JpegThumbnailReader scan = (JpegThumbnailReader) this.getState().getScans().get_Item(this.getState().currentScanIndex);

        // A scan with more than one component is treated as interleaved, here and in
        // decodeSegments, and receives the component transform first.
        final boolean multiScan = scan.components.length > 1;
        if (multiScan) {
            // The transform runs in place on channelData before prediction, so the residuals are
            // computed from the transformed values.
            this.applyTransform(new ScanTransform(this.getState()));
        }

        // The residual lists are temporary and are released in the finally block even when
        // encoding throws.
        ShortListBuffer[] tempShortBuffer = this.decodeChannels();
        try {
            ShortList[] ret = new ShortList[tempShortBuffer.length];
            for (int i = 0; i < ret.length; ++i) {
                ret[i] = tempShortBuffer[i].getList();
            }

            // Must follow decodeChannels and precede decodeSegments, because it sets blocksInMcu
            // and the MCU layout that readMcuSamples relies on.
            this.prepareScan();

            // This first pass feeds the residuals to the encoder in the same order as the encoding
            // pass below, so the segments it builds describe exactly the sequence that is later
            // encoded.
            final ScanSegment[] segments = this.decodeSegments(ret);
            for (ScanSegment output : segments) {
                // Stores each segment under its key, overwriting the null placeholders that
                // createStreams() seeded for keys 0 to 3 when the keys coincide.
                this.getState().getSegmentCache().put(output.getKey(), output);
            }

            ScanDecoderState state = this.readers.get_Item(this.getState().currentScanIndex);
            // Output mode 0 or 2 writes the segments and mode 0 or 1 writes the encoded scan, so
            // mode 0 writes both with segments first, and any other mode writes neither.
            if (this.getState().getColorProfile().getOutputMode() == 0 || this.getState().getColorProfile().getOutputMode() == 2) {
                for (ScanSegment segment : segments) {
                    // Each segment is written on its own, as a one-element array.
                    ScanSegment.write(state.getStream(), new ScanSegment[]{segment});
                }
            }

            if (this.getState().getColorProfile().getOutputMode() == 0 || this.getState().getColorProfile().getOutputMode() == 1) {
                ScanEncoder output = this.scanOutputs.get_Item(this.getState().currentScanIndex);
                // Encoding is started before the scan header goes to the stream and finished after
                // the last sample, bracketing this scan's data.
                output.startEncoding();

                JpegThumbnailReader.writeHeader(this.streams.get_Item(this.getState().currentScanIndex), this.getState().getFrame(), scan);

                if (multiScan) {
                    // Walks the same MCU grid as decodeSegments so that samples reach the encoder
                    // in the order they were gathered.
                    final int heightInBlocks = FixedPointUtils.divideCeiling(this.getState().getFrame().getHeight() & 0xffff, this.getState().getFrame().getMaxVerticalSampling());
                    final int widthInBlocks = FixedPointUtils.divideCeiling(this.getState().getFrame().getWidth() & 0xffff, this.getState().getFrame().getMaxHorizontalSampling());

                    int index = 0;
                    ValueStream<Short> reader = ValueStreamFactory.create(short.class, 1);

                    for (int line = 0; line < heightInBlocks; ++line) {
                        for (int block = 0; block < widthInBlocks; ++block) {
                            int[] inArray = new int[1];
                            inArray[0] = index;
                            // The one-element array acts as an out parameter: readMcuSamples sets
                            // it to the number of samples per MCU, and encodeMcu receives that
                            // count along with the samples.
                            short[] mcu = this.readMcuSamples(block, line, ret, reader, inArray);
                            index = inArray[0];

                            output.encodeMcu(mcu, index);
                        }
                    }
                } else {
                    // A single-component scan encodes its residual list sample by sample, in row
                    // order.
                    int length = ret[0].size();
                    for (int i = 0; i < length; ++i) {
                        output.encodeSample(ret[0].get(i));
                    }
                }

                output.finishEncoding();
            }
        } finally {
            for (ShortListBuffer i : tempShortBuffer) {
                i.dispose();
            }
        }

        // Runs only after the try block completes, so nothing is appended to the output if
        // encoding threw.
        this.writeStreams();
    }

    /**
     * Initializes data with specified colors and performs first pass.
     *
     * @param colors The colors.
     */
    public void initialize(IndexedColorModel colors) {
        // Empty default; every branch that does not throw replaces it.
        JpegComponent[] comps = new JpegComponent[]{};

        // The profile is consulted only by the YCC branch, and only when it is not null.
        ColorProfileInfo profile = (ColorProfileInfo) TypeUtils.tryCast(colors, ColorProfileInfo.class);

        ObjectList<JpegThumbnailReader> scans = null;
        // Color type 4 with JFIF data is handled like type 1 (YCC), types 2 and 3 share the CMYK
        // layout, and any other type throws.
        switch (colors.getColorType() == 4 && colors.getJfif() != null ? 1 : colors.getColorType()) {
            case 0:
                comps = LosslessJpegImage.createGrayComponents();
                scans = LosslessJpegImage.createGrayScan();
                break;
            case 1:
                // YCC uses the profile's own components when it provides them and otherwise the
                // three default ones.
                if (profile != null && profile.getComponents() != null) {
                    comps = profile.getComponents();
                } else {
                    comps = LosslessJpegImage.createYccComponents();
                }

                scans = LosslessJpegImage.createYccScan();
                break;
            case 2:
            case 3:
                comps = LosslessJpegImage.createCmykComponents();
                scans = LosslessJpegImage.createCmykScan();
                break;
            case 4:
                comps = LosslessJpegImage.createRgbComponents();
                scans = LosslessJpegImage.createRgbScan();
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }


        // Each built-in scan list holds exactly one scan using predictor 7 and point transform 0.
        this.initializeWithScan(colors, new JpegComponentReader((byte) -61, comps), scans);
    }

    /**
     * Initializes data with specified colors and performs first pass.
     *
     * @param colors The colors.
     * @param frame  The frame.
     * @param scans  The scans.
     */
    public void initializeWithScan(
            IndexedColorModel colors,
            JpegComponentReader frame,
            ObjectList<JpegThumbnailReader> scans) {
        // A fresh state is created on each call, so any previous frame, scans and segment cache
        // are dropped.
        this.frameState = new JpegImageInfo();
        // A ColorProfileInfo color model is used directly; any other model is wrapped in a new
        // profile.
        this.getState().setColorProfile(TypeUtils.tryCast(colors, ColorProfileInfo.class) != null ? (ColorProfileInfo) TypeUtils.tryCast(colors, ColorProfileInfo.class) : new ColorProfileInfo(colors));
        this.getState().setFrame(frame);
        this.getState().setScans(scans);

        int numScans = this.getState().getScans().size();
        // Checked before streams and encoders are built, so a rejected call adds nothing to the
        // per-scan lists.
        if (numScans > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }


        // Readers must exist before the encoders below, because each encoder is built with the
        // reader at its own scan index.
        this.createStreams();
        this.createStreams(numScans);

        for (int i = 0; i < numScans; i++) {
            ScanDecoderState state = this.readers.get_Item(i);
            this.scanOutputs.addItem(new ScanEncoder(this.getState(), state));
        }


        // Masking reads the dimensions as unsigned 16-bit values, so a stored short of -1 counts
        // as 65535.
        int dimX = this.getInfo().getWidth() & 0xffff;
        int dimY = this.getInfo().getHeight() & 0xffff;
        JpegComponentReader reader = this.getState().getFrame();
        // Precision comes from the profile's bits per channel; decodeChannels uses it to offset
        // the first sample.
        reader.setPrecision(this.getState().getColorProfile().getBitsPerChannel());
        reader.setWidth(dimX);
        reader.setHeight(dimY);
        for (JpegComponent component : reader.getComponents()) {
            // The horizontal and vertical maximums are raised to the widest sampling factors.
            if (reader.getMaxHorizontalSampling() < (component.getHorizontalSampling() & 0xff)) {
                reader.setMaxHorizontalSampling(component.getHorizontalSampling() & 0xff);
            }

            if (reader.getMaxVerticalSampling() < (component.getVerticalSampling() & 0xff)) {
                reader.setMaxVerticalSampling(component.getVerticalSampling() & 0xff);
            }
        }


        // Multi-component frames round the grid with alignUp against the maximum sampling factors,
        // while a single component keeps the exact width and height.
        if (reader.getComponents().length > 1) {
            this.getState().setSamplesPerLine(
                    FixedPointUtils.alignUp(reader.getWidth() & 0xffff, reader.getMaxHorizontalSampling()));
            this.getState().setLineCount(
                    FixedPointUtils.alignUp(reader.getHeight() & 0xffff, reader.getMaxVerticalSampling()));
        } else {
            this.getState().setSamplesPerLine(reader.getWidth() & 0xffff);
            this.getState().setLineCount(reader.getHeight() & 0xffff);
        }
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The scan count is read from the state, so this must run before frameState is cleared
        // below; streams that are already disposed are skipped.
        int len = this.getState().getScans().size();
        for (int i = 0; i < len; ++i) {
            ChannelStream scan = this.streams.get_Item(i);
            if ((scan != null) && (scan.getDisposed() != true)) {
                scan.dispose();
            }

            DwgOutputStream scanMemoryData = this.rawStreams.get_Item(i);
            if ((scanMemoryData != null) && (scanMemoryData.getDisposed() != true)) {
                scanMemoryData.dispose();
            }
        }

        // Channel references are cleared and their buffers disposed through the handle array,
        // which holds the same objects.
        len = this.channelData.length;
        for (int i = 0; i < len; ++i) {
            this.channelData[i] = null;
            this.channelBuffers[i].dispose();
            this.channelBuffers[i] = null;
        }

        this.readers.clear();
        this.streams.clear();
        this.rawStreams.clear();
        this.scanOutputs.clear();

        // Once these fields are null, a later process or release call on this instance throws a
        // NullPointerException.
        this.readers = null;
        this.rawStreams = null;
        this.streams = null;
        this.channelData = null;
        this.channelBuffers = null;
        this.frameState = null;
        this.scanOutputs = null;
        // The base class releases its part last, after this class's own resources.
        super.releaseManagedResources();
    }

    private static ObjectList<JpegThumbnailReader> createGrayScan() {
        // Single-component scan over component 0, predicting from the average of left and above
        // (selector 7), with no point transform.
        JpegThumbnailReader scan = new JpegThumbnailReader();
        scan.components = new int[]{0};
        scan.predictor = 7;
        scan.pointTransform = 0;

        ObjectList<JpegThumbnailReader> retval = new ObjectList<JpegThumbnailReader>();
        retval.addItem(scan);
        return retval;
    }

    private static ObjectList<JpegThumbnailReader> createYccScan() {
        // All three components are coded together in one interleaved scan.
        JpegThumbnailReader scan = new JpegThumbnailReader();
        scan.components = new int[]{0, 1, 2};
        scan.predictor = 7;
        scan.pointTransform = 0;

        ObjectList<JpegThumbnailReader> retval = new ObjectList<JpegThumbnailReader>();
        retval.addItem(scan);
        return retval;
    }

    private static ObjectList<JpegThumbnailReader> createRgbScan() {
        // Same three-component layout as the YCC scan.
        JpegThumbnailReader scan = new JpegThumbnailReader();
        scan.components = new int[]{0, 1, 2};
        scan.predictor = 7;
        scan.pointTransform = 0;

        ObjectList<JpegThumbnailReader> retval = new ObjectList<JpegThumbnailReader>();
        retval.addItem(scan);
        return retval;
    }

    private static ObjectList<JpegThumbnailReader> createCmykScan() {
        // All four components are coded together in one interleaved scan.
        JpegThumbnailReader scan = new JpegThumbnailReader();
        scan.components = new int[]{0, 1, 2, 3};
        scan.predictor = 7;
        scan.pointTransform = 0;

        ObjectList<JpegThumbnailReader> retval = new ObjectList<JpegThumbnailReader>();
        retval.addItem(scan);
        return retval;
    }

    private static JpegComponent[] createGrayComponents() {
        JpegComponent[] components = new JpegComponent[1];
        components[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static JpegComponent[] createYccComponents() {
        // The components differ only in their first argument, 1 to 3, and their fifth argument, 0
        // to 2; the RGB and CMYK builders follow the same pattern.
        JpegComponent[] components = new JpegComponent[3];
        components[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static JpegComponent[] createRgbComponents() {
        // Same values as createYccComponents.
        JpegComponent[] components = new JpegComponent[3];
        components[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static JpegComponent[] createCmykComponents() {
        JpegComponent[] components = new JpegComponent[4];
        // Same pattern extended to a fourth component with 4 and 3.
        components[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        components[3] = new JpegComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
        return components;
    }


    private ShortListBuffer[] decodeChannels() {
        // Replaces every visited sample with its difference from a prediction and returns one new
        // list per scan component, stored at the frame component's index.
        JpegThumbnailReader scan = (JpegThumbnailReader) this.getState().getScans().get_Item(this.getState().currentScanIndex);
        int width = this.getState().getSamplesPerLine();
        int height = this.getState().getLineCount();

        ShortListBuffer[] buffers = new ShortListBuffer[scan.components.length];
        for (int i = 0; i < scan.components.length; i++) {
            int compIndex = scan.components[i];
            JpegComponentReader frame = this.getState().getFrame();
            JpegComponent component = frame.getComponents()[compIndex];

            int compWidth = width;
            int compHeight = height;
            // Step between visited samples and lines; with equal sampling factors it is 1 and
            // every sample is visited, while a component at half the maximum is visited on every
            // other sample or line.
            int horizSubs = frame.getMaxHorizontalSampling() / (component.getHorizontalSampling() & 0xff);
            int vertSubs = frame.getMaxVerticalSampling() / (component.getVerticalSampling() & 0xff);

            // Create buffer for this component
            buffers[compIndex] = this.bufferPool.allocateShortList((long) (compWidth / horizSubs) * (compHeight / vertSubs));

            ShortList curCompBuff = buffers[compIndex];
            ShortList oldCompValues = this.channelData[compIndex];

            for (int line = 0, offset = 0; line < height; line += vertSubs, offset++) {
                int rowStart = offset * (compWidth / horizSubs);
                int curPos = line * compWidth;
                // Position of the same column vertSubs lines up, the previous visited row.
                int oldPos = curPos - (width * vertSubs);
                int comp = 0;
                for (int samp = 0; samp < width; samp += horizSubs, comp++) {
                    int index = curPos + samp;

                    short curValue = oldCompValues.get(index);

                    // The very first sample has no neighbours and is stored minus 1 << (precision
                    // - 1), because subtraction binds tighter than the shift; with 8-bit precision
                    // a value of 200 becomes 200 - 128 = 72.
                    if (samp == 0 && line == 0) {
                        curCompBuff.set(0, (short) (curValue - (short) (1 << (frame.getPrecision() & 0xff) - 1)));
                        continue;
                    }

                    byte p = 0;
                    // The first row can only predict from the left and the first column only from
                    // above; everywhere else the scan's predictor applies.
                    if (samp > 0 && line == 0) {
                        p = 1; // use left
                    } else if (samp == 0 && line > 0) {
                        p = 2; // use above
                    } else {
                        p = scan.predictor;
                    }

                    short pred;
                    // Selectors 1 to 7 follow the lossless JPEG predictors: left, above,
                    // upper-left, left plus above minus upper-left, and three averaging forms;
                    // integer division rounds toward zero and results are truncated to short.
                    switch (p) {
                        case 1:
                            pred = oldCompValues.get(curPos + (samp - horizSubs));
                            break;
                        case 2:
                            pred = oldCompValues.get(oldPos + samp);
                            break;
                        case 3:
                            pred = oldCompValues.get(oldPos + (samp - horizSubs));
                            break;
                        case 4:
                            pred = (short) (oldCompValues.get(curPos + (samp - horizSubs)) + oldCompValues.get(oldPos + samp) - oldCompValues.get(oldPos + (samp - horizSubs)));
                            break;
                        case 5:
                            pred = (short) (oldCompValues.get(curPos + (samp - horizSubs)) + ((oldCompValues.get(oldPos +
                                    samp) - oldCompValues.get(oldPos + (samp - horizSubs))) / 2));
                            break;
                        case 6: {
                            short left = oldCompValues.get(curPos + (samp - horizSubs));
                            short oldRight = oldCompValues.get(oldPos + (samp - horizSubs));
                            pred = (short) (oldCompValues.get(oldPos + samp) + (left - oldRight) / 2);
                            break;
                        }
                        case 7:
                            // Example: with left 100 and above 50 the prediction is 75, so a
                            // current value of 80 stores a residual of 5.
                            pred = (short) ((oldCompValues.get(curPos + (samp - horizSubs)) + oldCompValues.get(oldPos + samp)) / 2);
                            break;
                        default:
                            throw new NotSupportedException("predictor");
                    }

                    // The short cast wraps the difference into 16 bits.
                    short newValue = (short) (curValue - pred);
                    curCompBuff.set(rowStart + comp, newValue);
                }
            }

        }

        return buffers;
    }

    private void writeStreams() {
        // Every scan is appended to the single output stream given at construction, in scan order.
        ChannelStream output = this.getState().getOutput().getStream();
        final int length = this.getState().getScans().size();
        for (int i = 0; i < length; ++i) {
            // Rewind the stream holding this scan
            DataStream input = this.streams.get_Item(i).getBaseStream();
            // Rewinding makes the copy start at the beginning of the scan data rather than where
            // writing stopped.
            input.setPosition(0L);

            // Copy the scan data to the output stream
            StreamUtils.copy(input, output);
        }
    }


    private short[] readMcuSamples(int blockX, int blockY, ShortList[] data, ValueStream<Short> samples, int[] sampleIndex) {
        // Out parameter set to the samples per MCU computed by prepareScan; the same count is
        // requested from the value stream for the buffer.
        sampleIndex[0] = this.getState().getBlocksInMcu();
        short[] retval = (short[]) samples.getBuffer(sampleIndex[0]);

        JpegThumbnailReader scan = (JpegThumbnailReader) this.getState().getScans().get_Item(this.getState().currentScanIndex);
        final int width = this.getState().getSamplesPerLine();
        int index = 0;
        JpegComponent[] components = this.getState().getFrame().getComponents();
        int mcuWidth = this.getState().getFrame().getMaxHorizontalSampling();
        for (int c = 0; c < scan.components.length; ++c) {
            int ci = scan.components[c];

            JpegComponent component = components[ci];
            int wtf = component.getMcuWidth();
            // Row length of this component's residual list, which equals the compWidth / horizSubs
            // row length used in decodeChannels when the division is exact.
            int lineWidth = width * (component.getHorizontalSampling() & 0xff) / mcuWidth;
            // Example: width 8, sampling 1 with maximum 1 and a 1 by 1 MCU put block (3, 2) at 3 +
            // 2 * 1 * 8 = 19.
            int pos = ((blockX * wtf) + ((blockY * component.getMcuHeight()) * lineWidth));
            for (int i = 0; i < component.getMcuHeight(); i++) {
                for (int j = 0; j < component.getMcuWidth(); j++) {
                    // Samples fill the buffer component by component, each as mcuHeight rows of
                    // mcuWidth values, in the same component order that prepareScan records.
                    retval[index++] = data[ci].get(pos + j);
                }

                // Rows within the MCU advance by the component's scaled line width.
                pos += lineWidth;
            }
        }

        return retval;
    }

    private void applyTransform(ScanTransform transform) {
        // Visits each scan component's channel at every grid point spaced by the maximum sampling
        // factors, and lets the row writer chosen by the component's table selector update the
        // list in place.
        JpegThumbnailReader scan = (JpegThumbnailReader) this.getState().getScans().get_Item(this.getState().currentScanIndex);
        for (int i = 0; i < scan.components.length; i++) {
            int ci = scan.components[i];
            JpegComponent component = this.getState().getFrame().getComponents()[ci];

            ShortList data = this.channelData[ci];

            RowWriter writer = transform.getRowWriter(component.getTableSelector() & 0xff);

            int maxByteLines = this.getState().getLineCount();
            int maxBytesPerLine = this.getState().getSamplesPerLine();

            int vertSamping = this.getState().getFrame().getMaxVerticalSampling();
            int horizSampling = this.getState().getFrame().getMaxHorizontalSampling();

            for (int line = 0; line < maxByteLines; line += vertSamping) {
                for (int sample = 0; sample < maxBytesPerLine; sample += horizSampling) {
                    writer.apply(data, sample, line);
                }
            }
        }
    }

    private void prepareScan() {
        JpegThumbnailReader scan = (JpegThumbnailReader) this.getState().getScans().get_Item(this.getState().currentScanIndex);
        // A single component is not interleaved, so each MCU holds exactly one sample.
        if (scan.components.length == 1) {
            // A scan with a single component uses a 1x1 MCU
            this.getState().getFrame().setMcusPerLine(this.getState().getFrame().getWidth() & 0xffff);
            this.getState().setMcuLines(this.getState().getFrame().getComponents()[scan.components[0]].getVerticalSampling() & 0xff);

            this.getState().getFrame().getComponents()[scan.components[0]].setMcuColumns(1);
            this.getState().getFrame().getComponents()[scan.components[0]].setMcuRows(1);

            scan.setMcuOrder(new int[1]);
            scan.getMcuOrder()[0] = scan.components[0];

            this.getState().setBlocksInMcu(1);
        } else {
            // Precondition: the scan's MCU order array must already be long enough for every block
            // of every component, because slots are written without resizing.
            int[] mcus = scan.getMcuOrder();

            // interleaving (if we have more than one component we have to use interleave mode)
            this.getState().getFrame().setMcusPerLine(FixedPointUtils.divideCeiling((this.getState().getFrame().getWidth() & 0xffff), (this.getState().getFrame().getMaxHorizontalSampling())));
            this.getState().setMcuLines(FixedPointUtils.divideCeiling((this.getState().getFrame().getHeight() & 0xffff), (this.getState().getFrame().getMaxVerticalSampling())));

            // The counter is reset because the loop below uses it as the next free slot in the
            // order.
            this.getState().setBlocksInMcu(0);

            for (int i = 0; i < scan.components.length; i++) {
                JpegComponent component = this.getState().getFrame().getComponents()[scan.components[i]];
                component.setMcuColumns(component.getHorizontalSampling() & 0xff);
                component.setMcuRows(component.getVerticalSampling() & 0xff);

                // Example: three components with one block per MCU each give the order [0, 1, 2]
                // and a blocksInMcu of 3.
                int blocksPerMcu = component.getMcuHeight() * component.getMcuWidth();
                component.setBlocksPerMcu(blocksPerMcu);

                // Each component adds as many slots to the MCU order as its blocks per MCU, and the
                // running total becomes the state's blocks in an MCU.
                for (int j = blocksPerMcu; j-- > 0; ) {
                    mcus[this.getState().getBlocksInMcu()] = scan.components[i];
                    this.getState().setBlocksInMcu(this.getState().getBlocksInMcu() + 1);
                }
            }
        }
    }

    private ScanSegment[] decodeSegments(ShortList[] data) {
        // Statistics are reset so that only this scan's residuals are gathered.
        ScanEncoder scanData = this.scanOutputs.get_Item(this.getState().currentScanIndex);
        scanData.resetStatistics();

        // The interleaved test chooses MCU traversal or plain sample order, mirroring the encoding
        // pass in process.
        boolean interleaved = this.getState().getCurrentScan().components.length > 1;

        if (interleaved) {
            final int heightInBlocks = FixedPointUtils.divideCeiling(this.getState().getFrame().getHeight() & 0xffff, this.getState().getFrame().getMaxVerticalSampling());
            final int widthInBlocks = FixedPointUtils.divideCeiling(this.getState().getFrame().getWidth() & 0xffff, this.getState().getFrame().getMaxHorizontalSampling());

            int index = 0;
            ValueStream<Short> reader = ValueStreamFactory.create(short.class, 1);

            for (int line = 0; line < heightInBlocks; ++line) {
                for (int block = 0; block < widthInBlocks; ++block) {
                    int[] inArray = new int[1];
                    inArray[0] = index;
                    short[] mcu = this.readMcuSamples(block, line, data, reader, inArray);
                    index = inArray[0];

                    scanData.gatherMcu(mcu);
                }
            }
        } else {
            ShortList mcu = data[0];

            int length = mcu.size();

            for (int i = 0; i < length; ++i) {
                scanData.gatherSample(mcu.get(i));
            }
        }

        // The segments built from the gathered values go back to process, which caches them and
        // may write them out.
        return scanData.buildSegments();
    }

    private void allocateChannels() {
        // One list per frame component rather than per scan component, so decodeChannels and
        // readMcuSamples can index them by frame component number.
        int length = this.getState().getFrame().getComponents().length;

        this.channelData = new ShortList[length];
        this.channelBuffers = new ShortListHandle[length];

        // Size comes from the grid set in initializeWithScan; the product is an int before it is
        // widened to long.
        int size = this.getState().getSamplesPerLine() * this.getState().getLineCount();
        for (int i = 0; i < length; i++) {
            // allocate one buffer per component
            ShortListBuffer buffer = this.bufferPool.allocateShortList((long) size);
            this.channelData[i] = buffer;
            this.channelBuffers[i] = buffer;
        }
    }

    private void createStreams() {
        // Replaces any previous cache and seeds keys 0 to 3 with null, which process later
        // overwrites with built segments.
        this.getState().setSegmentCache(new SegmentCache<ScanSegment>());

        SegmentCache cache = this.getState().getSegmentCache();
        cache.put((byte) 0, null);
        cache.put((byte) 1, null);
        cache.put((byte) 2, null);
        cache.put((byte) 3, null);
    }

    private void createStreams(int numScans) {
        for (int i = 0; i < numScans; i++) {
            // This stream will hold the encoded data of a scan
            DwgOutputStream stream = DwgStreamFactory.createStream(0L);
            this.rawStreams.addItem(stream);

            // Each scan gets a chain of a raw memory stream, a ChannelStream over it and a reader
            // over that, and the three lists stay aligned by index.
            ChannelStream input = new ChannelStream(stream.getStream());
            this.streams.addItem(input);

            ScanDecoderState reader = new ScanDecoderState(input);
            this.readers.addItem(reader);
        }
    }

}
