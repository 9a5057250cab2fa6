package com.belvovio.parser.internal.engine.graphics.render.internal.conversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.engine.graphics.render.internal.jpeg.DecodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.image.BufferedImage;

/**
 * Reads the requested area through a <code>PixelDecoder</code> and writes the decoded pixels to the target image.
 *
 * @see PixelDecoder
 */
public class DirectImageConverter extends ImageConverter<PixelDecoder> implements Visitor {

    /**
     * Initializes a new instance of the <code>DirectImageConverter</code> class.
     * @param source The source.
     * @param output The output
     * @param profile The target profile
     * @param colorModel The color model used to process the data
     * @param context The rendering context
     * @param settings The conversion settings
     */
    public DirectImageConverter(PixelDecoder source, ByteRenderer output, ConversionSettings profile, IRasterFrame colorModel, GraphicsState2 context, DecodeOptions settings, BufferedImage image) {
        super(source, output, profile, colorModel, context, settings, image);
    }

    // Visitor method.
    public final void accept(Rectangle2 bounds) {
        // Refuse areas whose pixels exceed the configured memory limit.
        if ((MemoryUtil.getMaxBytes() > 0) && (((long) bounds.getWidth() * bounds.getHeight()) * TypeUtils.sizeOf(9)) > MemoryUtil.getMaxBytes()) {
            throw new OutOfMemoryException2();
        }

        // The scan is reset so each area is read from a fresh scan state.
        this.source.getColorModel().getScan().reset();

        this.source.readPixels(this.source.getColorModel().getScan(), bounds.copy());

        this.writeData(this.source.getPixels());
    }
}
