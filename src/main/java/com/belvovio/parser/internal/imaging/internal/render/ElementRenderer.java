/*
 * Draws a tree of shape nodes onto a GraphicsContext, starting either from the node tree of a
 * whole page canvas or from a given group of child items. render() picks the starting nodes. For a
 * page whose renderer source is a PageSource, it first shifts the root so the page rectangle's
 * corner lands at the origin. renderNode then walks the tree recursively, dispatching by node type
 * and carrying down a matrix that each group, path or text node combines with its own transform.
 * The leaf methods turn transformed geometry into rounded integer coordinates, scaled fonts and
 * scaled pen widths, and issue the drawing calls on the shared canvas.
 */
package com.belvovio.parser.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.CanvasBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.BrushConverter;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.PageRectHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.pages.PageSource;
import com.belvovio.parser.internal.c.a.p.internal.graphics3.GraphicsContext;

/// <summary>
/// Page drawing class.
/// </summary>
public class ElementRenderer
{

    /// <summary>
    /// Page canvas.
    /// </summary>
    private final CanvasBase page;

    /// <summary>
    /// Child items.
    /// </summary>
    private final Group2 items;

    /// <summary>
    /// Graphics context.
    /// </summary>
    private final GraphicsContext canvas;

    /**
     * Renderer.
     *
     * @param page   Page canvas.
     * @param canvas Graphics canvas.
     */
    public ElementRenderer(CanvasBase page, GraphicsContext canvas)
    {
        // Only page is set here, so render() takes the page branch; if page is passed as null,
        // both sources are null and render() draws nothing.
        this.page = page;
        this.items = null;
        this.canvas = canvas;
    }

    /**
     * Renderer.
     *
     * @param items  Elements to draw.
     * @param canvas Graphics canvas.
     */
    public ElementRenderer(Group2 items, GraphicsContext canvas)
    {
        this.page = null;
        this.items = items;
        this.canvas = canvas;
    }

    /// <summary>
    /// Render all elements.
    /// </summary>
    public final void render()
    {
        // The page branch wins whenever a page was given; the items branch is reached only when
        // page is null.
        if (this.page != null)
        {
            Canvas root = this.page.getNodes();
            // tryCast yields null when the page is not a MetafileRenderer. In that case, or when
            // its source is not a PageSource, the root is drawn without any origin shift.
            MetafileRenderer renderer = TypeUtils.<MetafileRenderer>tryCast(this.page, MetafileRenderer.class);
            PageSource wmf = null;
            if (renderer != null)
            {
                wmf = TypeUtils.<PageSource>tryCast(renderer.source, PageSource.class);
            }
            if (wmf != null)
            {
                // Shifting by the negative page origin moves the page's top-left corner to (0, 0):
                // with a page rectangle at (100, 50), a point at (110, 60) is drawn at (10, 10).
                RectangleF pageRect = PageRectHelper.getPageRect(wmf);
                if (root.getTransform() != null)
                {
                    // The root's existing matrix is modified in place, so the shift remains on the
                    // page's node tree after this call returns.
                    root.getTransform().translate(-pageRect.getX(), -pageRect.getY());
                }
                else
                {
                    // With no root transform, a new matrix carrying only this translation is set
                    // on the root.
                    root.setRenderTransform(new Matrix2(1, 0, 0, 1, -pageRect.getX(), -pageRect.getY()));
                }
            }
            // Rendering starts with no inherited matrix; null stands for "no transform" in every
            // method below.
            this.renderNode((ChildItem)root, null);
        }
        else if (this.items != null)
        {
            // Top-level items are drawn in index order with no inherited matrix, so later items
            // are drawn after earlier ones.
            int count = this.items.getCount();
            for (int i = 0; i < count; i++)
            {
                this.renderNode(this.items.getChild(i), null);
            }
        }
    }

