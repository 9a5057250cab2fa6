/*
 * Fills a rectangle of TIFF image data from a bitmap. fill sets the region and the pixel array on
 * the inherited RegionCopier, runs BitmapHelper.copyPixels, and then has AreaProcessor walk the
 * full rectangle with this object.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.graphics.lib.internal.bitmap.BitmapHelper;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

class RasterWriter2 extends RegionCopier {
    public RasterWriter2(TiffImageData imageData) {
        super(imageData);
    }

    @Override
    public void fill(Rectangle2 rectangle, Bitmap2 bitmap, int[] pixels) {
        setRegion(rectangle.copy());
        setPixels(pixels);
        BitmapHelper.copyPixels(bitmap, pixels);
        AreaProcessor.processFullArea(rectangle.copy(), this);
    }
}
