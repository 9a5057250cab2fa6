/*
 * Replays a tree of page elements onto a GraphicCanvas as an ElementVisitor. Page, transform,
 * path, text and clip nodes open canvas state on visit and close it on leave. Polyline and curve
 * nodes add segments to the current path, strings are filled and stroked directly, and images and
 * other shapes are passed to FormControlRenderer, which is handed this visitor. Before each page
 * is drawn, visitElement reshapes the page tree so that the children between a run's opening and
 * closing Renderable are gathered under the opener. moveToPending, transformStack and parentState
 * carry state between visits, and renderDocument is a static entry point that builds and disposes
 * the rendering session objects.
 */
package com.belvovio.parser.internal.c.a.p.internal.render3;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.buildCrossIcon;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.RenderingSession;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.GraphicCanvas;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingEngine;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.RenderableNode;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.Rendering;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.GradientBrush;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.SolidBrush;
import com.belvovio.parser.internal.vendor.lib.engine.internal.html.rendering.MetafileBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.FormControlRenderer;
import com.belvovio.parser.internal.vendor.lib.engine.internal.conversion.MatrixConverter;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.GroupElement;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.buildParagraphIcon;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.buildCommentIcon;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.ElementVisitor;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.StringElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.ShapeElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.BoundsCalculator;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.TransformElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveShape2;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBlock;
import com.belvovio.parser.internal.vendor.lib.engine.internal.geometry.EllipseElement;
import com.belvovio.parser.internal.vendor.lib.engine.internal.streams.byteWriter;
import com.belvovio.parser.internal.vendor.lib.engine.internal.aps2.Renderable;
import com.belvovio.parser.internal.vendor.lib.engine.internal.xslfo.DxfValueList;
import com.belvovio.parser.internal.vendor.lib.engine.internal.xslfo.GlyphInfo;
import com.belvovio.parser.internal.vendor.lib.engine.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.vendor.lib.engine.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imagesources.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imagesources.ApsImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imagesources.SvgImageSource;
import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.drawing4.Pen2;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.vendor.lib.engine.internal.drawing4.Matrix2D;
import com.belvovio.parser.internal.vendor.lib.engine.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.lib.engine.internal.ms.System.Console;

public class ArtificialElementRenderer extends ElementVisitor
{
    /**
     * visitText and leaveText check this tag so that elements carrying it get neither beginText
     * nor endText.
     */
    protected buildCrossIcon artificialElementTag = buildCrossIcon.fromName("ArtificialElement");

    /**
     * Target of every drawing call, and the source of the graphic context whose transform,
     * brushes, fonts and line settings the visit methods change.
     */
    private GraphicCanvas canvas;
    /**
     * When true, the next polyline or curve starts a new subpath with moveTo instead of joining
     * the previous point with lineTo. It starts true, is set again by visitClip and is cleared by
     * the first segment drawn.
     */
    private boolean moveToPending = true;
    /**
     * When non-null, renderSource applies it to each APS page element before visiting it.
     */
    private StringElement parentState;
    /**
     * Holds the combined matrix of each open TransformElement that has a non-identity transform.
     * After a clip transform has been applied temporarily, visitTransform resets the graphics
     * context to the top entry.
     */
    private List<Matrix2> transformStack = new List<Matrix2>();

