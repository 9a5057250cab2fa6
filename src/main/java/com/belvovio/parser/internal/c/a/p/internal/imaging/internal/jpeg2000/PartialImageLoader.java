/*
 * Decodes a requested rectangle of a JPEG 2000 image into packed ARGB32 pixels, one tile at a
 * time. loadPartialArgb32Pixels wraps the image context, stream, codec and options in a
 * RegionPixelLoader, passes it as the TileCallback to ImageProcessor.processTiles, and disposes it
 * afterward. For each tile that overlaps the area, onTile rewinds the image's data stream, reads
 * the header, sets a crop window, and decodes. It then picks a color type and converts the channel
 * rasters into a PixelCache through an RGB, CMYK or grayscale path, applying an embedded ICC
 * profile transform where one can be built. Finally it hands each cache block to the caller's
 * PixelProcessor2, checking a decode timeout between stages. Raw-data loading is not supported.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2000;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p335.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p335.ImageChannel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p335.DecodedImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p335.ColorSpecification;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p335.ImageDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p594.IccProfile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p358.ColorTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2.CmykImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2.Rgb24Image;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.OffsetStream;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.core.UnsupportedDecoderException;
import com.belvovio.parser.internal.c.a.p.internal.core.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.options.DecoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.errors.DecoderException;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Loader attached to an image context; partial ARGB32 loading is the only working entry point,
 * since both raw-data methods throw NotImplementedException.
 */
public class PartialImageLoader extends DisposableResource implements DataLoader {

    /**
     * Set only by the two-argument constructor, and left null by the one-argument constructor;
     * with the two-argument constructor imageRef stays null, so setImage must be called before
     * getImage or loadPartialArgb32Pixels.
     */
    private ImageStream stream;
    private Jp2ImageReader codec;
    private DecoderParameters decodingOptions;
    /**
     * Held through a WeakReference so this loader does not keep the image context reachable; get()
     * returns null once the context has been collected.
     */
    private WeakReference<ImageContext> imageRef;

    public PartialImageLoader(ImageContext image) {
        imageRef = new WeakReference<ImageContext>(image);
    }

    public PartialImageLoader(ImageStream stream, Jp2ImageReader codec) {
        this.stream = stream;
        this.codec = codec;
    }

    public final ImageContext getImage() {
        return imageRef.get();
    }

    public final void setImage(ImageContext value) {
        imageRef = new WeakReference<ImageContext>(value);
    }

    /**
     * Always false, which tells callers not to use getRawDataSettings or loadRawData.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    public final DecoderParameters getDecodingOptions() {
        return decodingOptions;
    }

    public final void setDecodingOptions(DecoderParameters value) {
        decodingOptions = value;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor2 processor) {
        // The image context is read from the weak reference once, here; if it has already been
        // collected, the first overlapping tile fails inside onTile when it stamps the decode
        // start on a null context.
        RegionPixelLoader loader = new RegionPixelLoader(imageRef.get(), stream, codec, decodingOptions, area, processor);

        try {
            // The finally block disposes the per-call loader even when tiling or decoding throws.
            ImageProcessor.processTiles(area, loader, decodingOptions);
        } finally {
            loader.dispose();
        }
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 dataSettings, ByteRowSink sink) {
        throw new NotImplementedException();
    }

    /**
     * TileCallback that re-decodes the codestream for every tile and writes only the part of the
     * tile that lies inside the requested area; reader is the codec given to the outer loader and
     * may be null.
     */
    private static class RegionPixelLoader implements TileCallback, Disposable {
        private final Jp2ImageReader reader;
        private final ImageContext image;
        private final PixelProcessor2 processor;
        /**
         * A fresh rectangle that the constructor fills from the requested area through CloneTo;
         * onTile intersects every tile with it and compares it to each tile.
         */
        private final Rectangle2 area = new Rectangle2();
        /**
         * Not final: onTile replaces it with a new ImageStream for every overlapping tile, so the
         * stream passed to the constructor is used only until the first such tile.
         */
        private ImageStream stream;
        private final DecoderParameters decodingOptions;

