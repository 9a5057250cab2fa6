/*
 * Encodes buffered JPEG sample planes strip by strip in one of two modes. Mode 0 gathers
 * statistics so optimized Huffman tables can be built; mode 1 writes each scan's tables, header
 * and entropy-coded data into that scan's own spill stream. initialize picks the components, frame
 * marker, scan list and quantization tables from the options and derives the block geometry, and
 * the constructor then sizes one coefficient strip per channel to fit under a memory cap. Each
 * processScan or takeResult call consumes the strip now held in the coefficient arrays and
 * advances stored offsets, so successive calls walk down the image. prepareScan configures each
 * scan, extractBlocks cuts the strip into MCUs, and per-scan ScanState objects carry offsets and
 * built tables between calls. Tables a mode-0 instance returns from collectTiles can be handed to
 * a mode-1 instance, which appends all scan streams to the output in scan order once they are
 * complete.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg7;

import com.belvovio.parser.internal.codecs.image.engine.internal.coding.BlockEncoder;
import com.belvovio.parser.internal.codecs.image.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.codecs.image.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.codecs.image.engine.internal.dct.ForwardDct;
import com.belvovio.parser.internal.c.a.b.internal.document.ExtendedImageOptions;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ByteArrayUtils;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.DisposableObject2;
import com.belvovio.parser.internal.imaging.SpillManager;
import com.belvovio.parser.internal.imaging.StreamCopier;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BitWriter2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.QuantTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.DctHuffmanEncoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.EntropyCoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.ProgressiveEncoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg3.ComponentProcessors;
import com.belvovio.parser.internal.c.a.b.internal.jpeg3.ShortRowProcessor;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.codecs.image.engine.internal.jpeg8.RgbHuffmanTables;
import com.belvovio.parser.internal.codecs.image.engine.internal.jpeg8.StandardHuffmanTables;
import com.belvovio.parser.internal.codecs.image.engine.internal.jpeg8.YcckHuffmanTables;
import com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable;
import com.belvovio.parser.internal.c.a.b.internal.rdoptimization.QuantizationOptimizer;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * JPEG encoder that works on DCT coefficient matrices.
 */
public class JpegImageCodec extends DisposableObject2 {
    /**
     * JPEG coefficient matrix.
     */
    private short[][] coefficients;
    /**
     * Scanned region.
     */
    private Rectangle2 buffer = new Rectangle2();
    /**
     * Huffman code writers.
     */
    private ObjectList<BlockEncoder> blockEncoders = new ObjectList<BlockEncoder>();
    /**
     * Last scan processor.
     */
    private ComponentProcessors scanState;
    /**
     * Bitstream encoders.
     */
    private ObjectList<EntropyCoder> tileWriters = new ObjectList<EntropyCoder>();
    /**
     * Indicates whether optimized Huffman tables are built for each scan.
     */
    private boolean highPrecision;
    /**
     * Original image options.
     */
    private ImageOptions source;
    /**
     * Encoder state.
     */
    private EncoderState image;
    /**
     * Number of MCU rows.
     */
    private int scanHeight;
    /**
     * Number of block columns per strip.
     */
    private int blockWidth = 1;
    /**
     * Number of MCU rows per strip.
     */
    private int blockHeight = 1;
    /**
     * 0 gathers table statistics, 1 writes the bitstream.
     */
    private int compressionMode = 0;
    /**
     * Pending scan contents.
     */
    private ObjectList<ScanBitWriter> scanHeaders = new ObjectList<ScanBitWriter>();
    /**
     * Streams backing the scan contents.
     */
    private ObjectList<BaseStream> scanTables = new ObjectList<BaseStream>();
    /**
     * Bit writers for each scan.
     */
    private ObjectList<BitWriter2> quantTables = new ObjectList<BitWriter2>();
    /**
     * Progress of each scan.
     */
    private ObjectList<ScanState> tileStates = new ObjectList<ScanState>();
    /**
     * Statistics collector for table optimization.
     */
    private QuantizationOptimizer dcTables;
    /**
     * Number of processed coefficients.
     */
    private int processedRows = 0;
    /**
     * Number of processed MCU rows.
     */
    private int processedColumns = 0;
    /**
     * Indicates whether the scan headers have already been written.
     */
    private boolean finished = false;

    /**
     * Initializes the encoder that writes the bitstream.
     *
     * @param buffer        Selected region.
     * @param options       Image options.
     * @param output        Compressed output.
     * @param rgb           Destination color model.
     * @param huffmanTables Tables of previously processed scans.
     */
    public JpegImageCodec(Rectangle2 buffer, ImageOptions options, ScanBitWriter output, ColorModel2 rgb, ObjectList<HuffmanTable[]> huffmanTables) {
        // Selects mode 1, so processScan writes bitstream data and, once the scans are complete,
        // the output receives the concatenated scan streams.
        this(buffer.copy(), options, output, rgb, 1, huffmanTables);
    }

    /**
     * Initializes the encoder that gathers table statistics.
     *
     * @param buffer        Selected region.
     * @param options       Image options.
     * @param rgb           Destination color model.
     * @param huffmanTables Tables of previously processed scans.
     */
    public JpegImageCodec(Rectangle2 buffer, ImageOptions options, ColorModel2 rgb, ObjectList<HuffmanTable[]> huffmanTables) {
        // Selects mode 0 with no output attached; in this mode processScan only gathers statistics
        // through prepareScan, and finishTileStreams writes nothing.
        this(buffer.copy(), options, rgb, 0, huffmanTables);
    }

    /**
     * Initializes the encoder for the specified image, compression mode and output.
     *
     * @param buffer          Selected region.
     * @param options         Image options.
     * @param output          Compressed output.
     * @param rgb             Destination color model.
     * @param compressionType Compression mode.
     * @param huffmanTables   Tables of previously processed scans.
     */
    public JpegImageCodec(Rectangle2 buffer, ImageOptions options, ScanBitWriter output, ColorModel2 rgb, int compressionType, ObjectList<HuffmanTable[]> huffmanTables) {
        this(buffer.copy(), options, rgb, compressionType, huffmanTables);
        // The wrapped output becomes the state's compression-type writer, whose sink
        // finishTileStreams copies every scan stream into; this must follow the delegated
        // constructor because initialize is what creates the encoder state.
        image.setCompressionType(new BitWriter2(output));
    }