    /// <summary>
    /// Convert coordinates.
    /// </summary>
    /// <param name="source">Vector.</param>
    /// <param name="m">Transform Matrix.</param>
    /// <returns>Converted vector.</returns>
    private static Point2 transformPosition(PointF3 source, Matrix2 m)
    {
        // A null matrix means the point is used as given.
        if (m != null)
        {
            source = m.transformPoint(source);
        }
        // Coordinates are rounded to whole pixels only after transforming, so (10.6, 3.4) becomes
        // (11, 3).
        return new Point2(TypeUtils.roundToInt(MathUtils.toDouble(source.getX())), TypeUtils.roundToInt(MathUtils.toDouble(source.getY())));
    }

    /// <summary>
    /// Render element.
    /// </summary>
    /// <param name="shape">Element.</param>
    /// <param name="m">Transformation Matrix.</param>
    private void renderNode(ChildItem shape, Matrix2 m)
    {
        // Holds the node's own transform combined with the inherited m. Deep clones are used so
        // that multiply never changes the matrix stored on the node or the caller's m. When only
        // one of the two exists, a clone of that one is used alone, and when neither exists the
        // result stays null.
        Matrix2 matrix3;
        Canvas group = TypeUtils.<Canvas>tryCast(shape, Canvas.class);
        if (group != null)
        {
            matrix3 = (group.getTransform() != null) ? group.getTransform().deepClone() : null;
            if (m != null)
            {
                if (matrix3 == null)
                {
                    matrix3 = m.deepClone();
                }
                else
                {
                    matrix3.multiply(m, 1);
                }
            }
            this.renderGroup(group, matrix3);
        }
        else
        {
            // Paths and text follow the same clone-and-combine pattern as groups; only the target
            // method differs.
            GraphicsPath2 path = TypeUtils.<GraphicsPath2>tryCast(shape, GraphicsPath2.class);
            if (path != null)
            {
                matrix3 = (path.getTransform() != null) ? path.getTransform().deepClone() : null;
                if (m != null)
                {
                    if (matrix3 == null)
                    {
                        matrix3 = m.deepClone();
                    }
                    else
                    {
                        matrix3.multiply(m, 1);
                    }
                }
                this.renderImage(path, matrix3);
            }
            else
            {
                TextShape text = TypeUtils.<TextShape>tryCast(shape, TextShape.class);
                if (text != null)
                {
                    matrix3 = (text.getTransform() != null) ? text.getTransform().deepClone() : null;
                    if (m != null)
                    {
                        if (matrix3 == null)
                        {
                            matrix3 = m.deepClone();
                        }
                        else
                        {
                            matrix3.multiply(m, 1);
                        }
                    }
                    this.renderText(text, matrix3);
                }
                else
                {
                    // FilterElement nodes receive the inherited m unchanged, because no transform
                    // of their own is read. Nodes of any other type are skipped without drawing.
                    FilterElement rect = TypeUtils.<FilterElement>tryCast(shape, FilterElement.class);
                    if (rect != null)
                    {
                        this.renderPath(rect, m);
                    }
                }
            }
        }
    }

    /**
     * Draws the group's children in index order, passing each one the group's combined matrix so
     * nested nodes inherit it.
     */
    private void renderGroup(Canvas group, Matrix2 m)
    {
        int count = group.getCount();
        for (int i = 0; i < count; i++)
        {
            this.renderNode(group.getChild(i), m);
        }
    }

