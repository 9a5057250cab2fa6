package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.io.ICreateStreamProvider;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.GraphicContext;
import com.belvovio.parser.internal.c.a.p.internal.opc.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents XPS renderer.
 */
public class XpsRenderer extends com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingDevice<XpsRenderer.XpsGraphicContext, XpsRenderingOptions> {

    //Path buffer
    private final PathDataBuilder buffer = new PathDataBuilder();

    /**
     * zipArchive and xpsWriter are created together in beginDocument, only while zipArchive is
     * null. They are cleared together in releaseResources. Every drawing method uses xpsWriter, so
     * it must run between those two points.
     */
    private OpcPackage zipArchive;
    private DxfValueList xpsWriter;

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param streamProvider Stream provider.
     */
    public XpsRenderer(ICreateStreamProvider streamProvider) {
        // Overloads without an options argument build a fresh XpsRenderingOptions, so each such
        // renderer gets its own options instance.
        this(new XpsRenderingOptions(), streamProvider);
    }

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param options        Rendering options.
     * @param streamProvider Stream provider.
     */
    public XpsRenderer(XpsRenderingOptions options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
    }

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param outputFilePath Path to the output file.
     */
    public XpsRenderer(String outputFilePath) {
        this(new XpsRenderingOptions(), outputFilePath);
    }

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param options        Rendering options.
     * @param outputFilePath Path to the output file.
     */
    public XpsRenderer(XpsRenderingOptions options, String outputFilePath) {
        super(options, outputFilePath);
    }

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param outputStream Stream to write output to.
     */
    public XpsRenderer(Stream outputStream) {
        this(new XpsRenderingOptions(), outputStream);
    }

    /**
     * Initializes a new instance of the {@link XpsRenderer} class.
     *
     * @param options      Rendering options.
     * @param outpuStream Stream to write output to.
     */
    public XpsRenderer(XpsRenderingOptions options, Stream outpuStream) {
        super(options, outpuStream);
    }

    /**
     * Closes the groups that are still open in the current graphic context.
     */
    @Override
    public void closeOpenGroups() {
        // Each beginFigure raises depth by one after opening a group. This loop emits one endGroup
        // per level, so every group opened on the page writer is closed before the base class
        // runs.
        while (getGraphicContext().getDepth() != 0) {
            xpsWriter.getPageWriter().endGroup();
            getGraphicContext().setDepth(getGraphicContext().getDepth() - 1);
        }
        super.closeOpenGroups();
    }

    /**
     * Adds a point to the path buffer.
     *
     * @param point Point to be added.
     */
    @Override
    public void pushMatrix(PointF2 point) {
        buffer.lineTo(point.copy());
    }

    /**
     * Moves path buffer to the specified point.
     *
     * @param point Target point.
     */
    @Override
    public void pushColor(PointF2 point) {
        buffer.moveTo(point.copy());
    }

    /**
     * Creates a bezier curve within a path buffer.
     *
     * @param firstPoint  First point.
     * @param secondPoint Second point.
     * @param thirdPoint  Ending point.
     */
    @Override
    public void pushRgbColor(PointF2 firstPoint, PointF2 secondPoint, PointF2 thirdPoint) {
        buffer.curveTo(firstPoint.copy(), secondPoint.copy(), thirdPoint.copy());
    }

    /**
     * Adds a rectangle to the path buffer.
     *
     * @param value Target rectangle.
     */
    @Override
    public void pushBrush(RectangleF2 value) {
        buffer.appendRectangle(value.copy());
    }

    /**
     * Finishes path creation.
     */
    @Override
    public void popState() {
        buffer.closePath();
    }

    /**
     * Opens a new group with the current path and increases the group depth.
     */
    @Override
    public void beginFigure(int fillRule) {
        // The order matters. The group is opened with the buffered path before the buffer is
        // reset. Depth is raised only after the group exists, so closeOpenGroups emits exactly one
        // endGroup for it.
        String curPath = buffer.getPathData();
        xpsWriter.getPageWriter().beginGroup(curPath, getGraphicContext(), fillRule);
        buffer.reset();
        getGraphicContext().setDepth(getGraphicContext().getDepth() + 1);
    }

    /**
     * Draws a path.
     *
     * @param fillRule Path fill rule.
     */
    @Override
    public void fillPath(int fillRule) {
        String curPath = buffer.getPathData();
        // Only fill rule 1 adds the "F 1 " prefix; any other value passes the path data unchanged.
        // fillPath and strokePath differ only in the last argument to drawPath.
        xpsWriter.getPageWriter().drawPath(
                fillRule == 1 ? StringHelper.concat(new String[]{"F 1 ", curPath}) : curPath, getGraphicContext(), 2);
        // Resetting after every draw keeps segments of this path out of the next one.
        buffer.reset();
    }

    /**
     * Strokes a path.
     *
     * @param fillRule Path fill rule.
     */
    @Override
    public void strokePath(int fillRule) {
        String curPath = buffer.getPathData();
        xpsWriter.getPageWriter().drawPath(
                fillRule == 1 ? StringHelper.concat(new String[]{"F 1 ", curPath}) : curPath, getGraphicContext(), 3);
        buffer.reset();
    }

