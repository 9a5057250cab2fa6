/*
 * Writes one TIFF page and also acts as a frame that raw pixel bytes can be pushed into. writePage
 * works on a private copy of the options and fills in strip, JPEG and subsampling tags. It builds
 * the directory to learn its size, streams pixel strips to the space just after it, then writes
 * the directory back at its start with the real strip offsets and counts. The tags must be settled
 * before the size is measured, because pixel data begins at the writer position plus that size.
 * The nested FrameWriter passes raw CMYK or 16-bit RGB bytes straight to the strip writer,
 * skipping ARGB conversion.
 */
package com.belvovio.parser.internal.imaging.codec;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.lib.imaging.core.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerSource;
import com.belvovio.parser.internal.lib.imaging.core.internal.data.ImageData;
import com.belvovio.parser.internal.lib.imaging.core.internal.drawing.Point2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.c.a.b.internal.filters2.EncoderFactory;
import com.belvovio.parser.internal.c.a.b.internal.filters2.FilterFactory;
import com.belvovio.parser.internal.lib.imaging.core.internal.helpers.StringHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.graphics.rendering.core.internal.pixels.PixelSource;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.BackgroundBlendingLoader;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.PixelDataFormat;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.ProgressPixelLoader;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.RasterImage2;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.TransparentColorLoader;
import com.belvovio.parser.internal.lib.imaging.core.internal.tagvalues.ByteArrayTag;
import com.belvovio.parser.internal.lib.imaging.core.internal.tagvalues.LongArrayTag;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.tiff.ImageTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDirectory;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.lib.imaging.core.internal.tiff.TiffTag;
import com.belvovio.parser.internal.lib.imaging.core.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.core.internal.xmp.XmpPacket;

public class PageWriter extends TiffFrame2 {
    public PageWriter(TiffOptions2 options, int xOffset, int yOffset) {
        super(options, xOffset, yOffset);
    }

    public void writeData(byte[] rawData) {
        // The PixelSource takes this frame's pixel settings, and the value returned by
        // setTarget(this) is what writePixels receives.
        PixelSource pixelSource = new PixelSource(getPixelSettings());
        pixelSource.setRawData(rawData);
        writePixels(pixelSource.setTarget(this));
    }

    @Override
    public PixelDataFormat getPixelFormat() {
        switch (getOptions().getPhotometric()) {
            // Photometric 5 (separated) is reported as CMYK; every other value falls back to the
            // base frame's format.
            case 5:
                return PixelDataFormat.getCmyk();
            default:
                return super.getPixelFormat();
        }
    }