    /**
     * The angle is atan2(M21, M11) in degrees, and the scale is M11·cos + M21·sin of that angle. A
     * 90° rotation (M11 = 0, M21 = 1) gives angle 90 and scale 1. A plain 2x scale (M11 = 2, M21 =
     * 0) gives angle 0 and scale 2 before clamping.
     */
    private void renderText(TextShape text, Matrix2 m)
    {
        // rotation angle in degrees and font scale taken from the matrix
        float angle = 0F;
        float scale = 1F;
        if (m != null)
        {
            double radAngle = MathUtils.atan2(m.getM21(), m.getM11());
            angle = (float)((radAngle * 180F) / 3.1415926535897931);
            // The font scale is projected from M11 and M21 along the rotation and then clamped, so
            // a degenerate matrix cannot produce an unusable font size.
            scale = MathUtils.clamp((float)((m.getM11() * MathUtils.cos(radAngle)) + (m.getM21() * MathUtils.sin(radAngle))));
        }
        // Only the anchor point goes through the matrix; the text itself is turned by the angle
        // passed to drawString.
        Point2 pc = transformPosition(text.getLocation(), m);
        // A fresh ResourceCache is created for every text node, so nothing cached here is shared
        // between calls.
        Font2 f = ColorConverter.createFont(text.getFont(), new ResourceCache(), scale, 3);
        this.canvas.drawString(text.getText(), f, ColorConverter.convertColor(text.getColor()), pc.getX(), pc.getY(), angle);
    }

    /**
     * The rectangle is transformed as a whole by transformRect, then x, y, width and height are
     * each rounded on their own, so (1.4, 2.6, 10.2, 5.7) becomes (1, 3, 10, 6).
     */
    private void renderPath(FilterElement rect, Matrix2 m)
    {
        float h = (float)MathHelper.toDouble(rect.getSize().getHeight());
        float w = (float)MathHelper.toDouble(rect.getSize().getWidth());
        float x = (float)MathHelper.toDouble(rect.getLocation().getX());
        float y = (float)MathHelper.toDouble(rect.getLocation().getY());
        RectangleF2 printRect = new RectangleF2(x, y, w, h);
        if (m != null)
        {
            printRect = m.transformRect(printRect);
        }
        Rectangle2 selectedRect = new Rectangle2(
                TypeUtils.roundToInt(printRect.getX()),
                TypeUtils.roundToInt(printRect.getY()),
                TypeUtils.roundToInt(printRect.getWidth()),
                TypeUtils.roundToInt(printRect.getHeight()));
        this.canvas.drawRectWithMode(rect.getPen(), selectedRect, 2);
    }

    /**
     * The pen width is multiplied by M11 only: a pen of width 1.5 under a matrix with M11 = 2 is
     * drawn 3 wide, and with no matrix the width is kept.
     */
    private void renderImage(GraphicsPath2 shape, Matrix2 m)
    {
        Brush2 brush = null;
        Pen2 penClone = null;
        if (shape.getPen() != null)
        {
            float scale = 1F;
            if (m != null)
            {
                scale = m.getM11();
            }
            // The new width is set on the object returned by convertPen, not on shape.getPen().
            penClone = ColorConverter.convertPen(shape.getPen());
            penClone.setWidth(penClone.getWidth() * scale);
        }
        if (shape.getBrush() != null)
        {
            brush = BrushConverter.convertBrush(shape.getBrush());
        }

        try
        {
            GraphicsPath p = PathConverter.convertPath(shape);
            if (m != null)
            {
                p.transform(ColorConverter.convertMatrix(m));
            }
            // Without a brush, fillPath gets only the pen, which is null when the shape has no pen
            // either.
            if (brush == null)
            {
                this.canvas.fillPath(penClone, p);
            }
            else
            {
                this.canvas.fillPathWithPattern(penClone, brush, p);
            }
        }
        finally
        {
            // The converted brush is disposed even when path conversion or drawing throws; the pen
            // is not disposed.
            if (brush != null)
            {
                brush.dispose();
            }
        }
        // Children are handled after the path itself is drawn. PathFigure children are skipped,
        // and every other child goes through renderNode with this path's combined matrix.
        int count = shape.getChildCount();
        for (int i = 0; i < count; i++)
        {
            ChildItem item = shape.getChild(i);
            if (!(item instanceof PathFigure))
            {
                this.renderNode(item, m);
            }
        }
    }
}
