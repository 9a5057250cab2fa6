/*
 * Builds one page: a content stream filled through path, clip, image and link calls, plus the page
 * dictionary that write emits ahead of that stream. The constructor resets the shared graphics
 * state and flips the y axis, so callers work in top-left coordinates, and link and outline
 * destinations are mapped through that same state. applyClipPath and endClipPath bracket drawing
 * with a save and a restore of the graphics state. Annotations go into an array that is created on
 * first use and written as /Annots.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.actions.LinkActions;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.OutlineEntry;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.PixelFormats;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.RawDataSettings2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.RenderNode;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.RenderNodeChecks;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.foundation.rendering.options;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.geometry.CropRect;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.graphics.PointF;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.graphics.RectangleF;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.painting.GraphicsWriter;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.painting.PathGeometryVisitor;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.structure.Annotation;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.text.TextBuilder2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.textlayout2.Matrix;

/**
 * 表示 ISO-32000 PDF 文档中的单个页面。
 *
 */
public class PdfPage extends PdfObject {
    private final float pageWidth;
    private final float pageHeight;
    private final PdfStream content;
    private final PathGeometryVisitor visitor;
    private final PageResources resources;
    private final GraphicsWriter graphics;
    private PdfArray annotations;

    /**
     * 用给定的上下文初始化 PdfPage 类的新实例。
     *
     * @param context 管理整个渲染器上下文的对象。
     */
    public PdfPage(PdfContext context, float pageWidth, float pageHeight){
        this(context, pageWidth, pageHeight, 0);
    }

    /**
     * 用给定的参数初始化 PdfPage 类的新实例。
     *
     * @param context 管理整个渲染器上下文的对象。
     * @param pageWidth 初始化 pageWidth。
     * @param pageHeight 初始化 pageHeight。
     * @param id 初始化 id。
     */
    public PdfPage(PdfContext context, float pageWidth, float pageHeight, int id){
        super(context, id);

        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

        content = new PdfStream(context);
        visitor = new PathGeometryVisitor(content);
        resources = new PageResources(context, content);
        graphics = new GraphicsWriter(context, context.getFonts(), content);

        // The shared state is reset so that nothing left by an earlier page carries over. The flip
        // then maps (x, y) to (x, pageHeight - y); for example, y 100 on an 842-high page becomes
        // 742.
        context.getGraphicsState().reset();

        // Flip the y axis so that the origin is at the top left corner.
        context
            .getGraphicsState()
            .applyTransform(new Matrix(1, 0, 0, -1, 0, pageHeight), content);

        // The page's top-left origin is registered as its destination under the page-tree count
        // plus one, which is this page's number because PdfDocument adds the page to the tree only
        // after constructing it.
        Destination location = createPageRef(PointF.EMPTY.Clone());
        context.getLinks().addPageDestination(
            getContext().getPageTree().getCount() + 1,
            location);
    }

    public void endGraphics() {
        resources.flush();
    }

    /**
     * Opens a graphics-state scope only if the node needs one; paintElement closes such a scope
     * using the same check.
     */
    public void paintShape(RenderNode shape) {
        resources.flush();

        applyClipPath(shape, false);
    }

    /**
     * The scope is closed before the path is drawn, so the path is drawn outside it.
     */
    public void paintElement(RenderNodeList element) {
        endClipPath(element, false);

        if (element.getPath() != null) {
            drawPath(element.getPath());
        }
    }

    /**
     * Registers the container with the page resources, and adds a link for its brush, inside the
     * container's own scope.
     */
    public void paintContainer(Glyphs container) {
        applyClipPath(container, false);

        resources.register(container);

        if (container.getBrush() != null){
            addImageObject(container.getBrush());
        }

        endClipPath(container, false);
    }

