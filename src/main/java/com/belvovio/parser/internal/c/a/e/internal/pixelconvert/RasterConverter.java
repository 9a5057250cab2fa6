/*
 * Base for converters that read decoded rows from an ImageSource and write them into a
 * BufferedImage. The default render decodes each row into one reused int array of packed ARGB
 * values and stores it with setRGB. Subclasses that write bytes directly override render and
 * decodeRowToImage instead.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;
import com.belvovio.parser.internal.lib.imaging.runtime.system.exceptions.NotImplementedException;

import java.awt.image.BufferedImage;

public abstract class RasterConverter {
    protected ImageSource source;

    protected BufferedImage image;

    protected RasterConverter(ImageSource source, BufferedImage image) {
        this.source = source;
        this.image = image;
    }

    public void render() {

        int width = source.info.width;
        int height = source.info.height;
    	
        // One width-long array serves every row, so decodeRow must overwrite all of its entries
        // each time.
        int[] rgbPixels = new int[source.info.width];

        for(int y = 0; y < height; y++) {
            DecodedRow row = source.getRow(y);
            decodeRow(row, rgbPixels);
            // With a height of 1, the scansize argument never affects indexing, so passing 1 is
            // harmless.
            image.setRGB(0, y, width, 1, rgbPixels, 0, 1);
        }
    }

    protected abstract void decodeRow(DecodedRow row, int [] pixels);

    protected void decodeRowToImage(DecodedRow row, BufferedImage image){
        // Any subclass that calls this without overriding it gets NotImplementedException.
        throw new NotImplementedException();
    }
}
