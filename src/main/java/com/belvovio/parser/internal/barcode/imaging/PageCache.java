/*
 * Holds a page bitmap with a list of regions inside it and renders any region, or the whole page,
 * to a raw byte buffer. Constructors set the bitmap first and then the regions, because setRegions
 * clips every rectangle against the bitmap; the region list is never left empty. getPageInfo
 * packages the size, resolution and chosen region as a PageTransform for mapping results back. A
 * shared lock serialises renderPage against dispose.
 */
package com.belvovio.parser.internal.barcode.imaging;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.external.library.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Bitmap;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Rectangle;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.Size;
import com.belvovio.parser.internal.external.library.barcode.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.b.internal.drawing.WrappedGraphics;
import com.belvovio.parser.internal.core.api.system.internal.interop.Marshal;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

public class PageCache implements Disposable {
    protected Bitmap bitmap;
    protected ObjectList<Rectangle> regions;
    protected Size size = new Size();
    /**
     * Guards the bitmap during rendering and disposal.
     */
    protected Object lock = new Object();
    /**
     * Fixed resolution reported by getResolution; setBitmap does not change it.
     */
    protected SizeF resolution = new SizeF(300.0f, 300.0f);

    /**
     * Clamps the region to the bitmap bounds, keeping it at least one pixel wide and high.
     */
    public final Rectangle clipRegion(Rectangle region) {
        // Take a 100 by 50 bitmap and a region from left -5, top 10 to right 120, bottom 5. Left
        // becomes 0, bottom rises to 11 and right falls to 100, giving a rectangle at (0, 10) that
        // is 100 wide and 1 high.
        int top = region.getTop();
        int left = region.getLeft();

        if (top < 0) {
            top = 0;
        }

        if (left < 0) {
            left = 0;
        }

        // A top or left at or past the edge moves to the last row or column, so that one pixel can
        // still be kept.
        if (this.bitmap.getHeight() <= top) {
            top = this.bitmap.getHeight() - 1;
        }

        if (this.bitmap.getWidth() <= left) {
            left = this.bitmap.getWidth() - 1;
        }

        int right = region.getRight();
        int bottom = region.getBottom();

        // An empty or inverted extent grows to one pixel before the far edge is clamped to the
        // bitmap.
        if (bottom <= top) {
            bottom = top + 1;
        }

        if (right <= left) {
            right = left + 1;
        }

        if (this.bitmap.getWidth() < right) {
            right = this.bitmap.getWidth();
        }

        if (this.bitmap.getHeight() < bottom) {
            bottom = this.bitmap.getHeight();
        }

        return new Rectangle(left, top, right - left, bottom - top);
    }

    protected final void setRegions(ObjectList<Rectangle> rectangles) {
        this.regions = new ObjectList<>();

        for (int i = 0; i < rectangles.size(); ++i) {
            Rectangle clipped = this.clipRegion(rectangles.get(i).copy()).copy();

            // Clipped rectangles that still lack width or height are dropped.
            if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
                this.regions.add(clipped.copy());
            }
        }