    public void drawPath(AnnotationNode path) {
        resources.flush();

        if (path.getStroke() != null) {
            PixelFormats exception[]={ null };
            // A failed stroke registration goes to the warning callback and is rethrown only when
            // a callback exists and returns false; with no callback it is ignored.
            if (!getContext().getBrushCache().tryRegister(path.getStroke(), exception))
                if (getContext().getOptions().getWarningCallback() != null && !getContext().getOptions().getWarningCallback().handle(exception[0]))
                    throw exception[0];
        }

        // The scope is forced when the path needs graphics state, so the fill and stroke set below
        // are undone by the restore in writePaintOperator.
        applyClipPath(path, RenderNodeChecks.needsGraphicsState(path));

        if (path.getFill() != null) {
            graphics.setFill(path.getFill(), false);
        }

        if (path.getStroke() != null) {
            try {
                graphics.setStroke(path.getStroke());
            }
            catch (RawDataSettings2 e) {
                // Here the rule is reversed: the exception is rethrown when there is no callback
                // or when the callback returns false.
                if(getContext().getOptions().getWarningCallback() == null || !getContext().getOptions().getWarningCallback().handle(e))
                    throw e;
            }
        }
    }

    /**
     * Completes what drawPath opened. It writes the paint operator, adds a link for any anchor,
     * then closes the scope with the same force flag drawPath used.
     */
    public void writePaintOperator(AnnotationNode path) {
        content.writeLine(paintOperator(path));

        if (path.getAnchor() != null) {
            addImageObject(path.getAnchor());
        }

        endClipPath(path, RenderNodeChecks.needsGraphicsState(path));
    }

    /**
     * Both fill and stroke give b or B, fill alone gives f, and stroke alone gives s or S, where
     * the lowercase b and s also close the path. Fill rule 0 appends *, the even-odd form, so a
     * closed path with fill, stroke and rule 0 gives b*. With neither fill nor stroke, the result
     * is empty.
     */
    private static String paintOperator(AnnotationNode path) {
        TextBuilder2 stringBuilder = new TextBuilder2();

        if (path.getFill() != null && path.getStroke() != null) {
            stringBuilder.append(path.isClosed() ? "b" : "B");

            if (path.getFillRule() == 0){
                stringBuilder.append("*");
            }
        }
        else if (path.getFill() != null) {
            stringBuilder.append("f");

            if (path.getFillRule() == 0){
                stringBuilder.append("*");
            }
        }
        else if (path.getStroke() != null) {
            stringBuilder.append(path.isClosed() ? "s" : "S");
        }

        return stringBuilder.toString();
    }

    /**
     * This method and the next three forward path pieces to the visitor, which writes them into
     * this page's content stream.
     */
    public void beginPathFigure(PathFigure segment) {
        visitor.visitPathFigureStart(segment);
    }

    public void endPathFigure(PathFigure segment) {
        visitor.visitPathFigureEnd(segment);
    }

    public void addPolyLine(PolyLineSegment segment) {
        visitor.visitPolyLineSegment(segment);
    }

    public void addBezier(BezierSegment segment) {
        visitor.visitBezierSegment(segment);
    }

    /**
     * The destination rectangle is the image bounds, replaced by the transformed bounds when the
     * transform is not identity. A target, if present, becomes a named destination.
     */
    public void drawGlyphs(ImageSource imageSource) {
        resources.flush();

        RectangleF destRect = imageSource.getBounds().Clone();
        if (!CropRect.isIdentity(imageSource.getTransform()))
            (imageSource.getTransform().transformBounds(destRect.Clone())).copyTo(destRect);

        graphics.drawImage(
            imageSource.getImage(),
            imageSource.getTransform(),
            destRect.Clone(),
            imageSource.getRenderSettings(),
            true);

        if (imageSource.getTarget() != null) {
            drawXObject(imageSource.getTarget());
        }
    }

    public void addAnnotation(Annotation annot) {
        ensureAnnotations().add(annot.getReference());
    }

    @Override
    public void write(PdfByteWriter stream) {
        // The dictionary comes first and refers to the content stream object that is written right
        // after it.
        writePageDictionary(stream);
        content.write(stream);
    }

