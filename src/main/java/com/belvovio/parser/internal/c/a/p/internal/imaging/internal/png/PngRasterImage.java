/*
 * Decodes PNG image data, supplied as a list of data segments, into pixel rows that are handed to
 * a caller-supplied row sink. The constructor joins all segments into one memory-managed buffer.
 * Each decode reads that buffer through its own ScanlineCache stream. loadPartialArgb32Pixels
 * picks a reader for the color type, wraps it for depths other than 8 and marked 16, and calls
 * loadRawData. loadRawData adds a format converter when the requested layout differs, then runs
 * sequential or Adam7 interlaced decoding. Sequential decoding reuses one cache per pixel
 * processor, kept in a lock-guarded map, and drops it once the processor's bottom row is reached
 * or a decode stops midway.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p299.PngHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p300.DataSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.AbstractBytesDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.Gray16Reader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.Gray8Reader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.IndexedReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.Rgb48Reader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert.Rgba64Reader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p306.Adam7Pass;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p307.PngRawDataSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p307.ConvertingRowSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p307.ScanlineCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p308.RowSinkFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ValueStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Argb32Buffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Argb64Buffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.BitCopyUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TempStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelDataConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.SixteenBitMarker;
import com.belvovio.parser.internal.c.a.p.internal.l53p.RasterException;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.l53t.ProcessingException;
import com.belvovio.parser.internal.c.a.p.internal.l59h.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.l59h.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60v.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.l60v.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

import java.util.Iterator;

public class PngRasterImage extends DisposableResource implements DataLoader {
    /**
     * Monitor held for every read and change of scanlineCaches, both in loadPartialArgb32Pixels
     * and in releaseCache.
     */
    private final Object lock = new Object();

    private final ImageSource source;
    private final MemoryManager memory;
    private final PngRawDataSettings settings;
    /**
     * Holds one ScanlineCache per pixel processor, for non-interlaced images only, so repeated
     * partial loads by the same processor reuse one cache; entries leave only through
     * releaseCache.
     */
    private final DictionaryMap<PixelProcessor2, ScanlineCache> scanlineCaches = new DictionaryMap<PixelProcessor2, ScanlineCache>();
    /**
     * Holds the bytes of all data segments joined in order; each ScanlineCache reads it through a
     * separate ValueStream, and releaseManagedResources disposes it after the caches.
     */
    private final ByteCachedBuffer buffer;
    /**
     * Bottom row of the area the current processor wants; decodeRegion releases the sequential
     * cache once a decoded strip reaches this row. It stays -1 until the first
     * loadPartialArgb32Pixels call.
     */
    private int flushRow = -1;
    private PngHeader header;

    /**
     * The settings are built after setHeader because createRawDataSettings reads the header; the
     * segments are then walked twice, once to size the buffer and once to fill it.
     */
    public PngRasterImage(PngHeader header, ObjectList<DataSegment> segments, ImageSource source, MemoryManager memory) {
        this.setHeader(header);
        this.source = source;
        this.memory = memory;
        this.settings = createRawDataSettings();

        // The sum is an int, so the buffer size is the plain total of every segment length.
        int totalSize = 0;
        Iterator<DataSegment> segmentIterator = segments.iterator();
        try {
            while (segmentIterator.hasNext()) {
                DataSegment segment = segmentIterator.next();
                totalSize += segment.getLength();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the loop above has no
            // other cleanup.
            if (TypeUtils.isInstance(segmentIterator, Disposable.class)) {
                ((Disposable)segmentIterator).dispose();
            }
        }
        this.buffer = this.memory.allocateByteBuffer((long) totalSize);
        ValueStream stream = new ValueStream(this.buffer);
        try {
            stream.setPosition(0);
            Iterator<DataSegment> copyIterator = segments.iterator();
            try {
                while (copyIterator.hasNext()) {
                    DataSegment segment = copyIterator.next();
                    // Each segment's stream is moved to that segment's own offset before exactly
                    // getLength bytes are appended, so a segment may start anywhere in its stream
                    // and several segments may share one stream.
                    segment.getStream().setPosition(segment.getOffset());
                    stream.append(segment.getStream(), segment.getLength());
                }
            } finally {
                ((Disposable)copyIterator).dispose();
            }
        } finally {
            // Only the writing stream is disposed here; the buffer it wrote into stays owned by
            // this object.
            stream.dispose();
        }
    }

    public PngHeader getHeader() {
        return this.header;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Returns false unconditionally, even though loadRawData below is implemented.
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.settings;
    }

    /**
     * flushRow is set from the processor's target rectangle when it is an Argb32Buffer or
     * Argb64Buffer; any other processor gets the full image height, so its cache is kept until a
     * strip reaching the image bottom has been decoded.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 processor) {
        Argb32Buffer argb32Buffer = TypeUtils.tryCast(processor, Argb32Buffer.class);
        if (argb32Buffer != null) {
            this.flushRow = argb32Buffer.getRectangle().getBottom();
        }
        else {
            Argb64Buffer argb64Buffer = TypeUtils.tryCast(processor, Argb64Buffer.class);
            if (argb64Buffer != null) {
                this.flushRow = argb64Buffer.getRectangle().getBottom();
            }
            else {
                this.flushRow = ((int)(0xffffffffl & this.header.getHeight()));
            }
        }
        // A fresh settings object is built on each call, so the cache attached below never reaches
        // the shared instance returned by getRawDataSettings.
        PngRawDataSettings settings = this.createRawDataSettings();
        // Only non-interlaced images reuse a per-processor cache; interlaced decoding builds and
        // disposes its own cache on every call.
        if ((this.header.getInterlaceMethod() & 0xff) == 0) {
            ScanlineCache cache;
            // The lookup and the insertion run under one lock, so two calls for the same processor
            // cannot each add a cache.
            synchronized (lock) {
                if (!this.scanlineCaches.containsKey(processor)) {
                    cache = this.createScanlineCache();
                    this.scanlineCaches.addItem(processor, cache);
                } else {
                    cache = this.scanlineCaches.get_Item(processor);
                }
            }
            settings.setCache(cache);
        }
        AbstractBytesDecoder reader = this.createReader(processor);
        int depth = this.header.getBitDepth() & 0xff;
        // The reader acts as the sink directly only for 8-bit data, or 16-bit data with a
        // processor that is a SixteenBitMarker. Other depths, such as 1, 2 or 4 bits, or 16 bits
        // with an unmarked processor, go through a RowSinkFactory sink that is told the depth and
        // whether the color type is 3.
        if (depth != 8 && (depth != 16 || !TypeUtils.isInstanceOf(processor, SixteenBitMarker.class))) {
            ByteRowSink sink = RowSinkFactory.createSink(
                depth,
                this.header.getColorType() == 3,
                reader);
            loadRawData(rectangle, settings, sink);
        } else {
            loadRawData(rectangle, settings, reader);
        }
    }

    /**
     * Maps color types 0, 4, 3, 2 and 6 to one reader each, the same set createRawDataSettings
     * accepts; any other value throws a RasterException that wraps an ArgumentOutOfRangeException.
     */
    private AbstractBytesDecoder createReader(PixelProcessor2 processor) {
        AbstractBytesDecoder reader;
        switch (this.header.getColorType()) {
            case 0: {
                reader = new Gray8Reader(processor, this.header);
                break;
            }
            case 4: {
                reader = new Gray16Reader(processor, this.header);
                break;
            }
            case 3: {
                reader = new IndexedReader(processor, this.header.getPalette(), this.header);
                break;
            }
            case 2: {
                reader = new Rgb48Reader(processor, this.header);
                break;
            }
            case 6: {
                reader = new Rgba64Reader(processor, this.header);
                break;
            }
            default: {
                Exception ex0 = new ArgumentOutOfRangeException("Unsupported color mode.");
                throw new RasterException("Unsupported color mode.", ex0);
            }
        }
        return reader;
    }

    /**
     * Wraps the sink in a converter when needed, then picks a decoder by interlace method: 0 is
     * sequential through a ScanlineCache, 1 is Adam7; any other value throws a
     * ColorConverterException.
     */
    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 settings, ByteRowSink sink) {
        final RawDataSettings2 fmt0 = this.getRawDataSettings();
        final PngHeader hdr0 = this.header;
        final PixelDataFormat2 fmt1 = fmt0.getPixelDataFormat();
        final PixelDataFormat2 fmt2 = settings.getPixelDataFormat();
        final ByteRowSink targetSink;
        // A converter is added only when pixel format, bits per pixel or channel count differ from
        // the native settings; a differing palette alone does not trigger conversion.
        if ((fmt1.getPixelFormat() != fmt2.getPixelFormat())
            || (fmt1.getBitsPerPixel() != fmt2.getBitsPerPixel())
            || (fmt1.getChannelsCount() != fmt2.getChannelsCount())) {
            Object src = null;
            {
                if (source != null) {
                    src = source.getSource();
                }
            }

            // The converter gets the full image width with the area height, the native row size
            // and palette, and the target row stride, which rounds bits up to whole bytes; for
            // example, an area 10 pixels wide at 4 bits per pixel gives (40 + 7) / 8 = 5 bytes.
            PixelDataConverter converter = PixelConverterFactory.convert(
                ((int)(0xffffffffl & this.header.getWidth())),
                area.getHeight(),
                hdr0.getRowSize((int)(0xffffffffl & this.header.getWidth())),
                hdr0.getPalette(),
                fmt1,
                area,
                settings.getColorPalette(),
                fmt2,
                ((area.getWidth() * fmt2.getBitsPerPixel() + 7) / 8),
                settings.getDitheringMethod(),
                settings.getIndexedColorConverter(),
                settings.getCustomColorConverter(),
                settings.getFallbackIndex(),
                src);
            targetSink = new ConvertingRowSink(converter, sink);
        }
        else {
            targetSink = sink;
        }
        switch (hdr0.getInterlaceMethod()) {
            case 0: {
                PngRawDataSettings pds = TypeUtils.tryCast(settings, PngRawDataSettings.class);
                // A cache attached by loadPartialArgb32Pixels is used so the processor keeps its
                // read position. Without one, a fresh cache is created for this call only.
                ScanlineCache fcache = ((pds != null) && (pds.getCache() != null)) ? pds.getCache() : this.createScanlineCache();
                decodeSequential(area, targetSink, fcache);
                break;
            }
            case 1: {
                // The first attempt collects rows in one memory buffer. After an OutOfMemoryError
                // it retries twice with per-row temporary streams, and a third failure becomes a
                // ColorConverterException.
                try {
                    decodeInterlaced(area, targetSink, false);
                } catch (OutOfMemoryError ex) {
                    try {
                        decodeInterlaced(area, targetSink, true);
                    } catch (OutOfMemoryError e) {
                        try {
                            decodeInterlaced(area, targetSink, true);
                        } catch (OutOfMemoryError fex) {
                            throw new ColorConverterException("PNG decoder out of memory.", fex);
                        }
                    }
                }
                break;
            }
            default: {
                NotSupportedException ex1 = new NotSupportedException();
                throw new ColorConverterException(
                    TextRun.format(
                        "This interlace {0} method is not supported yet.",
                        new Object[] { (byte)(hdr0.getInterlaceMethod()) }
                    ),
                    ex1
                );
            }
        }
    }

    /**
     * All caches are disposed before the buffer they read from, and only then is the base class
     * released.
     */
    @Override
    protected void releaseManagedResources() {
        this.releaseCache(null);
        this.buffer.dispose();
        super.releaseManagedResources();
    }

    /**
     * Each cache gets its own stream over the shared buffer, so caches keep separate positions.
     * The stream is moved two bytes in before the cache starts reading.
     */
    private ScanlineCache createScanlineCache() {
        final DataStream stream = new ValueStream(this.buffer);
        stream.seek(2L, 0);
        return new ScanlineCache(stream, this.header);
    }

    /**
     * Returns the byte count of the given rows with one extra byte per row, the PNG filter-type
     * byte. Width always comes from the header, and only the rectangle's height is used.
     */
    private int calculateBufferSize(Rectangle2 pixelRectangle) {
        PngHeader hdr = this.header;
        int imgWidth = (int)(0xffffffffl & hdr.getWidth());
        int h = pixelRectangle.getHeight();
        if ((hdr.getInterlaceMethod() & 0xff) == 0) {
            // For example, a row size of 30 bytes and a height of 4 give 4 * 31 = 124 bytes.
            return h * (this.header.getRowSize(imgWidth) + 1);
        }
        if ((hdr.getInterlaceMethod() & 0xff) == 1) {
            int result = 0;
            // Interlaced data is the sum over the seven Adam7 passes of each pass's row count
            // times its own row size plus one, with pass sizes taken from the image width and the
            // rectangle height.
            for (int pass = 0; pass < 7; pass++) {
                int passWidth = Adam7Pass.getPassWidth(imgWidth, pass);
                result += Adam7Pass.getPassHeight(h, pass) * (this.header.getRowSize(passWidth) + 1);
            }
            return result;
        }
        // Any interlace method other than 0 or 1 throws a ColorConverterException that wraps a
        // RasterException naming the value.
        Exception ex1 = new RasterException(
            TextRun.format("Interlace {0} method is not supported.",
                new Object[] { hdr.getInterlaceMethod() }));
        throw new ColorConverterException("Interlace not supported.", ex1);
    }

    private void setHeader(PngHeader value) {
        this.header = value;
    }

    /**
     * With null, every cached entry is disposed and the map cleared. Otherwise the entry holding
     * this exact cache instance is removed and the cache is disposed, even when no entry held it,
     * as with a per-call cache from loadRawData.
     */
    private void releaseCache(ScanlineCache cache) {
        synchronized (lock) {
            Iterator<CollectionEntry<PixelProcessor2, ScanlineCache>> enumerator =
                this.scanlineCaches.iterator();
            if (cache != null) {
                try {
                    while (enumerator.hasNext()) {
                        CollectionEntry<PixelProcessor2, ScanlineCache> pair = enumerator.next();
                        if (pair.getValue() == cache) {
                            // Breaking right after the removal keeps the iterator from advancing
                            // over the changed map.
                            this.scanlineCaches.removeItemByKey(pair.getKey());
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(enumerator, Disposable.class)) {
                        ((Disposable)enumerator).dispose();
                    }
                }
                cache.dispose();
            } else {
                try {
                    while (enumerator.hasNext()) {
                        CollectionEntry<PixelProcessor2, ScanlineCache> pair = enumerator.next();
                        ((ScanlineCache)(pair.getValue())).dispose();
                    }
                } finally {
                    if (TypeUtils.isInstance(enumerator, Disposable.class)) {
                        ((Disposable)enumerator).dispose();
                    }
                }
                this.scanlineCaches.clear();
            }
        }
    }

    /**
     * Builds the native settings: header palette, no custom or indexed converters, fallback index
     * 0, a line size of one unfiltered row, and a pixel format chosen by color type and bit depth.
     */
    private PngRawDataSettings createRawDataSettings() {
        PngHeader hdr = this.header;
        PngRawDataSettings settings = new PngRawDataSettings();
        settings.setColorPalette(hdr.getPalette());
        settings.setCustomColorConverter(null);
        settings.setFallbackIndex(0);
        settings.setIndexedColorConverter(null);
        settings.setLineSize(hdr.getRowSize((int)(0xffffffffl & this.header.getWidth())));
        int depth = this.header.getBitDepth() & 0xff;
        switch (hdr.getColorType()) {
            case 0:
                settings.setPixelDataFormat(PixelDataFormat2.getGrayscale(depth));
                break;
            case 4:
                settings.setPixelDataFormat(PixelDataFormat2.getGrayscaleAlpha(depth));
                break;
            case 3:
                // Indexed images are always described as 8 bits per pixel, whatever the header bit
                // depth.
                settings.setPixelDataFormat(PixelDataFormat2.getRgbIndexed8Bpp());
                break;
            case 2:
                settings.setPixelDataFormat(PixelDataFormat2.getRgb(depth));
                break;
            case 6:
                settings.setPixelDataFormat(PixelDataFormat2.getRgba(depth));
                break;
            default: {
                Exception ex1 = new ArgumentOutOfRangeException("Unsupported color mode.");
                throw new RasterException("Unsupported color mode.", ex1);
            }
        }
        return settings;
    }

    /**
     * Decodes the area in one region, or in horizontal strips when a memory limit is active. On
     * failure the cache is released only if this call moved it.
     */
    private void decodeSequential(Rectangle2 pixelRectangle, ByteRowSink sink, final ScanlineCache cache0) {
        boolean tmp = true;
        // The version is captured before decoding. A different version afterwards means the cache
        // advanced during a decode that did not complete, so its position can no longer be
        // trusted.
        final long version = cache0.getVersion();
        // releases the cache if it was modified by an unfinished decode
        final Runnable cleanup = new Runnable() {
            @Override
            public void run() {
                if (cache0.getVersion() != version) {
                    PngRasterImage.this.releaseCache(cache0);
                }
            }
        };

        int pixelArea = pixelRectangle.getWidth() * pixelRectangle.getHeight();
        try {
            int imgWidth = (int)(this.header.getWidth() & 0xffffffffl);
            int imgHeight = (int)(this.header.getHeight() & 0xffffffffl);
            // bsz is the byte size of the whole image and is passed to every strip, while each
            // strip's own size is computed in decodeRegion.
            int bsz = this.calculateBufferSize(new Rectangle2(0, 0, imgWidth, imgHeight));
            // Splitting starts only with a memory limit in force and more than 87040 pixels to
            // decode.
            if ((this.memory.getEffectiveMemoryLimit() > 0)
                && (pixelArea > 87040)) {
                // Strips hold as many whole rows as fit in 87040 pixels, but at least one. For
                // example, width 1000 and height 200 give 87-row strips of 87, 87 and 26 rows;
                // width 100000 gives 1-row strips.
                int maxrows = Math.max(1, 87040 / pixelRectangle.getWidth());
                int y = 0;
                while (y < pixelRectangle.getHeight()) {
                    if ((y + maxrows) > pixelRectangle.getHeight()) {
                        maxrows = (pixelRectangle.getHeight() - y);
                    }
                    Rectangle2 portion = new Rectangle2(pixelRectangle.getX(), pixelRectangle.getY() + y, pixelRectangle.getWidth(), maxrows);
                    y += maxrows;
                    this.decodeRegion(portion, sink, cache0, imgWidth, bsz);
                }
            } else {
                this.decodeRegion(pixelRectangle, sink, cache0, imgWidth, bsz);
            }
            // Reached only when every region decoded, so the finally block then skips the cleanup.
            tmp = false;
        } catch (OutOfMemoryError e) {
            cleanup.run();
            // Out-of-memory errors become ProcessingException with code Integer.MAX_VALUE, and
            // arithmetic errors with code 4. Any other exception still runs the cleanup through
            // the finally block.
            throw new ProcessingException("Out of memory", e, Integer.MAX_VALUE);
        } catch (ArithmeticException ex) {
            cleanup.run();
            throw new ProcessingException("Buffer overflow", ex, 4);
        } finally {
            if (tmp) {
                cleanup.run();
            }
        }
    }

    /**
     * Asks the cache for the decoded rows of this region, releases the cache when the region
     * reaches flushRow, then hands the rows tile by tile to a DecodedRowSink.
     */
    private void decodeRegion(Rectangle2 pixelRectangle, ByteRowSink sink, ScanlineCache cache0, int imgWidth, int bsz) {
        byte[] line;
        int scsz = this.calculateBufferSize(pixelRectangle);
        // A negative size means the int product in calculateBufferSize overflowed, so an
        // OverflowException is thrown before anything is allocated.
        if (scsz >= 0) {
            line = cache0.allocateRows(this.header.getRowSize(imgWidth) + 1,
                pixelRectangle.Clone(), bsz, scsz);
        } else {
            OverflowException ex1 = new OverflowException();
            throw ex1;
        }
        // Releasing happens after allocateRows has returned the row bytes, so this region still
        // decodes while the processor's next call starts with a new cache.
        if (pixelRectangle.getBottom() >= this.flushRow) {
            this.releaseCache(cache0);
        }
        ImageProcessor.processTiles(pixelRectangle, new DecodedRowSink(
            line, pixelRectangle, this.header, this.source, sink, this.memory), this.source);
    }

    /**
     * Reads every Adam7 pass from a private cache and places the pixels that fall inside box into
     * per-row storage, either one buffer or a temporary stream per row, then sends the rows to
     * sink from top to bottom.
     */
    private void decodeInterlaced(Rectangle2 box, ByteRowSink sink, boolean viaStream) {
        final int imgWidth = (int)(this.header.getWidth() & 0xffffffffl);
        final int imgHeight = (int)(this.header.getHeight() & 0xffffffffl);
        final int boxHeight = box.getHeight();
        final int bd = this.header.getBitDepth() & 0xff;
        final int chans = this.header.getChannelCount();
        // Bits per pixel, used as the step for sub-byte and 16-bit copies.
        final int pix = bd * chans;
        // Bytes of passes with no row inside the box, skipped in bulk before the next pass that is
        // read.
        int garbageSize = 0;

        // Output rows are sized for the box width, not the image width.
        final int lineSize = this.header.getRowSize(box.getWidth());
        final ResourceHandle cancelHandle = PoolHelper.newHandle();
        ByteCachedBuffer buffer0 = null;
        DwgOutputStream[] streams = null;
        try {
            if (viaStream) {
                streams = new DwgOutputStream[boxHeight];
            } else {
                Rectangle2 desktop = new Rectangle2(Point2.getEmpty(), new Size2(lineSize, boxHeight));
                buffer0 = this.memory.allocateByteBuffer(desktop);
            }
            byte[] scanline;
            // A private cache is used here, not the per-processor one, because the passes are
            // always read from the start; it is disposed once the passes are done.
            final ScanlineCache cache0 = this.createScanlineCache();
            final int y0 = box.getTop();
            final int y1 = box.getBottom();
            try {
                for (int pass = 0; pass < 7; pass++) {
                    int passHeight = Adam7Pass.getPassHeight(imgHeight, pass);
                    int passWidth = Adam7Pass.getPassWidth(imgWidth, pass);
                    int rs = this.header.getRowSize(passWidth);
                    int ln = rs + 1;
                    int rshift = Adam7Pass.getRowShift(pass);
                    int rstart = Adam7Pass.getRowStart(pass);
                    int cshift = Adam7Pass.getColumnShift(pass);
                    int cstart = Adam7Pass.getColumnStart(pass);
                    // Picks passes whose row step exceeds the box height and that have no row
                    // inside the box. For example, a step of 8, row start 0 and box rows 3 to 5
                    // give 5 - (5 % 8 - 0) = 0, and 3 > 0, so the whole pass is skipped.
                    if ((boxHeight < (1 << rshift)) && (y0 > (y1 - ((y1 % (1 << rshift)) - rstart)))) {
                        garbageSize += (ln * passHeight);
                    } else {
                        // Skipped bytes are flushed before this pass is read, because the cache
                        // reads passes strictly one after another.
                        if (garbageSize > 0) {
                            cache0.skipRows(garbageSize);
                            garbageSize = 0;
                        }
                        if ((passHeight != 0) && (passWidth != 0)) {
                            cache0.beginPass(rs, bd, chans);
                            for (int y = 0; y < passHeight; y++) {
                                // Cancellation is checked on every 100th pass row, including rows
                                // outside the box.
                                if (((y % 100) == 0) && cancelHandle.isInterrupted()) {
                                    ImageException2 ex1 = new ImageException2("The operation has been interrupted.");
                                    throw ex1;
                                }
                                // Maps the pass row to an image row; for example, a row shift of 3
                                // and row start of 4 put pass row 2 on image row 20.
                                final int cy = (y << rshift) + rstart;
                                /// read the line into cache to build PNG row sequence properly
                                scanline = cache0.nextRow(ln);
                                if ((cy < y0) || (cy >= y1)) {
                                    /// currently we do not need this line
                                    continue;
                                }
                                // Row index inside the box, which picks the output row.
                                final int tmy = cy - y0;
                                if (viaStream) {
                                    if (streams[tmy] == null) {
                                        // Each row's stream is created when a pass first writes to
                                        // that row.
                                        streams[tmy] = TempStreamFactory.createStream((long) lineSize);
                                    }
                                    if (bd == 8) {
                                        writePassBytes(passWidth, cshift, cstart, chans, box, scanline, (streams[tmy]));
                                    } else {
                                        writePassBits(passWidth, cshift, cstart, pix, box, scanline, (streams[tmy]));
                                    }
                                } else if (bd == 8) {
                                    // In buffer mode the byte path is given the row's byte offset,
                                    // while the bit path below is given the same offset in bits.
                                    copyPassBytes(passWidth, cshift, cstart, chans, (tmy * lineSize), box, scanline, buffer0);
                                } else {
                                    copyPassBits(passWidth, cshift, cstart, pix, (tmy * lineSize * 8), box, scanline, buffer0);
                                }
                            }
                        }
                    }
                }
            } finally {
                cache0.dispose();
            }
            // Rows are emitted one at a time as one-row rectangles, starting at the box top.
            if (viaStream) {
                final byte[] rowdata = new byte[lineSize];
                Rectangle2 ln;
                ln = new Rectangle2(box.getX(), y0, box.getWidth(), 1);
                for (int j = 0; j < boxHeight; j++) {
                    streams[j].setPosition(0);
                    streams[j].getStream().read(rowdata, 0, lineSize);
                    sink.process(ln, rowdata, ln.getLocation(), new Point2(ln.getRight(), ln.getBottom()));
                    streams[j].dispose();
                    // The slot is cleared so the finally block does not dispose the stream a
                    // second time.
                    streams[j] = null;
                    ln.setY(ln.getY() + 1);
                }
            } else {
                int off = 0;
                // Buffer blocks may span several rows; off tracks how many rows have already been
                // emitted.
                Iterator<DataBlock2> scans = buffer0.iterateBlocks(true).iterator();
                try {
                    while (scans.hasNext()) {
                        DataBlock2 scan = scans.next();
                        Rectangle2 ln;
                        ln = new Rectangle2(box.getX(), box.getY() + off, box.getWidth(), scan.rect.getHeight());
                        sink.process(ln, scan.getBytes(), ln.getLocation(), new Point2(ln.getRight(), ln.getBottom()));
                        off += scan.rect.getHeight();
                    }
                } finally {
                    if (TypeUtils.isInstance(scans, Disposable.class)) {
                        ((Disposable)scans).dispose();
                    }
                }
            }
        } catch (ArithmeticException ex) {
            throw new ProcessingException("Buffer overflow", ex, 4);
        } finally {
            // Runs on success and on failure, releasing any row streams and the buffer still held.
            if (streams != null) {
                for (DwgOutputStream stream : streams) {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            if (buffer0 != null) {
                buffer0.dispose();
            }
        }
    }

    /**
     * Copies whole-byte pixels of one pass row into the buffer. tmy is the byte offset of the
     * output row, and each kept pixel lands at tmy plus its box column times chans.
     */
    private static void copyPassBytes(int passWidth, int cshift, int cstart, int chans, int tmy, Rectangle2 box, byte[] scanline, ByteAccessor buffer0) {
        final int right = box.getRight();
        final int left = box.getLeft();
        for (int x = 0; x < passWidth; x++) {
            // Pass pixel x sits on image column x shifted by the column shift plus the column
            // start. Columns outside box are skipped, and the rest are moved left by
            // box.getLeft().
            final int cx = (x << cshift) + cstart;
            if ((cx < left) || (cx >= right)) {
                /// currently we do not need this pixel
                continue;
            }
            final int tmx = cx - left;
            ByteCachedBuffer.copyBytes(scanline, ((long) x * chans), buffer0, tmy + ((long) tmx * chans), chans);
        }
    }

    /**
     * Seeks to each kept pixel before writing, so pixels from later passes fill the gaps left in
     * the same row stream.
     */
    private static void writePassBytes(int passWidth, int cshift, int cstart, int chans, Rectangle2 box, byte[] scanline, DwgOutputStream outs) {
        final int right = box.getRight();
        final int left = box.getLeft();
        for (int x = 0; x < passWidth; x++) {
            final int cx = (x << cshift) + cstart;
            if ((cx < left) || (cx >= right)) {
                /// currently we do not need this pixel
                continue;
            }
            final int tmx = cx - left;
            final long o = (long) tmx * chans;
            outs.setPosition(o);
            outs.write(scanline, x * chans, chans);
        }
    }

    /**
     * Bit-level version of copyPassBytes. tmy is the bit offset of the output row, and each pixel
     * takes pix bits, so with pix 2 the box column 5 lands 10 bits into the row.
     */
    private static void copyPassBits(int passWidth, int cshift, int cstart, int pix, int tmy, Rectangle2 box, byte[] scanline, ByteAccessor buffer0) {
        final int right = box.getRight();
        final int left = box.getLeft();
        for (int x = 0; x < passWidth; x++) {
            final int cx = (x << cshift) + cstart;
            if ((cx < left) || (cx >= right)) {
                /// currently we do not need this pixel
                continue;
            }
            final int tmx = cx - left;
            BitCopyUtils.copyBits(scanline, x * pix, buffer0, tmy + (tmx * pix), pix);
        }
    }

    /**
     * Read-modify-write per pixel, so neighbouring pixels that share a byte keep their bits.
     */
    private static void writePassBits(int passWidth, int cshift, int cstart, int pix, Rectangle2 box, byte[] scanline, DwgOutputStream outs) {
        final byte[] temp = new byte[1 + ((pix + 7) / 8)];
        final int right = box.getRight();
        final int left = box.getLeft();
        for (int x = 0; x < passWidth; x++) {
            final int cx = (x << cshift) + cstart;
            if ((cx < left) || (cx >= right)) {
                /// currently we do not need this pixel
                continue;
            }
            final int tmx = cx - left;
            final int o0 = x * pix;
            final int o = tmx * pix;
            final int oe = o + pix;
            final int bo = o / 8;
            // For example, pix 4 and box column 3 give o 12, oe 16, bo 1 and len 1 + 2 - 1 = 2.
            // Two bytes are read from byte 1, and the pixel is written at bit 12 % 8 = 4 of temp.
            final int len = 1 + ((oe + (7)) / 8) - bo;
            /// we need to read current bits to replace them later
            outs.setPosition(bo);
            outs.read(temp, 0, len);
            BitCopyUtils.copyBits(scanline, o0, temp, o % 8, pix);
            outs.setPosition(bo);
            outs.write(temp, 0, len);
        }
    }

    /**
     * Tile callback that hands parts of the decoded region's rows to the sink, using the region's
     * bounds to find each tile's rows.
     */
    private static class DecodedRowSink implements TileCallback {
        private final Rectangle2 bounds = new Rectangle2();
        private final ImageSource source;
        private final PngHeader header;
        private final byte[] data;
        private final ByteRowSink sink;
        private final MemoryManager memory;

        public DecodedRowSink(byte[] data0, Rectangle2 bounds0, PngHeader header, ImageSource source, ByteRowSink sink, MemoryManager memory) {
            this.data = data0;
            // Bounds are copied, so the caller's rectangle can change without moving the row
            // offsets.
            bounds0.CloneTo(this.bounds);
            this.header = header;
            this.source = source;
            this.sink = sink;
            this.memory = memory;
        }

        @Override
        public void onTile(Rectangle2 tile) {
            int imgWidth = (int)(this.header.getWidth() & 0xffffffffl);
            int imgHeight = (int)(this.header.getHeight() & 0xffffffffl);
            int h = tile.getHeight();
            if ((h == imgHeight)
                && (tile.getWidth() == imgWidth)
                && (tile.getX() == 0)
                && (tile.getY() == 0)) {
                /// the tile covers the whole image
                sink.process(tile, this.data, new Point2(tile.getX(), tile.getY()), new Point2(tile.getRight(), tile.getBottom()), this.source);
            } else {
                // The data is read as rows of the full image row size, starting at the region's
                // top row. Each tile row copies only the tile's row size, beginning at the byte
                // size of the columns left of the tile.
                byte[] scanline = new byte[h * this.header.getRowSize(tile.getWidth())];
                final int rs = this.header.getRowSize(imgWidth);
                final int tmrs = this.header.getRowSize(tile.getWidth());
                // For example, with a full row size of 300 bytes and region top 10, a tile at row
                // 12 starts reading at 2 * 300 plus the row size of tile.getX() columns.
                int rowOffset = ((tile.getY() - this.bounds.getY()) * rs) + this.header.getRowSize(tile.getX());
                int destOffset = 0;
                int y = 0;
                while (y < h) {
                    System.arraycopy(this.data, rowOffset, scanline, destOffset, tmrs);
                    rowOffset += rs;
                    destOffset += tmrs;
                    ++y;
                }
                sink.process(tile, scanline, new Point2(tile.getX(), tile.getY()), new Point2(tile.getRight(), tile.getBottom()), this.source);
            }
            // When a memory limit is active, memory is reclaimed after each tile so strip-by-strip
            // decoding keeps a small footprint.
            if (this.memory.getEffectiveMemoryLimit() > 0) {
                this.memory.collectOnLowMemory();
            }
        }
    }
}
