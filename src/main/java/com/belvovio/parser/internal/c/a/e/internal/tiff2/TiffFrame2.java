/*
 * Holds one TIFF frame's directory and size, and encodes its pixels into a TIFF stream as strips
 * followed by its directory. writeFrame does the work. It prepares the directory and measures the
 * IFD, then starts the pixel data right after it. It registers a StripDecoder on the pixel source,
 * so each decoded block is compressed by the writer from TiffDecoderFactory and written row by row
 * through StripWriter. The recorded strip offsets and byte counts are then copied back into the
 * directory, and the IFD is written at the saved position. bindStream runs this for this frame
 * alone, and TiffImage2 calls writeFrame once per frame.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RasterLoader;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.libs.ported.imaging.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ValueReplacer;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.PageItemsBase;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.libs.ported.imaging.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.libs.ported.imaging.internal.tiffio.TiffIfdLoader;
import com.belvovio.parser.internal.tiff.values.TiffSignedShortValue;
import com.belvovio.parser.internal.tiff.values.TiffUnsignedShortValue;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.libs.ported.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.libs.ported.imaging.system.io.Stream;

/**
 * Represents an image frame in the tiff.
 * 
 */
public final class TiffFrame2 extends RasterLoader
{
    private TiffDirectory options;
    private int height;
    private int width;
    private PageItemsBase stripInfo;

