/*
 * Converts image rectangles for a ScanDecoder, acting as a Visitor whose accept is called with
 * each rectangle. accept first refuses rectangles whose estimated size is over the memory limit.
 * It then drives the shared AccumulatingPixelWriter instance and passes that writer's output to
 * the inherited writeData.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.conversion;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.b.internal.options.ScanOptions;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.callbacks.CLSCompliant;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.c.a.b.internal.imaging.DataBarLimitedSettings;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.image.BufferedImage;

public class ImageScanner extends ImageConverter<ScanDecoder> implements Visitor {
    public ImageScanner(ScanDecoder scanDecoder, CLSCompliant clsCompliant, ConversionSettings conversionSettings,
                        IRasterFrame rasterFrame, DataBarLimitedSettings dataBarLimitedSettings,
                        ScanOptions scanOptions, BufferedImage bufferedImage) {
        // All arguments go unchanged to ImageConverter.
        super(scanDecoder, clsCompliant, conversionSettings, rasterFrame, dataBarLimitedSettings, scanOptions, bufferedImage);
    }

    public final void accept(Rectangle2 rectangle) {
        // The check runs only when getMaxBytes is positive, so zero or less turns it off. The cast
        // makes the width times height product long before it is multiplied by
        // TypeUtils.sizeOf(9). A large rectangle such as 4000 by 3000, which is 12,000,000
        // elements, is therefore measured without int overflow and rejected before any pixel work.
        if (MemoryUtil.getMaxBytes() > 0 && (long) rectangle.getWidth() * rectangle.getHeight() * TypeUtils.sizeOf(9) > MemoryUtil.getMaxBytes())
            throw new OutOfMemoryException2();
        // The shared context is flushed first, then this rectangle's region is accumulated into
        // it, and only after both steps is the writer's output handed to writeData.
        AccumulatingPixelWriter.getInstance().getContext().flush();
        AccumulatingPixelWriter.accumulate(AccumulatingPixelWriter.getInstance().getContext(), rectangle.getRegion());
        writeData(AccumulatingPixelWriter.getOutput());
    }
}
