/*
 * Turns raw image bytes into a PDF image XObject: the constructor picks an integer filter type,
 * and writeTo decodes the image, fills the data stream, writes the object, then any palette and
 * soft-mask objects. createFilter maps the filter type to an encoder. selectFilter and
 * measureEncodedLength temporarily swap filterType, dimensions, colorModel and bitsPerComponent to
 * trial-encode the pixels and compare sizes. Decoders come from an enabled DecoderFactory, else a
 * plain ImageDecoder, else the context image cache. writeDictionary reads fields that writeImage
 * sets before writeContent runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdfimage;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.decoders.CachedImageDecoder;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.filters.DctFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.EncodedImageFilter;
import com.belvovio.parser.internal.c.a.s.internal.imagefilters.FlateFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.PdfFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.PredictorFlateFilter;
import com.belvovio.parser.internal.c.a.s.internal.filters.SimpleFilter;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.ImageCacheEntry;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.ImageCacheKey;
import com.belvovio.parser.internal.c.a.s.internal.imageinfo.ImageInfo;
import com.belvovio.parser.internal.c.a.s.internal.imageinfo.ImageTypeDetector;
import com.belvovio.parser.internal.c.a.s.internal.imagesource.ColorKeyMask;
import com.belvovio.parser.internal.c.a.s.internal.imagesource.DecoderFactory;
import com.belvovio.parser.internal.c.a.s.internal.imagesource.FallbackImage;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Image;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageFormatHelper;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfWriter;
import com.belvovio.parser.internal.c.a.s.internal.raster.DecodedImage;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PdfImageObject extends PdfObject {

    /**
     * Optional color-key range; when non-null, writeDictionary emits it as a /Mask array of low
     * and high values for red, then green, then blue.
     */
    private ColorKeyMask mask = null;
    /**
     * Encoded bytes every decoder is built from; the constructor may replace them with
     * recompressed bytes, and writeTo replaces them with FallbackImage bytes after a failure.
     */
    private byte[] sourceData;
    /**
     * Code read by createFilter and applyFilter: 0 no filter, 1 SimpleFilter, 2 FlateFilter, 3 and
     * 4 PredictorFlateFilter (PNG predictor only for 3), 5 DctFilter, 6 and 7 EncodedImageFilter;
     * any other value makes createFilter throw.
     */
    private int filterType;
    /**
     * When set and enabled, it takes precedence over the cache in createDecoder; writeTo clears it
     * before the fallback retry so the retry uses the default path.
     */
    private DecoderFactory decoderFactory;
    private int bitsPerComponent;

    /**
     * Filled by createPalette with one RGB byte triple per color; paletteSize - 1 becomes the
     * highest index in the indexed /ColorSpace array.
     */
    private PdfStream palette;
    private int paletteSize;

    /**
     * Set from the decoder in writeImage and temporarily in selectFilter; createFilter,
     * createSoftMask and writeDictionary read its width and height.
     */
    protected ImageInfo dimensions;
    private ColorSpace colorModel;

    /**
     * Created only for images with alpha while soft masks are enabled; written after this object
     * and referenced by /SMask.
     */
    protected SoftMaskImage softMask;

    public PdfImageObject(PdfContext context, byte[] sourceData, DecoderFactory decoderFactory, ColorKeyMask mask) {
        super(context);
        this.sourceData = sourceData;
        this.decoderFactory = decoderFactory;
        DecodedImage rawImage = null;

        Integer recompressedSourceDataFilter = null;
        // Recompression runs only when it is enabled with settings and the bytes are already in
        // the context cache in a format ImageFormatHelper accepts as recompressible.
        if (getContext().getOptions().isImageRecompressionEnabled() && getContext().getOptions().getRecompressionSettings() != null) {
            Image[] converted = new Image[1];
            // The lookup fills converted[0]; the && short-circuits, so getFormat is only called
            // after a cache hit.
            boolean ok = getContext().tryGetCachedImage(this.sourceData, converted) && ImageFormatHelper.isRecompressibleFormat(converted[0].getFormat());
            Image image = converted[0];
            if (ok) {
                rawImage = ImageDecoder.decode(image, false, false);
                // Only images with alpha are recompressed; the filter is chosen from the original
                // bytes and pixels first, then rawImage is dropped so nothing reuses pixels of the
                // old bytes.
                if (rawImage.hasAlpha()) {
                    if (this.context.getOptions().isCompressionOptimized() && !this.context.isSoftMaskDisabled()) {
                        recompressedSourceDataFilter = selectFilter(rawImage);
                    }
                    this.sourceData = null;
                    rawImage = null;
                    // Passes the constructor parameter, which still holds the original bytes
                    // although this.sourceData was just cleared.
                    this.sourceData = recompress(sourceData);
                }
            }
        }

        // When no filter was chosen above but optimization is on, selectFilter runs now, reusing
        // rawImage when the cached image had no alpha or decoding afresh when rawImage is null.
        if (recompressedSourceDataFilter == null && this.context.getOptions().isCompressionOptimized()) {
            if (!this.context.isSoftMaskDisabled()) {
                recompressedSourceDataFilter = selectFilter(rawImage);
            }

            rawImage = null;
        }

        this.filterType = this.context.getOptions().getDefaultImageFilter();
        this.mask = mask;

        // Both branches overwrite the default filter just assigned: with optimization on, the
        // trial-chosen type is kept unless soft masks are disabled, in which case the type comes
        // from detectFilterType as it does with optimization off.
        if (this.context.getOptions().isCompressionOptimized()) {
            this.filterType = this.context.isSoftMaskDisabled() ? detectFilterType(this.sourceData) : recompressedSourceDataFilter;
        } else {
            this.filterType = detectFilterType(this.sourceData);
        }
    }

    /**
     * Re-encodes the bytes with the context recompression settings, saving in format 4 when the
     * source is format 4 and in format 5 otherwise; any RuntimeException yields FallbackImage
     * bytes instead.
     */
    private byte[] recompress(byte[] sourceData) {
        try {
            ImageDecoder decoder = new ImageDecoder(sourceData);
            try {
                decoder.applySettings(getContext().getOptions().getRecompressionSettings());

                MemoryStream recompressedStream = new MemoryStream();
                try {
                    if (decoder.getSourceFormat() == 4) {
                        decoder.save(recompressedStream, 4);
                    } else {
                        decoder.save(recompressedStream, 5);
                    }

                    return recompressedStream.toArray();
                } finally {
                    if (recompressedStream != null) {
                        recompressedStream.dispose();
                    }
                }
            } finally {
                if (decoder != null) {
                    decoder.dispose();
                }
            }
        } catch (RuntimeException exception) {
            return FallbackImage.getBytes();
        }
    }

    /**
     * Trial-encodes three ways and returns the type with the fewest bytes: type 5 on the decoder's
     * decodeTo output, then types 2 and 3 on the raw pixels. Only a strictly smaller length wins,
     * so ties keep the earlier candidate; lengths 900, 1200 and 700 give type 3, while 900, 900
     * and 950 keep type 5.
     */
    private int selectFilter(DecodedImage rawImage) {
        ImageDecoder decoder = createDecoder();
        try {
            ImageInfo dimensionsBackup = this.dimensions;
            ColorSpace colorModelBackup = this.colorModel;
            int bitsPerComponentBackup = this.bitsPerComponent;

            // These fields are set temporarily because createFilter reads them when building the
            // type 3 predictor filter during measurement.
            this.dimensions = ImageInfo.create(decoder.getWidth(), decoder.getHeight(), decoder.getResolutionX(), decoder.getResolutionY());
            DecodedImage image = (rawImage == null)
                    ? ImageDecoder.decode(decoder.getImage(), false, false)
                    : rawImage;

            this.colorModel = ColorSpace.fromId(image.getColorSpaceId());
            this.bitsPerComponent = image.getBitsPerComponent();

            int bestFilterType = 5;
            long bestFilterLength = 0;

            MemoryStream bestFilterBuffer = new MemoryStream();
            try {
                // The decoder output at the context JPEG quality is measured through the type 5
                // encoder, and that size is the first candidate to beat.
                decoder.decodeTo(bestFilterBuffer, this.context.getOptions().getJpegQuality());
                bestFilterLength = measureEncodedLength(bestFilterBuffer.toArray(), bestFilterType);
            } finally {
                if (bestFilterBuffer != null) {
                    bestFilterBuffer.dispose();
                }
            }

            long uncompressedLength = measureEncodedLength(image.getPixels(), 2);
            if (uncompressedLength < bestFilterLength) {
                bestFilterLength = uncompressedLength;
                bestFilterType = 2;
            }

            long deflatedLength = measureEncodedLength(image.getPixels(), 3);
            if (deflatedLength < bestFilterLength) {
                bestFilterLength = deflatedLength;
                bestFilterType = 3;
            }

            // the backup is restored only when the selection succeeds
            this.dimensions = dimensionsBackup;
            this.colorModel = colorModelBackup;
            this.bitsPerComponent = bitsPerComponentBackup;

            return bestFilterType;
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    /**
     * Returns the number of bytes the encoder wrote to the buffer; filterType is switched
     * only for the call and is always restored.
     */
    private long measureEncodedLength(byte[] sourceData, int filterType) {
        int filterTypeBackup = this.filterType;
        this.filterType = filterType;

        // createFilter reads the filterType just switched above, so the encoder matches the
        // requested type.
        PdfFilter filter = createFilter();
        try {
            MemoryStream buffer = new MemoryStream();
            try {
                Stream stream = filter.createEncodingStream(buffer);
                try {
                    stream.write(sourceData, 0, sourceData.length);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                // Length is read after the encoding stream has been disposed, so any bytes written
                // on dispose are counted.
                return buffer.toArray().length;
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } finally {
            this.filterType = filterTypeBackup;
        }
    }

    @Override
    public void writeTo(PdfWriter stream) {
        try {
            writeImage(stream);
        } catch (RuntimeException runtimeException) {
            sourceData = FallbackImage.getBytes();
            decoderFactory = null;
            writeImage(stream);
        }
    }

    private void writeImage(PdfWriter stream) {
        ImageDecoder decoder = createDecoder();
        try {
            // Set before applyFilter because createSoftMask and createFilter read the width and
            // height.
            dimensions = ImageInfo.create(decoder.getWidth(), decoder.getHeight(), decoder.getResolutionX(), decoder.getResolutionY());
            // Color type 1 gets a palette, and a chosen type 5 is replaced by 2 so DctFilter is
            // not used for it.
            if (decoder.getColorType() == 1) {
                createPalette(decoder.getPalette());
                if (this.filterType == 5) {
                    this.filterType = 2;
                }
            }

            applyFilter(decoder);
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
        // Runs after the decoder is disposed; applyFilter has already filled the data and set the
        // dictionary fields.
        writeContent(stream);

        // Palette and soft mask follow the image object and are then cleared, so a later
        // writeImage call only writes them if it recreates them.
        if (palette != null) {
            palette.writeTo(stream);
            palette = null;
        }
        if (softMask != null) {
            softMask.writeTo(stream);
            softMask = null;
        }
    }

    /**
     * Allows the derived class write more data to the PDF.
     */
    protected void writeContent(PdfWriter stream) {
        writeBaseObject(stream);
    }

    /**
     * Allows the derived class call the base PdfObject.writeTo method.
     */
    protected final void writeBaseObject(PdfWriter stream) {
        super.writeTo(stream);
    }

    /**
     * On a cache miss the image is loaded and stored in the options' image cache under
     * ImageCacheKey.fromData, and the returned CachedImageDecoder wraps the image together with
     * the original bytes.
     */
    private ImageDecoder createDecoder() {
        if (decoderFactory != null && decoderFactory.isEnabled()) {
            return decoderFactory.newDecoder(sourceData);
        }

        if (getContext().getOptions().getImageCache() == null) {
            return new ImageDecoder(
                    sourceData);
        }

        Image[] decoderImage = new Image[1];
        boolean ok = getContext().tryGetCachedImage(sourceData, decoderImage);
        Image image = decoderImage[0];

        if (!ok) {
            image = ImageDecoder.loadImage(
                    sourceData);
            ImageCacheKey header = ImageCacheKey.fromData(sourceData);
            getContext().getOptions().getImageCache().put(
                    header,
                    new ImageCacheEntry(image, sourceData));
        }

        return new CachedImageDecoder(image, sourceData);
    }

    private void applyFilter(ImageDecoder decoder) {

        // Type 5 lets the decoder write its own output into the data stream; 6 and 7 decode with
        // alpha decoding enabled, all other types without.
        switch (this.filterType) {
            case 5:
                loadColorModel(decoder);
                break;

            case 6:
            case 7:
                prepareImage(decoder, true);
                break;

            default:
                prepareImage(decoder, false);
                break;
        }
    }

    /**
     * Only decoder color types 0 and 2 are accepted, giving gray or RGB at 8 bits; any other type
     * throws after the data and soft mask have already been produced.
     */
    protected final void loadColorModel(ImageDecoder decoder) {
        decodeInto(decoder);

        // With soft masks disabled, alpha is deinterlaced during decode and no mask is created.
        boolean canBeDeflated = !context.isSoftMaskDisabled();
        createSoftMask(
                ImageDecoder.decode(decoder.getImage(), false, !canBeDeflated), canBeDeflated);

        switch (decoder.getColorType()) {
            case 0:
                colorModel = ColorSpace.gray();
                bitsPerComponent = 8;
                break;

            case 2:
                colorModel = ColorSpace.rgb();
                bitsPerComponent = 8;
                break;

            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    /**
     * Overridable; writes the decoder output at the context JPEG quality into the stream returned
     * by getDataStream.
     */
    protected void decodeInto(ImageDecoder decoder) {
        decoder.decodeTo(
                getDataStream(),
                context.getOptions().getJpegQuality());
    }

    /**
     * Color space and bit depth come from the decoded image, not from the decoder color type as in
     * loadColorModel.
     */
    private void prepareImage(ImageDecoder decoder, boolean canBeDeflated) {
        boolean needMask = !context.isSoftMaskDisabled();
        DecodedImage image = decodeImage(decoder, canBeDeflated, !needMask);
        copyPixels(image);
        colorModel = ColorSpace.fromId(image.getColorSpaceId());
        bitsPerComponent = image.getBitsPerComponent();
        createSoftMask(image, needMask);
    }

    /**
     * getDataLength supplies the mask length and can be overridden by subclasses.
     */
    protected void createSoftMask(DecodedImage image, boolean needMask) {
        if (image.hasAlpha() && needMask) {
            softMask = new SoftMaskImage(
                    context,
                    image.getAlpha(),
                    getDataLength(image),
                    dimensions.getWidth(),
                    dimensions.getHeight());
        }
    }

    protected int getDataLength(DecodedImage image) {
        return image.getAlpha().length;
    }

    protected void copyPixels(DecodedImage image) {
        writeData(
                image.getPixels(),
                0,
                image.getPixels().length);
    }

    /**
     * This method can be overriden in derived classes.
     */
    protected DecodedImage decodeImage(ImageDecoder decoder, boolean decodeAlpha, boolean deinterlaceAlpha) {
        return ImageDecoder.decode(decoder.getImage(), decodeAlpha, deinterlaceAlpha);
    }

    /**
     * Writes three bytes per color, red, green and blue, each narrowed by the byte cast; a
     * 256-color palette gives 768 bytes.
     */
    private void createPalette(Color[] colors) {
        palette = new PdfStream(context);
        paletteSize = colors.length;

        for (int i = 0; i < this.paletteSize; i++) {
            palette.writeByte((byte) colors[i].getRed());
            palette.writeByte((byte) colors[i].getGreen());
            palette.writeByte((byte) colors[i].getBlue());
        }
    }

    @Override
    public PdfFilter createFilter() {
        switch (this.filterType) {
            case 0:
                return null;
            case 1:
                return new SimpleFilter();
            case 2:
                return new FlateFilter();
            case 3:
            case 4: {
                // Predictor parameters come from bitsPerComponent, width and component count, so
                // those fields must be set before this runs.
                PredictorFlateFilter result = new PredictorFlateFilter();
                result.setBitsPerComponent(this.bitsPerComponent);
                result.setColumns(this.dimensions.getWidth());
                result.setColors(this.colorModel.getComponentCount());
                result.setPngPredictor(this.filterType == 3);

                return result;
            }
            case 5:
                return new DctFilter();
            case 6:
            case 7:
                return new EncodedImageFilter(
                        this.filterType, this.dimensions);
            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfWriter stream) {
        stream.writeEntry("/Type", "/XObject");
        stream.writeEntry("/Subtype", "/Image");

        stream.writeIntEntry("/Width", dimensions.getWidth());
        stream.writeIntEntry("/Height", dimensions.getHeight());

        if (this.mask != null) {
            stream.writeArrayEntry("/Mask", new int[]{
                this.mask.getLow().getRed(), this.mask.getHigh().getRed(),
                this.mask.getLow().getGreen(), this.mask.getHigh().getGreen(),
                this.mask.getLow().getBlue(), this.mask.getHigh().getBlue()});
        }

        // The indexed form references the palette stream with paletteSize - 1 as the highest
        // index, so 16 colors give 15 followed by the palette reference.
        if (colorModel == ColorSpace.indexed()) {
            stream.writeEntry("/ColorSpace",
                    StringHelper.format("[/{0}/DeviceRGB {1} {2}]",
                            new Object[]{colorModel.getName(), paletteSize - 1, palette.getReference()}));
        } else {
            stream.writeEntry("/ColorSpace",
                    StringHelper.format("/{0}", new Object[]{colorModel.getName()}));
        }

        stream.writeIntEntry("/BitsPerComponent", bitsPerComponent);

        if (softMask != null) {
            stream.writeEntry("/SMask", softMask.getReference());
        }

        // skipping Decode Array and Intent
    }

    /**
     * Returns 5 (DctFilter) when the detector reports type 4, otherwise 2 (FlateFilter).
     */
    private static int detectFilterType(byte[] imageData) {
        return (ImageTypeDetector.detectType(imageData) == 4)
                ? 5
                : 2;
    }
}
