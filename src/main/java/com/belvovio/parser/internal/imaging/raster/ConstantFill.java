/*
 * Paints each rectangle it visits with one colour: it builds an array holding width times height
 * copies of the colour and writes it over the rectangle in one writePixels call. A zero-area
 * rectangle gives an empty array.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.TiffImageData;

class ConstantFill implements Visitor {
    private final TiffImageData image;
    private final int color;

    ConstantFill(TiffImageData image, int color) {
        this.image = image;
        this.color = color;
    }

    public final void accept(Rectangle2 rectangle) {
        int count = rectangle.getHeight() * rectangle.getWidth();
        int[] pixels = new int[count];
        for (int i = 0; i < count; i++) {
            pixels[i] = this.color;
        }
        this.image.writePixels(rectangle.copy(), pixels);
    }
}
