package com.belvovio.parser.internal.engine.graphics.render.internal.conversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.Cmyk32Converter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.Cmyk32ProfileConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.CmykProfileConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.ColorConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.GrayAlphaConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.GrayConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.IndexedConverter;
import com.belvovio.parser.internal.engine.graphics.render.internal.colorconverters.Rgb24Converter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageContext;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.engine.graphics.render.internal.jpeg.DecodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.image.BufferedImage;

/**
 * Converts decoded image data to the colors of the target image. The conversion can be parameterized
 * via <code>ConversionSettings</code>.
 *
 * @param <T> the type of image source
 */
public class ImageConverter<T extends ImageContext> {

    // Source frame.
    protected final T source;

    // Output receiver
    protected final ByteRenderer output;

    // Raster frame passed by the caller.
    protected final IRasterFrame colorModel;

    // Area of the decoded band in source coordinates.
    protected Rectangle2 sourceArea = new Rectangle2();

    // Area to be rendered.
    protected Rectangle2 destArea = new Rectangle2();

    // Target conversion settings; the source's settings are used when none are given.
    protected final ConversionSettings profile;

    // Target image passed to the color converters.
    private final BufferedImage image;

    // Decode options that may override the ICC profiles.
    private final DecodeOptions settings;

    // Whether the target settings use another color type than the source.
    protected final boolean differentColorSpace;

    /**
     * Initializes a new instance of the <code>ImageConverter</code> class.
     * @param source The source.
     * @param output The target image
     * @param profile The conversion configuration
     * @param colorModel The color model used to process data
     * @param context The rendering context
     * @param settings The conversion settings
     */
    ImageConverter(T source, ByteRenderer output, ConversionSettings profile, IRasterFrame colorModel, GraphicsState2 context, DecodeOptions settings, BufferedImage image) {
        this.source = source;
        this.output = output;
        this.colorModel = colorModel;
        this.settings = settings;
        this.image = image;
        // Falls back to the source settings when no target profile is given.
        this.profile = (profile != null) ? profile : this.source.getSource();
        // Only true when a target profile is given and its color type differs from the source's.
        this.differentColorSpace = (profile != null) && (this.source.getSource().getConverter().getColorType() != profile.getConverter().getColorType());
    }

    protected void writeData(byte[][] data) {
        destArea.copy().offset(-sourceArea.getX(), -sourceArea.getY());
        ColorModel2 profile1 = this.source.getSource().getConverter();
        // Rounds the MCU row count up to 8, then aligns it to a multiple of 8 times the
        // quantization selector.
        int quantSelector = IntMath.alignUp(TypeUtils.roundUp(
                this.source.getColorModel().getFrame().getMcuRows(),
                8), 8
                * this.source.getColorModel().getFrame().getQuantSelector());
        ColorConverter encoder = this.createEncoder(destArea.getWidth(), destArea.getHeight(), profile1);
        encoder.write(data, quantSelector);

        // Output is reported in destination coordinates, covering the area from its position to
        // its right and bottom edges.
        output.render(destArea.copy(), new byte[0], destArea.getPosition().copy(), new IntPoint(destArea.getRight(), destArea.getBottom()));
    }

    // Create color processor to writeData image to bitmap.
    private ColorConverter createEncoder(int width, int height, ColorModel2 profile) {
        // Color types 5 and 4 get ICC profile converters only when the target color space differs;
        // otherwise a plain converter is used.
        if (profile.getColorType() == 5) {
            if (this.differentColorSpace) {
                return new Cmyk32ProfileConverter(
                        width,
                        height,
                        new BaseStream(this.getSourceProfile()),
                        new BaseStream(this.getTargetProfile()),
                        image
                );
            }

            return new Cmyk32Converter(width, height, image);
        } else if (profile.getColorType() == 4) {
            if (this.differentColorSpace) {
                return new CmykProfileConverter(
                        width,
                        height,
                        new BaseStream(this.getSourceProfile()),
                        new BaseStream(this.getTargetProfile()),
                        image);
            }

            return new Cmyk32Converter(width, height, image);
        }

        if (profile.getColorType() == 1) {
            return new GrayConverter(width, height, image);
        }

        if (profile.getColorType() == 2) {
            return new GrayAlphaConverter(width, height, image);
        }

        if (profile.getColorType() == 0) {
            return new IndexedConverter(width, height, image);
        }

        if (profile.getColorType() == 3) {
            return new Rgb24Converter(width, height, image);
        }

        // Any color type outside 0 to 5 is rejected.
        throw new NotImplementedException2(StringUtils.format("Cannot perform conversion for {0} format.", new Object[]{profile}));
    }

    private AbstractStream getSourceProfile() {
        // An override is used only when present and default profiles are not requested; otherwise
        // a SWOP profile serves as the source.
        return ((this.settings.getSourceOverride() != null) && !this.settings.isDefaultProfile())
                ? this.settings.getSourceOverride().toStream() : IccProfiles.createSwopProfile().toStream();
    }

    private AbstractStream getTargetProfile() {
        // The target falls back to the default profile under the same rule as the source.
        return ((this.settings.getTargetOverride() != null) && !this.settings.isDefaultProfile())
                ? this.settings.getTargetOverride().toStream() : IccProfiles.createDefaultProfile().toStream();
    }
}
