/*
 * Adapts a ColorTransformer and its ColorStop options to ImageTransform. Whole images are passed
 * on with a format code detected from their bytes, and single colors are passed straight through.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageFilter;
import com.belvovio.parser.internal.chart.render.core.internal.ImageTransform;

final class ImageFilterAdapter extends ImageTransform {
    private ColorTransformer processor;
    private ColorStop options;

    ImageFilterAdapter(ColorTransformer processor, ColorStop options) {
        this.processor = processor;
        this.options = options;
    }

    @Override
    public final void processImage(ImageFilter filter) throws Exception {
        int format = GradientFormat.detectImageType(filter.getImageBytes());
        // The same options object serves both the image path and the color path.
        this.processor.transformImage(filter, format, this.options);
    }

    @Override
    public final Color2 process(Color2 color) {
        return this.processor.transformColor(color, this.options);
    }
}