    public static void writePage(RasterImage2 image, TiffWriter writer, boolean optimizeSpace, TiffOptions2 dataOptions, TiffTagSet exifData, XmpPacket xmpMetaData, Rectangle2 clipRegion) {
        TiffOptions2 options;
        // The caller's options are copied under a lock on that object, so page writes sharing one
        // options instance each change only their own copy, which the outer finally closes.
        synchronized (dataOptions) {
            options = new TiffOptions2(dataOptions);
        }
        try {
            options.prepare();
            // An empty clip region is overwritten in place with the image bounds, so the caller's
            // rectangle object is changed.
            if (clipRegion.isEmpty()) image.getBounds().cloneTo(clipRegion);
            options.setImageWidth(clipRegion.getWidth() & 0xffffffffL);
            options.setImageHeight(clipRegion.getHeight() & 0xffffffffL);
            // A rows-per-strip of 0xFFFFFFFF is replaced by the clip height, giving one strip for
            // the page: a clip 600 rows high gives 600.
            options.setRowsPerStrip(options.getRowsPerStrip() == 0xffffffffL ? clipRegion.getHeight() & 0xffffffffL : options.getRowsPerStrip());
            // compression 7: JPEG
            if (options.getCompression() == 7) {
                // JPEG forces one strip covering the full clip height.
                options.setRowsPerStrip(clipRegion.getHeight() & 0xffffffffL);
                // photometric 6: YCbCr; tag 530: YCbCrSubSampling
                if (options.getPhotometric() == 6) {
                    // Subsampling defaults to 2x2 for YCbCr and 1x1 otherwise, and only when tag
                    // 530 is not already set.
                    if (!options.hasTag(530)) options.setYCbCrSubsampling(new int[]{2, 2});
                } else {
                    if (!options.hasTag(530)) options.setYCbCrSubsampling(new int[]{1, 1});
                }
                // tag 284: PlanarConfiguration, 1 = contiguous
                if (!options.hasTag(284)) options.setPlanarConfiguration(1);
            }
            // compression 6: old-style JPEG
            if (options.getCompression() == 6) {
                options.setRowsPerStrip(clipRegion.getHeight() & 0xffffffffL);
                // tag 513: JPEGInterchangeFormat
                LongArrayTag offsetTag = new LongArrayTag(513);
                offsetTag.setValues(new long[]{0});
                options.addTag(offsetTag);
                // tag 514: JPEGInterchangeFormatLength
                LongArrayTag lengthTag = new LongArrayTag(514);
                lengthTag.setValues(new long[]{0});
                options.addTag(lengthTag);
            }
            // This applies to any compression, so non-JPEG YCbCr pages without tag 530 also get
            // 2x2 subsampling.
            if (options.getPhotometric() == 6 && !options.hasTag(530)) {
                options.setYCbCrSubsampling(new int[]{2, 2});
            }
            // Single zero entries make the strip offset and count tags present when the directory
            // is built; the writer's real arrays replace them later.
            options.setStripOffsets(new long[]{0});
            options.setStripByteCounts(new long[]{0});
            // tag 278: RowsPerStrip
            if (!options.hasTag(278)) options.setRowsPerStrip(0xffffffffL);
            // The encoder and predictor data come from the finished options, and their tags are
            // merged into the options before the directory is built.
            IntegerSource codec = EncoderFactory.createEncoder(options);
            ImageData data = FilterFactory.createPredictor(options, image, clipRegion.copy());
            (new ImageTagWriter(data, codec, true)).writeTags(options);
            options.addTags(data.getTags(false).toArray(new TiffTag[0]));
            TiffTag[] rootTags = null;
            TiffTag[] subTags = null;
            if (exifData != null) {
                rootTags = exifData.getRootTags();
                subTags = exifData.getSubTags();
            }
            TiffTag[] metaTags = null;
            if (xmpMetaData != null) {
                // tag 700: XMP
                ByteArrayTag xmpTag = new ByteArrayTag(700);
                String value = xmpMetaData.getXmlString();
                xmpTag.setData(Encoding2.getUTF8().getBytes(value));
                metaTags = new TiffTag[]{xmpTag};
            }
            // The directory combines the image tags with optional EXIF root and sub tags and an
            // XMP tag; its size decides where pixel data begins.
            TiffDirectory tiffDirectory = new TiffDirectory(options.getTags(), rootTags, subTags, metaTags);
            long offset = writer.getPosition();
            long rootLength = tiffDirectory.getSize();
            // Strips start at offset + rootLength, masked to 32 bits: a 200-byte directory at
            // position 8 puts the first strip at 208.
            TiffFrame2.StripWriter output = createWriter(options, offset + rootLength & 0xffffffffL, writer, clipRegion.getWidth(), clipRegion.getHeight());
            try {
                // imageRect is the part of the clip that lies on the image; an empty intersection
                // skips pixel loading but still finishes the progress loader.
                Rectangle2 imageRect = Rectangle2.intersect(clipRegion.copy(), image.getBounds().copy()).copy();
                ProgressPixelLoader chainProgress = new ProgressPixelLoader(image, clipRegion.copy(), output, image.getProgressHandler(), true);
                try {
                    if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
                        // Raw CMYK or CMYKA data is copied without ARGB conversion when the page
                        // is written as CMYK; the raw load covers the whole image bounds, not the
                        // clip, and each line holds pixel size times image width bytes.
                        if (image.isRawDataAvailable() && image.canLoadRawData() && options.getPhotometric() == 5 && image.getRawDataFormat() != null && (PixelDataFormat.areEqual(image.getRawDataFormat(), PixelDataFormat.getCmyka()) || PixelDataFormat.areEqual(image.getRawDataFormat(), PixelDataFormat.getCmyk()))) {
                            ConversionSettings format = new ConversionSettings();
                            format.setPixelDataFormat(PixelDataFormat.getCmyk());
                            format.setLineSize(format.getPixelDataFormat().getPixelSize() * image.getWidth());
                            PageWriter.FrameWriter rawRenderer = new PageWriter.FrameWriter(output, format);
                            image.loadRawData(image.getBounds().copy(), format, rawRenderer);
                        } else if (image.isRawDataAvailable() && image.canLoadRawData() && options.getPhotometric() == 2 && java.util.Arrays.equals(options.getBitsPerSample(), new int[] {16, 16, 16})) {
                            ConversionSettings format = new ConversionSettings();
                            format.setPixelDataFormat(PixelDataFormat.getRgb(16));
                            format.setLineSize(format.getPixelDataFormat().getPixelSize() * image.getWidth());
                            PageWriter.FrameWriter rawRenderer = new PageWriter.FrameWriter(output, format);
                            image.loadRawData(image.getBounds().copy(), format, rawRenderer);
                        } else {
                            // In the ARGB32 path pixels flow outermost first: background blending
                            // (when the image has alpha but the output has no extra sample to hold
                            // it), then transparent color substitution, then the progress loader.
                            IntArrayCallback destination = chainProgress;
                            if (image.hasTransparentColor()) {
                                destination = new TransparentColorLoader(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), destination);
                            }
                            if (image.hasAlpha() && options.getExtraSampleCount() == 0) {
                                destination = new BackgroundBlendingLoader(options.getBackgroundColor().toArgb(), destination);
                            }
                            image.loadPartialArgb32Pixels(imageRect.copy(), destination);
                        }
                    }
                    // finish runs only when loading succeeds; close runs in every case.
                    chainProgress.finish();
                } finally {
                    if (chainProgress != null) chainProgress.close();
                }
                // The writer's actual offsets, counts and rows per strip replace the earlier zero
                // values.
                options.setStripOffsets(output.getStripOffsets());
                options.setStripByteCounts(output.getStripByteCounts());
                options.setRowsPerStrip(output.getStripState().getRowsPerStrip());
                GenericList tagsToCopy = new GenericList();
                // tags 278, 279, 273: RowsPerStrip, StripByteCounts, StripOffsets
                tagsToCopy.add(options.getTag(278));
                tagsToCopy.add(options.getTag(279));
                tagsToCopy.add(options.getTag(273));
                if (options.getCompression() == 6) {
                    // For old-style JPEG, tag 513 points at the start of image data and tag 514
                    // spans from there to the end of the first strip: image data at 208 and a
                    // first strip at 300 of 1000 bytes give 300 - 208 + 1000 = 1092.
                    long imageOffset = (offset + rootLength) & 0xffffffffL;
                    LongArrayTag tagOffset = TypeUtils.asType(options.getTag(513), LongArrayTag.class);
                    if (tagOffset != null && tagOffset.getValues() != null) tagOffset.getValues()[0] = imageOffset;
                    LongArrayTag tagLength = TypeUtils.asType(options.getTag(514), LongArrayTag.class);
                    if (tagLength != null && tagLength.getValues() != null)
                        tagLength.getValues()[0] = ((options.getStripOffsets()[0] & 0xffffffffL) - (imageOffset & 0xffffffffL) & 0xffffffffL) + (options.getStripByteCounts()[0] & 0xffffffffL) & 0xffffffffL;
                    tagsToCopy.add(tagOffset);
                    tagsToCopy.add(tagLength);
                }
                // The directory built earlier receives the final strip tags, plus tags 513 and 514
                // for old-style JPEG.
                tiffDirectory.updateTags((TiffTag[]) tagsToCopy.toArray(new TiffTag[0]));
                long offsetLast = output.getStripState().getEndOffset();
                // The position is moved back to the directory start under the writer's sync root;
                // offsetLast, the end of strip data, is passed to the directory write.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(offset);
                    tiffDirectory.write(writer, offsetLast & 0xffffffffL, optimizeSpace);
                }
            } finally {
                if (output != null) output.close();
            }
        } finally {
            if (options != null) options.close();
        }
    }

    /**
     * Adapts raw-byte rendering to the strip writer for the raw formats that writePage selects;
     * any other format throws NotSupportedException2.
     */
    private static class FrameWriter implements ByteRenderer {
        private final TiffFrame2.StripWriter frameImage;
        private final ConversionSettings format;

        public FrameWriter(TiffFrame2.StripWriter frameImage, ConversionSettings format) {
            this.frameImage = frameImage;
            this.format = format;
        }

        public final void render(Rectangle2 clipRect, byte[] sourceData, Point2 srcOrigin, Point2 srcSize) {
            // render delegates to renderWithOptions with a null graphics state.
            renderWithOptions(clipRect.copy(), sourceData, srcOrigin.copy(), srcSize.copy(), null);
        }

        public final void renderWithOptions(Rectangle2 clipRect, byte[] sourceData, Point2 srcOrigin, Point2 srcSize, GraphicsState2 options) {
            // CMYK, CMYKA and 16-bit RGB all take the same writeRawData call, which receives the
            // conversion settings along with the bytes.
            if (PixelDataFormat.areEqual(format.getPixelDataFormat(), PixelDataFormat.getCmyk()) || PixelDataFormat.areEqual(format.getPixelDataFormat(), PixelDataFormat.getCmyka())) {
                frameImage.writeRawData(clipRect.copy(), sourceData, format, srcOrigin.copy(), srcSize.copy());
            } else if (PixelDataFormat.areEqual(format.getPixelDataFormat(), PixelDataFormat.getRgb(16))) {
                frameImage.writeRawData(clipRect.copy(), sourceData, format, srcOrigin.copy(), srcSize.copy());
            } else {
                throw new NotSupportedException2(StringHelper.format("PixelDataFormat {0} not supported the raw loader", new Object[]{format.getPixelDataFormat()}));
            }
        }
    }
}
