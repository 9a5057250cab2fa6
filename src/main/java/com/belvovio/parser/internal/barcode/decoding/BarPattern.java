/*
 * Holds a bitmap together with an array of widths; the constructor stores both references as
 * given.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public class BarPattern {
    public ByteBitmap2 bitmap;
    public int[] widths;

    public BarPattern(ByteBitmap2 bm, int[] w) {
        bitmap = bm;
        widths = w;
    }	
}
