/*
 * Writes one page of raster pixels as a JPEG-style stream. renderPage wraps the output in a
 * DeflateStream and writes the start marker, then the resolution, JFIF, EXIF, XMP and comment
 * segments. For channel modes 3 and 4 it also writes ICC profile data and an Adobe marker. It then
 * picks one of three render routines by the density option and ends with the end marker. Each
 * routine clips the requested rectangle to the image bounds. It then either streams rows through
 * an InterlacedProcessor when bit depths match, or routes pixels through a ColorConverter built by
 * createFilter, with optional replace and tint wrappers.
 */
package com.belvovio.parser.internal.render.internal.page;

import com.belvovio.parser.internal.core.imaging.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.imaging.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamCleanup;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.colorconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.colorconvert.Utf32Encoder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegEncoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.PngEncoder;
import com.belvovio.parser.internal.jpeg4.AdobeMarker;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.FrameWriter;
import com.belvovio.parser.internal.jpeg4.IccProfile;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.jpeg4.PaletteData;
import com.belvovio.parser.internal.jpeg4.SampleRowDecoder;
import com.belvovio.parser.internal.jpeg4.ScanEncoder;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.quantization.QuantizationTables;
import com.belvovio.parser.internal.core.imaging.shared.internal.raster.ColorSink;
import com.belvovio.parser.internal.core.imaging.shared.internal.raster.FrameLoader;
import com.belvovio.parser.internal.core.imaging.shared.internal.raster.ImageTagSet;
import com.belvovio.parser.internal.core.imaging.shared.internal.sources.ImageStreamSource;
import com.belvovio.parser.internal.streams2.ColorReplacer;
import com.belvovio.parser.internal.streams2.ColorTintFilter;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.InterlacedProcessor;
import com.belvovio.parser.internal.streams2.InterlacedRasterProcessor;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.RefCountedStream;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.core.imaging.shared.ms.System.StringHelper;

/**
 * Has no instance state: every member is static, so nothing is shared between calls except the
 * process-wide ImageStreamCache and ColorTables settings.
 */
public class PageRenderer {

