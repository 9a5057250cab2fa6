/*
 * Writes one raster image as a TIFF page and adapts pixel formats for a page. writeFrame copies
 * the source directory and fixes size, strip and JPEG tags, leaving zero placeholders for offsets
 * not yet known. It builds the IFD, including optional JPEG-token tags and an XMP packet, and
 * streams pixels just past the space reserved for that IFD through a PixelLoader. It then patches
 * the strip and JPEG-interchange tags with the real values and seeks back to write the IFD. Raw
 * CMYK or 16-bit RGB data skips colour conversion through the nested RawLoader.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff3;

import com.belvovio.parser.internal.vendor.imaging.core.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.imaging.core.exceptions.NotSupportedException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.directory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.tiff.ifd.TiffTagBuilder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.io.DataWriter;
import com.belvovio.parser.internal.tiff3.JpegScanContext;
import com.belvovio.parser.internal.vendor.imaging.core.internal.loading.ColorSink;
import com.belvovio.parser.internal.vendor.imaging.core.internal.loading.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelStreamer;
import com.belvovio.parser.internal.streams2.ColorReplacer;
import com.belvovio.parser.internal.streams2.ColorTintFilter;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.InterlacedRasterProcessor;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tagsetup.TagBuilderFactory;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tagsetup.TagValueFactory;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tagwriting.TagWriter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.tiff4.IfdBuilder;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.tiff4.TiffPage;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UndefinedByteArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedIntArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.values.IntegerSource;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.vendor.imaging.core.ms.System.StringHelper;

/**
 * Tag management and internal writing management for a Tiff Page
 */
public class TiffFrame2 extends TiffPage {

    public TiffFrame2(ImageDirectory itemId, int bpc, int componentsPerPixel) {
        super(itemId, bpc, componentsPerPixel);
    }

    public void writeBytes(byte[] pixels) {
        // The streamer is set up from this page's pixel layout, so the bytes must already match
        // that layout before they are encoded into page data.
        PixelStreamer streamer = new PixelStreamer(getPixelLayout());
        streamer.setRawData(pixels);
        setPixelData(streamer.encode(this));
    }

    @Override
    public PixelFormat2 createColorSpace() {
        // Only photometric value 5 is handled here; every other value falls back to the TiffPage
        // colour space.
        switch (releaseSource().getPhotometric()) {
            case 5: // separated (CMYK)
                return PixelFormat2.getCmyk();
            default:
                return super.createColorSpace();
        }
    }