    /**
     * Initializes the encoder for the specified image and compression mode.
     *
     * @param buffer          Selected region.
     * @param options         Image options.
     * @param rgb             Destination color model.
     * @param compressionType Compression mode.
     * @param huffmanTables   Tables of previously processed scans.
     */
    public JpegImageCodec(Rectangle2 buffer, ImageOptions options, ColorModel2 rgb, int compressionType, ObjectList<HuffmanTable[]> huffmanTables) {
        // Copies the values into the field's own rectangle instead of keeping the caller's
        // instance.
        buffer.copyTo(this.buffer);

        // prepareScan and processScan test only for the values 0 and 1; any other value leaves
        // processScan walking the scans without encoding or gathering anything.
        this.compressionMode = compressionType;
        // Must run before the sizing below, since it creates the encoder state and sets the
        // rows-per-strip and block-column counts read there.
        this.initialize(options, huffmanTables);

        // One slot per channel of the destination color model; the loop below fills every slot
        // with a strip of the same length.
        this.setCoefficients(new short[rgb.getChannelCount()][]);

        // Maximum size of an array buffer.
        int maxSize = options.getMaxSize();
        // Size of the smallest strip a retry accepts: horizontal-sampling block rows across the
        // full block width, times 64 and a type-size factor; totalUnit, the same for all channels,
        // becomes the floor for maxSize when it is halved.
        int unit = image.getPlanarConfig().getHorizontalSampling() * getImage().getByteCount() * 64 * TypeUtils.getTypeSize(7);

        int totalUnit = unit * rgb.getChannelCount();
        long bytes = unit;

        int ok = 0;

        while (ok == 0)
        {
            // Fit the arrays by reducing the strip size.
            try {
                // Size of the whole padded height of block rows for one channel, recomputed on
                // every attempt because maxSize may have shrunk.
                bytes = getImage().getRowsPerStrip() * getImage().getByteCount() * 64 * TypeUtils.getTypeSize(7);

                // Number of strips needed so all channels fit under maxSize, rounded up; needing
                // 2.5 times maxSize gives 3.
                long groups = ByteArrayUtils.divideCeil(bytes * rgb.getChannelCount(), maxSize);
                // Worked example: rowsPerStrip 7, horizontal sampling 1 and 3 groups give
                // blockHeight max(1, 7 / 3) = 2, blockWidth 2 and a strip of 2 * byteCount * 64
                // shorts; the max keeps at least one row when groups exceeds the row count.
                if (groups > 1) {
                    // number of mcu rows per group
                    this.blockHeight = MathUtil.max(1, (getImage().getRowsPerStrip() / ((int)groups * image.getPlanarConfig().getHorizontalSampling())));
                    this.blockWidth = image.getPlanarConfig().getHorizontalSampling() * this.blockHeight;

                    // The array length counts shorts only; the type-size factor used against the
                    // cap is not applied here.
                    bytes = this.blockWidth * getImage().getByteCount() * 64;
                } else {
                    // Everything fits, so the strip covers the whole padded height and one call
                    // can consume all block rows.
                    this.blockHeight = getImage().getRowsPerStrip();
                    this.blockWidth = image.getPlanarConfig().getHorizontalSampling() * this.blockHeight;

                    bytes = this.blockWidth * getImage().getByteCount() * 64;
                }
                // Every channel gets an array of the same computed length; an OutOfMemoryError on
                // any of them restarts the whole attempt.
                for (int c = 0; c < rgb.getChannelCount(); c++) {
                    this.getCoefficients()[c] = new short[(int)bytes];
                }

                ok = 1;
            } catch (OutOfMemoryError oom) {
                // Retries only while blockHeight is above 1 and the failed length differs from
                // unit; halving maxSize raises the group count on the next pass, and the floor of
                // totalUnit stops the cap from reaching zero.
                if (this.blockHeight != 1 && bytes != unit) {
                    // In case of failure, decrease the maximum array size.
                    maxSize = MathUtil.max((maxSize >> 1), totalUnit);
                    continue;
                }
                // Once the strip cannot shrink further the memory error is wrapped, with the
                // original as its cause.
                throw new BaseXmpException("Not enough memory to process jpeg file.", oom);
            }
        }
    }


    /**
     * Retrieves copies of the tables held by each scan.
     */
    public final ObjectList<HuffmanTable[]> collectTiles() {
        // Scans whose tables are still null are skipped, so until every scan has finished
        // gathering the result has fewer entries than scans; initialize uses such a list only when
        // its size equals the scan count.
        ObjectList<HuffmanTable[]> result = new ObjectList<HuffmanTable[]>();
        for (int i = 0; i < getImage().getPages().size(); i++) {
            HuffmanTable[] pageTables = tileStates.getItem(i).tiles;
            if (pageTables == null) {
                continue;
            }

            HuffmanTable[] copies = new HuffmanTable[pageTables.length];
            for (int j = 0; j < pageTables.length; j++) {
                // The returned arrays are new and filled through copy(), so they are separate from
                // the arrays held by the scan states.
                copies[j] = pageTables[j].copy();
            }
            result.addItem(copies);
        }
        return result;
    }

    /**
     * Number of MCU rows per strip.
     */
    public final int getBlockHeight() {
        // Upper bound on the MCU rows a processScan call advances each scan by; the final strip
        // may be shorter.
        return blockHeight;
    }

    /**
     * Number of block columns per strip.
     */
    public final int getBlockWidth() {
        // Also the number of block rows the coefficient strip holds, the row cap for each
        // takeResult call and the column step processScan adds to each scan's progress.
        return blockWidth;
    }

    /**
     * Image under processing.
     *
     * @return Encoder state.
     */
    public final EncoderState getImage() {
        return image;
    }

    /**
     * Image under processing.
     *
     * @param value Encoder state.
     */
    public final void setImage(EncoderState value) {
        image = value;
    }

    /**
     * JPEG coefficient matrix.
     *
     * @return Coefficients.
     */
    public final short[][] getCoefficients() {
        // Returned directly, not copied; values written into these arrays are what the next
        // processScan or takeResult call reads.
        return coefficients;
    }

    /**
     * JPEG coefficient matrix.
     *
     * @param value Coefficients.
     */
    public final void setCoefficients(short[][] value) {
        coefficients = value;
    }

    /**
     * Scanned region.
     *
     * @return Rectangle.
     */
    public final Rectangle2 getBuffer() {
        // Returns the internal rectangle itself, so changes by the caller reach this codec; the
        // frame geometry was read from it once, in initialize.
        return buffer;
    }

    /**
     * Scanned region.
     *
     * @param value Rectangle.
     */
    public final void setBuffer(Rectangle2 value) {
        // Copies the values in; the frame geometry derived from the earlier size is not
        // recomputed.
        value.copyTo(this.buffer);
    }

    /**
     * Options exactly as passed to initialize, before any wrapping into ExtendedImageOptions.
     */
    public final ImageOptions getSource() {
        return source;
    }

