/*
 * Implements an AWT PaintContext that fills packed-int rasters with a linear gradient. The
 * constructor uses the transformed end points to find the angle for the color lookup, then inverts
 * the device matrix and folds it into three numbers, so the gradient parameter of device pixel (X,
 * Y) is stepX*X + stepY*Y + startOffset. getRaster fills each pixel by mapping that parameter
 * through applySpread and then the color lookup. dispose hands the raster to one static, weakly
 * held cache that every instance shares through the synchronized obtainRaster and cacheRaster.
 */
package com.belvovio.parser.internal.c.a.s.internal.paint;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.gradient.GradientColorLookup;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.lang.ref.WeakReference;

public class GradientPaintContext implements PaintContext {

    private final GradientColorLookup gradientLookup;
    private final int spreadMethod;
    private final double stepX;
    private final double stepY;
    private final double startOffset;
    private final ColorModel colorModel;
    private Raster raster;

    /**
     * Used when every stop color is fully opaque; cachedModel and cachedRaster hold at most one
     * spare raster for all contexts, and the weak reference lets the collector reclaim it.
     */
    private static final ColorModel OPAQUE_MODEL = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
    private static ColorModel cachedModel;
    private static WeakReference<Raster> cachedRaster;

    GradientPaintContext(Matrix2 matrix, GradientData data) {

        ArrayBuffer colorBlend = new ArrayBuffer();
        colorBlend.setValues(data.getOffsets());
        colorBlend.setItems(data.getColors());

        // transformPoints results are read back from this array, so copies are passed and the
        // GradientData points keep their untransformed values for the step computation below.
        ZebraPatternTable[] zebra = {data.getStart().copy(), data.getEnd().copy()};
        matrix.transformPoints(zebra);
        double angle = AngleCalculator.getAngle(zebra[0], zebra[1]);
        gradientLookup = new GradientColorLookup(angle, colorBlend, data.isLinearColorSpace());
        spreadMethod = data.getSpreadMethod();

        // inverse matrix
        Matrix2 clone = matrix.copy();
        // A singular matrix is left as it is and used below in place of an inverse.
        if (clone.isInvertible()) {
            clone.invert();
        }

        // AffineTransform.getMatrix writes the order m00, m10, m01, m11, m02, m12, which the six
        // reads below follow.
        double[] elements = new double[6];
        clone.getTransform().getMatrix(elements);

        double m00 = elements[0];
        double m10 = elements[1];
        double m01 = elements[2];
        double m11 = elements[3];
        double m02 = elements[4];
        double m12 = elements[5];

        // initial step
        double x1 = data.getStart().getX();
        double y1 = data.getStart().getY();
        double x2 = data.getEnd().getX();
        double y2 = data.getEnd().getY();

        double dx = x2 - x1;
        double dy = y2 - y1;
        double dd1 = dx * dx + dy * dy;

        // Dividing by the squared length, not the length, makes the projection run from 0 at the
        // start point to 1 at the end point; for start (0,0) and end (10,0), ux is 0.1 and a point
        // at x = 5 projects to 0.5.
        double ux = dx / dd1;
        double uy = dy / dd1;

        // The inverse maps device (X, Y) to (m00*X + m01*Y + m02, m10*X + m11*Y + m12);
        // subtracting the start point and dotting with (ux, uy) splits into an X coefficient, a Y
        // coefficient and a constant, which are these three values.
        stepX = m00 * ux + m10 * uy;
        stepY = m01 * ux + m11 * uy;
        startOffset = (m02 - x1) * ux + (m12 - y1) * uy;

        this.colorModel = computeColorModel(data.getColors());
    }

    private ColorModel computeColorModel(Color2[] colorArray) {
        // ANDing every ARGB value keeps the alpha byte at 0xff only if all colors are opaque; one
        // stop with alpha 0x80 leaves 0x80 and selects the default ARGB model, while an empty
        // array keeps 0xff.
        int r = 0xff000000;
        for (Color2 g : colorArray) {
            r = r & (g.toArgb());
        }
        // If the result has alpha = 0xff, then use opaque color model
        // since it is more efficient.  Otherwise of course, use
        // non-opaque color model.
        if (r >>> 24 == 0xff) {
            return OPAQUE_MODEL;
        } else {
            return ColorModel.getRGBdefault();
        }
    }