    public ArtificialElementRenderer(GraphicCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Each object is created inside the try block of the one before it, so the finally blocks
     * dispose them in reverse order (GlyphInfo, stream provider, writer, session), even when
     * getElements throws. Only writer and session are checked for null before they are disposed.
     */
    public static PageElement[] renderDocument(RenderingOptions options,
                                               RenderableNode renderable,
                                               HtmlDocument htmlDocument)
    {
        RenderingSession session = Rendering.forElement(renderable);
        try
        {
            byteWriter writer = session.createWriter();
            try
            {
                DxfValueList streamProvider = new DxfValueList(writer);
                try
                {
                    GlyphInfo glyphInfo = new GlyphInfo((HtmlContext) htmlDocument.getContext(),
                            streamProvider, options);
                    try
                    {
                        // The composer is taken from the HTML document by cast, so GlyphInfo must
                        // exist and be configured before session.getElements reads from the
                        // writer.
                        glyphInfo.setComposer((Pcl6PdfComposer) TypeHelper.<Pcl6PdfComposer>cast(htmlDocument, Pcl6PdfComposer.class));
                        return session.getElements(writer).toArray(new PageElement[0]);
                    }
                    finally
                    {
                        glyphInfo.dispose();
                    }
                }
                finally
                {
                    streamProvider.dispose();
                }
            }
            finally
            {
                if (writer != null)
                    writer.dispose();
            }
        }
        finally
        {
            if (session != null)
                session.dispose();
        }
    }

    /**
     * Descends through groups that have exactly one child and returns the first Renderable it
     * finds. For example, group → single child group → Renderable gives that Renderable, while a
     * non-Renderable group with two children, or a null input, gives null.
     */
    private static Renderable findRenderable(GroupElement element)
    {
        if (element == null)
            return null;

        Renderable renderable = TypeHelper.<Renderable>cast(element, Renderable.class);

        if (renderable != null)
            return renderable;

        if (element.getCount() != 1)
            return null;

        return findRenderable((GroupElement) TypeHelper.<GroupElement>cast(element.getChild(0),
                GroupElement.class));
    }

    /**
     * Walks the tree and puts the nearest Renderable in the slot of any child that only wraps one
     * through single-child groups, so that mergeNodes later finds Renderables as direct children.
     * A list of open runs checks that each closing Renderable matches the element of the latest
     * opening one; a mismatch is only logged. Children that hold no Renderable are searched
     * recursively.
     */
    private static void normalizeTree(GroupElement group)
    {
        if (group == null)
            return;

        List<Renderable> currentRenderables = new List<Renderable>();

        for (int i = 0; i < group.getCount(); i++)
        {
            Renderable renderable = findRenderable((GroupElement) TypeHelper.<GroupElement>cast(group.getChild(i),
                    GroupElement.class));

            if (renderable != null)
            {
                // An opening Renderable is pushed. A non-opening one closes the innermost run only
                // if it refers to the same element.
                if (renderable.isNewRun())
                {
                    currentRenderables.add(renderable);
                }
                else
                    if (currentRenderables.size() > 0 &&
                            renderable.getElement() == currentRenderables.last().getElement())
                    {
                        currentRenderables.removeLast();
                    }
                    else
                    {
                        Console.error("ERROR:{0}; hash:{1}", renderable.getElement().getTagName(),
                                renderable.getElement().hashCode());
                    }

                if (renderable != group.getChild(i))
                {
                    group.setChild(i, group.getChild(i));
                    group.replaceChild(i, renderable);
                }
            }
            else
            {
                normalizeTree((GroupElement) TypeHelper.<GroupElement>cast(group.getChild(i),
                        GroupElement.class));
            }
        }
    }

    /**
     * Renderables report their stored bounds. Any other element has its bounds computed by
     * BoundsCalculator.
     */
    private static RectangleF2 getBounds(Element2 element)
    {
        Renderable renderable = TypeHelper.<Renderable>cast(element, Renderable.class);

        if (renderable != null)
            return renderable.getBounds();
        else
            return new BoundsCalculator().calculate(element);
    }

    /**
     * Uses a stack of open runs. Each later sibling, whether an opening Renderable or a plain
     * element, is added to the innermost open run with addChild. When the matching closing
     * Renderable arrives, the run gets its bounds. Each time a child is moved, i and count are
     * both decremented, so the loop reads the same index again against a count reduced by one.
     */
    private static void mergeNodes(GroupElement group)
    {
        if (group == null)
            return;

        List<Renderable> currentRenderables = new List<Renderable>();
        int count = group.getCount();

        for (int i = 0; i < count; i++)
        {
            Renderable renderable = TypeHelper.<Renderable>cast(group.getChild(i), Renderable.class);

            if (renderable != null)
            {
                // A nested opening Renderable is added to its parent run and then pushed as well,
                // so the elements that follow go into the nested run until it closes.
                if (renderable.isNewRun())
                {
                    if (currentRenderables.size() > 0)
                    {
                        currentRenderables.last().addChild(renderable);
                        group.setChild(i, renderable);
                        i--;
                        count--;
                    }

                    currentRenderables.add(renderable);
                }
                else
                    if (currentRenderables.size() > 0 &&
                            currentRenderables.last().getElement() == renderable.getElement())
                    {
                        Renderable lastRenderable = currentRenderables.removeLast();

                        // the closed run takes the union of its children's bounds
                        if (lastRenderable.getCount() > 0)
                        {
                            // Bounds start from the first child, even when they are empty. The
                            // loop below replaces empty accumulated bounds with the next child's
                            // bounds and ignores empty children, so for children spanning x 0..10,
                            // empty, and x 20..25, the result spans x 0..25.
                            lastRenderable.setBounds(getBounds(lastRenderable.getChild(0)).copy());

                            for (int j = 1; j < lastRenderable.getCount(); j++)
                            {
                                RectangleF2 bounds = getBounds(lastRenderable.getChild(j)).copy();

                                if (lastRenderable.getBounds().isEmpty())
                                {
                                    lastRenderable.setBounds(bounds.copy());
                                }
                                else
                                    if (!bounds.isEmpty())
                                    {
                                        lastRenderable.setBounds(
                                                RectangleF2.union(lastRenderable.getBounds().copy(), bounds.copy()).copy());
                                    }
                            }
                        }

                        group.setChild(i, renderable);

                        i--;
                        count--;
                    }
            }
            else
            {
                // A non-Renderable sibling inside an open run is moved into that run. It is still
                // searched for nested runs, through the recursive call below.
                if (currentRenderables.size() > 0)
                {
                    currentRenderables.last().addChild(group.getChild(i));
                    group.setChild(i, group.getChild(i));
                    i--;
                    count--;
                }

                mergeNodes((GroupElement) TypeHelper.<GroupElement>cast(group.getChild(i),
                        GroupElement.class));
            }
        }
    }

    /**
     * Kind 0 is an APS page element, which is visited with this renderer after parentState is
     * applied. Kind 1 is an SVG root, which RenderingEngine draws straight onto the same canvas.
     * Any other kind draws nothing.
     */
    public void renderSource(ImageSource source)
    {
        switch(source.getKind())
        {
            case 0:
            {
                ApsImageSource apsSource = (ApsImageSource) source;
                PageElement element = apsSource.getApsData();

                if (parentState != null)
                {
                    element.setState(parentState);
                }

                element.accept(this);
            }
            break;

            case 1:
            {
                SvgImageSource svgSource = (SvgImageSource) source;
                SVGSVGElement svg = svgSource.getSvgElement();
                new RenderingEngine().render(canvas, false, new SVGSVGElement[] { svg });
            }
            break;

            default:
                break;
        }
    }

    private void reset()
    {
    }

    public void setParentState(StringElement parentState)
    {
        this.parentState = parentState;
    }

    @Override
    public void visitElement(PageElement e)
    {
        // normalizeTree must run first: mergeNodes only looks for Renderables among direct
        // children, and normalizeTree puts them there. Both run before beginPage, so the page is
        // reshaped before any drawing starts.
        normalizeTree((GroupElement) e);
        mergeNodes(e);

        canvas.beginPage(new SizeF2(e.getWidth(), e.getHeight()));
    }

    @Override
    public void leaveElement(PageElement e)
    {
        canvas.endPage();
    }

    @Override
    public void visitTransform(TransformElement transform)
    {
        // && binds tighter than ||, so state is saved when there is a clip or a non-identity
        // transform. leaveTransform restores under the same condition, and the two conditions must
        // stay identical for save and restore to stay balanced.
        if (transform.getClip() != null || transform.getTransform() != null && !transform.getTransform()
                .isIdentity())
            canvas.save();

        if (transform.getTransform() != null && !transform.getTransform().isIdentity())
        {
            Matrix2 matrix = MatrixConverter.convert(transform.getTransform());
            canvas.getGraphicContext().transform(matrix);

            // The first entry is the matrix itself. Later entries are this matrix combined with
            // the enclosing entry, so the top of the stack is always the full transform of the
            // open TransformElements.
            if (transformStack.size() == 0)
                transformStack.add(matrix.copy());
            else
            {
                matrix.multiply(transformStack.last(), 1);
                transformStack.add(matrix);
            }
        }

        if (transform.getClip() != null && transform.getClip().getCount() != 0)
        {
            Matrix2 matrix = new Matrix2();

            // The clip's own transform is removed while its geometry is visited, so the path is
            // built in untransformed coordinates. The transform is applied to the context only
            // around the clip call.
            if (transform.getClip().getTransform() != null && !transform.getClip().getTransform().isIdentity())
            {
                matrix = MatrixConverter.convert(transform.getClip().getTransform());
                transform.getClip().setTransform((Matrix2D) null);
            }

            // Visiting the clip runs visitClip, which sets moveToPending, and then its segment
            // visits, which build the path that getClipPath returns.
            transform.getClip().accept(this);

            if (!matrix.isIdentity())
            {
                canvas.getGraphicContext().transform(matrix);
            }
            canvas.clip(transform.getClip().getClipPath());

            // The clip's transform is put back on the element. The context matrix is then reset to
            // the top of transformStack, or to identity when it is empty, so the clip transform
            // does not affect the content drawn after it.
            if (!matrix.isIdentity())
            {
                transform.getClip().setTransform(MatrixConverter.convert(matrix));

                if (transformStack.size() > 0)
                {
                    canvas.getGraphicContext().setTransformationMatrix(transformStack.last());
                }
                else
                {
                    canvas.getGraphicContext().setTransformationMatrix(new Matrix2());
                }
            }
        }
    }

    @Override
    public void leaveTransform(TransformElement transform)
    {
        if (transform.getClip() != null || transform.getTransform() != null && !transform.getTransform()
                .isIdentity())
        {
            canvas.restore();
        }

        // Pops only under the same condition on which visitTransform pushed, so the stack depth
        // follows the nesting of transforms.
        if (transform.getTransform() != null && !transform.getTransform().isIdentity())
        {
            transformStack.removeLast();
        }
    }

    @Override
    public boolean visitText(buildParagraphIcon icon)
    {
        // Non-Renderable icons, and Renderables whose element carries the artificial tag, return
        // true without calling beginText. Otherwise the result of beginText is returned.
        Renderable renderable = TypeHelper.<Renderable>cast(icon, Renderable.class);

        if (renderable != null)
        {
            if (renderable.getFont() != null)
                applyFont(renderable.getFont());

            if (!artificialElementTag.hasTag(renderable.getElement()))
                return canvas.beginText(renderable.getElement(), renderable.getBounds().copy());
        }

        return true;
    }

    @Override
    public void leaveText(buildParagraphIcon icon)
    {
        // Skips endText under exactly the cases where visitText skipped beginText, so the text
        // begin/end calls stay paired.
        Renderable renderable = TypeHelper.<Renderable>cast(icon, Renderable.class);

        if (renderable != null &&
                !artificialElementTag.hasTag(renderable.getElement()))
            canvas.endText(renderable.getElement());
    }

    /**
     * Brush kinds 0, 2 and 3 become solid, metafile and gradient brushes. Any other kind,
     * including 1, becomes a solid brush in Color2.TransparentWhite.
     */
    private IBrush createBrush(Brush2 brush)
    {
        switch(brush.getKind())
        {
            case 0:
                return new SolidBrush((SolidBrush2) brush);

            case 2:
                return new MetafileBrush<>((Metafile2) brush);

            case 3:
                return new GradientBrush<>((Pen2) brush);

            default:
                return new SolidBrush(new SolidBrush2(Color2.TransparentWhite));
        }
    }

    @Override
    public void visitPath(PathElement pathElement)
    {
        // Saves state when there is clip geometry or a non-identity transform, the same condition
        // on which leavePath restores, so the transform, clip and brushes set here end with the
        // path.
        if (pathElement.getGeometry() != null || pathElement.getTransform() != null && !pathElement.getTransform()
                .isIdentity())
            canvas.save();

        if (pathElement.getTransform() != null && !pathElement.getTransform().isIdentity())
        {
            canvas.getGraphicContext().transform(MatrixConverter.convert(pathElement.getTransform()));
        }

        // The geometry is visited first so that its segments build the clip path before
        // canvas.clip reads it.
        if (pathElement.getGeometry() != null && pathElement.getGeometry().getCount() != 0)
        {
            pathElement.getGeometry().accept(this);
            canvas.clip(pathElement.getGeometry().getClipPath());
        }

        // All stroke settings are copied to the context before painting. The stroke brush is
        // replaced only when the stroke has one, so otherwise the context keeps its current stroke
        // brush.
        if (pathElement.getStroke() != null)
        {
            canvas.getGraphicContext().setLineWidth(pathElement.getStroke().getWidth());
            canvas.getGraphicContext().setLineJoin(pathElement.getStroke().getLineJoin());
            canvas.getGraphicContext().setMiterLimit(pathElement.getStroke().getMiterLimit());
            canvas.getGraphicContext().setLineCap(pathElement.getStroke().getLineCap());
            canvas.getGraphicContext().setLineDashStyle(pathElement.getStroke().getLineDashStyle());
            canvas.getGraphicContext().setLineDashOffset(pathElement.getStroke().getLineDashOffset());
            canvas.getGraphicContext().setLineDashCap(pathElement.getStroke().getLineDashCap());
            canvas.getGraphicContext().setLineDashPattern(pathElement.getStroke().getLineDashPattern());

            if (pathElement.getStroke().getStrokeBrush() != null)
            {
                canvas.getGraphicContext().setStrokeBrush(createBrush(pathElement.getStroke().getStrokeBrush()));
            }
        }

        if (pathElement.getFill() != null)
        {
            canvas.getGraphicContext().setFillBrush(createBrush(pathElement.getFill()));
        }
    }

    @Override
    public void leavePath(PathElement pathElement)
    {
        // Fill together with stroke, and fill alone, paint the element's own path. Stroke alone
        // calls stroke with no argument, which paints the current path built by the segment
        // visits. With neither, nothing is painted but state is still restored.
        if (pathElement.getFill() != null &&
                pathElement.getStroke() != null)
            canvas.fillAndStroke(pathElement.getPath());
        else
            if (pathElement.getFill() != null)
                canvas.fill(pathElement.getPath());
            else if (pathElement.getStroke() != null)
                canvas.stroke();

        if (pathElement.getGeometry() != null || pathElement.getTransform() != null && !pathElement.getTransform()
                .isIdentity())
            canvas.restore();
    }

    @Override
    public void visitClip(ObjectPool objectPool)
    {
        // Makes the first segment of the clip open a new subpath.
        moveToPending = true;
    }

    @Override
    public void leaveClip(ObjectPool objectPool)
    {
        // endClip is called only for an active pool.
        if (objectPool.isActive())
            canvas.endClip();
    }

    @Override
    public void visitPolyline(PolyLineElement polyLine)
    {
        // An empty point list neither draws anything nor clears moveToPending.
        if (polyLine.getPoints().size() <= 0)
            return;

        boolean skipFirst = false;

        // With a pending move, points A, B, C give moveTo A, lineTo B, lineTo C. Without one, all
        // three points get lineTo and join the previous segment.
        if (moveToPending)
        {
            skipFirst = true;
            canvas.moveTo(((PointF2) polyLine.getPoints().get_Item(0)).toPoint());
            moveToPending = false;
        }

        for (int i = 0; i < polyLine.getPoints().size(); i++)
        {
            if (skipFirst && i == 0)
            {
                continue;
            }

            canvas.lineTo(((PointF2) polyLine.getPoints().get_Item(i)).toPoint());
        }
    }

    @Override
    public void visitCurve(CurveShape2 curveShape)
    {
        // Joins the curve's start to the current point unless a new subpath is pending, then adds
        // a cubic segment through the two control points to the end point.
        if (moveToPending)
        {
            canvas.moveTo(curveShape.getCurve().getStart().toPoint());
            moveToPending = false;
        }
        else
        {
            canvas.lineTo(curveShape.getCurve().getStart().toPoint());
        }

        canvas.curveTo(curveShape.getCurve().getControl1().toPoint(),
                curveShape.getCurve().getControl2().toPoint(),
                curveShape.getCurve().getEnd().toPoint()
                );
    }

    @Override
    public void visitArc(buildCommentIcon icon)
    {
        // maps the arc kind to the canvas's arc type
        int arcType = 0;

        // Kinds 3 and 5 share arc type 6. Any kind not listed keeps 0, so kind 4 gives 5 and kind
        // 9 gives 0.
        switch(icon.getKind())
        {
            case 1:
                arcType = 2;
                break;

            case 2:
                arcType = 8;
                break;

            case 3:
            case 5:
                arcType = 6;
                break;

            case 4:
                arcType = 5;
                break;

            case 6:
                arcType = 1;
                break;

            case 7:
                arcType = 3;
                break;

            case 8:
                arcType = 7;
                break;

            default:
                break;
        }

        canvas.drawArc(icon.getElement(), arcType,
                new RectangleF2(icon.getPosition().toPoint(), icon.getSize().toSize()));
    }

    @Override
    public void visitString(StringElement string)
    {
        // The save and restore around the whole method keep the string's transform, font, spacing
        // and brushes from affecting later drawing.
        canvas.save();

        if (string.getTransform() != null && !string.getTransform().isIdentity())
            canvas.getGraphicContext().transform(MatrixConverter.convert(string.getTransform()));

        applyFont(string.getFont());
        canvas.getGraphicContext().setCharacterSpacing(string.getCharacterSpacing());

        // The fill is always drawn with the fill color. The stroke is drawn over it only when the
        // stroke color is not empty.
        canvas.getGraphicContext().setFillBrush(createBrush(new
                SolidBrush2(string.getFillColor())));
        canvas.fillString(string.getText(), string.getPosition().toPoint());

        if (!string.getStrokeColor().isEmpty())
        {
            canvas.getGraphicContext().setStrokeBrush(createBrush(new
                    SolidBrush2(string.getStrokeColor())));
            canvas.strokeString(string.getText(), string.getPosition().toPoint());
        }

        canvas.restore();
    }

    /**
     * Sets family, size and style on the context. The font must not be null: visitText checks for
     * null before calling it, but visitString passes the string's font unchecked.
     */
    protected void applyFont(Font2 font)
    {
        canvas.getGraphicContext().setFont(font.getFamily());
        canvas.getGraphicContext().setFontSize(font.getSize());
        canvas.getGraphicContext().setFontStyle(font.getStyle());
    }

    @Override
    public void visitImage(RenderingContext context)
    {
        // Clip data is applied through a new TransformElement whose matrix is a pure translation
        // to the image location (scale 1, offsets x and y), passed to this visitor like a tree
        // node before the image itself is drawn.
        if (context.getClipData() != null)
        {
            TransformElement element = new TransformElement();
            element.setClip(context.getClipData());
            element.setTransform(new Matrix2D(1.0F, 0.0F,
                    0.0F, 1.0F,
                    context.getLocation().getX(),
                    context.getLocation().getY()));
            element.accept(this);
        }

        // FormControlRenderer receives this visitor, so its drawing goes through the methods in
        // this class.
        FormControlRenderer.create(context).render(this);
    }

    @Override
    public void visitRectangle(TextBlock rectangle)
    {
        FormControlRenderer.create(rectangle).render(this);
    }

    @Override
    public void visitEllipse(EllipseElement ellipse)
    {
        FormControlRenderer.create(ellipse).render(this);
    }

    @Override
    public void visitLine(LabelElement line)
    {
        FormControlRenderer.create(line).render(this);
    }

    @Override
    public void visitShape(ShapeElement shape)
    {
        FormControlRenderer.create(shape).render(this);
    }
}
