/*
 * Decodes rectangular image regions on request and renders their bytes, converting colour when
 * asked. Each accept call checks an optional memory limit, rewinds the decoder input and decodes
 * the region. It then runs the pixels through a RegionDecoder built by createTransform and hands
 * the result to the renderer at the region's position. createTransform uses PlanarCopy when no
 * conversion is needed. Otherwise the source colour type picks either one of two converters wired
 * with profile streams or a converter from ConverterRegistry. profileData, set in the constructor,
 * goes to every converter's initialize.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.pixelconvert2.CmykImageConverter;
import com.belvovio.parser.internal.pixelconvert2.ColorConverter;
import com.belvovio.parser.internal.pixelconvert2.ConverterRegistry;
import com.belvovio.parser.internal.pixelconvert2.InvertedCmykToRgbConverter;
import com.belvovio.parser.internal.pixelconvert2.PlanarCopy;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.Visitor;

/**
 * Region Processor for Jpeg Decoding.
 */
public class TileProcessor implements Visitor {
    private final PixelDecoder decodeRegion;
    private final ByteRenderer output;
    private final IRasterFrame sampleInfo;
    private final ConversionSettings format;
    /**
     * True only when a target format was given and its colour type differs from the decoder's; it
     * chooses between conversion and a plain copy.
     */
    private final boolean converting;
    /**
     * Stays null when no profile is passed to the constructor.
     */
    private Object profileData;

    public TileProcessor(PixelDecoder settings, ByteRenderer output, ConversionSettings format, IRasterFrame sampleInfo,
                         GraphicsState2 profile) {
        this.decodeRegion = settings;
        this.output = output;
        this.sampleInfo = sampleInfo;
        if (format == null) {
            // Without a target format, the decoder's own settings are used and no conversion
            // happens.
            this.format = this.decodeRegion.getSettings();
            converting = false;
        } else {
            this.format = format;
            converting = this.decodeRegion.getSettings().getColorModel().getColorType() != format
                    .getColorModel().getColorType();
        }

        if (profile != null) {
            setProfile(profile);
        }
    }

    @Override
    public final void accept(Rectangle2 region) {
        // A limit of 0 or less disables the check.
        if (MemoryUtil.getMaxBytes() > 0) {
            // The first factor is widened to long, so a 50000 by 50000 region yields 2,500,000,000
            // times the size without int overflow.
            long maxSize = (long) region.getWidth() * region.getHeight()
                    * TypeUtils.sizeOf(9);
            if (maxSize > MemoryUtil.getMaxBytes()) {
                throw new OutOfMemoryException2();
            }

        }

        // Rewinding first means each region is read from the start of the input, not from where
        // the previous call stopped.
        this.decodeRegion.getContext().getInput().reset();
        decodeRegion.readPixels(decodeRegion.getContext().getInput(), region.copy());
        // Source and target are the same rectangle here, so the offset rectangle built below
        // starts at 0,0 with the region's size.
        applyTransform(decodeRegion.getPixels(), region.copy(), region.copy());
    }


    private void applyTransform(byte[][] rows, Rectangle2 source,
                                Rectangle2 target) {
        // Shifting source by target's top-left gives source's position relative to target.
        Rectangle2 offsetRect = source.copy();
        offsetRect.offset(-target.getLeft(),
                -target.getTop());
        byte[] transformed = createTransform(source.copy(), target.copy())
                .decodeRegion(rows, offsetRect.copy());
        // The area of the source size is passed with its x and y as the render position.
        output.render(source.copy(), transformed, source.getSize()
                .getArea(), new IntPoint(source.getX(), source.getY()));
    }