        RegionPixelLoader(ImageContext image, ImageStream stream, Jp2ImageReader codec, DecoderParameters decodingOptions,
                          Rectangle2 area, PixelProcessor2 processor)
        {
            this.image = image;
            this.stream = stream;
            this.reader = codec;
            area.CloneTo(this.area);
            this.processor = processor;
            this.decodingOptions = decodingOptions;
        }

        @Override
        public final void onTile(Rectangle2 rect) {
            DecodedImage jp2Image = null;

            try {
                // Stamps the decode start before anything is read; isTimeoutExpired later measures
                // elapsed time against the context's decode timer.
                image.setDecodeStart(DateFormatter.now());
                // Only the overlap of the tile with the requested area is decoded and emitted. For
                // area (0,0,100,100) and tile (64,64,64,64) the overlap is (64,64,36,36); a tile
                // that misses the area leaves jp2Image null and does no work at all.
                Rectangle2 result = Rectangle2.intersect(area, rect);
                if (!result.isEmpty()) {
                    jp2Image = new DecodedImage();
                    // Each tile reads the codestream header again from the beginning, so the
                    // shared source stream is rewound to position 0 first.
                    image.getDataStreamContainer().getStream().seek(0, 0);
                    // The wrapper is disposed by the inner finally whether decoding succeeds or
                    // throws.
                    DataStream stream = new OffsetStream(image.getDataStreamContainer().getStream());
                    try {
                        // Built with 1,048,576 (1024 * 1024) as its size argument and stored in
                        // the field, where the decoder calls below read from it.
                        this.stream = new ImageStream(stream, 1024L * 1024L);
                        // A new reader per tile supplies the decoder handle used for reading the
                        // header, cropping and decoding; the constructor's reader, when set, only
                        // supplies the color specification below.
                        Jp2ImageReader reader =
                                new Jp2ImageReader(stream, image.getSettings(), decodingOptions);

                        // One-element array used as an out parameter: readHeader may replace the
                        // DecodedImage, so jp2Image is read back from the slot after the call.
                        DecodedImage[] jp2ImagePtr = new DecodedImage[] { jp2Image };
                        // readHeader signals success with true; false becomes
                        // UnsupportedDecoderException before any cropping or decoding.
                        boolean hasError = !reader.getDecoder().readHeader(this.stream, reader.getDecoder().getHandle(), jp2ImagePtr);
                        jp2Image = jp2ImagePtr[0];
                        if (hasError) {
                            throw new UnsupportedDecoderException("ERROR : failed to read the header");
                        } else {
                            // The crop window comes from the constructor's reader, or from this
                            // tile's reader when there is none. It is set to the intersection of
                            // the requested area and this tile.
                            ColorSpecification chromaSpec = (this.reader != null ? this.reader : reader).getColorSpecification();

                            // Right and bottom are exclusive edges: with left 64 and width 36 the
                            // window's right edge is 100.
                            int left = result.getLeft();
                            int height = result.getHeight();
                            int top = result.getTop();
                            int width = result.getWidth();
                            chromaSpec.left(left);
                            chromaSpec.top(top);
                            chromaSpec.right(left + width);
                            chromaSpec.bottom(top + height);
                            // When the requested area equals the tile exactly, no crop region is
                            // set on the decoder; otherwise the crop always goes through this
                            // tile's reader handle, even if the window came from the constructor's
                            // reader.
                            if (!area.equals(rect))
                            {
                                ImageDecoder.setCropRegion(
                                        reader.getDecoder().getHandle(), jp2Image, chromaSpec.left(),
                                        chromaSpec.top(), chromaSpec.right(), chromaSpec.bottom());
                            }

                            // Timeout is checked before and after the costly decodeFrame, so an
                            // expired deadline stops work before the next stage starts.
                            checkTimeout(image);
                            jp2ImagePtr[0] = jp2Image;
                            // Same out-parameter pattern as readHeader; a false result becomes
                            // UnsupportedDecoderException.
                            hasError = !reader.getDecoder().decodeFrame(
                                    reader.getDecoder().getHandle(), this.stream, jp2ImagePtr, image.getSettings());
                            jp2Image = jp2ImagePtr[0];
                            if (hasError) {
                                throw new UnsupportedDecoderException("ERROR : failed to decode image");
                            } else {
                                // Runs only after a successful decode, and before the stream is
                                // bound to the decoder handle again.
                                reader.getDecoder().finish();
                                checkTimeout(image);
                                reader.getDecoder().bindStream(reader.getDecoder().getHandle(), this.stream);
                                // Channels are indexed by position below; paths read channels[1]
                                // and channels[2] only when the component count allows it, except
                                // the first color-type test, which needs three components.
                                ImageChannel[] channels = jp2Image.getChannels();
                                // A color type of 3 reported by the decoder gets the context
                                // settings applied before the color type is reconsidered below.
                                if (jp2Image.getColorType() == 3) {
                                    jp2Image.applySettings(image.getSettings());
                                }

                                // The mask reads the component count as an unsigned 32-bit value.
                                // Three components with channel 0 offset equal to its pitch and
                                // channel 1 offset not 1 become type 3 with settings applied; two
                                // or fewer components, including zero, become type 2; four or more
                                // with an unset type (-1) become type 5, which the fill step below
                                // treats as CMYK.
                                if (jp2Image.getColorType() != 3
                                        && (jp2Image.getComponentCount() & 4294967295L) == 3L
                                        && channels[0].getOffset() == channels[0].getPitch()
                                        && (channels[1].getOffset() & 4294967295L) != 1L)
                                {
                                    jp2Image.setColorType(3);
                                    jp2Image.applySettings(image.getSettings());
                                } else if ((jp2Image.getComponentCount() & 4294967295L) <= 2L) {
                                    jp2Image.setColorType(2);
                                } else if ((jp2Image.getComponentCount() & 4294967295L) >= 4L
                                        && jp2Image.getColorType() == -1)
                                {
                                    jp2Image.setColorType(5);
                                }

                                // Without an embedded ICC profile all three stay at their
                                // defaults, so conversion falls back to the color type alone.
                                MemoryStream2 profileStream = null;
                                boolean isCmyk = false;
                                boolean isRgb = false;
                                ColorTransform transform = null;
                                if (jp2Image.getIccProfile() != null) {
                                    profileStream = new MemoryStream2(jp2Image.getIccProfile());
                                    boolean[] cmyk = new boolean[] { false };
                                    boolean[] rgb = new boolean[] { false };
                                    // The transform is built for the whole tile rectangle, not
                                    // just the overlap; the flags come back through one-element
                                    // arrays.
                                    transform = createProfileTransform(profileStream, rect, decodingOptions, cmyk, rgb);
                                    isCmyk = cmyk[0];
                                    isRgb = rgb[0];
                                }

                                // The cache is sized to the overlap, so pixel indices written into
                                // it start at 0 at the overlap's corner.
                                PixelCache cache = image.getSettings().createPixelCache(result);

                                try {
                                    // Stride and row count of channel 0 drive the index math for
                                    // every channel: a sample sits at row * stride + column.
                                    int stride = (int) channels[0].getStride();
                                    int imageHeight = (int) channels[0].getRows();
                                    int y;
                                    int x;
                                    // Color path when there are at least three components and the
                                    // first three share offset, pitch and bit depth; otherwise any
                                    // component selects the grayscale path. With zero components
                                    // neither branch writes the cache, but its blocks are still
                                    // handed to the processor below.
                                    if ((jp2Image.getComponentCount() & 4294967295L) >= 3L
                                            && channels[0].getOffset() == channels[1].getOffset()
                                            && channels[1].getOffset() == channels[2].getOffset()
                                            && channels[0].getPitch() == channels[1].getPitch()
                                            && channels[1].getPitch() == channels[2].getPitch()
                                            && channels[0].getBitDepth() == channels[1].getBitDepth()
                                            && channels[1].getBitDepth() == channels[2].getBitDepth())
                                    {
                                        // With a valid transform the profile's flags choose the
                                        // fill; without one, color type 5 means CMYK and anything
                                        // else means RGB. For example, no profile and type 5 gives
                                        // fillCmykPixels with direct RGB conversion, while a CMYK
                                        // profile gives fillCmykPixels packing raw CMYK for the
                                        // transform.
                                        boolean hasTransform = transform != null && transform.isValid();
                                        boolean transformIsColorTypeCmyk = hasTransform
                                                ? isCmyk : jp2Image.getColorType() == 5;

                                        boolean imageDataIsRgb24 = hasTransform
                                                ? isRgb : jp2Image.getColorType() != 5;

                                        if (imageDataIsRgb24) {
                                            fillRgbPixels(result, stride, cache, jp2Image);
                                        } else {
                                            if (!transformIsColorTypeCmyk) {
                                                throw new DecoderException("The embedded ICC profile has an invalid color space");
                                            }

                                            fillCmykPixels(result, stride, hasTransform, cache, jp2Image);
                                        }

                                        // The transform rewrites each filled block in place,
                                        // before the blocks are delivered; an iterator that
                                        // implements Disposable is disposed even when a transform
                                        // call throws.
                                        if (hasTransform) {
                                            Iterator items = cache.iterate(false).iterator();
                                            try {
                                                while (items.hasNext()) {
                                                    DataBlock2 cur = (DataBlock2) items.next();
                                                    transform.transform(cur.getInts(), cur.rect);
                                                }
                                            } finally {
                                                if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                                                    ((Disposable)items).dispose();
                                                }
                                            }
                                        }
                                    } else if ((jp2Image.getComponentCount() & 4294967295L) > 0L) {
                                        // Shift that brings channel 0 down to 8 bits, for example
                                        // 4 for a 12-bit channel; depths of 8 or less keep 0.
                                        x = 0;
                                        if ((channels[0].getBitDepth() & 4294967295L) > 8L) {
                                            x = (int) channels[0].getBitDepth() - 8;
                                        }

                                        y = 0;
                                        // Exactly two components means channel 1 is read as alpha;
                                        // with one component every pixel stays opaque.
                                        boolean hasAlphaChannel = (jp2Image.getComponentCount() & 4294967295L) == 2L;
                                        if (hasAlphaChannel && (channels[1].getBitDepth() & 4294967295L) > 8L) {
                                            y = (int) channels[1].getBitDepth() - 8;
                                        }

                                        int bottom = result.getBottom();
                                        int right = result.getRight();
                                        IntList red = channels[0].getRaster();
                                        IntList alpha = null;
                                        if (hasAlphaChannel) {
                                            alpha = channels[1].getRaster();
                                        }

                                        // Bounded by the smaller raster so one index is valid for
                                        // both; out-of-range pixels are skipped and their cache
                                        // slots left as they were.
                                        int rasterLimit = red.size();
                                        if (hasAlphaChannel) {
                                            rasterLimit = MathUtils.min(rasterLimit, alpha.size());
                                        }

                                        for (int i = result.getTop(); i < bottom; ++i) {
                                            int base = i * stride;

                                            for (int j = result.getLeft(); j < right; ++j) {
                                                int index = base + j;
                                                // same pixel with the row order of the full image flipped
                                                int uncroppedIndex = stride * imageHeight
                                                        - (index / stride + 1) * stride + index % stride;
                                                if (uncroppedIndex < 0 || uncroppedIndex >= rasterLimit)
                                                    continue;

                                                // A set flags value shifts signed samples up by half
                                                // the range, 1 << (bitDepth - 1): an 8-bit sample of
                                                // -128..127 becomes 0..255.
                                                int alphaChannel = red.get(uncroppedIndex)
                                                        + ((channels[0].getFlags() & 4294967295L) > 0L
                                                            ? 1 << (int) channels[0].getBitDepth() - 1 : 0);

                                                // Rounds half up while narrowing: the bit just below
                                                // the kept bits is added. For 2040 with x 4, 2040 >>
                                                // 4 is 127 and (2040 >> 3) % 2 is 1, giving 128.
                                                // With x 0 the shift by -1 is taken as 31 by Java,
                                                // which yields 0 for non-negative values, so 8-bit
                                                // samples pass through unchanged.
                                                alphaChannel = (alphaChannel >> x) + (alphaChannel >> x - 1) % 2;
                                                if (alphaChannel > 255) {
                                                    alphaChannel = 255;
                                                } else if (alphaChannel < 0) {
                                                    alphaChannel = 0;
                                                }

                                                // 0xFF000000, fully opaque with zero color, used
                                                // whenever there is no alpha channel.
                                                int argb32 = -16777216;
                                                if (hasAlphaChannel) {
                                                    int alphaChn = alpha.get(uncroppedIndex)
                                                            + ((channels[1].getFlags() & 4294967295L) > 0L
                                                                ? 1 << (int) channels[1].getBitDepth() - 1 : 0);

                                                    // Shift binds looser than addition, so the rounded
                                                    // alpha value as a whole is moved into the top byte;
                                                    // it is not clamped to 0..255 as the gray value is.
                                                    alphaChn = (alphaChn >> y) + (alphaChn >> y - 1) % 2 << 24;
                                                    argb32 = alphaChn;
                                                }

                                                // The single gray value is copied into red, green
                                                // and blue.
                                                argb32 = argb32 | alphaChannel << 16 | alphaChannel << 8 | alphaChannel;
                                                int relativeX = j - result.getLeft();
                                                // Rows are written into the cache bottom-up within
                                                // the overlap: with top 64 and bottom 100, row 64
                                                // goes to cache row 35 and row 99 to cache row 0.
                                                int relativeY = result.getBottom() - i - 1;
                                                cache.set(relativeY * result.getWidth() + relativeX, argb32);
                                            }
                                        }
                                    }

                                    // Last timeout check before pixels leave this method.
                                    checkTimeout(image);
                                    // Each block is delivered with its rectangle, its packed
                                    // pixels, its top-left corner, and its exclusive right-bottom
                                    // corner as a Point2.
                                    Iterator blocks = cache.iterate(true).iterator();

                                    try {
                                        while (blocks.hasNext()) {
                                            DataBlock2 block = (DataBlock2) blocks.next();
                                            processor.process(block.rect, block.getInts(), block.rect.getLocation(),
                                                    new Point2(block.rect.getRight(), block.rect.getBottom()));
                                        }
                                    } finally {
                                        if (TypeUtils.isInstanceOf(blocks, Disposable.class)) {
                                            ((Disposable) blocks).dispose();
                                        }
                                    }
                                } finally {
                                    // The cache is disposed even when the processor throws.
                                    if (cache != null)
                                        cache.dispose();
                                }

                                // Released after the cache once the pixel stage has finished.
                                if (profileStream != null)
                                    profileStream.dispose();
                                if (transform != null)
                                    transform.dispose();
                            }
                        }
                    } finally {
                        // Disposes the OffsetStream created for this tile.
                        stream.dispose();
                    }
                }
            } catch (RuntimeException ex) {
                // Any runtime failure after the deadline is reported as a timeout, and the decode
                // start is reset to the unlimited value first; failures within the deadline are
                // rethrown unchanged.
                if (isTimeoutExpired(image)) {
                    image.setDecodeStart(DateFormatter.UNLIMITED.timeout());
                    throw new DecoderException("Decoding timeout has expired");
                } else {
                    throw ex;
                }
            } finally {
                // Channel rasters are released on every outcome, including after readHeader or
                // decodeFrame replaced the DecodedImage.
                if (jp2Image != null && jp2Image.getChannels() != null) {
                    for (ImageChannel current : jp2Image.getChannels()) {
                        if (current.getRaster() != null)
                            current.getRaster().dispose();
                    }
                }
            }
        }