    private void writePageDictionary(PdfByteWriter stream) {
        stream.beginObject(this);
        stream.beginDictionary();

        stream.writeEntry("/Type", "/Page");
        stream.writeEntry("/Parent", context.getPageTree().getReference());
        stream.writeEntry("/Contents", content.getReference());
        stream.writeRectangle("/MediaBox", new RectangleF(0, 0, pageWidth, pageHeight));

        // PDF/A output gets no transparency group.
        if (!context.isPdfA()) {
            stream.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        if (annotations != null){
            stream.writeKey("/Annots");
            annotations.write(stream);
        }

        stream.endDictionary();
        stream.endObject();
    }

	/**
	 * When forced or needed, it flushes resources, saves the state and applies the node's
	 * transform. If the node has a clip, it also writes the clip geometry. A render transform on
	 * the clip geometry is moved into its geometry transform and cleared, which changes that node
	 * in place.
	 */
	private void applyClipPath(RenderNode node, boolean force) {
        if (force || RenderNodeChecks.needsGraphicsState(node)) {
            resources.flush();

            context
                .getGraphicsState()
                .save(content);

            if (RenderNodeChecks.hasTransform(node)) {
                context
                    .getGraphicsState()
                    .applyTransform(node.getTransform(), content);
            }

            if (RenderNodeChecks.hasClip(node)) {
                PathGeometryVisitor clipPathVisitor = new PathGeometryVisitor(content);

                AnnotationNode clipPath = node.getClip().getGeometry();

                if (clipPath.getRenderTransform() != null) {
                    clipPath.setGeometryTransform(clipPath.getRenderTransform());
                    clipPath.setRenderTransform((Matrix) null);
                }

                clipPath.accept(clipPathVisitor);

                // Intersect the clipping path without painting it.
                content.writeLine("W n");
            }
        }
    }

    /**
     * Must receive the same force value as the matching applyClipPath call, or saves and restores
     * will not balance.
     */
    private void endClipPath(RenderNode node, boolean force) {
        if (force || RenderNodeChecks.needsGraphicsState(node)) {
            resources.flush();

            context
                .getGraphicsState()
                .restore(content);
        }
    }

    /**
     * Creates a link annotation over the brush bounds, mapped through the current graphics state,
     * and adds it both to this page's annotations and to the context's links.
     */
    private void addImageObject(Anchor brush) {
        final LinkAnnotation imageXObject = new LinkAnnotation(
            context,
            context.getGraphicsState().transformRectangle(brush.getBounds()).Clone(),
            LinkActions.create(brush));

        ensureAnnotations().add(imageXObject.getReference());

        context.getLinks().addLink(imageXObject);
    }

    /**
     * Always registers a named destination. An outline item is also added at the anchor outline
     * level when that option is positive and the container is not excluded.
     */
    public void drawXObject(options container) {
        final Destination pageRef = createPageRef(container.getLocation().Clone());

        context.getLinks().addNamedDestination(container.getName(), pageRef);

        int pageCount = context.getOptions().getAnchorOutlineLevel();
        if (pageCount > 0) {
            if (!container.isOutlineExcluded()) {
                context.getOutlines().addItem(container.getName(), pageCount, pageRef);
            }
        }
    }

    /**
     * Adds an outline item only for levels below the option; with the option at 3, level 2 is
     * added and level 3 is not.
     */
    public void drawInlineImage(OutlineEntry item) {
        final Destination pageRef = createPageRef(item.getLocation().Clone());

        int outlineCount = context.getOptions().getOutlineLevels();

        if (item.getLevel() < outlineCount) {
            context.getOutlines().addItem(
                item.getTitle(),
                item.getLevel(),
                pageRef);
        }
    }

    /**
     * The result depends on the transforms in effect at the moment of the call.
     */
    private Destination createPageRef(PointF location) {
        return new Destination(
            getReference(),
            context.getGraphicsState().transformPoint(location.Clone()).Clone());
    }

    /**
     * 获取页面宽度。
     *
     * @return 页面宽度。
     */
    public float getWidth(){
        return pageWidth;
    }

    /**
     * 获取页面高度。
     *
     * @return 页面高度。
     */
    public float getHeight(){
        return pageHeight;
    }

    private PdfArray ensureAnnotations() {
        if (annotations == null) {
            annotations = new PdfArray();
        }
        return annotations;
    }
}