    /**
     * Expects file to sit where this page's IFD belongs, because pixels are written after that
     * point and the IFD is written back there at the end. An empty allocated rectangle is filled
     * in place with the image bounds, so the caller's rectangle changes.
     */
    public static void writeFrame(RasterImage2 image, DataWriter file, boolean isPage, ImageDirectory sourceFrame, JpegScanContext jpegToken, XmpDocument xmpToken, Rectangle2 allocated) {
        // Copy the tags from the source frame, make an image directory for this page
        ImageDirectory pageFrame;
        // Copying under the source frame's lock keeps other threads that lock the same frame from
        // changing it mid-copy, since several pages may share one source.
        synchronized (sourceFrame) {
            pageFrame = new ImageDirectory(sourceFrame);
        }
        try {
            pageFrame.prepareForSave();
            if (allocated.isEmpty()) {
                image.getBounds().copyTo(allocated);
            }
            // The mask widens the int to an unsigned 32-bit value, so a width of -1 would become
            // 4294967295 rather than a negative long.
            pageFrame.setImageWidth(allocated.getWidth() & 0xFFFFFFFFL);
            pageFrame.setImageLength(allocated.getHeight() & 0xFFFFFFFFL);
            // The maximum unsigned 32-bit value marks rows per strip as unset; it is replaced by
            // the page height, so a 600-row page gets 600 rows per strip.
            pageFrame.setRowsPerStrip((pageFrame.getRowsPerStrip() == 4294967295L) ? (allocated.getHeight() & 0xFFFFFFFFL) : pageFrame.getRowsPerStrip());

            // JPEG compression
            if (pageFrame.getCompression() == 7) {
                // JPEG pages always use one strip covering every row.
                pageFrame.setRowsPerStrip(allocated.getHeight() & 0xFFFFFFFFL);
                // 530: YCbCr subsampling, 6: YCbCr photometric
                if (pageFrame.getPhotometric() == 6) {
                    // Subsampling is only defaulted when the tag is absent, so a value copied from
                    // the source frame is kept.
                    if (!pageFrame.hasTag(530)) {
                        pageFrame.setYCbCrSubsampling(new int[]{2, 2});
                    }
                } else {
                    if (!pageFrame.hasTag(530)) {
                        pageFrame.setYCbCrSubsampling(new int[]{1, 1});
                    }
                }

                // 284: planar configuration
                if (!pageFrame.hasTag(284)) {
                    // Value 1 is the TIFF contiguous (chunky) sample layout, used only when the
                    // source frame set none.
                    pageFrame.setPlanarConfiguration(1);
                }

            }
            // Old-style JPEG compression: reserve the interchange format offset and length tags
            if (pageFrame.getCompression() == 6) {
                pageFrame.setRowsPerStrip(allocated.getHeight() & 0xFFFFFFFFL);
                // Offset and length start as zero placeholders; the real values are patched in
                // once the pixel data has been written.
                UnsignedIntArrayValue offset = new UnsignedIntArrayValue(513);
                offset.setValues(new long[]{0L});
                pageFrame.addTag(offset);

                UnsignedIntArrayValue length = new UnsignedIntArrayValue(514);
                length.setValues(new long[]{0L});
                pageFrame.addTag(length);
            }

            // This default applies to every compression, not just JPEG, whenever the photometric
            // value is 6.
            if (pageFrame.getPhotometric() == 6) {
                if (!pageFrame.hasTag(530)) {
                    pageFrame.setYCbCrSubsampling(new int[]{2, 2});
                }
            }

            // Zero placeholders make the strip tags exist before the IFD is sized; the loader's
            // real tables replace them after the pixels are written.
            pageFrame.setStripOffsets(new long[]{0L});
            pageFrame.setStripByteCounts(new long[]{0L});
            // Without a rows-per-strip tag (278) the page is written as a single strip
            if (!pageFrame.hasTag(278)) {
                pageFrame.setRowsPerStrip(4294967295L);
            }

            // Built after all the edits above, so the values reflect the adjusted page directory.
            final IntegerSource values = TagValueFactory.createValues(pageFrame);

            // Create a tag builder to collect the tags for the page.
            final TiffTagBuilder tagBuilder = TagBuilderFactory.create(pageFrame, image, allocated.copy());

            // Create a tag updater to overwrite the tags of the page with those specific to writing the page
            TagWriter tagWriter = new TagWriter(tagBuilder, values, true);
            tagWriter.write(pageFrame);

            // The builder's merged list becomes the page's whole tag set, so the later getTag
            // calls read these entries.
            pageFrame.setTags(tagBuilder.mergeTags(false).toArray(new TiffDataType2[0]));

            TiffDataType2[] tiffPrivatePropertiesFromTiffPageToken = null;
            TiffDataType2[] tiffExtensionProperties = null;
            // Without a JPEG token both arrays stay null and are passed to IfdBuilder as null.
            if (jpegToken != null) {
                tiffPrivatePropertiesFromTiffPageToken = jpegToken.getPrivateTags();
                tiffExtensionProperties = jpegToken.getExtensionTags();
            }

            TiffDataType2[] xmpDocumentAsTiffProperties = null;
            if (xmpToken != null) {
                // 700: XMP packet
                UndefinedByteArrayValue bset = new UndefinedByteArrayValue(700);
                // The serialized XMP packet is encoded as UTF-8 bytes into an undefined-type
                // entry.
                String xmpText = xmpToken.serialize();
                bset.setData(AsciiEncoding.getUtf8().getBytes(xmpText));
                xmpDocumentAsTiffProperties = new TiffDataType2[]{bset};
            }

            // Only the page tags are always present; the other three arrays may be null.
            IfdBuilder ifdBuilder = new IfdBuilder(
                    pageFrame.getTags(),
                    tiffPrivatePropertiesFromTiffPageToken,
                    tiffExtensionProperties,
                    xmpDocumentAsTiffProperties
            );

            long pageOffset = file.getPosition();
            long ifdSize = ifdBuilder.getIfdSize();

            // Pixel data starts right after the IFD's reserved space. For example, position 8 and
            // an IFD size of 200 put the first strip at 208.
            final PixelLoader pixelLoader = createLoader(pageFrame, (pageOffset + ifdSize) & 0xFFFFFFFFL, file, allocated.getWidth(), allocated.getHeight());
            try {
                // The intersection clips the allocated area to the image; when they do not overlap
                // it is empty and no pixels are loaded.
                Rectangle2 bounds = Rectangle2.intersect(allocated.copy(), image.getBounds().copy()).copy();

                // The processor receives rows from the image and forwards them to the pixel
                // loader.
                InterlacedRasterProcessor c = new InterlacedRasterProcessor(image, allocated.copy(), pixelLoader, image.getPalette(), true);
                try {
                    if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                        // Raw data already in one of the two CMYK formats on a separated page is
                        // written byte for byte, skipping ARGB conversion.
                        if (image.hasRawData()
                                && image.isAvailable()
                                && pageFrame.getPhotometric() == 5
                                && image.getRawDataFormat() != null
                                && (PixelFormat2.areEqual(image.getRawDataFormat(), PixelFormat2.createCmyk5()) || PixelFormat2.areEqual(image.getRawDataFormat(), PixelFormat2.getCmyk()))) {
                            GraphicsState2 gs2 = new GraphicsState2();
                            gs2.setClipPath(PixelFormat2.getCmyk());
                            // The flags are set to the bits in one region row, for example 32 bits
                            // per pixel times 100 pixels gives 3200.
                            gs2.setFlags(gs2.getClipPath().getBitsPerPixel() * bounds.getWidth());
                            RawLoader rawLoader = new RawLoader(pixelLoader, gs2);
                            image.loadRawData(bounds.copy(), gs2, rawLoader);
                        } else if (image.hasRawData()
                                && image.isAvailable()
                                && pageFrame.getPhotometric() == 2
                                && image.getRawDataFormat() != null
                                && PixelFormat2.areEqual(image.getRawDataFormat(), PixelFormat2.forRgb(16))) {
                            GraphicsState2 gs2 = new GraphicsState2();
                            gs2.setClipPath(PixelFormat2.forRgb(16));
                            gs2.setFlags(gs2.getClipPath().getBitsPerPixel() * bounds.getWidth());
                            RawLoader rawLoader = new RawLoader(pixelLoader, gs2);
                            image.loadRawData(bounds.copy(), gs2, rawLoader);
                        } else {
                            // Each wrapper is placed in front of the previous sink. When both
                            // apply, pixels pass the tint filter first, then the colour replacer,
                            // then the processor.
                            ColorSink dl = c;
                            if (image.isLocked()) {
                                dl = new ColorReplacer(image.getPixelFormat().toArgb(), image.getReplacementColor().toArgb(), dl);
                            }
                            // The tint filter, using the page background colour, applies only when
                            // the page declares no extra samples.
                            if (image.isPremultiplied() && pageFrame.getExtraSamples() == 0) {
                                dl = new ColorTintFilter(pageFrame.getBackgroundColor().toArgb(), dl);
                            }
                            image.loadPixels(bounds.copy(), dl);
                        }
                    }
                    // Rows still buffered in the processor must reach the loader before it is
                    // disposed and before the strip tables are read below.
                    c.flushPendingRows();
                } finally {
                    if (c != null) {
                        c.dispose();
                    }
                }
                // The loader's real strip tables now replace the zero placeholders set before the
                // IFD was sized.
                pageFrame.setStripOffsets(pixelLoader.getStripOffsets());
                pageFrame.setStripByteCounts(pixelLoader.getStripByteCounts());
                pageFrame.setRowsPerStrip(pixelLoader.getStripTable().getRowsPerStrip());

                // Rows per strip, strip byte counts and strip offsets
                List<TiffDataType2> overrides = new List<>();
                overrides.addItem(pageFrame.getTag(278));
                overrides.addItem(pageFrame.getTag(279));
                overrides.addItem(pageFrame.getTag(273));

                // For old-style JPEG, the interchange offset is the pixel start and the length
                // runs to the end of the first strip. For example, offset 208, first strip at 300
                // and 5000 bytes give 92 + 5000 = 5092.
                if (pageFrame.getCompression() == 6) {
                    long offset1 = (pageOffset + ifdSize) & 0xFFFFFFFFL;
                    UnsignedIntArrayValue offsetTag = ObjectCasts.castTo(pageFrame.getTag(513), UnsignedIntArrayValue.class);
                    if (offsetTag != null && offsetTag.getValues() != null) {
                        offsetTag.getValues()[0] = offset1;
                    }
                    UnsignedIntArrayValue lengthTag = ObjectCasts.castTo(pageFrame.getTag(514), UnsignedIntArrayValue.class);
                    if (lengthTag != null && lengthTag.getValues() != null) {
                        lengthTag.getValues()[0] = ((pageFrame.getStripOffsets()[0] & 0xFFFFFFFFL) - (offset1 & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                                + (pageFrame.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }
                    overrides.addItem(offsetTag);
                    overrides.addItem(lengthTag);
                }

                // The patched entries replace their placeholders inside the builder, so the
                // written IFD carries the real strip and interchange values.
                ifdBuilder.replaceEntries((TiffDataType2[]) overrides.toArray(new TiffDataType2[0]));

                // The end of the strip data is passed to the IFD writer together with isPage.
                long startOffset = pixelLoader.getStripTable().getEndPosition();

                // Seek and write run under the writer's sync root so other users of the same
                // DataWriter cannot move the position between them.
                synchronized (file.getSyncRoot()) {
                    file.seek(pageOffset);
                    ifdBuilder.write(file, startOffset & 0xFFFFFFFFL, isPage);
                }
            } finally {
                // The loader and the copied directory are disposed even when writing fails.
                if (pixelLoader != null) {
                    pixelLoader.dispose();
                }
            }

        } finally {
            if (pageFrame != null) {
                pageFrame.dispose();
            }
        }
    }

    /**
     * Adapts raw image bytes to the PixelLoader. The pixel format travels in the clip path of the
     * graphics state.
     */
    private static class RawLoader implements FrameLoader {

        private final PixelLoader frame;
        private final GraphicsState2 format;

        public RawLoader(PixelLoader frame, GraphicsState2 format) {
            this.frame = frame;
            this.format = format;
        }

        @Override
        public final void load(Rectangle2 bounds, byte[] pixels, Point2 sourceOrigin, Point2 targetOrigin)
        {
            // Frame loads carry no layer state, so null is passed through.
            loadRaw(bounds.copy(), pixels, sourceOrigin.duplicate(), targetOrigin.duplicate(), null);
        }

        public final void loadRaw(Rectangle2 bounds, byte[] rawData, Point2 sourceOrigin, Point2 targetOrigin, LayerState layer) {
            // Both CMYK formats and 16-bit RGB reach the same writeRaw call; any other format
            // throws NotSupportedException.
            if (PixelFormat2.areEqual(format.getClipPath(), PixelFormat2.getCmyk()) || PixelFormat2.areEqual(format.getClipPath(), PixelFormat2.createCmyk5()))
                frame.writeRaw(bounds.copy(), rawData, format, sourceOrigin.duplicate(), targetOrigin.duplicate());
            else if (PixelFormat2.areEqual(format.getClipPath(), PixelFormat2.forRgb(16)))
                frame.writeRaw(bounds.copy(), rawData, format, sourceOrigin.duplicate(), targetOrigin.duplicate());
            else
                throw new NotSupportedException(StringHelper.format("PixelDataFormat {0} not supported the raw loader", new Object[]{format.getClipPath()}));
        }
    }
}