        // If nothing is left, the whole bitmap becomes the only region, so index 0 is always
        // valid.
        if (this.regions.size() <= 0) {
            this.regions.add(new Rectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()));
        }
    }

    protected final void setRegion(Rectangle rect) {
        ObjectList<Rectangle> list = new ObjectList<>();
        list.add(rect.copy());
        this.setRegions(list);
    }

    /**
     * Must run before any region is set, since clipping reads the bitmap size; a null bitmap is
     * rejected with a recognition exception.
     */
    protected final void setBitmap(Bitmap b) {
        if (null == b) {
            throw new BarCodeRecognitionException("Bitmap cannot be null");
        }

        this.bitmap = b;
        this.size = new Size(this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    /**
     * Returns the region at the given index, or the whole bitmap for -1.
     */
    protected final Rectangle regionAt(int regionIndex) {
        // -1 uses the cached size rather than the region list; any other index must be below
        // getRegionCount.
        if (-1 == regionIndex) {
            return new Rectangle(0, 0, this.size.getWidth(), this.size.getHeight());
        }
        return this.regions.get(regionIndex);
    }

    public PageCache(Bitmap bmp) {
        this.setBitmap(bmp);
        this.setRegion(new Rectangle(0, 0, bmp.getWidth(), bmp.getHeight()));
    }

    public PageCache(Bitmap bmp, Rectangle rect) {
        this.setBitmap(bmp);
        this.setRegion(rect.copy());
    }

    public PageCache(Bitmap bmp, ObjectList<Rectangle> rects) {
        this.setBitmap(bmp);
        this.setRegions(rects);
    }

    public PageCache(Bitmap bmp, Rectangle[] rects) {
        this.setBitmap(bmp);
        ObjectList<Rectangle> list = new ObjectList<>();
        list.addAll(ArrayUtils.toList(rects));
        this.setRegions(list);
    }

    public final int getRegionCount() {
        return this.regions.size();
    }

    public final Size getSize() {
        return this.size;
    }

    public final SizeF getResolution() {
        return this.resolution;
    }

    public final Rectangle getRegion(int idx) {
        return this.regionAt(idx);
    }

    /**
     * pageIndex receives the region index, so the transform identifies a region. Its clipBox
     * offset is what PageTransform adds to result points.
     */
    public final PageTransform getPageInfo(int regionIndex) {
        PageTransform result = new PageTransform();
        this.getSize().copyTo(result.size);
        this.getResolution().copyTo(result.resolution);
        this.regionAt(regionIndex).copyTo(result.clipBox);
        result.pageIndex = regionIndex;
        result.regionCount = this.regions.size();
        return result;
    }

    public PageBitmap renderPage(int regionIndex) {
        PageBitmap bitmap = new PageBitmap();
        bitmap.pageIndex = regionIndex;
        Rectangle region = regionAt(regionIndex).copy();
        bitmap.size = new Size(region.getWidth(), region.getHeight());

        // The lock keeps the source bitmap from being disposed, or read by another render, while
        // this copy is drawn and read back.
        synchronized (this.lock) {
            Bitmap dest = new Bitmap(region.getWidth(), region.getHeight(), 2498570);
            dest.setResolution(this.bitmap.getHorizontalResolution(), this.bitmap.getVerticalResolution());
            WrappedGraphics gr = new WrappedGraphics(dest);

            try {
                gr.drawBackground(DrawingColor.backgroundColor().copy());
                // Draws the chosen source region into the destination at its origin, so the output
                // holds only that region.
                gr.renderRegion(this.bitmap,
                        new Rectangle(0, 0, region.getWidth(), region.getHeight()),
                        region.copy());
            } finally {
                if (gr != null) {
                    gr.dispose();
                }
            }

            Rectangle rect = new Rectangle(0, 0, region.getWidth(), region.getHeight());
            bitmap.handle = dest.getHandle();
            Context bd = dest.lockBits(rect.copy(), 1, bitmap.handle);

            try {
                bitmap.stride = bd.getStride();
                // The absolute stride times the row count gives the buffer size, which stays
                // positive even for a negative stride; the signed stride is still stored for the
                // caller.
                int len = MathUtil.abs(bd.getStride()) * bitmap.size.getHeight();
                bitmap.data = new byte[len];
                Marshal.copyFromNative(bd.getScan0(), bitmap.data, 0, len);
            } finally {
                // Unlocking in finally releases the locked bits even if the copy fails.
                dest.unlock(bd);
            }
        }

        return bitmap;
    }

    @Override
    public final void dispose() {
        // Nulling the field makes a second dispose do nothing. Later calls that read the bitmap,
        // such as renderPage, need it, so the cache must not be used after dispose.
        synchronized (this.lock) {
            if (this.bitmap != null) {
                this.bitmap.dispose();
                this.bitmap = null;
            }
        }
    }
}