    /**
     * Compresses the buffered coefficients of every scan.
     *
     * @param data Not used.
     */
    public final void processScan(ScanBitWriter data) {
        // Number of block rows of the image.
        int columns = IntMath.ceilDivide(image.getPlanarConfig().getRestartInterval() & 0xffff, 8);
        // Every call walks all scans from the first, handling one strip of each; pageIndex is the
        // shared cursor that prepareScan, extractBlocks and encodeNextBlocks read.
        image.pageIndex = 0;
        while (image.pageIndex < image.getPages().size()) {
            // Runs in both modes; in mode 0 this is the only step that does work, gathering
            // statistics for scans that need optimized tables.
            this.prepareScan();
            if (compressionMode == 1) {
                ScanHeader scanHeader = (ScanHeader)image.getPages().getItem(image.pageIndex);
                BlockEncoder blockEncoder = blockEncoders.getItem(image.pageIndex);
                EntropyCoder tileWriter = tileWriters.getItem(image.pageIndex);
                ScanState tile = tileStates.getItem(image.pageIndex);
                // Only on the first call: resets the block encoder, opens the scan and writes its
                // header into that scan's own stream.
                if (!finished) {
                    blockEncoder.initialize();

                    tileWriter.startScan();
                    ScanHeader.writeScanHeader(scanHeaders.getItem(image.pageIndex), this.getImage().getPlanarConfig(), (ScanHeader)this.getImage().getPages().getItem(image.pageIndex));
                }
                // Clamps the strip to the rows left; scanHeight 7, blockHeight 2 and z 6 give 1
                // row.
                int rows = tile.z + blockHeight > this.scanHeight ? this.scanHeight - tile.z : blockHeight;
                // Same clamp for the column counter; with a buffer height of 50, columns is
                // ceil(50 / 8) = 7.
                int cols = tile.y + blockWidth > columns ? columns - tile.y : blockWidth;
                // Flag indicating scanning by MCU rows.
                int byRows = scanHeader.componentIds.length > 1 ? 1 : 0;
                // Interleaved scans always walk by MCU rows; a single-component progressive scan
                // does too when rowsPerStrip divided by the component's block-width value exceeds
                // 1.
                if (byRows == 0 && image.getPlanarConfig().isProgressive()) {
                    FrameInfo frame = image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]];
                    int blocksPerLine = image.getByteCount() / frame.componentCount;
                    if (this.getImage().getRowsPerStrip() / frame.getBlockWidth() > 1) {
                        byRows = 1;
                    }
                }
                // The loop range starts from z when walking rows and from y otherwise; the inner
                // loop covers the MCU count across that prepareScan stored as the frame width.
                int start = byRows != 0 ? tile.z : tile.y;
                int end = byRows != 0 ? start + rows : start + cols;
                for (int row = start; row < end; row++) {
                    for (int c = 0; c < image.getPlanarConfig().getWidth(); c++) {
                        // compress blocks of huffman codes
                        tileWriter.encode(blockEncoder.encode(this.extractBlocks(c, row)));
                    }
                }
                // x accumulates the shorts consumed from the coefficient strip, and extractBlocks
                // subtracts it to map global positions into the current strip; 2 columns with
                // byteCount 13 add 2 * 13 * 64 = 1664.
                tile.x += cols * this.getImage().getByteCount() * 64;
                tile.z += rows;
                tile.y += cols;
                // finishScan runs once, on the call that brings y up to the total column count.
                if (tile.y == columns) {
                    tileWriter.finishScan();
                }
            }
            image.pageIndex++;
        }
        // Later calls skip encoder initialization and header writing for every scan.
        finished = true;

        // Only the first scan's progress is tested before every scan stream is appended to the
        // output.
        if (tileStates.getItem(0).y == columns) {
            this.finishTileStreams();
        }
    }

    /**
     * Gathers statistics of the buffered coefficients and, once the whole image is processed,
     * returns the optimized tables.
     *
     * @return Optimized tables, or {@code null} while the image is not complete.
     */
    public final ComponentTable takeResult() {
        // The number of channel arrays is recorded as the metadata component count before the
        // optimizer is built from that metadata.
        int count = ArrayUtils.wrap(this.getCoefficients(), 1, true).getLength(0);
        image.getEncoding().getMetadata().setComponentCount(count);
        // Created on the first call and kept, so statistics accumulate across all strips of the
        // image.
        if (this.dcTables == null) {
            this.dcTables = new QuantizationOptimizer(image.getEncoding().getMetadata());
        }

        // gather statistics
        ForwardDct dct = new ForwardDct();
        // Block rows handled in this call: blockWidth, clamped at the end of the image;
        // rowsPerStrip 7 and blockWidth 3 give 3, 3 and then 1 over three calls.
        int rowCount = this.processedColumns + blockWidth > this.getImage().getRowsPerStrip() ? this.getImage().getRowsPerStrip() - this.processedColumns : blockWidth;
        int end = this.processedColumns + rowCount;
        int start = this.processedColumns;
        for (int component = 0; component < image.getEncoding().getMetadata().getComponentCount(); component++)
        {
            for (int row = start; row < end; row++) {
                // First pixel line of the block row; extractBlock subtracts processedRows to find
                // it inside the current strip.
                int top = row * 8;
                for (int column = 0; column < image.getByteCount(); column++) {
                    // Each 8x8 block goes through a forward DCT, and its coefficients are added to
                    // that component's statistics.
                    double[] ds = dct.transform(this.extractBlock(component, column * 8, top));
                    this.dcTables.addStatistics(component, ds);
                }
            }
        }
        // Moves the strip origin past the shorts just read (8 lines of byteCount * 8 per block
        // row), so the next strip's indices start again at zero.
        this.processedRows += rowCount * this.getImage().getByteCount() * 64;
        this.processedColumns += rowCount;

        // Only the call that completes the last block row returns tables; blocks is the block
        // count per component, 13 * 7 = 91 for a 100 x 50 buffer, passed with 91 * 64.
        if (this.processedColumns == this.getImage().getRowsPerStrip() && this.dcTables != null) {
            int blocks = image.getByteCount() * image.getRowsPerStrip();
            return this.dcTables.optimize(blocks, blocks * 64);
        }
        return null;
    }

    /**
     * Configures the frame, the scans and the tables for the specified options.
     *
     * @param options       Image options.
     * @param huffmanTables Tables of previously processed scans.
     */
    public final void initialize(ImageOptions options, ObjectList<HuffmanTable[]> huffmanTables) {
        this.source = options;
        image = new EncoderState();
        // Reuses the options when they already are ExtendedImageOptions and wraps them otherwise;
        // onDisposed disposes whichever object is stored here.
        image.setEncoding(TypeUtils.as(this.source, ExtendedImageOptions.class) != null ? TypeUtils.as(this.source, ExtendedImageOptions.class) : new ExtendedImageOptions(this.source));

        // Density 4 with a palette is treated as density 1; any density outside 0 to 4 throws
        // ArgumentOutOfRangeException2.
        switch (options.getDensity() == 4 && options.getPalette() != null ? 1 : options.getDensity()) {
            case 1:
                // The restart interval selects the frame type: 0 gives a sequential frame, 1 a
                // progressive one, and anything else throws.
                switch (this.source.getRestartInterval()) {
                    case 0:
                        // This call replaces both table maps, so it must come before the standard
                        // Huffman tables are put into the new palette.
                        this.disposeCore(true);
                        if ((options.getPrecision() & 0xFF) == 8) {
                            // 0xC0 and 0xC1 are the JPEG baseline and extended-sequential frame
                            // markers; 8-bit baseline uses the fixed standard Huffman tables, so
                            // highPrecision stays false and no statistics pass is needed.
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC0, createYCbCrComponents()));
                            this.setupStandardHuffmanTables();
                            this.highPrecision = false;
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            // 12-bit sequential frames keep an empty palette and get their Huffman
                            // tables only from the per-scan tables that prepareScan installs.
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC1, createYCbCrComponents()));
                            this.highPrecision = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createYCbCrBaselineScans());
                        // One spill stream, scan writer and bit writer per scan, then one DCT
                        // Huffman encoder bound by index to each scan's bit writer.
                        this.allocateScanBuffers(getImage().getPages().size());
                        for (int i = 0; i < getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new DctHuffmanEncoder(getImage(), writer));
                        }
                        break;

                    case 1:
                        this.disposeCore(false);

                        // 0xC2 is the progressive frame marker; the palette stays empty and
                        // highPrecision forces optimized tables for every scan.
                        image.setPlanarConfig(new FrameHeader3((byte) 0xC2, createYCbCrComponents()));
                        image.getPlanarConfig().setPrecision(options.getPrecision());

                        image.setPages(this.createYCbCrProgressiveScans());
                        this.highPrecision = true;

                        this.allocateScanBuffers(getImage().getPages().size());
                        for (int i = 0; i < getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new ProgressiveEncoder(getImage(), writer));
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            case 0:
                switch (this.source.getRestartInterval()) {
                    case 0:
                        this.disposeCore(true);
                        if ((options.getPrecision() & 0xFF) == 8) {
                            // Same flow as the case above, but with a single component and a
                            // single scan per pass.
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC0, createRgbComponents()));
                            this.setupStandardHuffmanTables();
                            this.highPrecision = false;
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC1, createRgbComponents()));
                            this.highPrecision = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createRgbBaselineScans());
                        this.allocateScanBuffers(image.getPages().size());
                        for (int i = 0; i < image.getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new DctHuffmanEncoder(getImage(), writer));
                        }
                        break;

                    case 1:
                        this.disposeCore(false);

                        image.setPlanarConfig(new FrameHeader3((byte) 0xC2, createRgbComponents()));
                        image.getPlanarConfig().setPrecision(options.getPrecision());

                        image.setPages(this.createRgbProgressiveScans());
                        this.highPrecision = true;
                        this.allocateScanBuffers(image.getPages().size());

                        for (int i = 0; i < image.getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new ProgressiveEncoder(getImage(), writer));
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            case 2:
                // Four-component frames set up their own quantization tables and always use
                // optimized Huffman tables, whatever the precision.
                this.setupRgbHuffmanTables();
                this.highPrecision = true;
                switch (this.source.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xFF) == 8) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC0, createCmykComponents()));
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC1, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createCmykBaselineScans());
                        this.allocateScanBuffers(this.getImage().getPages().size());
                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new DctHuffmanEncoder(this.getImage(), writer));
                        }
                        break;

                    case 1:
                        image.setPlanarConfig(new FrameHeader3((byte) 0xC2, createCmykComponents()));
                        image.getPlanarConfig().setPrecision(options.getPrecision());

                        image.setPages(this.createCmykProgressiveScans());
                        this.allocateScanBuffers(this.getImage().getPages().size());

                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new ProgressiveEncoder(this.getImage(), writer));
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            case 3:
                // Both pad values must be present, or ArgumentException2 is thrown before any
                // table or frame is built.
                if (this.source.getTopPad() == null || this.source.getBottomPad() == null) {
                    throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
                }

                this.setupYcckHuffmanTables();
                this.highPrecision = true;

                switch (this.source.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xFF) == 8) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC0, createCmykComponents()));
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC1, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createCmykBaselineScans());
                        this.allocateScanBuffers(this.getImage().getPages().size());
                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new DctHuffmanEncoder(this.getImage(), writer));
                        }
                        break;

                    case 1:
                        image.setPlanarConfig(new FrameHeader3((byte) 0xC2, createCmykComponents()));
                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        // assigning scan headers.
                        image.setPages(this.createCmykProgressiveScans());
                        this.allocateScanBuffers(getImage().getPages().size());
                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new ProgressiveEncoder(getImage(), writer));
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            case 4:
                // Builds a three-component frame with a single quantization table, again always
                // with optimized Huffman tables.
                this.setupCmykHuffmanTables();
                this.highPrecision = true;

                switch (this.source.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xFF) == 8) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC0, createGrayComponents()));
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            image.setPlanarConfig(new FrameHeader3((byte) 0xC1, createGrayComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createGrayBaselineScans());
                        this.allocateScanBuffers(this.getImage().getPages().size());
                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new DctHuffmanEncoder(this.getImage(), writer));
                        }
                        break;

                    case 1:
                        image.setPlanarConfig(new FrameHeader3((byte) 0xC2, createGrayComponents()));

                        image.getPlanarConfig().setPrecision(options.getPrecision());
                        image.setPages(this.createGrayProgressiveScans());

                        this.allocateScanBuffers(this.getImage().getPages().size());
                        for (int i = 0; i < this.getImage().getPages().size(); i++) {
                            BitWriter2 writer = quantTables.getItem(i);
                            tileWriters.addItem(new ProgressiveEncoder(this.getImage(), writer));
                        }
                        break;

                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            default:
                throw new ArgumentOutOfRangeException2("ColorType");
        }


        // Runs for every color type: the buffer width and height go into the frame's
        // vertical-sampling and restart-interval fields, which the rest of the class reads back as
        // image width and height.
        FrameHeader3 frame = image.getPlanarConfig();

        frame.setVerticalSampling(this.getBuffer().getWidth() & 0xFFFF);

        frame.setRestartInterval(this.getBuffer().getHeight() & 0xFFFF);

        // maximum sampling factors of all components
        for (FrameInfo component : frame.getComponents()) {
            // Frame height and horizontal sampling become the maxima of the two per-component
            // selectors, starting from the values the frame already holds.
            frame.setHeight(MathUtil.max(frame.getHeight(), component.getQuantSelector() & 0xFF));

            frame.setHorizontalSampling(MathUtil.max(frame.getHorizontalSampling(), component.getTableSelector() & 0xFF));
        }

        for (FrameInfo component : frame.getComponents()) {
            // Block counts across and down for each component, scaled by its selector relative to
            // the frame maximum; with all factors 1, a 100 x 50 buffer gives ceil(100 / 8) = 13
            // and ceil(50 / 8) = 7.
            component.componentCount = IntMath.ceilDivide((frame.getVerticalSampling() & 0xFFFF) * (component.getQuantSelector() & 0xFF), frame.getHeight() * 8);

            component.setBlockWidth(IntMath.ceilDivide((frame.getRestartInterval() & 0xFFFF) * (component.getTableSelector() & 0xFF), frame.getHorizontalSampling() * 8));
        }
        // Number of MCU rows processScan walks per scan; 7 for a height of 50 when the maximum
        // factor is 1.
        this.scanHeight = IntMath.ceilDivide((frame.getRestartInterval() & 0xFFFF), (frame.getHorizontalSampling() * 8));

        // Height and width are rounded up to whole MCUs and counted in blocks: 50 becomes 56, so
        // rowsPerStrip is 7; 100 becomes 104, so byteCount is 13.
        int optimalBlock = IntMath.alignUp((image.getPlanarConfig().getRestartInterval() & 0xFFFF), (image.getPlanarConfig().getHorizontalSampling() * 8));
        int optimalTile = IntMath.alignUp((image.getPlanarConfig().getVerticalSampling() & 0xFFFF), (image.getPlanarConfig().getHeight() * 8));
        image.setRowsPerStrip(optimalBlock / 8);
        image.setByteCount(optimalTile / 8);

        for (int i = 0; i < image.getPages().size(); i++) {
            // Each scan gets its own block encoder and progress state; supplied tables are used
            // only when there is one array per scan, otherwise every scan starts with null and
            // builds its own.
            blockEncoders.addItem(new BlockEncoder(getImage()));

            HuffmanTable[] tiles = null;
            if (huffmanTables != null && huffmanTables.size() == image.getPages().size()) {
                tiles = huffmanTables.getItem(i);
            }
            tileStates.addItem(new ScanState(tiles));
        }
    }

    /**
     * Mirrors initialize's highPrecision choice without building anything: true for 12-bit
     * sequential, for progressive and for densities 2 to 4, false for 8-bit sequential. Unknown
     * densities or intervals give false instead of throwing, but density 0 or 1 sequential with
     * another precision still throws.
     */
    public static boolean isHighPrecision(ImageOptions options) {
        boolean result = false;

        switch (options.getDensity() == 4 && options.getPalette() != null ? 1 : options.getDensity()) {
            case 0:
            case 1:
                switch (options.getRestartInterval()) {
                    case 0:
                        if ((options.getPrecision() & 0xFF) == 8) {
                            result = false;
                        } else if ((options.getPrecision() & 0xFF) == 12) {
                            result = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        break;

                    case 1:
                        result = true;
                        break;
                }
                break;

            case 2:
            case 3:
            case 4:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Releases the scan buffers and the coefficient matrix.
     */
    @Override
    protected void onDisposed() {
        // Must run before image is cleared, because the loop bound comes from its scan list; each
        // scan's writer and backing stream is disposed unless it already is.
        for (int i = 0; i < this.getImage().getPages().size(); i++) {
            ScanBitWriter scanBits = scanHeaders.getItem(i);
            if (scanBits != null && !scanBits.isDisposed()) {
                scanBits.dispose();
                scanBits = null;
            }
            BaseStream stream = scanTables.getItem(i);
            if (stream != null && !stream.isDisposed()) {
                stream.dispose();
                stream = null;
            }
        }
        // Number of coefficient arrays.
        int count = ArrayUtils.wrap(this.getCoefficients(), 1, true).getLength(0);

        // Drops every channel strip, so the arrays are released even while the outer array is
        // still referenced through getCoefficients.
        for (int i = 0; i < count; i++) {
            this.getCoefficients()[i] = null;
        }

        // Disposes the extended options set in initialize and unlinks them from the state.
        if (image.getEncoding() != null) {
            image.getEncoding().dispose();
            image.setEncoding(null);
        }
        // The lists are emptied first and then dropped.
        this.quantTables.clear();
        this.scanHeaders.clear();
        this.scanTables.clear();
        this.tileStates.clear();
        this.tileWriters.clear();

        this.quantTables = null;
        this.scanTables = null;
        this.scanHeaders = null;
        this.coefficients = null;
        image = null;
        this.tileStates = null;
        this.tileWriters = null;
        this.scanState = null;

        // Base cleanup runs last, after this class has released its own resources.
        super.onDisposed();
    }

    /**
     * Default four-component frame header.
     *
     * @return Frame components.
     */
    private static FrameInfo[] createCmykComponents() {
        // Ids 1 to 4; the middle two components take 1 in the last two constructor arguments,
        // where the outer two take 0.
        return new FrameInfo[]
        {
                new FrameInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new FrameInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1),
                new FrameInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1),
                new FrameInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
        };
    }

    /**
     * Default three-component frame header without subsampling.
     *
     * @return Frame components.
     */
    private static FrameInfo[] createGrayComponents() {
        // Three components with ids 0 to 2 and identical remaining arguments.
        return new FrameInfo[]
        {
                new FrameInfo((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new FrameInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
                new FrameInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
        };
    }

    /**
     * Default ycbcr frame header.
     *
     * @return Frame components.
     */
    private static FrameInfo[] createYCbCrComponents() {
        // Ids 1 to 3; only the first has 2 in its second and third arguments, and the other two
        // have 1 in each of the last three.
        return new FrameInfo[]
        {
                new FrameInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0),
                new FrameInfo((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1),
                new FrameInfo((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1),
        };
    }

    /**
     * Default single-component frame header.
     *
     * @return Frame components.
     */
    private static FrameInfo[] createRgbComponents() {
        // A single component with id 1.
        return new FrameInfo[]
        {
                new FrameInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0),
        };
    }

    /**
     * Transforms the coefficient matrix into the blocks of one MCU.
     *
     * @param x X.
     * @param y Y.
     * @return Blocks
     */
    private short[][] extractBlocks(int x, int y) {
        // Builds the blocks of the MCU at column x and row y of the current scan, in the order of
        // the header's component list, into an array sized by the blocks-per-MCU count set by
        // prepareScan.
        ScanHeader scanHeader = (ScanHeader)image.getPages().getItem(image.pageIndex);
        int componentWidth = scanHeader.getXOffset();
        int componentHeight = scanHeader.getYOffset();
        // Offset of the current strip.
        int offset = tileStates.getItem(image.pageIndex).x;
        int index = 0;
        int multiComponent = scanHeader.componentIds.length != 1 ? 1 : 0;
        short[][] blocks = new short[image.getBlocksPerMcu()][];
        // Each coefficient line is byteCount * 8 shorts long, one line of the padded image width.
        int rowStride = image.getByteCount() * 8;
        for (int ci = 0; ci < scanHeader.componentIds.length; ci++) {
            int dst = 0;
            int componentIndex = scanHeader.componentIds[ci];
            FrameInfo frame = image.getPlanarConfig().getComponents()[componentIndex];
            ShortRowProcessor rowProcessor = this.scanState.processorAt(ci);
            // Non-interleaved scans ignore the header's 1 x 1 offsets and use the component's
            // share of the image; 13 blocks across with a component count of 13 give width 1, and
            // height works out the same way.
            if (multiComponent == 0) {
                componentWidth = image.getByteCount() / frame.componentCount;
                componentHeight = image.getRowsPerStrip() / frame.getBlockWidth();
            }
            int blockRows = 8 * componentHeight;

            int blockCols = 8 * componentWidth;
            // Start of the region in strip coordinates: its global position minus the shorts
            // already consumed; x 2, y 1, an 8 x 8 region, stride 104 and offset 0 give 8 * 104 +
            // 16 = 848.
            int src = y * blockRows * rowStride + x * blockCols - offset;

            short[] region = new short[componentWidth * componentHeight * 64];
            for (int i5 = 0; i5 < blockRows; i5++) {
                // Copies one line of the region; the strip must hold every line up to src +
                // blockCols or arraycopy throws.
                System.arraycopy(this.coefficients[componentIndex], src, region, dst, blockCols);

                dst += blockCols;
                src += rowStride;
            }

            // A 1 x 1 region is already a 64-entry block and is used as it is, without the row
            // processor.
            if (componentWidth == 1 && componentHeight == 1) {
                blocks[index++] = region;
            } else {
                int stride = componentWidth * 8;
                // Larger regions first pass through the row processor for this component's
                // position in the scan.
                rowProcessor.processRow(region, stride);
                // Limits come from the component's tile height and stride, which fix how many
                // blocks per row and column are emitted for it.
                int heightLimit = frame.getTileHeight() * 8;
                int widthLimit = frame.getStride() * 8;
                // Split the region into 8x8 blocks.
                for (int rowOffset = 0; rowOffset < heightLimit; rowOffset += 8) {
                    for (int colOffset = 0; colOffset < widthLimit; colOffset += 8) {
                        short[] block = new short[64];
                        // A block starts at row offset times stride plus column offset, and each
                        // of its 8 lines is 8 shorts apart by one stride.
                        int srcIndex = stride * rowOffset + colOffset;
                        int dstIndex = 0;
                        for (int i = 0; i < 8; i++) {
                            System.arraycopy(region, srcIndex, block, dstIndex, 8);
                            srcIndex += stride;
                            dstIndex += 8;
                        }
                        blocks[index++] = block;
                    }
                }
            }
        }

        return blocks;
    }

    /**
     * Concatenates the scan streams into the output.
     */
    private void finishTileStreams() {
        // Only mode 1 writes; each scan stream is rewound and copied whole to the output sink in
        // scan order, so the output holds everything written into each scan's stream.
        if (compressionMode == 1) {
            ScanBitWriter scanBits = this.getImage().getCompressionType().getSink();
            for (int i = 0; i < image.getPages().size(); i++) {
                AbstractStream stream = scanHeaders.getItem(i).getStream();
                stream.setPosition(0L);
                StreamCopier.copyStream(stream, scanBits);
            }
        }
    }

    /**
     * Gathers statistics of the next strip of the current scan.
     *
     * @return Tables built for the scan once it is complete, otherwise {@code null}.
     */
    private HuffmanTable[] encodeNextBlocks() {
        // Statistics counterpart of the mode-1 loop in processScan: same strip clamping, walk
        // order and progress updates, but blocks go to gatherStatistics instead of being written.
        BlockEncoder blockEncoder = blockEncoders.getItem(image.pageIndex);
        EntropyCoder tileWriter = tileWriters.getItem(image.pageIndex);
        // Both starts are guarded by flags, so they happen once per scan across calls.
        if (blockEncoder.isInitialized() == false) {
            blockEncoder.initialize();
        }

        if (tileWriter.isGatheringStatistics() == false) {
            tileWriter.startStatistics();
        }

        ScanHeader scanHeader = image.getCurrentPage();
        ScanState tile = tileStates.getItem(image.pageIndex);
        int columns = IntMath.ceilDivide((image.getPlanarConfig().getRestartInterval() & 0xffff), 8);

        int rows = tile.z + blockHeight > this.scanHeight ? this.scanHeight - tile.z : blockHeight;
        int cols = tile.y + blockWidth > columns ? columns - tile.y : blockWidth;
        // Flag indicating scanning by MCU rows.
        int byRows = scanHeader.componentIds.length > 1 ? 1 : 0;
        if (byRows == 0 && image.getPlanarConfig().isProgressive()) {
            FrameInfo frame = image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]];
            int blocksPerLine = image.getByteCount() / frame.componentCount;
            if (image.getRowsPerStrip() / frame.getBlockWidth() > 1) {
                byRows = 1;
            }
        }
        int start = byRows != 0 ? tile.z : tile.y;
        int end = byRows != 0 ? start + rows : start + cols;
        for (int row = start; row < end; row++) {
            for (int c = 0; c < image.getPlanarConfig().getWidth(); c++) {
                tileWriter.gatherStatistics(blockEncoder.encode(this.extractBlocks(c, row)));
            }
        }
        tile.x += cols * image.getByteCount() * 64;
        tile.z += rows;
        tile.y += cols;
        // Tables are built only on the call that completes the scan's columns; earlier calls
        // return null, which prepareScan stores in the scan state.
        if (tile.y == columns) {
            return tileWriter.buildTables();
        }
        return null;
    }

    /**
     * Single interleaved baseline scan of four components.
     */
    private ObjectList<ScanHeader> createCmykBaselineScans() {
        // One scan interleaving components 0 to 3, so prepareScan takes its interleaved branch.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]
                {0, 1, 2, 3};
        scripts.addItem(scanHeader);
        return scripts;
    }

    /**
     * Single interleaved baseline scan of three components.
     */
    private ObjectList<ScanHeader> createGrayBaselineScans() {
        // One scan interleaving components 0 to 2.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]
                {0, 1, 2};
        scripts.addItem(scanHeader);
        return scripts;
    }

    /**
     * Progressive scans of four components.
     *
     * @return Ordered list of the Scan headers.
     */
    private ObjectList<ScanHeader> createCmykProgressiveScans() {
        // Six passes, each over all four components, make 24 single-component scans; the first two
        // header arguments run 0-0, 1-5, 6-63, 1-63, 0-0, 1-63, and list order is both processing
        // and output order.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scanHeader = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        return scripts;
    }

    /**
     * Progressive scans of three components.
     *
     * @return Ordered list of the Scan headers.
     */
    private ObjectList<ScanHeader> createGrayProgressiveScans() {
        // The same six passes over three components, 18 scans.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scanHeader.componentIds = new int[]
                    {i};
            scripts.addItem(scanHeader);
        }
        return scripts;
    }

    /**
     * Configures the quantization table for three components without subsampling.
     */
    private void setupCmykHuffmanTables() {
        // Fresh maps replace any earlier tables; only quantization table 0 is set, scaled by the
        // quality scale, and the Huffman palette stays empty for optimized tables.
        image.setLookupTable(new ObjectMap<Byte, QuantTable>());
        image.setPalette(new ObjectMap<Byte, HuffmanTable>());

        QuantTable source0 = StandardHuffmanTables.luminanceQuantTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)0), QuantTable.scaleTable((byte)0, source0, this.source.getQualityScale(), true).copy());
    }

    /**
     * Configures the standard Huffman tables.
     */
    private void setupStandardHuffmanTables() {
        // The key is the second argument times 16 plus the first: (0,0) is 0, (1,0) is 1, (0,1) is
        // 16 and (1,1) is 17; this writes into the palette disposeCore has just created.
        getImage().getPalette().setItem(Byte.valueOf((byte)0),
                new HuffmanTable((byte)0, (byte)0, StandardHuffmanTables.dcLuminanceBits, StandardHuffmanTables.dcLuminanceValues));
        getImage().getPalette().setItem(Byte.valueOf((byte)1),
                new HuffmanTable((byte)1, (byte)0, StandardHuffmanTables.dcChrominanceBits, StandardHuffmanTables.dcChrominanceValues));
        getImage().getPalette().setItem(Byte.valueOf((byte)16),
                new HuffmanTable((byte)0, (byte)1, StandardHuffmanTables.acLuminanceBits, StandardHuffmanTables.acLuminanceValues));
        getImage().getPalette().setItem(Byte.valueOf((byte)17),
                new HuffmanTable((byte)1, (byte)1, StandardHuffmanTables.acChrominanceBits, StandardHuffmanTables.acChrominanceValues));
    }

    /**
     * Single interleaved baseline scan of the ycbcr components.
     */
    private ObjectList<ScanHeader> createYCbCrBaselineScans() {
        // One scan interleaving all three components.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]
                {0, 1, 2};
        scripts.addItem(scanHeader);
        return scripts;
    }

    /**
     * Configures the quantization tables for four components without ICC profiles.
     */
    private void setupRgbHuffmanTables() {
        // Quantization tables 0 and 1 are scaled by the quality scale, and the palette is emptied
        // so Huffman tables come only from the statistics pass.
        image.setLookupTable(new ObjectMap<Byte, QuantTable>());
        image.setPalette(new ObjectMap<Byte, HuffmanTable>());

        QuantTable source1 = RgbHuffmanTables.luminanceTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)0), QuantTable.scaleTable((byte)0, source1, this.source.getQualityScale(), true).copy());

        QuantTable source2 = RgbHuffmanTables.chrominanceTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)1), QuantTable.scaleTable((byte)1, source2, this.source.getQualityScale(), true).copy());
    }

    /**
     * Configures the quantization tables for ycck.
     */
    private void setupYcckHuffmanTables() {
        // Same layout as the four-component setup above, with different source tables.
        image.setLookupTable(new ObjectMap<Byte, QuantTable>());
        image.setPalette(new ObjectMap<Byte, HuffmanTable>());

        QuantTable source1 = YcckHuffmanTables.luminanceTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)0), QuantTable.scaleTable((byte)0, source1, this.source.getQualityScale(), true).copy());

        QuantTable source2 = YcckHuffmanTables.chrominanceTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)1), QuantTable.scaleTable((byte)1, source2, this.source.getQualityScale(), true).copy());
    }

    /**
     * Baseline scan of a single component.
     *
     * @return Ordered list of the Scan headers.
     */
    private ObjectList<ScanHeader> createRgbBaselineScans() {
        // One scan of component 0.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIds = new int[]
                {0};
        scripts.addItem(scanHeader);
        return scripts;
    }

    /**
     * Progressive scans of a single component.
     *
     * @return Ordered list of the Scan headers.
     */
    private ObjectList<ScanHeader> createRgbProgressiveScans() {
        // Six scans of component 0, following the same sequence of first two header arguments as
        // the multi-component scripts.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>();

        scripts.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[]
                {0}));
        scripts.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[]
                {0}));
        scripts.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[]
                {0}));
        scripts.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[]
                {0}));
        scripts.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[]
                {0}));
        scripts.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[]
                {0}));
        return scripts;
    }

    /**
     * Configures the standard quantization tables.
     *
     * @param isSequential Passed on to the table scaling.
     */
    private void disposeCore(boolean isSequential) {
        // Standard luminance and chrominance quantization tables become entries 0 and 1;
        // isSequential is true for sequential frames and false for progressive ones, and both maps
        // are new, so earlier Huffman tables are dropped.
        image.setLookupTable(new ObjectMap<Byte, QuantTable>());
        image.setPalette(new ObjectMap<Byte, HuffmanTable>());

        QuantTable source1 = StandardHuffmanTables.luminanceQuantTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)0), QuantTable.scaleTable((byte)0, source1, this.source.getQualityScale(), isSequential).copy());

        QuantTable source2 = StandardHuffmanTables.chrominanceQuantTable;
        image.getLookupTable().setItem(Byte.valueOf((byte)1), QuantTable.scaleTable((byte)1, source2, this.source.getQualityScale(), isSequential).copy());
    }

    /**
     * Progressive scans of the ycbcr components.
     *
     * @return Ordered list of the Scan headers.
     */
    private ObjectList<ScanHeader> createYCbCrProgressiveScans() {
        // Ten scans: the two passes with 0-0 in the first arguments interleave all three
        // components, while each 1-63 or narrower pass covers one component, with component 2
        // before 1 and component 0 last in the final pass.
        ObjectList<ScanHeader> scripts = new ObjectList<ScanHeader>(10);

        scripts.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scripts.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scripts.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scripts.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scripts;
    }

    /**
     * Parameterizes the encoder for the current scan.
     */
    private void prepareScan() {
        // Sets frame and component fields for the current scan, then handles tables: mode 0
        // gathers one strip of statistics and mode 1 writes pending tables into the scan's stream.
        ScanHeader scanHeader = (ScanHeader)image.getPages().getItem(image.pageIndex);
        ScanState tile = tileStates.getItem(image.pageIndex);
        // A single-component scan codes one block per MCU over that component's own block grid.
        if (scanHeader.componentIds.length == 1) {
            // Non-interleaved scan.
            FrameInfo frame = image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]];

            // The frame width is reused as the MCU count across, which the inner loops of
            // processScan and encodeNextBlocks read.
            image.getPlanarConfig().setWidth(frame.componentCount);
            image.setStripCount(frame.getBlockWidth());

            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setTableSelector(1);
            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setPredictor(1);
            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setTileWidth(1);
            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setSpectralEnd(frame.getTableSelector() & 0xFF);
            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setMcuCols(1);
            image.getPlanarConfig().getComponents()[scanHeader.componentIds[0]].setMcuRows(1);

            // The one-entry block-to-component map names this component.
            scanHeader.setCoefficients(new int[1]);
            scanHeader.getCoefficients()[0] = scanHeader.componentIds[0];
            image.setBlocksPerMcu(1);
            scanHeader.setXOffset(1);
            scanHeader.setYOffset(1);
        } else {
            // Interleaved scan.
            image.getPlanarConfig().setWidth(IntMath.ceilDivide(image.getPlanarConfig().getVerticalSampling() & 0xffff, image.getPlanarConfig().getHeight() * 8));
            // MCU counts across and down come from the padded width and height divided by the
            // frame maxima; blocksPerMcu is then rebuilt from zero below.
            image.setStripCount(IntMath.ceilDivide(image.getPlanarConfig().getRestartInterval() & 0xffff, image.getPlanarConfig().getHorizontalSampling() * 8));
            image.setBlocksPerMcu(0);

            scanHeader.setXOffset(0);
            scanHeader.setYOffset(0);
            for (int j = 0; j < scanHeader.componentIds.length; j++) {
                FrameInfo frame = image.getPlanarConfig().getComponents()[scanHeader.componentIds[j]];
                // The selectors are aligned before use, so the y offset below becomes a maximum
                // over the same values as the x offset.
                frame.setTableSelector(frame.getQuantSelector() & 0xFF);
                frame.setPredictor(frame.getTableSelector() & 0xFF);

                scanHeader.setXOffset(MathUtil.max(scanHeader.getXOffset(), frame.getQuantSelector() & 0xFF));

                scanHeader.setYOffset(MathUtil.max(scanHeader.getYOffset(), frame.getTableSelector() & 0xFF));
                frame.setTileWidth(frame.getTileHeight() * frame.getStride());

                frame.componentCount = IntMath.ceilDivide((image.getPlanarConfig().getVerticalSampling() & 0xffff) * (frame.getQuantSelector() & 0xff), image.getPlanarConfig().getHeight() * 8);

                frame.setBlockWidth(IntMath.ceilDivide((image.getPlanarConfig().getRestartInterval() & 0xffff) * (frame.getTableSelector() & 0xff), image.getPlanarConfig().getHorizontalSampling() * 8));

                // Blocks in the last, partial MCU across: 13 blocks with a stride of 2 leave 1,
                // while 12 leave 0 and so take the full 2; rows work the same way.
                int mcuCols = frame.componentCount % frame.getStride();
                if (mcuCols == 0) {
                    mcuCols = frame.getStride();
                }
                frame.setMcuCols(mcuCols);

                int mcuRows = frame.getBlockWidth() % frame.getTileHeight();
                if (mcuRows == 0) {
                    mcuRows = frame.getTileHeight();
                }
                frame.setMcuRows(mcuRows);
                // Appends this component's index once per block it contributes; the header's
                // coefficient array is written in place and must already hold the total blocks per
                // MCU.
                int remaining = frame.getTileWidth();
                while (remaining-- > 0) {
                    int position = image.getBlocksPerMcu();
                    image.setBlocksPerMcu(position + 1);
                    scanHeader.getCoefficients()[position] = scanHeader.componentIds[j];
                }
            }
        }
        // Row processors are rebuilt for each scan from its component list, and extractBlocks
        // looks them up by position in that list.
        this.scanState = new ComponentProcessors(image.getCurrentPage().componentIds, image.getPlanarConfig());

        // Statistics are gathered only when optimized tables are wanted; tile.tiles stays null
        // until the scan's last strip.
        if (this.highPrecision && this.compressionMode == 0) {
            tile.tiles = this.encodeNextBlocks();
        }
        if (compressionMode == 1) {
            // Built tables go into the palette keyed by table class, replacing any entry with the
            // same key.
            if (this.highPrecision && tile.tiles != null) {
                for (HuffmanTable table : tile.tiles) {
                    image.getPalette().setItem(Byte.valueOf(table.tableClass), table);
                }
            }
            Iterator iterator = image.getPalette().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // Only tables whose isBuilt() is false are written, into this scan's own
                    // stream ahead of its data.
                    if (table.isBuilt() == false) {
                        HuffmanTable.writeAll(this.quantTables.getItem(this.getImage().pageIndex).getSink(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                // The iterator is disposed whenever it implements Disposable, even if writing a
                // table throws.
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies one 8x8 block of a component from the coefficient matrix.
     *
     * @param component Component index.
     * @param x         X.
     * @param y         Y.
     * @return Block
     */
    private short[] extractBlock(int component, int x, int y) {
        // Reads 8 lines of 8 shorts at pixel column x and line y; with byteCount 13, y 8, x 16 and
        // no prior rows, the start index is 8 * 104 + 16 = 848.
        short[] block = new short[64];

        int blockRow = y;

        for (int line = 0; line < 8; line++) {
            int portion = 0;
            for (int blockColumn = x; blockColumn < x + 8; blockColumn++, portion++) {
                int index = blockRow * image.getByteCount() * 8 + blockColumn - processedRows;
                block[line * 8 + portion] = this.getCoefficients()[component][index];
            }
            blockRow++;
        }
        return block;
    }

    /**
     * Each scan gets an initially empty spill stream, a scan writer over it and a bit writer over
     * that; the three lists stay index-aligned with the scan list.
     */
    private void allocateScanBuffers(int scanCount) {
        for (int i = 0; i < scanCount; i++) {
            BaseStream stream = SpillManager.allocate(0L);

            scanTables.addItem(stream);

            ScanBitWriter scanBits = new ScanBitWriter(stream.getStream());
            scanHeaders.addItem(scanBits);

            BitWriter2 writer = new BitWriter2(scanBits);
            quantTables.addItem(writer);
        }
    }

    /**
     * Per-scan progress shared by processScan, encodeNextBlocks and extractBlocks: x counts shorts
     * consumed from the strip, y and z count columns and rows done, and tiles holds the scan's
     * Huffman tables, either supplied from earlier or built by the statistics pass.
     */
    static class ScanState {

        public int x;
        public int y;
        public int z;
        public HuffmanTable[] tiles;

        /**
         * The tables may be null, meaning the scan has none yet.
         */
        public ScanState(HuffmanTable[] tiles) {
            this.tiles = tiles;
        }

        /**
         * Returns all progress to the start and drops the tables.
         */
        public final void reset() {
            x = 0;
            y = 0;
            z = 0;
            tiles = null;
        }
    }
}