    private RegionDecoder createTransform(Rectangle2 source,
                                          Rectangle2 target) {
        Rectangle2 offsetRect = source.copy();
        offsetRect.offset(-target.getLeft(),
                -target.getTop());

        ColorConverter converter;
        ColorModel2 sourceModel = decodeRegion.getSettings().getColorModel();
        ColorModel2 targetModel = format.getColorModel();
        // Describes the decoded pixels with 8 bits per channel, whatever depth the source model
        // declares.
        int[] samples = new int[sourceModel.getChannelCount()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 8;
        }

        ColorModel2 converted = new ColorModel2(samples, sourceModel.getColorType(),
                sourceModel.getName());
        // Input row size in bytes: 100 pixels wide with 3 channels gives 300.
        int sourceRowSize = target.getWidth() * converted.getChannelCount();

        // Output row size uses the target channel count: 100 pixels with 4 target channels gives
        // 400.
        int rowSize = offsetRect.getWidth()
                * targetModel.getChannelCount();
        byte[] buffer = new byte[source.getWidth() * source.getHeight()
                * targetModel.getChannelCount()];

        if (converting) {

            // When converting, colour types 4 and 5 each get a dedicated converter wired with two
            // profile streams; any other type goes to ConverterRegistry.
            if (converted.getColorType() == 4) {
                // The frame's own palette stream is used only when present and the frame is not
                // visible; otherwise a SWOP profile is created.
                AbstractStream palette = sampleInfo.getPalette() != null
                        && !sampleInfo.isVisible()
                        ? sampleInfo.getPalette().openStream()
                        : IccProfiles
                        .createSwopProfile().openStream();

                // The same rule applies to the second profile, falling back to the default
                // profile.
                AbstractStream buf = sampleInfo.getBuffer() != null
                        && !sampleInfo.isVisible()
                        ? sampleInfo.getBuffer().openStream()
                        : IccProfiles.createDefaultProfile()
                        .openStream();
                BaseStream iccProfile = new BaseStream(
                        palette);
                BaseStream oustgiProfile = new BaseStream(buf);
                // The finally block passes both streams to disposeImageStream on every exit,
                // including the normal return after the decoder is built.
                try {
                    InvertedCmykToRgbConverter c = new InvertedCmykToRgbConverter();
                    c.initialize(target.getWidth(), target.getHeight(), sourceRowSize, null, converted,
                            offsetRect.copy(), null, targetModel, rowSize, 0, null,
                            null, 0, profileData);

                    c.setProfiles(iccProfile, oustgiProfile,
                            false, false);
                    return new RegionDecoder(c, targetModel
                            .getChannelCount(), target.getWidth());
                } finally {
                    StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.disposeImageStream(iccProfile);
                    cache.disposeImageStream(oustgiProfile);
                }

            } else if (converted.getColorType() == 5) {
                // Same profile selection as the type 4 branch; only the converter class differs.
                AbstractStream palette = sampleInfo.getPalette() != null
                        && !sampleInfo.isVisible()
                        ? sampleInfo.getPalette().openStream()
                        : IccProfiles
                        .createSwopProfile().openStream();

                AbstractStream buf = sampleInfo.getBuffer() != null
                        && !sampleInfo.isVisible()
                        ? sampleInfo.getBuffer().openStream()
                        : IccProfiles.createDefaultProfile()
                        .openStream();

                BaseStream iccProfile = new BaseStream(
                        palette);
                BaseStream oustgiProfile = new BaseStream(buf);
                try {
                    CmykImageConverter c = new CmykImageConverter();
                    c.initialize(target.getWidth(), target.getHeight(), sourceRowSize, null, converted,
                            offsetRect.copy(), null, targetModel, rowSize, 0, null,
                            null, 0, profileData);

                    c.setProfiles(iccProfile, oustgiProfile,
                            false, false);
                    return new RegionDecoder(c, targetModel
                            .getChannelCount(), target.getWidth());
                } finally {
                    StreamCache cache = (StreamCache) StreamCache.getInstance();
                    cache.disposeImageStream(iccProfile);
                    cache.disposeImageStream(oustgiProfile);
                }

            } else {
                // ConverterRegistry also receives the target format's getTarget value, which the
                // other branches replace with null.
                converter = ConverterRegistry.convert(target.getWidth(),
                        target.getHeight(), sourceRowSize, null, converted,
                        offsetRect.copy(), this.format.getTarget(), targetModel,
                        rowSize, 0, null, null, 0, profileData);
                return new RegionDecoder(converter, targetModel.getChannelCount(),
                        target.getWidth());
            }


        } else {
            // No conversion: PlanarCopy is set up with the same sizes and rectangles.
            converter = new PlanarCopy();
            converter.initialize(target.getWidth(), target.getHeight(), sourceRowSize, null, converted,
                    offsetRect.copy(), null, targetModel, rowSize, 0, null,
                    null, 0, profileData);

            return new RegionDecoder(converter, targetModel.getChannelCount(),
                    target.getWidth());
        }
    }

    /**
     * Keeps only the profile's value; the GraphicsState2 itself is not stored.
     */
    private void setProfile(GraphicsState2 profile) {
        profileData = profile.getValue();
    }


}