        /**
         * Owns nothing to release; streams, caches and rasters are freed inside onTile.
         */
        @Override
        public final void dispose() {
        }

        /**
         * Loads the profile from the stream, copies its CMYK and RGB flags into the one-element
         * arrays, then resets the parsed profile. A null stream throws ArgumentNullException.
         */
        private static void detectProfileFlags(DataStream profile, boolean[] isCmyk, boolean[] isRgb) {
            if (profile == null)
                throw new ArgumentNullException("srcProfile");

            IccProfile iccProfile = new IccProfile();
            iccProfile.load(profile);
            isCmyk[0] = iccProfile.isCmyk();
            isRgb[0] = iccProfile.isRgb();
            iccProfile.reset();
        }

        /**
         * Flags are cleared first, so callers see false for both when there is no profile. CMYK is
         * checked before RGB; the transform is told to flip rows when the context settings are not
         * top-down. A trial conversion of one pixel surfaces setup failures here; any Throwable
         * disposes the partial transform and returns null, so the tile falls back to conversion by
         * color type.
         */
        private ColorTransform createProfileTransform(DataStream srcProfile, Rectangle2 tileArea, ImageSource decodingOptions, boolean[] isCmyk, boolean[] isRgb) {
            ColorTransform transform = null;
            isCmyk[0] = false;
            isRgb[0] = false;

            if (srcProfile != null) {
                try {
                    detectProfileFlags(srcProfile, isCmyk, isRgb);
                    if (isCmyk[0])
                        transform = new CmykImage(srcProfile, decodingOptions, tileArea, !image.getSettings().isTopDown());
                    else if (isRgb[0])
                        transform = new Rgb24Image(srcProfile, decodingOptions, tileArea, !image.getSettings().isTopDown());

                    if (transform != null)
                        transform.transform(new int[1], new Rectangle2(0, 0, 1, 1));
                } catch (Throwable t) {
                    if (transform != null)
                        transform.dispose();
                    return null;
                }
            }
            return transform;
        }

