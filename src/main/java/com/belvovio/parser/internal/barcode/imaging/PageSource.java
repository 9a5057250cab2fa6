/*
 * Abstracts a multi-page image that reports its page count, size and per-page transforms, and
 * produces per-page images in several forms. Each form is selected by an ImageFilterMode and a
 * strict flag.
 */
package com.belvovio.parser.internal.barcode.imaging;

import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.external.library.barcode.internal.bitmap.ByteBitmap;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Size;
import com.belvovio.parser.internal.external.library.barcode.internal.entities.Entity;

public interface PageSource {
    int getPageCount();

    Size getSize();

    PageTransform getPage(int pageIndex);

    /**
     * ImageTypePlanner calls this with a threshold of 0 and strict set to false, ignoring the
     * result.
     */
    Entity getEntity(int pageIndex, ImageFilterMode type, int threshold, boolean strict);

    ByteBitmap getBitmap(int pageIndex, ImageFilterMode type, boolean strict);

    int[] getValues(int pageIndex, ImageFilterMode type, boolean strict);

    ArgbGrid getGrid(int pageIndex, ImageFilterMode type, boolean strict);
}
