/*
 * Holds one cropped bitmap slice with its position index along the stripe, plus a list for stripe
 * images.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging2;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

import java.util.ArrayList;
import java.util.List;

public class ImageSet {
    /**
     * Image.
     */
    public ByteBitmap2 image;
    /**
     * Index in stripe.
     */
    public int index = 0;
    /**
     * Stripe images.
     */
    public List<ByteBitmap2> images = new ArrayList<ByteBitmap2>();
}