        /**
         * Strictly greater than the limit: the options' timeout in milliseconds, or the default
         * timeout when no options were given.
         */
        private boolean isTimeoutExpired(ImageContext image) {
            return DateFormatter.now().subtract(image.getDecodeTimer().getStart()).getTotalMilliseconds()
                    > (decodingOptions != null ? decodingOptions.getTimeout() : DecoderParameters.defaultTimeout());
        }

        private void checkTimeout(ImageContext image) {
            if (isTimeoutExpired(image)) {
                throw new DecoderException("The decoding timeout has expired");
            }
        }

        /**
         * Writes packed ARGB pixels into the cache from index 0 in row-major order over rect, with
         * no row flip, reading channels 0, 1 and 2 as red, green and blue and channel 3 as alpha
         * when there are more than three components. x is the write index and y the red shift.
         */
        private static void fillRgbPixels(Rectangle2 rect, int stride, IntList pixels, DecodedImage jp2Image) {
            int x = 0;
            boolean hasAlphaChannel = (jp2Image.getComponentCount() & 4294967295L) > 3L;
            int y = 0;
            int greenShift = 0;
            int blueShift = 0;
            int alphaShift = 0;

            ImageChannel[] channels = jp2Image.getChannels();
            if ((channels[0].getBitDepth() & 4294967295L) > 8L) {
                y = (int) channels[0].getBitDepth() - 8;
            }

            if ((channels[1].getBitDepth() & 4294967295L) > 8L) {
                greenShift = (int) channels[1].getBitDepth() - 8;
            }

            if ((channels[2].getBitDepth() & 4294967295L) > 8L) {
                blueShift = (int) channels[2].getBitDepth() - 8;
            }

            if (hasAlphaChannel) {
                alphaShift = (int) channels[3].getBitDepth() - 8;
            }

            IntList r = channels[0].getRaster();
            IntList g = channels[1].getRaster();
            IntList b = channels[2].getRaster();
            IntList a = null;

            if (hasAlphaChannel)
                a = channels[3].getRaster();

            int bottom = rect.getBottom();
            int right = rect.getRight();
            // Bounded by the smallest raster so one offset is valid for every channel.
            int limit = MathUtils.min(r.size(), MathUtils.min(g.size(), b.size()));
            if (hasAlphaChannel)
                limit = MathUtils.min(limit, a.size());
            int left = rect.getLeft();
            for (int i = rect.getTop(); i < bottom; ++i) {
                int rowBase = i * stride;

                for (int j = left; j < right; ++j) {
                    int alphaBits = -16777216;
                    int offset = rowBase + j;
                    // The first out-of-range offset ends the whole fill, leaving all later cache
                    // slots untouched.
                    if (offset < 0 || offset >= limit)
                        return;

                    if (hasAlphaChannel) {
                        int alphaValue = a.get(offset) + ((channels[3].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                        alphaValue = (alphaValue >> alphaShift) + (alphaValue >> alphaShift - 1) % 2 << 24;
                        alphaBits = alphaValue;
                    }

                    int red = r.get(offset) + ((channels[0].getFlags() & 4294967295L) > 0L
                            ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                    // Same round-half-up narrowing as the grayscale path, then each value is
                    // clamped. For a 16-bit 65535: 65535 >> 8 is 255, (65535 >> 7) % 2 is 1, so
                    // 256, clamped to 255.
                    red = (red >> y) + (red >> y - 1) % 2;
                    int green = g.get(offset) + ((channels[1].getFlags() & 4294967295L) > 0L
                            ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                    green = (green >> greenShift) + (green >> greenShift - 1) % 2;
                    int blue = b.get(offset) + ((channels[2].getFlags() & 4294967295L) > 0L
                            ? 1 << (int) channels[2].getBitDepth() - 1 : 0);
                    blue = (blue >> blueShift) + (blue >> blueShift - 1) % 2;
                    if (red > 255) {
                        red = 255;
                    } else if (red < 0) {
                        red = 0;
                    }

                    if (green > 255) {
                        green = 255;
                    } else if (green < 0) {
                        green = 0;
                    }

                    if (blue > 255) {
                        blue = 255;
                    } else if (blue < 0) {
                        blue = 0;
                    }

                    int argb = alphaBits | red << 16 | green << 8 | blue;
                    pixels.set(x++, argb);
                }
            }
        }

        /**
         * Reads channels 0 to 3 as cyan, magenta, yellow and black, and channel 4 as alpha when
         * there are more than four components. The argb32 flag, true when a valid ICC transform
         * exists, picks between packing the raw CMYK bytes for that transform and converting
         * directly to RGB. x is the write index and y the cyan shift.
         */
        private static void fillCmykPixels(Rectangle2 rect, int stride, boolean argb32, IntList pixels, DecodedImage jp2Image) {
            int x = 0;
            boolean hasAlphaChannel = (jp2Image.getComponentCount() & 4294967295L) > 4L;
            int y = 0;
            int magentaShift = 0;
            int yellowShift = 0;
            int blackShift = 0;
            int alphaShift = 0;

            ImageChannel[] channels = jp2Image.getChannels();
            IntList c = channels[0].getRaster();
            IntList m = channels[1].getRaster();
            IntList Y = channels[2].getRaster();
            IntList k = channels[3].getRaster();
            IntList a = null;
            if (hasAlphaChannel)
                a = channels[4].getRaster();

            if ((channels[0].getBitDepth() & 4294967295L) > 8L)
                y = (int) channels[0].getBitDepth() - 8;

            if ((channels[1].getBitDepth() & 4294967295L) > 8L)
                magentaShift = (int) channels[1].getBitDepth() - 8;

            if ((channels[2].getBitDepth() & 4294967295L) > 8L)
                yellowShift = (int) channels[2].getBitDepth() - 8;

            if ((channels[3].getBitDepth() & 4294967295L) > 8L)
                blackShift = (int) channels[3].getBitDepth() - 8;

            if (hasAlphaChannel)
                alphaShift = (int) channels[4].getBitDepth() - 8;

            int bottom = rect.getBottom();
            int right = rect.getRight();
            int left = rect.getLeft();
            // Bounded by the smallest of the four (or five) rasters; as in the RGB fill, the first
            // offset past it ends the fill.
            int limit = MathUtils.min(c.size(), MathUtils.min(m.size(), MathUtils.min(Y.size(), k.size())));
            if (hasAlphaChannel)
                limit = MathUtils.min(limit, a.size());
            if (argb32) {
                for (int i = rect.getTop(); i < bottom; ++i) {
                    int rowBase = i * stride;
                    for (int j = left; j < right; ++j) {
                        int offset = rowBase + j;
                        if (offset < 0 || offset >= limit)
                            return;
                        int cyan = c.get(offset) + ((channels[0].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[0].getBitDepth() - 1 : 0);

                        cyan = (cyan >> y) + (cyan >> y - 1) % 2;
                        int magenta = m.get(offset) + ((channels[1].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[1].getBitDepth() - 1 : 0);

                        magenta = (magenta >> magentaShift) + (magenta >> magentaShift - 1) % 2;
                        int yellow = Y.get(offset) + ((channels[2].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[2].getBitDepth() - 1 : 0);

                        yellow = (yellow >> yellowShift) + (yellow >> yellowShift - 1) % 2;
                        int black = k.get(offset) + ((channels[3].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[3].getBitDepth() - 1 : 0);

                        black = (black >> blackShift) + (black >> blackShift - 1) % 2;
                        if (cyan > 255) {
                            cyan = 255;
                        } else if (cyan < 0) {
                            cyan = 0;
                        }

                        if (magenta > 255) {
                            magenta = 255;
                        } else if (magenta < 0) {
                            magenta = 0;
                        }

                        if (yellow > 255) {
                            yellow = 255;
                        } else if (yellow < 0) {
                            yellow = 0;
                        }

                        if (black > 255)
                            black = 255;
                        else if (black < 0)
                            black = 0;

                        // In this branch the four raw CMYK bytes are packed into one int for the
                        // ICC transform to convert later, cyan in the top byte where CmykImage
                        // reads it.
                        int argb32Buffer = cyan << 24 | magenta << 16 | yellow << 8 | black;
                        pixels.set(x++, argb32Buffer);
                    }
                }
            } else {
                // Direct conversion without a profile; alpha comes from channel 4 when present and
                // is opaque otherwise.
                for (int i = rect.getTop(); i < bottom; ++i) {
                    int rowBase = i * stride;

                    for (int j = left; j < right; ++j) {
                        int alphaBits = -16777216;
                        int offset = rowBase + j;
                        if (offset < 0 || offset >= limit)
                            return;
                        if (hasAlphaChannel) {
                            int alphaValue = a.get(offset) + ((channels[4].getFlags() & 4294967295L) > 0L
                                    ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                            alphaValue = (alphaValue >> alphaShift) + (alphaValue >> alphaShift - 1) % 2 << 24;
                            alphaBits = alphaValue;
                        }

                        int cyan = c.get(offset) + ((channels[0].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[0].getBitDepth() - 1 : 0);
                        cyan = (cyan >> y) + (cyan >> y - 1) % 2;
                        int magenta = m.get(offset) + ((channels[1].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[1].getBitDepth() - 1 : 0);
                        magenta = (magenta >> magentaShift) + (magenta >> magentaShift - 1) % 2;
                        int yellow = Y.get(offset) + ((channels[2].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[2].getBitDepth() - 1 : 0);
                        yellow = (yellow >> yellowShift) + (yellow >> yellowShift - 1) % 2;
                        int black = k.get(offset) + ((channels[3].getFlags() & 4294967295L) > 0L
                                ? 1 << (int) channels[3].getBitDepth() - 1 : 0);
                        black = (black >> blackShift) + (black >> blackShift - 1) % 2;
                        // Each color is scaled by the inverse of its ink and of black, with
                        // integer division: cyan 100 and black 51 give 155 * 204 / 255 = 124; zero
                        // ink gives 255 and full ink gives 0.
                        int red = (255 - cyan) * (255 - black) / 255;
                        int green = (255 - magenta) * (255 - black) / 255;
                        int blue = (255 - yellow) * (255 - black) / 255;
                        if (red > 255) {
                            red = 255;
                        } else if (red < 0) {
                            red = 0;
                        }

                        if (green > 255) {
                            green = 255;
                        } else if (green < 0) {
                            green = 0;
                        }

                        if (blue > 255) {
                            blue = 255;
                        } else if (blue < 0) {
                            blue = 0;
                        }

                        int argb32Buffer = alphaBits | red << 16 | green << 8 | blue;
                        pixels.set(x++, argb32Buffer);
                    }
                }
            }
        }
    }
}