    /**
     * options and sourceRect must be non-null because both are used without checks; jhdr may be
     * null and is created on demand when a resolution must go into a JFIF header. When ifds is
     * given, the resolution is written there and jhdr is left unchanged.
     */
    public static void renderPage(RasterImage2 pixelSource, SeekableStream output, JfifHeader jhdr, TiffHeaderWriter ifds, XmpDocument xmp, JpegEncoderOptions options, Rectangle2 sourceRect) {
        // The wrapper is released in the finally block, so it is freed even when a render routine
        // or a marker write throws.
        DeflateStream outputStream = new DeflateStream(output);
        try{
            JpegImage2.writeSoiMarker(outputStream);
            if (options.getResolution() != null) {
                if (ifds != null) {
                    // The resolution goes into the EXIF IFD as a whole-number rational over 1, so
                    // 300.0 per axis becomes 300/1.
                    ifds.setXResolution(new Rational(ObjectCasts.toUInt32(Double.valueOf(options.getResolution().getX()), 14), 1L));
                    ifds.setYResolution(new Rational(ObjectCasts.toUInt32(Double.valueOf(options.getResolution().getY()), 14), 1L));
                    // In the TIFF/EXIF ResolutionUnit tag, the value 2 means inches, which matches
                    // the per-axis resolutions set above.
                    ifds.setResolutionUnit(2);
                } else {
                    // A JFIF header carries the density only when no IFD writer was supplied, so
                    // the resolution is never written to both places.
                    if (jhdr == null) {
                        jhdr = new JfifHeader();
                    }

                    jhdr.setXDensity(ObjectCasts.toShort(Double.valueOf(options.getResolution().getX()), 14));
                    jhdr.setYDensity(ObjectCasts.toShort(Double.valueOf(options.getResolution().getY()), 14));
                }
            }

            // Segment order after SOI is JFIF, EXIF, XMP, then comment, which keeps the JFIF APP0
            // segment directly after the start marker.
            if (jhdr != null) {
                JfifHeader.write(jhdr, outputStream);
            }

            JpegImage2.writeExifSegment(outputStream, ifds);
            JpegImage2.writeXmpSegment(outputStream, xmp);
            if (options != null) {
                // A comment segment is written only for a non-empty tag; a null or empty tag
                // writes nothing.
                if (!StringHelper.isNullOrEmpty(options.getTag())) {
                    JpegImage2.writeCommentSegment(outputStream, options.getTag());
                }
            }

            if (options.getChannels() == 2) {
            }

            if (options.getChannels() == 3) {
                // The profile to cache is the secondary table's stream if one is set, otherwise a
                // freshly created RSWOP profile.
                SeekableStream profile = options.getSecondaryTable() != null ? options.getSecondaryTable().getStream() : IccProfiles.createRswopProfile().getStream();
                // The cached entry is released in the inner finally whatever happens inside, and
                // its lock makes other users of the same cached stream wait while the ICC data and
                // marker are written.
                RefCountedStream cachedProfile = ImageStreamCache.getInstance().getOrCreate(profile);
                try {
                    synchronized (cachedProfile.getLock()) {
                        SeekableStream iccProfileStream;
                        if (options.getSecondaryTable() != null) {
                            iccProfileStream = options.getSecondaryTable().getStream();
                        } else {
                            // Without a secondary table, the ICC data comes from the source JPEG's
                            // preview stream. A source that is not a JpegImage2, or one with no
                            // preview, falls back to the RSWOP profile.
                            JpegImage2 sourceJpeg = ObjectCasts.castTo(pixelSource, JpegImage2.class);
                            iccProfileStream = sourceJpeg != null && sourceJpeg.getPreview() != null ? sourceJpeg.getPreview().getStream() : IccProfiles.createRswopProfile().getStream();
                        }

                        // ICC chunks and the Adobe marker go straight to output, not through the
                        // DeflateStream wrapper used for the other segments.
                        IccProfile.writeIccChunks(iccProfileStream, output);
                        AdobeMarker marker = new AdobeMarker();
                        marker.setVersion(100);
                        marker.setFlags0(0);
                        marker.setFlags1(0);
                        // In the Adobe APP14 marker, transform 2 declares YCCK-coded data; the
                        // four-channel branch below uses 0, meaning no colour transform.
                        marker.setTransform((byte) 2);
                        AdobeMarker.writeAdobeMarker(output, marker);
                        // Mutates the caller's options: the chosen profile becomes the source,
                        // which renderDirect later reads as its palette. An sRGB profile is filled
                        // in as the primary table only when none was set.
                        options.setSource(new ImageStreamSource(iccProfileStream));
                        if (options.getPrimaryTable() == null) {
                            options.setPrimaryTable(IccProfiles.createSrgbProfile());
                        }
                    }
                } finally {
                    ImageStreamCache.getInstance().release(cachedProfile);
                }
            } else if (options.getChannels() == 4) {
                AdobeMarker marker = new AdobeMarker();
                marker.setVersion(100);
                marker.setFlags0(0);
                marker.setFlags1(0);
                marker.setTransform((byte) 0);
                AdobeMarker.writeAdobeMarker(output, marker);
            }

            // Density values 0 and 1 share the multi-pass routine. Any value outside 0 to 3 throws
            // before the end marker is written, and the wrapper is still released.
            switch (options.getDensity()) {
                case 0:
                case 1:
                    renderPlain(pixelSource, options, outputStream, sourceRect.copy());
                    break;
                case 2:
                    renderClipped(pixelSource, options, outputStream, sourceRect.copy());
                    break;
                case 3:
                    renderDirect(pixelSource, options, outputStream, sourceRect.copy());
                    break;
                default:
                    throw new ArgumentException();
            }

            // The end marker is reached only after the chosen routine returns normally.
            JpegImage2.writeEoiMarker(outputStream);

        } finally {
            StreamCleanup.release(outputStream);
        }

    }

    /**
     * Runs encoding passes in a loop. After each pass, the mode reported by
     * ScanEncoder.getNextMode decides what to keep and whether to run again: mode 2 keeps the scan
     * quantization tables and moves to 0 or 1; mode 0 keeps the encoder's tables and moves to 1;
     * mode 1 ends the loop. For example, if the first pass reports 2 and high precision is not
     * needed, the next pass runs as mode 1 with sd set.
     */
    private static void renderPlain(RasterImage2 pixelSource, JpegEncoderOptions options, DeflateStream outputStream, Rectangle2 sourceRect) {
        GraphicsState2 state = new GraphicsState2();
        // Masking with 255 keeps only the low byte of the sample depth, so 264 would become 8 and
        // a negative byte -1 would become 255.
        PixelFormat2 pixelFormat = JpegImage2.toPixelFormat(options.getChannels(), options.getSampleDepth() & 255);
        // The encoders see a rectangle at the origin with the requested size, so output
        // coordinates are page-relative even when sourceRect is offset.
        Rectangle2 bounds = new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight());
        // specificTables and sd are carried across iterations so that a later pass is built from
        // the tables captured by an earlier one.
        List specificTables = null;
        QuantizationTables sd = null;
        int pass = 2;
        // The converter is created on the first slow-path pass only and is retargeted to each new
        // ScanEncoder afterwards; the outer finally finishes it once, after all passes.
        ColorConverter converter = null;
        boolean hasRemaining = true;