    /**
     * Paints a path.
     */
    @Override
    public void paintPath() {
        // Unlike fillPath and strokePath, the path data is passed with no fill-rule prefix.
        xpsWriter.getPageWriter().drawPath(buffer.getPathData(), getGraphicContext(), 1);
        buffer.reset();
    }

    /**
     * Draws the specified text on a canvas.
     *
     * @param text     Text to be drawn.
     * @param location Location of the base line.
     */
    @Override
    public void drawText(String text, PointF2 location) {
        xpsWriter.getPageWriter().drawText(text, location.copy(), getGraphicContext(), false);
    }

    /**
     * Draws glyphs on a canvas.
     *
     * @param data     XML path data.
     * @param location Drawing location.
     */
    @Override
    public void drawGlyphs(String data, PointF2 location) {
    }

    /**
     * Performs the necessary actions before drawing the document contents.
     *
     * @param doc HTML DOM document.
     */
    @Override
    public void beginDocument(HtmlDocument doc) {
        super.beginDocument(doc);
        // A second beginDocument reuses the existing package and writer while they are set. Only
        // the path buffer is always reset, which drops leftover segments from an earlier document.
        if (zipArchive == null) {
            zipArchive = new OpcPackage();
            xpsWriter = new DxfValueList(zipArchive);
            xpsWriter.setOptions(getOptions());
        }
        buffer.reset();
    }

    /**
     * Processes &lt;a&gt; HTML element.
     *
     * @param element Anchor element.
     * @param area    Element area.
     */
    @Override
    public boolean processAnchorStart(Element element, RectangleF2 area) {
        // Only elements whose tag matches ANCHOR start a link. The method returns true whatever
        // the tag.
        if (com.belvovio.parser.internal.c.a.p.internal.html.TagName.of(element.getTagName()).matches(DomDefaults.TagNames.ANCHOR)) {
            addLinkAnnotation(element, area.copy());
        }
        return true;
    }

    /**
     * Prepares the XPS writer for drawing an area of the given size.
     *
     * @param drawingArea Drawing area.
     */
    @Override
    public void renderImage(SizeF2 drawingArea) {
        super.renderImage(drawingArea.copy());
        // The page size is given to xpsWriter before beginPage opens the page, and applyPageSize
        // runs after it.
        xpsWriter.setPageSize(drawingArea.getWidth(), drawingArea.getHeight());
        xpsWriter.beginPage(drawingArea.copy());
        applyPageSize(drawingArea.copy());
    }

    /**
     * Performs the necessary actions after drawing the document contents.
     */
    @Override
    public void finishDocument() {
        // The XPS document is ended before the base class finishes, while xpsWriter is still set.
        xpsWriter.endDocument();
        super.finishDocument();
    }

    /**
     * Writes the XPS package to the output and releases it.
     */
    @Override
    public void releaseResources() {
        // The package is saved and both fields cleared only when there is output. Otherwise they
        // stay set and a later beginDocument reuses them. xpsWriter is closed before zipArchive is
        // saved.
        if (hasOutput()) {
            xpsWriter.close();
            zipArchive.save(getOutputStream());
            xpsWriter = null;
            zipArchive = null;
        }
        super.releaseResources();
    }

    /**
     * Processes &lt;/a&gt; HTML element.
     *
     * @param element Anchor element.
     */
    @Override
    public void processAnchorEnd(Element element) {
        if (com.belvovio.parser.internal.c.a.p.internal.html.TagName.of(element.getTagName()).matches(DomDefaults.TagNames.ANCHOR)) {
            addLinkTarget(element);
        }
    }

    /**
     * Draws image data.
     *
     * @param imageData Image data.
     * @param length    Data length.
     * @param area      Drawing area.
     */
    @Override
    public void drawImageData(byte[] imageData, int length, RectangleF2 area) {
        xpsWriter.getPageWriter().drawImage(imageData, length, area.copy(), getGraphicContext());
    }

    /**
     * beginLink runs only when href is present. addLinkTarget checks the same attribute, so each
     * beginLink pairs with one endLink as long as href is unchanged between start and end.
     */
    private void addLinkAnnotation(Element element, RectangleF2 targetArea) {
        if (element.hasAttribute("href")) {
            String ref = element.getAttribute("href");
            xpsWriter.getPageWriter().beginLink(new JumpTarget(targetArea.copy(), ref));
        }
    }

    private void addLinkTarget(Element element) {
        if (element.hasAttribute("href")) {
            xpsWriter.getPageWriter().endLink();
        }
    }

    @Override
    protected String getDefaultExtension() {
        return ".xps";
    }

    @Override
    protected Class<XpsGraphicContext> getOptionsClass() {
        return XpsGraphicContext.class;
    }

    /**
     * depth counts groups opened through beginFigure that are not yet closed.
     */
    public static class XpsGraphicContext extends GraphicContext {

        private int depth;

        public int getDepth() {
            return depth;
        }

        public void setDepth(int value) {
            depth = value;
        }

        @Override
        public GraphicContext deepClone() {
            // The clone starts at depth 0, so closeOpenGroups on it ends none of the groups
            // counted by the original.
            XpsGraphicContext clone = (XpsGraphicContext) super.deepClone();
            clone.setDepth(0);
            return clone;
        }
    }
}
