/*
 * Plain holder for one rendered region: pixel bytes, native handle, region index, size and row
 * stride, filled by PageCache.renderPage.
 */
package com.belvovio.parser.internal.barcode.imaging;

import com.belvovio.parser.internal.c.a.ms.System.Drawing.Size;

public class PageBitmap {
    public byte[] data;
    public int handle;
    public int pageIndex;
    public Size size = new Size();
    public int stride;
}