        try {
            // Repeats encoding passes until the encoder reports the last one.
            while (hasRemaining) {
                JpegEncoder jpegEncoder = new JpegEncoder(bounds.copy(), options, outputStream, pixelFormat, pass, specificTables);

                try {
                    ScanEncoder encoder = new ScanEncoder(outputStream, options, bounds.copy(), pixelFormat, jpegEncoder, pass, sd);
                    state.setClipPath(pixelFormat);
                    // For bounds 0,0,100,100 and a request of 50,50,100,100 the scan is the 50x50
                    // area at 50,50. An empty overlap skips pixel transfer, but the encoder is
                    // still finished and the pass logic still runs.
                    Rectangle2 scanRect = Rectangle2.intersect(pixelSource.getBounds().copy(), sourceRect.copy()).copy();
                    if (scanRect.getWidth() > 0 && scanRect.getHeight() > 0) {
                        // The row-copy path is taken only when the source allows direct copy and
                        // the target format's bits per pixel equal the source colour space's;
                        // otherwise pixels go through a converter.
                        if (pixelSource.isDirectCopyAllowed() && state.getClipPath().getBitsPerPixel() == pixelSource.createColorSpace().getBitsPerPixel()) {
                            state.setBrush((ImageTagSet) null);
                            state.setPen(pixelSource.getWriteTarget());
                            state.setStrokeWidth(pixelSource.getWidth());
                            state.setPixelSource(pixelSource.getPixelSource());
                            // The flags value is the requested width times the channel count, so
                            // 640 pixels with 3 channels gives 1920.
                            state.setFlags(sourceRect.getWidth() * state.getClipPath().getChannelCount());
                            InterlacedProcessor target = new InterlacedProcessor(pixelSource, state, sourceRect.copy(), encoder);

                            try {
                                // The clipped rectangle serves as both the source and the
                                // destination region.
                                pixelSource.processRegion(scanRect.copy(), scanRect.copy(), state, target);
                            } finally {
                                if (target != null) {
                                    target.dispose();
                                }

                            }
                        } else {
                            if (converter == null) {
                                converter = createFilter(encoder, pixelSource, options);
                            } else {
                                converter.setTransform(encoder);
                            }

                            InterlacedRasterProcessor target = new InterlacedRasterProcessor(pixelSource, sourceRect.copy(), converter, pixelSource.getProcessingOptions());

                            try {
                                ColorSink lti = target;
                                // Unlike the other two routines, this one wraps with a
                                // ColorReplacer whenever the source is locked, without checking
                                // isParallelWrite.
                                if (pixelSource.isLocked()) {
                                    lti = new ColorReplacer(pixelSource.getPixelFormat().getRgbIndexed8Bpp(), pixelSource.getTargetFormat().getRgbIndexed8Bpp(), lti);
                                }

                                // The tint filter, when added, wraps any replacer, so it is the
                                // outermost sink passed to writePixels.
                                if (pixelSource.isPremultiplied() && options.isEnabled()) {
                                    lti = new ColorTintFilter(Color2.getDefaultColor().getValue(), lti);
                                }

                                pixelSource.writePixels(scanRect.copy(), lti);
                            } finally {
                                if (target != null) {
                                    target.dispose();
                                }

                            }
                        }
                    }

                    if (encoder != null) {
                        // The pass's output is finished before its mode is read, and that mode,
                        // not the loop's starting value, drives the branch below.
                        encoder.finish(true);
                        pass = encoder.getNextMode();
                    }

                    if (pass == 2) {
                        sd = encoder.getQuantTables();
                        pass = JpegEncoder.needsHighPrecision(options) ? 0 : 1;
                    } else if (pass == 0) {
                        // The tables are read here, before the finally block disposes this pass's
                        // JpegEncoder.
                        specificTables = jpegEncoder.getQuantizationTables();
                        pass = 1;
                    } else if (pass == 1) {
                        hasRemaining = false;
                    }

                } finally {
                    // A new JpegEncoder is built and disposed on every iteration; only the
                    // captured tables outlive it.
                    if (jpegEncoder != null) {
                        jpegEncoder.dispose();
                    }

                }
            }
        } finally {
            if (converter != null) {
                converter.finish();
            }

        }
    }

    /**
     * Makes a single pass with a lossless pixel format, sending rows through a SampleRowDecoder
     * backed by a PngEncoder, which is disposed in the outer finally.
     */
    private static void renderClipped(RasterImage2 pixelSource, JpegEncoderOptions options, DeflateStream outputStream, Rectangle2 sourceRect) {
        GraphicsState2 state = new GraphicsState2();
        PixelFormat2 pixelFormat = JpegImage2.toLosslessPixelFormat(options.getChannels(), options.getSampleDepth());
        Rectangle2 bounds = new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight());
        PngEncoder pngEncoder = new PngEncoder(bounds.copy(), options, outputStream);

        try {
            SampleRowDecoder encoder = new SampleRowDecoder(outputStream, pixelFormat, pngEncoder);
            state.setClipPath(pixelFormat);
            Rectangle2 scanRect = Rectangle2.intersect(pixelSource.getBounds().copy(), sourceRect.copy()).copy();
            if (scanRect.getWidth() > 0 && scanRect.getHeight() > 0) {
                if (pixelSource.isDirectCopyAllowed() && state.getClipPath().getBitsPerPixel() == pixelSource.createColorSpace().getBitsPerPixel()) {
                    state.setBrush((ImageTagSet) null);
                    state.setPen(pixelSource.getWriteTarget());
                    state.setStrokeWidth(pixelSource.getWidth());
                    state.setPixelSource(pixelSource.getPixelSource());
                    state.setFlags(sourceRect.getWidth() * state.getClipPath().getChannelCount());
                    InterlacedProcessor target = new InterlacedProcessor(pixelSource, state, sourceRect.copy(), encoder);

                    try {
                        pixelSource.processRegion(scanRect.copy(), scanRect.copy(), state, target);
                    } finally {
                        if (target != null) {
                            target.dispose();
                        }

                    }
                } else {
                    // The converter is local to this call and is finished in the finally block
                    // after the raster processor is disposed.
                    ColorConverter converter = createFilter(encoder, pixelSource, options);
                    InterlacedRasterProcessor target = new InterlacedRasterProcessor(pixelSource, sourceRect.copy(), converter, pixelSource.getProcessingOptions());

                    try {
                        ColorSink lti = target;
                        // A replacer is added only when the source is both locked and writes in
                        // parallel.
                        if (pixelSource.isLocked() && pixelSource.isParallelWrite()) {
                            lti = new ColorReplacer(pixelSource.getPixelFormat().getRgbIndexed8Bpp(), pixelSource.getTargetFormat().getRgbIndexed8Bpp(), lti);
                        }

                        if (pixelSource.isPremultiplied() && options.isEnabled()) {
                            lti = new ColorTintFilter(Color2.getDefaultColor().getValue(), lti);
                        }

                        pixelSource.writePixels(scanRect.copy(), lti);
                    } finally {
                        if (target != null) {
                            target.dispose();
                        }

                        if (converter != null) {
                            converter.finish();
                        }

                    }
                }
            }
        } finally {
            if (pngEncoder != null) {
                pngEncoder.dispose();
            }

        }
    }

    /**
     * Builds a palette sized to the clipped scan area and writes frames through a FrameWriter;
     * unlike the other routines, it has no encoder to dispose.
     */
    private static void renderDirect(RasterImage2 pixelSource, JpegEncoderOptions options, DeflateStream outputStream, Rectangle2 sourceRect) {
        PixelFormat2 pixelFormat = JpegImage2.toJpegLsPixelFormat(options.getChannels(), options.getSampleDepth());

        // The intersection is computed first so that the palette's width and height match the
        // region actually written.
        Rectangle2 scanRect = Rectangle2.intersect(pixelSource.getBounds().copy(), sourceRect.copy()).copy();

        PaletteData palette = new PaletteData();
        palette.setWidth(scanRect.getWidth());
        palette.setHeight(scanRect.getHeight());
        // Depth, offset, palette source and stride come straight from options; the palette source
        // may be the ICC stream set by renderPage in mode 3.
        palette.setDepth(options.getOffset());
        palette.setOffset(options.getLimit());
        palette.setPalette(options.getSource());
        palette.setStride(options.getSampleDepth() & 255);
        palette.setCapacity(pixelFormat.getChannelCount());

        byte[] colors = options.getBuffer();
        byte[] alphas = options.getAuxBuffer();
        // Both arrays hold one entry per channel of the pixel format.
        byte[] colorsData = new byte[palette.getCapacity()];
        byte[] alphasData = new byte[palette.getCapacity()];
        for (int i = 0; i < palette.getCapacity(); i++)

        {
            // A missing buffer defaults each channel to 1, so three channels with no colour buffer
            // give 1,1,1. A supplied buffer must have at least as many entries as there are
            // channels.
            colorsData[i] = colors == null ? (byte) 1 : colors[i];
            alphasData[i] = alphas == null ? (byte) 1 : alphas[i];
        }
        palette.setColors(colorsData);
        palette.setAlphas(alphasData);
        // The palette is quantized before the FrameWriter is constructed from it.
        palette.quantize();
        FrameWriter writer = new FrameWriter(outputStream, palette);
        GraphicsState2 state = new GraphicsState2();
        state.setClipPath(pixelFormat);

        // An empty overlap writes no pixels, though the palette and writer have already been
        // built.
        if (scanRect.getWidth() > 0 && scanRect.getHeight() > 0) {
            if (pixelSource.isDirectCopyAllowed() && state.getClipPath().getBitsPerPixel() == pixelSource.createColorSpace().getBitsPerPixel()) {
                state.setBrush((ImageTagSet) null);
                state.setPen(pixelSource.getWriteTarget());
                state.setStrokeWidth(pixelSource.getWidth());
                state.setPixelSource(pixelSource.getPixelSource());
                state.setFlags(sourceRect.getWidth() * state.getClipPath().getChannelCount());
                InterlacedProcessor target = new InterlacedProcessor(pixelSource, state, sourceRect.copy(), writer);

                try {
                    pixelSource.processRegion(scanRect.copy(), scanRect.copy(), state, target);
                } finally {
                    if (target != null) {
                        target.dispose();
                    }

                }
            } else {
                ColorConverter converter = createFilter(writer, pixelSource, options);
                InterlacedRasterProcessor target = new InterlacedRasterProcessor(pixelSource, sourceRect.copy(), converter, pixelSource.getProcessingOptions());

                try {
                    ColorSink lti = target;
                    if (pixelSource.isLocked() && pixelSource.isParallelWrite()) {
                        lti = new ColorReplacer(pixelSource.getPixelFormat().getRgbIndexed8Bpp(), pixelSource.getTargetFormat().getRgbIndexed8Bpp(), lti);
                    }

                    if (pixelSource.isPremultiplied() && options.isEnabled()) {
                        lti = new ColorTintFilter(Color2.getDefaultColor().getValue(), lti);
                    }

                    pixelSource.writePixels(scanRect.copy(), lti);
                } finally {
                    if (target != null) {
                        target.dispose();
                    }

                    if (converter != null) {
                        converter.finish();
                    }

                }
            }
        }
    }

    private static ColorConverter createFilter(FrameLoader sink, RasterImage2 pixelSource, JpegEncoderOptions options) {
        // Only a JpegImage2 source can choose a special conversion; any other RasterImage2 gets
        // a converter built from the options. The options returned by releaseSource choose the
        // conversion.
        JpegImage2 sourceJpeg = pixelSource instanceof JpegImage2 ? (JpegImage2) pixelSource : null;
        // releaseSource is called once in each check, so when the first check fails it is called a
        // second time for the CMYK check.
        if (sourceJpeg != null && isGrayscaleMode(sourceJpeg.releaseSource()))
         {
            // Channel mode 2 on a JPEG source, with colour tables enabled, selects the Cmyk pixel
            // format; mode 3 selects Ycck.
            return new Utf32Encoder(sink, PixelFormat2.getCmyk());
        } else if (sourceJpeg != null && isCmykMode(sourceJpeg.releaseSource())) {
            return new Utf32Encoder(sink, PixelFormat2.getYcck());
        } else {
            return ColorConverter.create(sink, options);
        }
    }

    /**
     * Returns true only when the global colour-table switch is on and the channel mode is exactly
     * 2.
     */
    public static boolean isGrayscaleMode(JpegEncoderOptions options) {
        return ColorTables.isEnabled() && options.getChannels() == 2;
    }

    /**
     * Returns true only when the global colour-table switch is on and the channel mode is exactly
     * 3.
     */
    public static boolean isCmykMode(JpegEncoderOptions options) {
        return ColorTables.isEnabled() && options.getChannels() == 3;
    }
}
