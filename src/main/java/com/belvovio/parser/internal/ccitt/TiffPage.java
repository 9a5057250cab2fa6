/*
 * Holds a JPEG-compressed TIFF page's tag values and decodes requested regions of it. loadEntries
 * copies the image width and height, rows per strip, JPEG offset, length, restart interval and
 * table tags out of the raw entries; until it runs these fields stay zero or null. decodeStrip
 * walks the requested area with one of two visitors. JpegTileLoader builds a JPEG scan decoder for
 * each tile from the page's strip offsets and tables. StripLoader reads a JPEG stream at the
 * stored offset. When that read fails for lack of a start-of-scan marker, StripLoader splices the
 * raw strip bytes and a restart-interval segment into the stream after the stored JPEG length and
 * reads it again.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.codecs.raster.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.errors.DetailedException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.CompositeStream;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.codecs.raster.core.internal.imaging.DecimalUtil;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.codecs.raster.core.internal.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.TileEncoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegScanDecoder;
import com.belvovio.parser.internal.codecs.raster.core.internal.jpegscan.JpegScanInput;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.JpegReader;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.codecs.raster.core.internal.streams.StreamSource;
import com.belvovio.parser.internal.codecs.raster.core.internal.streams.StreamWriter;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents tiff Image Page. Exposes TIFF features.
 */
public class TiffPage extends StripImage {
    /**
     * Passed to each TileEncoder when tiles are rendered.
     */
    private final GraphicsState2 options;
    /**
     * Values of the JPEG tags 513 to 521, filled by loadEntries and read by both loaders.
     */
    private long jpegOffset;
    private long[] jpegQTables;
    private long[] jpegDcTables;
    private long[] jpegAcTables;
    private int jpegLength;
    private int restartInterval;
    /**
     * Taken from tags 256 and 257; kept apart from the width and height handed to the superclass.
     */
    private int width2;
    private int height2;
    private int rowsPerStrip;
    private TiffDataType2[] entries;

    public TiffPage(TiffOptions2 tiffOptions, int width, int height, GraphicsState2 options) {
        super(tiffOptions, width, height);
        this.options = options;
    }

    public final TiffDataType2[] getEntries() {
        return this.entries;
    }