    /**
     * The directory is required. Width and height are taken as given and can later be changed
     * through setDimensions.
     */
    public TiffFrame2(TiffDirectory options, int width, int height)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the three-argument form, except that a non-null scan decoder is installed as the
     * pixel source; null leaves the source unset.
     */
    public TiffFrame2(TiffDirectory options, int width, int height, ProgressiveScanDecoder scanCallbacks)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (scanCallbacks != null)
        {
            setSource(scanCallbacks);
        }
    }

    /**
     * Throws once the frame is disposed, because disposal also drops the directory reference.
     */
    public TiffDirectory getOptions()
    {
        throwIfDisposed();
        return options;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public PageItemsBase getStripInfo()
    {
        return stripInfo;
    }

    /**
     * Optional. When set, writeFrame passes its entries and extra entries to the IFD writer; when
     * null, both are passed as null.
     */
    public void setStripInfo(PageItemsBase stripInfo)
    {
        this.stripInfo = stripInfo;
    }

    /**
     * Receives encoded rows and lays them out as consecutive strips starting at the given stream
     * offset. For the directory, it records where each strip starts and how many bytes it holds.
     * Each row is written where the previous one ended, so strips are contiguous.
     */
    private static class StripWriter implements BlockSink
    {
        private final TiffDataStream stream;

        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private long currentOffset;
        private long rowIndex;
        private final long totalRows;
        private long stripIndex;
        private long stripBytes;
        private final boolean usePredictor;

        public StripWriter(final TiffDataStream stream, final long streamOffset, final long height, final long rowsPerStrip, final boolean usePredictor)
        {
            this.usePredictor = usePredictor;
            this.stream = stream;
            this.currentOffset = streamOffset;

            //  если rowsPerStrip равен 0, вся высота записывается одной полосой
            long rps = rowsPerStrip;
            if (rps == 0)
            {
                rps = height;
            }
            this.rowsPerStrip = rps;

            // The strip count is the height divided by rows per strip, rounded up. Height 10 with
            // 4 rows per strip gives 2, plus 1 for the remainder, so 3 strips. A rows-per-strip
            // value larger than the height gives 1.
            long stripCount = height / rps;
            if (height % rps != 0)
            {
                stripCount++;
            }
            this.stripOffsets = new long[(int) stripCount];
            this.stripByteCounts = new long[(int) stripCount];
            // The first strip starts at the stream offset; each later start is filled in when the
            // strip before it closes.
            this.stripOffsets[0] = streamOffset;
            this.totalRows = height;
        }

        public long[] getStripOffsets()
        {
            return stripOffsets;
        }

        public long[] getStripByteCounts()
        {
            return stripByteCounts;
        }

        public long getRowsPerStrip()
        {
            return rowsPerStrip;
        }

        public long getPosition()
        {
            return currentOffset;
        }

        @Override
        public void writeRow(byte[] rowBytes, int rowByteSize)
        {
            // When enabled, the predictor is applied to the row buffer before the row is written.
            if (usePredictor)
            {
                TiffStripInfo.applyPredictor(rowBytes, 0, rowByteSize);
            }

            // Each row is written at the tracked offset, not wherever the stream currently stands.
            // Afterwards both the running offset and the current strip's byte tally grow by the
            // row size.
            stream.seek(currentOffset, 0);
            stream.write(rowBytes, 0, rowByteSize);
            currentOffset += rowByteSize;
            stripBytes += rowByteSize;
        }

        @Override
        public void flush()
        {
            // Each flush counts one finished row. A strip closes after every rowsPerStrip rows and
            // after the last row; with 4 rows per strip and 10 rows it closes after rows 4, 8 and
            // 10. Closing stores the byte tally and, if another strip follows, that strip's start
            // offset.
            rowIndex++;
            if (rowIndex % rowsPerStrip == 0 || rowIndex == totalRows)
            {
                stripByteCounts[(int) stripIndex++] = stripBytes;
                if (stripIndex < stripOffsets.length)
                {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }
                stripBytes = 0;
            }
        }

        @Override
        public void skipRows(int offset)
        {
            // Skipped rows raise the row count without writing bytes. The strip-closing check runs
            // only for the row index reached after the skip.
            rowIndex += offset;
            if (rowIndex % rowsPerStrip == 0 || rowIndex == totalRows)
            {
                stripByteCounts[(int) this.stripIndex++] = stripBytes;
                if (stripIndex < stripOffsets.length)
                {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }
                stripBytes = 0;
            }
        }
    }

    /**
     * Connects block decoding to the strip layout. Each block of pixel ints goes to the
     * compression writer, which pushes the resulting rows into the StripWriter.
     */
    private static class StripDecoder implements IntBlockDecoder
    {
        private final StripWriter writer;
        private final ScanlineWriter decoder;

        public StripDecoder(final TiffDirectory directory, final long streamOffset, final TiffDataStream stream, final int width, final int height)
        {
            // The strip count is based on the row count reported by the compression writer, not on
            // the height argument.
            decoder = TiffDecoderFactory.createDecoder(directory, width, height);
            long rowsPerStrip = directory.getRowsPerStrip();
            // The flag is set only when the directory requests fill order 2 (lowest bit first).
            writer = new StripWriter(stream, streamOffset, decoder.getRowCount(), rowsPerStrip, directory.getFillOrder() == 2);
        }

        public final StripWriter getOutput()
        {
            return this.writer;
        }

        @Override
        public final void decodeBlockInts(RectangleF2 rectangle, int[] data, Point2 from, Point2 to)
        {
            try
            {
                // The compression writer gets its own copy of the rectangle. Running out of memory
                // while encoding is rethrown as a CompressionException.
                decoder.writeScanline(data, rectangle.copy(), this.writer);

            }
            catch (OutOfMemoryError e)
            {
                throw new CompressionException("Fatal error", e);
            }
        }
    }

    public static void writeFrame(final CachedRasterSource source, final TiffDataStream stream, final boolean last, final TiffDirectory options, final PageItemsBase stripInfo)
    {
        // The directory is reset first, and all later settings in this method are applied on top
        // of that. The size comes from the source being written, not from this frame's fields.
        options.reset();
        options.setWidth(source.getWidth());
        options.setHeight(source.getHeight());
        // For compression 7, the directory gets the same single-strip height and the same two
        // fixed entries that the JPEG branch of TiffDecoderFactory also adds.
        if (options.getCompression() == 7)
        {
            options.setRowsPerStrip(source.getHeight());
            //  задаётся формат сэмплирования JPEG сжатия
            TiffSignedShortValue subsamplingValue = new TiffSignedShortValue(530);
            subsamplingValue.setShorts(new short[]{2, 2});
            TiffUnsignedShortValue confValue = new TiffUnsignedShortValue(284);
            confValue.setInts(new int[]{1});
            options.addEntry(subsamplingValue);
            options.addEntry(confValue);
        }
        // One-element placeholder strip arrays are stored before the IFD writer is built. After
        // encoding they are replaced with the real arrays.
        options.setStripByteCounts(new long[]{0});
        options.setStripOffsets(new long[]{0});

        // With no rows-per-strip tag, a value larger than any int height is set; StripWriter's
        // strip count then comes out as one strip.
        if (!options.hasTag(278))
        {
            options.setRowsPerStrip(0xFFFFFFFFL);
        }
        //  собираем точки данных для возможного их включения в текущую директорию TIFF
        TiffEntry[] entries = null;
        TiffEntry[] straightEntries = null;
        if (stripInfo != null)
        {
            entries = stripInfo.getEntries();
            straightEntries = stripInfo.getExtraEntries();
        }

        //  определяем размер для записи таблицы тегов
        final TiffIfdWriter writer = new TiffIfdWriter(options.getWriteOptions(), entries, straightEntries);
        // The IFD will later be written at the current position, so pixel data starts at that
        // position plus the IFD size.
        final long position = stream.getPosition();
        final long size = writer.getSize();
        //  задаём позицию, с которой начинается кодирование линий
        final long point = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(position, 11), 10) + TypeHelper.toLong(size, 10), 10);
        //  инициализируем запись полосы
        final StripDecoder strip = new StripDecoder(options, point, stream, source.getWidth(), source.getHeight());

        // Indexed sources wrap the strip decoder in a ValueReplacer built from the source's offset
        // and source value; other sources register the strip decoder directly.
        if (source.isIndexed())
        {
            final ValueReplacer indexDecoder = new ValueReplacer(source.getOffset(), source.getSourceValue(), strip);
            source.registerDecoder(source.getRegion().copy(), indexDecoder);
        }
        else
        {
            source.registerDecoder(source.getRegion().copy(), strip);
        }

        // The strip arrays are read right after registerDecoder returns, so this code relies on
        // registration having pushed every row through the strip decoder. The three tag entries
        // are then handed to the IFD writer, so the table it writes holds these final values.
        options.setStripByteCounts(strip.getOutput().getStripByteCounts());
        options.setStripOffsets(strip.getOutput().getStripOffsets());
        options.setRowsPerStrip(strip.getOutput().getRowsPerStrip());

        //  обновляем в TiffIfdWriter значения указателей на данные
        writer.replaceEntries(new TiffEntry[]
                    {
                        options.getEntry(278),
                        options.getEntry(279),
                        options.getEntry(273)
        });

        // The IFD is written last, back at the saved position, once the end of the pixel data is
        // known. Both that end and the last-frame flag are passed to it.
        final long end = strip.getOutput().getPosition();
        stream.seek(position, 0);
        writer.write(stream, end, last);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Only the directory reference is dropped; width, height and strip info stay.
        options = null;
        super.releaseManagedResources();
    }

    @Override
    public void bindStream(Stream stream)
    {
        throwIfDisposed();
        // 0x4949 ("II"), little-endian byte order
        int byteOrder = 18761;
        // A frame owned by a TiffImage2 uses that image's byte order. A frame with any other
        // parent, or none, keeps the default above.
        if (TypeHelper.isInstanceOf(getParent(), TiffImage2.class))
        {
            byteOrder = TypeHelper.cast(getParent(), TiffImage2.class).getByteOrder();
        }
        TiffDataStream dataStream = TiffIfdLoader.load(stream, byteOrder);
        // The frame is written as the only and final frame, with its own directory and strip info.
        writeFrame(this, dataStream, true, options, stripInfo);
    }

    @Override
    protected void setDimensions(int width, int height)
    {
        // Changes only the stored size. The directory's width and height are set from the source
        // at the next writeFrame.
        this.width = width;
        this.height = height;
    }
}
