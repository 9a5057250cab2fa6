package com.belvovio.parser.internal.c.a.p.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.metafile.ImageResources;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;

/**
 * The Class XpsRenderVisitor.
 */
public class XpsRenderVisitor extends ElementVisitor {
    /**
     * The writer.
     */
    private final FixedDocumentWriter writer;

    /**
     * The name.
     */
    private String name;

    /**
     * The resources.
     */
    private final ImageResources resources = new ImageResources();

    /**
     * Initializes a new instance of the {@link XpsRenderVisitor} class.
     *
     * @param docStream
     *            The doc stream.
     * @param resPath
     *            The res path.
     * @param basePath
     *            The base path.
     */
    public XpsRenderVisitor(Stream docStream, String resPath, String basePath) {
        // Building the writer at once writes the document header to docStream and sets up the
        // resource directory writer.
        this.writer = new FixedDocumentWriter(docStream, resPath, basePath);
    }

    /**
     * Renders the specified node.
     *
     * @param node
     *            The node.
     */
    public void render(ApsNode node) {
        node.accept(this);
    }

    /**
     * Finishes document build.
     */
    public void finish() {
        // This must be called after the last page has been rendered. Until then the root element
        // stays open and no resource files exist on disk.
        writer.finish();
    }

    /**
     * Visit page start.
     *
     * @param page
     *            The page.
     */
    @Override
    public void visitPageStart(Page2 page) {
        // Every node callback below draws through the canvas made here, so a page start must come
        // before any canvas, glyphs, path or image node.
        writer.beginPage(page.getWidth(), page.getHeight());
    }

    /**
     * Visit page end.
     *
     * @param page
     *            The page.
     */
    @Override
    public void visitPageEnd(Page2 page) {
        writer.endPage();
    }

    /**
     * Visit canvas start.
     *
     * @param canvas
     *            The canvas.
     */
    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        writer.getCurrentCanvas().beginCanvas(canvas);
    }

    /**
     * Visit canvas end.
     *
     * @param canvas
     *            The canvas.
     */
    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        writer.getCurrentCanvas().endCanvas();
    }

    /**
     * Visit glyphs.
     *
     * @param glyphs
     *            The glyphs.
     */
    @Override
    public void visitGlyphs(Glyphs glyphs) {
        writer.getCurrentCanvas().drawGlyphs(glyphs, false);
    }

    /**
     * Visit path start.
     *
     * @param path
     *            The path.
     */
    @Override
    public void visitPathStart(AnnotationNode path) {
        writer.getCurrentCanvas().beginPath(path);
    }

    /**
     * Visit path end.
     *
     * @param path
     *            The path.
     */
    @Override
    public void visitPathEnd(AnnotationNode path) {
        writer.getCurrentCanvas().endPath();
    }

    /**
     * Visit image.
     *
     * @param image
     *            The image.
     */
    @Override
    public void visitImage(ImageSource image) {
        // Resolving can give back a different image source, or null. A null result draws nothing.
        image = image.resolve(this, resources, false, false);
        if (image != null) {
            writer.getCurrentCanvas().drawImage(image);
        }
    }

    /**
     * Visit bookmark.
     *
     * @param bookmark
     *            The bookmark.
     */
    @Override
    public void visitBookmark(Bookmark bookmark) {
        // Repeated bookmarks with the same id are dropped by the writer, so this may add nothing.
        writer.addResource(bookmark);
    }

    /**
     * Gets the output as document properties.
     *
     * @return The properties.
     */
    public DocumentProperties getOutput() {
        // The result holds the resources gathered by the directory writer, and it is only complete
        // after finish.
        return writer.getResultPart();
    }

    /**
     * Gets or sets the name.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets or sets the name.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }
}
