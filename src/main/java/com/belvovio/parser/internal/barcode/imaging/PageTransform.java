/*
 * Carries the page size, resolution and clip box of one region. It maps result points from region
 * coordinates back to page coordinates by adding the clip box's left and top.
 */
package com.belvovio.parser.internal.barcode.imaging;

import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Rectangle;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Size;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.SizeF;

import java.util.List;

public class PageTransform {
    public Rectangle clipBox = new Rectangle();
    public int pageIndex;
    public SizeF resolution = new SizeF();
    public Size size = new Size();
    public int regionCount;

    public final void remapPage(BarcodeResult page) {
        for (int i = 0; i < page.bounds.size(); ++i) {
            // Each bound is replaced in place with a shifted copy.
            page.bounds.set(i, this.offsetPoint(page.bounds.get(i).copy()).copy());
        }
    }

    public final void remapPages(List<BarcodeResult> results) {
        for (int i = 0; i < results.size(); ++i) {
            remapPage(results.get(i));
        }
    }

    /**
     * With a clip box at left 100, top 40, the point (5, 7) becomes (105, 47).
     */
    public final IntPoint offsetPoint(IntPoint pt) {
        return new IntPoint(this.clipBox.getLeft() + pt.getX(), this.clipBox.getTop() + pt.getY());
    }
}