    /**
     * Keeps the entries array itself and reads the first value of each recognised tag. When
     * castValue yields null, the field keeps its previous value. If a tag appears twice, the later
     * entry wins.
     */
    public final void loadEntries(TiffDataType2[] entries) {
        this.entries = entries;
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getRawTag()) {
                case 256: // ImageWidth
                    int[] width = TypeUtils.castValue(this.entries[i].getValue(), int[].class);
                    if (width != null) {
                        // Only the low 16 bits are kept, so a value of 70000 becomes 4464.
                        this.width2 = width[0] & 0xFFFF;
                    }
                    break;
                case 257: // ImageLength
                    int[] height = TypeUtils.castValue(this.entries[i].getValue(), int[].class);
                    if (height != null) {
                        this.height2 = height[0] & 0xFFFF;
                    }
                    break;
                case 278: // RowsPerStrip
                    int[] rows = TypeUtils.castValue(this.entries[i].getValue(), int[].class);
                    if (rows != null) {
                        this.rowsPerStrip = rows[0] & 0xFFFF;
                    }
                    break;
                case 513: // JPEGInterchangeFormat
                    long[] offset = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (offset != null) {
                        // Read as an unsigned 32-bit value; getJpegOffset later narrows it to int.
                        this.jpegOffset = offset[0] & 0xFFFFFFFFL;
                    }
                    break;
                case 514: // JPEGInterchangeFormatLength
                    long[] length = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (length != null) {
                        this.jpegLength = (int) length[0];
                    }
                    break;
                case 515: // JPEGRestartInterval
                    long[] restart = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (restart != null) {
                        this.restartInterval = (int) restart[0];
                    }
                    break;
                case 519: // JPEGQTables
                    long[] qt = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (qt != null) {
                        // The table values go into a new array of the same length, rather than the
                        // entry's own array being kept.
                        this.jpegQTables = new long[qt.length];
                        ArrayUtils.copy(qt, this.jpegQTables, this.jpegQTables.length);
                    }
                    break;
                case 520: // JPEGDCTables
                    long[] dc = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (dc != null) {
                        this.jpegDcTables = new long[dc.length];
                        ArrayUtils.copy(dc, this.jpegDcTables, this.jpegDcTables.length);
                    }
                    break;

                case 521: // JPEGACTables
                    long[] ac = TypeUtils.castValue(this.entries[i].getValue(), long[].class);
                    if (ac != null) {
                        this.jpegAcTables = new long[ac.length];
                        ArrayUtils.copy(ac, this.jpegAcTables, this.jpegAcTables.length);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public final int getWidth5() {
        return this.width2;
    }

    public final int getHeight3() {
        return this.height2;
    }

    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    public final int getJpegLength() {
        return this.jpegLength;
    }

    /**
     * Offsets above Integer.MAX_VALUE come back negative after this cast.
     */
    public final int getJpegOffset() {
        return (int) this.jpegOffset;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /**
     * Returns the field itself, which is null when tag 521 was absent; the DC and Q getters behave
     * the same way.
     */
    public final long[] getAcTables() {
        return jpegAcTables;
    }

    public final long[] getDcTables() {
        return jpegDcTables;
    }

    public final long[] getQTables() {
        return jpegQTables;
    }

    @Override
    public void decodeStrip(StreamSource stream, Rectangle2 rect, IntArrayCallback output) {
        // The inherited tiled flag decides the visitor; both get the stored JPEG offset and write
        // into output.
        Visitor v = tiled ? new JpegTileLoader(stream, output, this.jpegOffset, this) :
                new StripLoader(stream, output, this.jpegOffset, this);
        // The chosen visitor is handed the requested region to process.
        AreaProcessor.processFullArea(rect.getRegion(), v);
    }

// Used for handling tiled JPEG images
    static class JpegTileLoader implements Visitor, TileSource {
        private final IntArrayCallback output;
        private final long jpegOffset;
        private final StreamSource stream;
        private final TiffPage page;

        public JpegTileLoader(StreamSource stream, IntArrayCallback output, long jpegOffset, TiffPage page) {
            this.stream = stream;
            this.output = output;
            this.jpegOffset = jpegOffset;
            this.page = page;
        }

        public final void accept(Rectangle2 rect) {
            // The writer is sized by page width and tile dimensions and sends its results to
            // output.
            TileWriter tw = new TileWriter(this.page.getWidth(), this.page.tileWidth, this.page.tileHeight, this.output);
            tw.writeTiles(rect.getRegion(), this);
        }

        /**
         * Decodes one tile by rendering the clip region straight into output, and returns null
         * instead of pixel data.
         */
        public final int[] getTile(int dataIndex, int tileX, int tileY, Rectangle2 rect) {
            // Tile origin in pixels, so tile (2, 1) with 256 x 256 tiles starts at (512, 256).
            final int startx = (tileX * this.page.tileWidth);
            final int starty = (tileY * this.page.tileHeight);
            // dataIndex selects the tile's entry in stripOffsets and stripByteCounts; both values
            // are narrowed to int.
            final int offset = (int) this.page.stripOffsets[dataIndex];
            final int length = (int) this.page.stripByteCounts[dataIndex];
            // The count derived from the photometric interpretation picks the colour converter
            // below.
            final int components = DecimalUtil.toChannelCount(this.page.getOptions().getPhotometricInterpretation());

            // A stream opened at position 0 feeds the ScanBitWriter, with the reader and frame
            // layered on it. JpegScanInput gets the tile size, the tile's offset and length, and
            // the tables in Q, DC, AC order.
            ScanBitWriter writer = new ScanBitWriter(this.stream.openStream(0).getOutputStream());
            try {
                BufferedByteReader reader = new BufferedByteReader(writer);
                FrameSession frame = new FrameSession(reader);
                frame.setScanInput(new JpegScanInput(writer, this.page.getOptions(), this.page.tileWidth,
                        this.page.tileHeight, offset, length, new long[][] {
                        this.page.jpegQTables, this.page.jpegDcTables, this.page.jpegAcTables
                }));

                ConversionSettings settings = new ConversionSettings();
                settings.setConverter(colorModelFor(components));

                JpegScanDecoder decoder = new JpegScanDecoder();
                decoder.setFrame(frame);
                decoder.setSettings(settings);

                // The encoder is configured from this page and starts at the tile origin, so the
                // decoded tile lands at its place in the region.
                TileEncoder encoder = new TileEncoder(decoder, this.page.options);
                encoder.setConfig(this.page);
                encoder.setState(new IntPoint(startx, starty));
                encoder.renderClip(rect.getRegion(), this.output);
            }
            finally {
                // The writer is disposed even when decoding throws.
                if (writer != null) {
                    writer.dispose();
                }
            }
            return null;
        }

        /**
         * Maps the count from toChannelCount to a converter: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK,
         * and any other value RGB.
         */
        private ColorModel2 colorModelFor(int components) {
            switch (components) {
                case 0:
                    return ColorModel2.getGrayscale();
                case 1:
                    return ColorModel2.getYCbCr();
                case 2:
                    return ColorModel2.getCmyk32();
                case 3:
                    return ColorModel2.getYccK();
                default:
                    return ColorModel2.getRgb24();
            }
        }
    }

    /**
     * Reads a complete JPEG stream from the stored offset for each region and draws the decoded
     * pixels into output.
     */
    static class StripLoader implements Visitor {
        private final IntArrayCallback output;
        private final long offset;
        private final StreamSource stream;
        private final TiffPage page;

        public StripLoader(StreamSource stream, IntArrayCallback output, long offset, TiffPage page) {
            this.stream = stream;
            this.output = output;
            this.offset = offset;
            this.page = page;
        }

        public final void accept(Rectangle2 rect) {
            // The reader is created outside the inner try so its marker map can still be inspected
            // after a failed read.
            JpegReader reader = new JpegReader();
            JpegImage image = null;
            try {
                final BaseStream jpegStream = this.stream.openStream(this.offset);
                try {
                    // Reading JPEG
                    image = (JpegImage) reader.readByte(jpegStream, null);

                    int[] decoded = image.decodeRegion(rect.getRegion());
                    // Pixels are drawn at the region's origin with the region's size.
                    this.output.draw(rect.getRegion(), decoded, new IntPoint(rect.getX(), rect.getY()),
                            new IntPoint(rect.getWidth(), rect.getHeight()));
                }
                catch (BaseXmpException exception) {
                    // A rebuild is tried only for a DetailedException with error code 1 when the
                    // reader recorded no 0xDA marker; every other failure, and a rebuild that
                    // returns null, falls through to the rethrow.
                    if (TypeUtils.isInstanceOf(exception.getDetailObject(), DetailedException.class)) {

                        DetailedException detail = TypeUtils.castValue(exception.getDetailObject(),
                                DetailedException.class);
                        if (detail.getErrorCode() == 1) {
                            // No SOS marker was read: try to rebuild the scan data from the strips
                            ObjectList markers = JpegReader.findMarkerList((byte) 0xDA, reader.getMarkerMap());
                            if (markers == null || markers.size() == 0) {
                                // The exception's details are passed as the frame descriptions
                                // used to size the block grid.
                                BaseStream restored = rebuildJpegStream(jpegStream, (byte) 0xDA,
                                        detail.getDetails());
                                try {
                                    if (restored != null) {
                                        // A fresh reader parses the rebuilt stream, so marker
                                        // state from the failed attempt is not reused.
                                        JpegReader rereader = new JpegReader();
                                        image = (JpegImage) rereader.readByte(restored, null);
                                        int[] decoded = image.decodeRegion(rect.getRegion());
                                        this.output.draw(rect.getRegion(), decoded, new IntPoint(rect.getX(), rect.getY()),
                                                new IntPoint(rect.getWidth(), rect.getHeight()));
                                        // Returning here skips the rethrow, while the finally
                                        // blocks still dispose restored, jpegStream and image.
                                        return;
                                    }
                                } finally {
                                    if (restored != null) {
                                        restored.dispose();
                                    }
                                }
                            }
                        }
                    }

                    // Rethrows the original exception unchanged.
                    throw exception;

                } finally {
                    // The JPEG stream is disposed on every path out of the inner try.
                    if (jpegStream != null) {
                        jpegStream.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }

        // Builds a stream that inserts the collected strip data after the JPEG header
        private BaseStream rebuildJpegStream(BaseStream jpegStream, byte marker, FrameInfo[] frames) {
            // Only the 0xDA marker is handled; any other marker returns null.
            switch (marker) {
                case (byte) 0xDA:
                    // Without a JPEG offset and length or strip arrays there is nothing to splice,
                    // so control falls through to return null.
                    if (this.page.getJpegOffset() == 0 || this.page.getJpegLength() == 0
                            || this.page.stripOffsets == null || this.page.stripByteCounts == null) {

                    } else {
                        BaseStream dataStream = new BaseStream(new ByteArrayStream(), true);
                        StreamWriter writer = new StreamWriter(dataStream);

                        // The largest quant and table selectors over all frames, each at least 1,
                        // scale the 8-pixel block grid. For example, width 100 with maxquant 2
                        // gives ceil(100 / 16) = 7 columns, and 16 rows per strip with maxtable 1
                        // gives 2 rows.
                        int maxquant = 1;
                        int maxtable = 1;
                        if (frames != null) {
                            for (FrameInfo info : frames) {
                                maxquant = MathUtil.max(info.getQuantSelector(), maxquant);
                                maxtable = MathUtil.max(info.getTableSelector(), maxtable);
                            }
                        }

                        int columns = IntMath.ceilDivide(this.page.getWidth5(), maxquant * 8);
                        int rows = IntMath.ceilDivide(this.page.getRowsPerStrip(), maxtable * 8);
                        // A zero restart-interval tag falls back to columns * rows, 14 in the
                        // example above.
                        int restartInterval = this.page.getRestartInterval() == 0 ? (columns * rows)
                                : this.page.getRestartInterval();

                        writer.write(new byte[] {});

                        // DRI
                        writer.writeShort(4);
                        // Only the low 16 bits of the interval are written.
                        writer.writeShort(restartInterval & 0xffff);

                        // Eight entries cycled by ri from 0 to maxri; one entry is written between
                        // each pair of consecutive strips.
                        ObjectList ris = new ObjectList();
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});
                        ris.add(new byte[] {});

                        final long[] offsets = this.page.stripOffsets;
                        final long[] sizes = this.page.stripByteCounts;

                        int ri = 0;
                        int maxri = 7;
                        int count = offsets.length;
                        // The source is opened at 0, and each strip is then read by seeking to its
                        // absolute offset.
                        BaseStream dataTo = this.stream.openStream(0);
                        for (int i = 0; i < count; i++) {
                            // Offsets and sizes that are negative or above int range are rejected
                            // before they are cast.
                            if (offsets[i] < 0 || offsets[i] > Integer.MAX_VALUE
                                    || sizes[i] < 0 || sizes[i] > Integer.MAX_VALUE) {
                                throw new BaseXmpException(StringUtils.format(
                                        "Invalid strip data. Offset = {0}, size = {1}",
                                        new Object[] {Long.valueOf(offsets[i]), Long.valueOf(sizes[i])}),
                                        new OutOfRangeException("Failed to reconstruct JPEG scan data segment"));
                            }

                            int offset = (int) offsets[i];
                            int size = (int) sizes[i];

                            // Write the data (after each data block, except
                            // last one, we must store the RI)
                            synchronized (dataTo.getSyncRoot()) {
                                dataTo.seek(offset);
                                int total = 0;
                                while (total < size) {
                                    // Strips are read in chunks of at most 65536 bytes, so a
                                    // 150000-byte strip reads as 65536, 65536 and 18928.
                                    int chunk = Math.min(size - total, 65536);
                                    byte[] data = new byte[chunk];
                                    int read = dataTo.read(data, 0, chunk);
                                    // A short read aborts the rebuild; Math.max keeps a negative
                                    // read result out of the reported byte count.
                                    if (chunk != read) {
                                        throw new BaseXmpException(StringUtils.format(
                                                "Failed to read strip data. Bytes read = {0} from {1}",
                                                new Object[] {Integer.valueOf(total + Math.max(read, 0)),
                                                        Integer.valueOf(size)}),
                                                new OutOfRangeException("Failed to reconstruct JPEG scan data segment"));
                                    }
                                    writer.write(data);
                                    total += chunk;
                                }
                            }

                            if (i != (count - 1)) {
                                writer.write((byte[]) ris.get(ri));
                            }

                            // ri wraps from 7 back to 0 and also advances after the last strip,
                            // where nothing is written.
                            ri = ri == maxri ? 0 : (ri + 1);
                        }

                        // The composite wraps the original stream, with the rebuilt data inserted
                        // at position jpegLength.
                        CompositeStream streams = new CompositeStream(jpegStream, true);

                        streams.insertStream(this.page.jpegLength, dataStream, true);
                        return streams;
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
