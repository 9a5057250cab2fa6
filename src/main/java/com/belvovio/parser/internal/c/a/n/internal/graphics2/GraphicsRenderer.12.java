package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.imaging.engine.core.internal.common.Ref2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.imaging.engine.core.internal.layout.LayoutChild;
import com.belvovio.parser.internal.imaging.engine.core.internal.math.FontMath;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.imaging.engine.core.system.collections.IEnumerator;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas
{
    Graphics2D graphics;

    private Integer charOverheadX = 3;

    private Integer charOverheadY = 3;

    private Integer textAlignment = 0;

    // Rendering values
    Matrix2 transform;

    private ClipSource clipHolder;

    Rectangle clipBounds;

    private IntPoint origin = new IntPoint(0, 0);

    private PenBrush penBrush = null;

    /**
     * Indic rendering fix
     */

    private boolean measureIndicChar(String str, FontObject aFont, StringFormat2 sf, float x, float y, int[] fa, boolean measureFlag, boolean layoutFlag, boolean shapingFlag, Ref2<Size2> refSize)
    {
            // Returns true only after storing a size in refSize. On any false return, refSize is
            // left unchanged.
            if (refSize == null)
                    return false;
            // Only a single char is handled. Longer or empty strings return false so they take no
            // part in this mapping.
            if (str.length() > 1) // currently working only for 1 char
            {
                    return false;
            }
            if (str.length() <= 0)
                    return false;
            char cStr = str.charAt(0);
            String fontName = aFont.getFaceName();
            boolean found = false;
            // Holds one entry per script row of fonts: the column where the face name matched, or
            // -1 if that script lists no such font.
            int[] nFonts = {-1, -1, -1}; // index of font in the fonts array
                    
            FontFamily.Script[] scripts = {FontFamily.Script.HINDI, FontFamily.Script.TAMIL, FontFamily.Script.TELUGU};
            String[][] fonts = {{"Mangal", "Arial Unicode MS"}, {"Latha", "Arial Unicode MS"}, {"Gautami", "Arial Unicode MS"}};
            // glyph map
            double[][][] gmaps = {
                            {
                                    {2366, 2346, .427, 2367, 2346, .509, 2381, 0, 0, 2375, 0, 0, 2306, 0, 0, 2368, 2346, .427},
                                    {2366, 2346, .565, 2367, 2346, .565, 2381, 0, 0, 2375, 0, 0, 2306, 0, 0, 2368, 2346, .565}
                            },
                            {
                                    {3021, 0, 0, 3007, 2975, .2, 3006, 2994, .555, 3014, 2970, 1.15, 3015, 3015, .5, 3016, 3016, .605},
                                    {3021, 0, 0, 3016, 2985, .944, 3015, 2986, .98, 3007, 2975, .23, 3006, 2994, .666, 3014, 2970, 1.27},
                            },
                            {
                                    {3149, 0, 0, 3147, 0, 0, 3135, 0, 0},
                                    {3149, 3114, 1.09, 3147, 3114, 1.39, 3135, 3114, .49},
                            }
            };

            // char to look up in the glyph map
            double[] charMap = {cStr};
            
            // A face name may appear under several scripts, so every row is scanned. The break
            // keeps only the first match within one row.
            for (int i = 0; i < fonts.length; i++)
            {
                    for (int j = 0; j < fonts[i].length; j++)
                    {
                            if (fonts[i][j].equalsIgnoreCase(fontName))
                            {
                                    nFonts[i] = j;
                                    found = true;
                                    break;
                            } 
                    }
            }

            // An unlisted face never takes part in the glyph-map correction.
            if (!found)
                    return false;

            // search if we have desired font's glyph map
            for (int s = 0; s < scripts.length; s++)
            {
                    // Scripts whose font list did not match are skipped. Their ranges are never
                    // consulted.
                    if (nFonts[s] == -1)
                            continue;

                    int[][] ranges = FontFamily.getRanges(scripts[s]);

                    for (int i = 0; i < str.length(); i++)
                    {
                            char c = str.charAt(i);
                            for (int r = 0; r < ranges.length; r++)
                            {
                                    // The char must fall inside one of the script's code ranges
                                    // before its map row is searched.
                                    if (c >= ranges[r][0] && c <= ranges[r][1])
                                    {
                                            if (!fonts[s][nFonts[s]].equalsIgnoreCase(fontName))
                                            {
                                                    return false;
                                            }
                                            // get mapping
                                            for (int j = 0; j < gmaps[s][nFonts[s]].length; j += 3)
                                            {
                                                    // Map rows are flat triples: char to look up, char
                                                    // to measure instead, and a width factor. This is
                                                    // why the loop steps by 3 and reads j + 1 and j + 2.
                                                    if (gmaps[s][nFonts[s]][j] == charMap[0])
                                                    {
                                                            double newc = gmaps[s][nFonts[s]][j + 1];
                                                            double newwcorr = gmaps[s][nFonts[s]][j + 2];

                                                            // create new string
                                                            Size2 prevSize = measureTextCore("" + (char) newc, aFont, sf, x, y, fa, measureFlag, layoutFlag, false);
                                                            // A zero factor yields a zero-width size that keeps
                                                            // the height of the substitute char.
                                                            if (newwcorr == 0)
                                                            {
                                                                    refSize.value = new Size2(0, prevSize.getHeight());
                                                            }
                                                            else
                                                            {
                                                                    // The width is the substitute's measured width times
                                                                    // the factor, e.g. a width of 10 with a factor of
                                                                    // .427 gives 4.27.
                                                                    refSize.value = new Size2((float)(prevSize.getWidth() * newwcorr), prevSize.getHeight());
                                                            }
                                                            return true;
                                                    }
                                            }
                                            // A char inside the script range but absent from the
                                            // map returns false at once, without trying later
                                            // scripts.
                                            return false;
                                    }
                            }
                    }
            }
            return false;
    }

    @Override
    public Rectangle3 getClipBounds2()
    {
        // if current clipping region is empty
        if (clipHolder.getCurrentPosition().isEmptyRegion(this))
        {
            return Rectangle3.EMPTY;
        }

        // calculate current clipping region
        Rectangle2D bounds = clipHolder.getCurrentPosition().getArea().getBounds2D();
        // An explicit clip on the Graphics2D takes precedence. clipBounds is used only when no
        // clip is set.
        Shape clip = getGraphics2D().getClip();
        Rectangle2D parentDesc = clip != null ? clip.getBounds2D() : clipBounds;
        // Rectangle2D.intersect writes its result into bounds itself, replacing the region's
        // bounds.
        Rectangle2D.intersect(bounds, parentDesc, bounds);
        // An empty or negative intersection is reported as EMPTY rather than as a zero-sized
        // rectangle.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
        {
            return Rectangle3.EMPTY;
        }

        // transform
        AffineTransform transform = getTransformMatrix();
        // The bounds are mapped back through the inverse of the current transform, so the result
        // is in the canvas's untransformed coordinates.
        if (!transform.isIdentity())
        {
            Object aPath = null;
            try
            {
                AffineTransform revTransform = transform.createInverse();
                bounds = revTransform.createTransformedShape(bounds).getBounds2D();
            }
            catch (NoninvertibleTransformException e)
            {
                // A singular transform, such as a zero scale, cannot be inverted and surfaces as
                // an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return new Rectangle3(bounds);
    }

    private void applyTransform(AffineTransform aTransform, int dirFlags)
    {
        Matrix2.concat(getRenderMatrix().getTransform(), aTransform, dirFlags);
    }

    /**
     * A null canvas yields null instead of throwing.
     */
    public static Graphics2D containsState(RenderCanvas ic)
    {
        if (ic == null)
            return null;
        return ic.getGraphics2D();
    }

    private void renderChildren(Metafile2 ansi, RenderCanvas.AsyncBoolTaskWithContext callback, AffineTransform xform)
    {
        // The current transform is restored once drawing ends, so callers see no change in
        // graphics state.
        AffineTransform save = getGraphics2D().getTransform();
        IEnumerator enumerator = ansi.getRecordEnumerator(); // save enumerator before drawing

        if (save != null)
        {
            // Modifies the caller's xform in place. The metafile mapping is applied first, then
            // the existing graphics transform.
            xform.preConcatenate(save);
        }

        getGraphics2D().setTransform(xform);
        ansi.drawTo(getGraphics2D());

        // draw records
        while (enumerator.hasNext())
        {
            // Each record is passed to the callback together with this canvas, with the same
            // transform as drawTo.
            LayoutChild key = (LayoutChild)(enumerator.next());
            callback.execute(ansi, key, this, null);
        }

        ansi.drawToWithResolution(getGraphics2D());
        // Restores the saved transform. If save was null, this sets null.
        getGraphics2D().setTransform(save);
    }

    @Override
    public void drawPolygon(Metafile2 ansi, PointF2[] trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        AffineTransform xform = AffineTransform.getTranslateInstance(0, 0);

        // apply spaceing
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        xform.preConcatenate(AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11()));

        // create dest regions
        Rectangle3 src = new Rectangle3(0, 0, scaleX, scaleY);
        // trg is taken as top-left, top-right and bottom-left corners, the same order drawRect
        // builds below.
        Matrix2 newRes = new Matrix2(src, trg);
        xform.preConcatenate(newRes.getTransform());

        renderChildren(ansi, callback, xform);
    }

    @Override
    public void drawPoints(Metafile2 ansi, IntPoint[] trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawPolygon(ansi, PointF2.fromIntPoints(trg), callback);
    }

    @Override
    public void drawPoint(Metafile2 ansi, IntPoint p, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawPointAt(ansi, PointF2.fromIntPoint(p), callback);
    }

    @Override
    public void drawPointAt(Metafile2 ansi, PointF2 p, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        // apply offset
        AffineTransform offset = AffineTransform.getTranslateInstance(p.getX(), p.getY());

        // apply bounds
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        // Scaling is applied first and the translation to p afterwards, so p is not scaled.
        AffineTransform xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        xform.preConcatenate(offset);

        renderChildren(ansi, callback, xform);
    }

    @Override
    public void drawRegion(Metafile2 ansi, Rectangle2 trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRect(ansi, Rectangle3.fromRectangle(trg), callback);
    }


    @Override
    public void drawRect(Metafile2 ansi, Rectangle3 trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        AffineTransform xform = AffineTransform.getTranslateInstance(0, 0);

        // apply spaceing
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        xform.preConcatenate(AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11()));

        // create dest regions
        Rectangle3 src = new Rectangle3(0, 0, scaleX, scaleY);
        Matrix2 newRes = new Matrix2(src, new PointF2[] { new PointF2(trg.getLeft(), trg.getTop()), new PointF2(trg.getRight(), trg.getTop()), new PointF2(trg.getLeft(), trg.getBottom()) });
        xform.preConcatenate(newRes.getTransform());

        renderChildren(ansi, callback, xform);
    }


    @Override
    public void drawRegionAt(Metafile2 ansi, IntPoint point, Rectangle2 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectAt(ansi, PointF2.fromIntPoint(point), Rectangle3.fromRectangle(trg), alignment, callback);
    }

    @Override
    public void drawRectAt(Metafile2 ansi, PointF2 point, Rectangle3 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        // Each coordinate goes through FontMath.align with the same alignment, so the clip and the
        // mapping share one aligned rectangle.
        Rectangle3 aTrg = new Rectangle3(
                FontMath.align(alignment, 2, trg.getX()),
                FontMath.align(alignment, 2, trg.getY()),
                FontMath.align(alignment, 2, trg.getWidth()),
                FontMath.align(alignment, 2, trg.getHeight()));

        AffineTransform xform = new AffineTransform();

        // With alignment 2 the page scale is skipped and xform stays the identity.
        if (alignment != 2)
        {
            // apply spaceing
            float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
            float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
            xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        }

        // apply offset
        Matrix2 matrix = new Matrix2(aTrg, new PointF2[] { 
                point,
                new PointF2(point.getX() + aTrg.getWidth(), point.getY()),
                new PointF2(point.getX(), point.getY() + aTrg.getHeight()) });
        xform.preConcatenate(matrix.getTransform());

        // save old clip
        Region2 oldClip = getClipRegion();

        // apply clip
        applyClipRect(new Rectangle3(point, aTrg.getSize()));

        renderChildren(ansi, callback, xform);

        // restore old clip
        applyClipRegion(oldClip);
    }

    @Override
    public void drawRegionsAt(Metafile2 ansi, IntPoint[] points, Rectangle2 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectsAt(ansi, PointF2.fromIntPoints(points), Rectangle3.fromRectangle(trg), alignment, callback);
    }

    @Override
    public void drawRectsAt(Metafile2 ansi, PointF2[] points, Rectangle3 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        Rectangle3 aTrg = new Rectangle3(
                FontMath.align(alignment, 2, trg.getX()),
                FontMath.align(alignment, 2, trg.getY()),
                FontMath.align(alignment, 2, trg.getWidth()),
                FontMath.align(alignment, 2, trg.getHeight()));

        // points must hold at least three entries. The clip path below reads indexes 0 to 2.
        Matrix2 matrix = new Matrix2(aTrg, points);

        // These are the inverse of the page-scale ratios used for xform.
        float nx = ansi.getHorizontalResolution() / getPageWidth();
        float ny = ansi.getVerticalResolution() / getPageHeight();

        AffineTransform xform = new AffineTransform();

        if (alignment != 2)
        {
            // apply spaceing
            float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
            float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
            xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        }

        // create clip path
        GraphicsPath2 path = new GraphicsPath2(new PointF2[] { points[0], points[1], new PointF2(points[1].getX() + points[2].getX() - 2 * points[0].getX(), 
                points[1].getY() + points[2].getY() - 2 * points[0].getY()), points[2] }, new byte[] { 0, 1, 1, 1 });
        // apply clip scale
        if (!ansi.getPixelFormat().isIndexed())
        {
            // Each factor is raised to at least 1, so the clip-scale step never shrinks the
            // matrix.
            if (nx < 1)
                nx = 1;
            if (ny < 1)
                ny = 1;
            float w = ansi.getSize().getWidth();
            float h = ansi.getSize().getHeight();
            // This applies only to a non-square image that is not drawn at its own size, and only
            // when both factors ended at exactly 1. The factor becomes (target extent + offset) /
            // image size. For example, a width of 200 at x 0 with an image width of 100 gives nx
            // 2.
            if ((w != h) && !(w == aTrg.getWidth() && h == aTrg.getHeight()) && (nx == 1 && ny == 1))
            {
                nx *= (aTrg.getWidth() + aTrg.getX()) / (float)w;
                ny *= (aTrg.getHeight() + aTrg.getY()) / (float)h;
            }
            matrix.scale(nx, ny);
        }

        // convert to affine transform
        AffineTransform aTransform = matrix.getTransform();

        // save old clip
        Region2 oldClip = getClipRegion();

        // apply clip
        applyClipPath(path);

        // align requested
        xform.preConcatenate(aTransform);

        // execute
        renderChildren(ansi, callback, xform);

        // restore old clip
        applyClipRegion(oldClip);
    }

    @Override
    public void drawRegionPair(Metafile2 ansi, Rectangle2 aDestRect, Rectangle2 aSrcRect, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectPair(ansi, Rectangle3.fromRectangle(aDestRect), Rectangle3.fromRectangle(aSrcRect), alignment, callback);
    }

    @Override
    public void drawRectPair(Metafile2 ansi, Rectangle3 aDestRect, Rectangle3 aSrcRect, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
            // Only the source rectangle is aligned. The destination rectangle is used as given,
            // both for the mapping and for the clip.
            Rectangle3 src = new Rectangle3(
                    FontMath.align(alignment, 2, aSrcRect.getX()),
                    FontMath.align(alignment, 2, aSrcRect.getY()),
                    FontMath.align(alignment, 2, aSrcRect.getWidth()),
                    FontMath.align(alignment, 2, aSrcRect.getHeight()));

            AffineTransform xform = new AffineTransform();
            if (alignment != 2)
            {
                    // apply spaceing
                    float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
                    float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
                    xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
            }

            Matrix2 matrix = new Matrix2(src, new PointF2[] { new PointF2(aDestRect.getLeft(), aDestRect.getTop()), new PointF2(aDestRect.getRight(), aDestRect.getTop()),
                            new PointF2(aDestRect.getLeft(), aDestRect.getBottom()) });

            // convert to affine transform
            AffineTransform aTransform = matrix.getTransform();

            // save old clip
            Region2 oldClip = getClipRegion();

            // apply clip
            applyClipRect(aDestRect);

            // align requested
            xform.preConcatenate(aTransform);

            // execute
            renderChildren(ansi, callback, xform);

            // restore old clip
            applyClipRegion(oldClip);
    }

    /**
     * dstpnts holds x,y pairs of a closed polygon, with indexes wrapping to the start. It needs an
     * even length of at least 4. Every vertex yields two points, so the result has dstpnts.length
     * entries.
     */
    private PointF2[] flattenCurve(float[] dstpnts, float magic)
    {
        List<PointF2> points = new ArrayList<PointF2>();

        for (int i = 0; i < dstpnts.length; i += 2)
        {
            PointF2 p2 = new PointF2(dstpnts[i], dstpnts[i + 1]);
            PointF2 p3 = null;
            PointF2 p4 = null;
            // At the last vertex both following points wrap to the first two. At the
            // second-to-last, only p4 wraps.
            if (i + 2 == dstpnts.length)
            {
                p3 = new PointF2(dstpnts[0], dstpnts[1]);
                p4 = new PointF2(dstpnts[2], dstpnts[3]);
            }
            else
            {
                p3 = new PointF2(dstpnts[i + 2], dstpnts[i + 3]);
                if (i + 4 == dstpnts.length)
                {
                    p4 = new PointF2(dstpnts[0], dstpnts[1]);
                }
                else
                {
                    p4 = new PointF2(dstpnts[i + 4], dstpnts[i + 5]);
                }
            }

            float s1 = angleBetween(p3, p4);
            float s2 = angleBetween(p2, p3);
            // Only s2 is moved into 0..360. s1 keeps the raw range of angleBetween.
            if (s2 < 0)
            {
                s2 += 360;
            }
            float delta = s1 - s2;
            // Only the sign of the difference is kept. It picks the side, +90 or -90, on which the
            // edge is offset.
            delta = (delta > 0) ? (90) : ((-90));
            // Both ends of the edge p2 to p3 are shifted by magic in the same direction, giving a
            // parallel segment.
            PointF2[] arcPoints = arcPoints(p2, p3, magic, delta);
            points.add(arcPoints[0]);
            points.add(arcPoints[1]);
        }

        return points.toArray(new PointF2[points.size()]);
    }

    private PointF2 offsetPoint(PointF2 src, float dist, float angle)
    {
        // Angle 0 moves toward negative y, and angle 90 moves toward positive x. The direction
        // turns clockwise in y-down coordinates.
        double aRads = Math.toRadians(angle);
        double x = (double)src.getX() + dist * Math.sin(aRads);
        double y = src.getY() - dist * Math.cos(aRads);
        return new PointF2(((float)x), ((float)y));
    }

    private float angleBetween(PointF2 p1, PointF2 p2)
    {
        double dx = p1.getX();
        double dy = p1.getY();
        dx -= p2.getX();
        dy -= p2.getY();
        // atan2 gives the direction of p1 as seen from p2, in (-180, 180] degrees.
        double rads = Math.atan2(dy, dx);
        double angle = (rads / Math.PI) * 180;
        // The shift by 90 puts the result in the offsetPoint convention, with 0 pointing up. The
        // range becomes (-270, 90].
        angle -= 90;
        return (float)angle;
    }

    private PointF2[] arcPoints(PointF2 p1, PointF2 p2, float m, float angle)
    {
        float a = angleBetween(p1, p2);
        // The angle is normalised to be non-negative before the perpendicular offset is added.
        if (a < 0)
            a += 360;
        PointF2 np1 = offsetPoint(p1, m, a + angle);
        PointF2 np2 = offsetPoint(p2, m, a + angle);
        return new PointF2[] { np1, np2 };
    }


    //-------------------- Helper structs  ---------------------------------------------

    /// <summary>
    /// Line information: text segments and tab widths
    /// </summary>
    class LineInfo
    {
        // segments + tabs
        List<TextSegment> segments = new ArrayList<TextSegment>();
        /**
         * One entry per tab stop, indexed as printed by toString.
         */
        List<Float> tabWidths = new ArrayList<Float>();

        TextSegment lastSegment = null;
        // width consumed until now
        float width = 0.0f;

        @Override
        public String toString()
        {
            String tb = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
            {
                tb += (i + "-" + tabWidths.get(i) + " ");
            }
            return tb;
        }
    }
    /// <summary>
    /// A positioned piece of line text
    /// </summary>
    class TextSegment
    {
        // Rectangle area
        float x = 0.0f, y = 0.0f, segmentWidth = 0.0f, height = 0.0f;

        // text source data
        String text = "";

        // position to start on string in source data
        int position = 0;

        /**
         * Set for a segment that follows a tab.
         */
        boolean tabbed = false;
        boolean positioned = false;
        /**
         * Marks the segment as placed. Setting x and y directly leaves positioned false.
         */
        public void setPosition(float x, float y)
        {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Holds the current clip region, a saved region and the transform state that was active with
     * them.
     */
    private static final class ClipSource
    {

        Region2 savedPosition;
        Region2 currentPosition;

        Matrix2 transformer;

        int mode;

        float angle;

        public ClipSource(RenderCanvas canvas)
        {
            this(new Region2(), new Region2(), canvas);
        }

        public ClipSource(Region2 savedPosition, Region2 currentPosition, RenderCanvas canvas)
        {
            this(new Region2(), new Region2(), canvas.getTransform9(), canvas.getPathType(), canvas.getLineWidth());
        }

        public ClipSource(Region2 savedPosition, Region2 currentPosition, Matrix2 renderTransformer, int gmode, float gangle)
        {
            this.savedPosition = savedPosition;
            this.currentPosition = currentPosition;

            // The transform, mode and angle are always stored through update, so constructor and
            // later refreshes share one path.
            update(renderTransformer, gmode, gangle);
        }

        public void update(Matrix2 renderTransformer, int gmode, float gangle)
        {
            this.transformer = renderTransformer;
            mode = gmode;
            angle = gangle;
        }

        public Region2 getCurrentPosition()
        {
            return currentPosition;
        }

        public AffineTransform computeTransform()
        {
            // The transform is recomputed on each call from the stored matrix, mode and angle, so
            // later update calls take effect.
            return FontMath.adjustTransform(transformer.getTransform(), mode, angle);
        }

        public Matrix2 getTransformer()
        {
            return transformer;
        }

        public int getMode9()
        {
            return mode;
        }

        public float getAngle()
        {
            return angle;
        }

        public Region2 getSavedPosition()
        {
            return savedPosition;
        }

        public ClipSource copy()
        {
            // The regions and the matrix are cloned, so changing the copy leaves this source
            // untouched.
            return new ClipSource(savedPosition.deepClone(), currentPosition.deepClone(), transformer.copy(), mode, angle);
        }
    }
}