    @Override
    public void dispose() {
        if (raster != null) {
            cacheRaster(colorModel, raster);
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        Raster raster = this.raster;
        // The held raster is reused only while it is at least w by h, so it may be larger than the
        // requested area.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = obtainRaster(colorModel, w, h);
            this.raster = raster;
        }
        DataBufferInt rasterDB = (DataBufferInt) raster.getDataBuffer();
        int off = rasterDB.getOffset();
        // A larger reused raster has a scanline stride above w; adjust skips the unused tail of
        // each row, for example stride 64 and w 50 give 14.
        int adjust = ((SinglePixelPackedSampleModel) raster.getSampleModel()).getScanlineStride() - w;
        int[] pixels = rasterDB.getData(0);

        fillPixels(pixels, off, adjust, x, y, w, h);

        return raster;
    }

    private void fillPixels(int[] pixels, int off, int adjust, int x, int y, int w, int h) {
        int end = off + w;
        // Parameter of the row's first pixel without its Y term; each row adds stepY*(y + i), and
        // each step right adds stepX, so no matrix work is done per pixel.
        double rowStart = stepX * x + startOffset;
        double rxStart = 0;
        for (int i = 0; i < h; i++) {
            double cx = rowStart + stepY * (y + i);
            while (off < end) {
                pixels[off++] = colorAt(cx);
                cx += stepX;
            }
            off += adjust;
            end = off + w;
        }
    }

    protected int colorAt(double x) {
        double normalizedOffset = applySpread(x);
        return gradientLookup.getColorAt(normalizedOffset).toArgb();
    }

    private double applySpread(double val) {

        // Maps the raw parameter into [0, 1]: spread code 4 clamps, 0 and 2 repeat, and every
        // other code mirrors.
        if (spreadMethod == 4) { // clamp
            if (val > 1)
                val = 1;
            else if (val < 0)
                val = 0;
        } else if (spreadMethod != 0 && spreadMethod != 2) { // mirrored repeat
            // Mirroring folds negatives to positives and flips odd periods: 2.3 gives 0.3, 1.3
            // gives 0.7, and -1.3 becomes 1.3 and then 0.7.
            if (val < 0) {
                val = -val;
            }
            int intPart = (int) val;
            val = val - (double) intPart;
            if ((intPart & 1) == 1) {
                val = 1 - val;
            }
        } else { // repeat
            // Any value within 1e-5 of an integer, including 1.0, maps to 0; otherwise -0.3
            // becomes -0.3 - 0 + 1 = 0.7, -1.3 becomes 0.7, 2.4 becomes 0.4, and values already
            // inside (0, 1) pass through.
            double eps = 0.00001;
            if (Math.abs(val - Math.round(val)) <= eps) {
                return 0;
            }
            if (val < 0) {
                val = val - (int) val + 1;
            } else if (val > 1) {
                val = val - (int) val;
            }
        }
        return val;
    }

    private static synchronized Raster obtainRaster(ColorModel cm, int w, int h) {
        Raster ras = null;
        // A cached raster is handed out only for the same color model and only when still
        // reachable and at least w by h; taking it clears the cache so two contexts never fill the
        // same raster, and otherwise a new raster of exactly w by h is made.
        if (cm == cachedModel) {
            if (cachedRaster != null) {
                ras = cachedRaster.get();
                if (ras != null && ras.getWidth() >= w && ras.getHeight() >= h) {
                    cachedRaster = null;
                    return ras;
                }
            }
        }
        return cm.createCompatibleWritableRaster(w, h);
    }

    private static synchronized void cacheRaster(ColorModel cm, Raster ras) {
        // The current cached raster is kept if it is at least as large in both dimensions or in
        // area: a cached 100x10 raster (1000 pixels) is kept over a returned 20x20 (400).
        // Otherwise the returned raster and its model replace it.
        if (cachedRaster != null) {
            Raster cras = cachedRaster.get();
            if (cras != null) {
                int cw = cras.getWidth();
                int ch = cras.getHeight();
                int w = ras.getWidth();
                int h = ras.getHeight();
                if (cw >= w && ch >= h) {
                    return;
                }
                if (cw * ch >= w * h) {
                    return;
                }
            }
        }
        cachedModel = cm;
        cachedRaster = new WeakReference<Raster>(ras);
    }
}
