/*
 * Converts the rendered node tree into an SWF stream. The constructor writes the file attributes,
 * colour, font list and optional viewer into a TagStream buffered in memory. The visit methods
 * then build nested SpriteTagWriter sprites on a stack (page frame, page content, canvases,
 * hyperlink wrappers) and register paths, glyphs, links, bookmarks and outline items with the tag
 * stream. write must be called after rendering. It patches the length and frame count at fixed
 * offsets in the buffer, then copies it to the output, compressing all but the first 8 bytes when
 * compression is on.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.imaging4.CompressionUtils;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ImageResources;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;

/**
 * Writes the rendered pages into an SWF stream.
 */
public class XpsContentWriter extends ElementVisitor {
    /**
     * The output stream.
     */
    private Stream outputStream;

    /**
     * The document writer.
     */
    private TagStream documentWriter;

    /**
     * The page stack.
     */
    private Stack2<SpriteTagWriter> pageStack = new Stack2<SpriteTagWriter>();

    /**
     * The transform.
     */
    private Matrix2 transform = new Matrix2();

    /**
     * The resources.
     */
    private ImageResources imageResources = new ImageResources();

    /**
     * The font store.
     */
    private DocumentProperties fontStore = new DocumentProperties();

    /**
     * The Constant lengthOffset.
     */
    private static final long lengthOffset = 4;

    /**
     * The Constant glyphCountOffset.
     */
    private static final long glyphCountOffset = 19;


    /**
     * Initializes a new instance of the {@link XpsContentWriter} class.
     *
     * @param stream  The stream.
     * @param fonts   The fonts.
     * @param options The options.
     */
    public XpsContentWriter(Stream stream, DocumentProperties fonts, SwfOptions options) {
        outputStream = stream;
        // Output is buffered in memory first, because write seeks back to patch header fields
        // before anything reaches the real stream.
        documentWriter = new TagStream(new MemoryStream2(), options);
        this.fontStore = fonts;
        // initialize writes fontStore, so the assignment above must come first; otherwise the
        // empty DocumentProperties from the field initializer would be written.
        initialize();

        // SWF coordinates are in twips, twentieths of a unit, so this shared page transform turns
        // a 612-unit page width into 12240.
        transform.scale(20f, 20f, 0);
    }

    /**
     * Renders the specified node.
     *
     * @param node The node.
     */
    public void render(ApsNode node) {
        node.accept(this);
    }

    /**
     * Initializes this instance by adding all required SWF stream headers.
     */
    private void initialize() {
        FileAttributesWriter fileAttributes = new FileAttributesWriter(documentWriter);

        // The compression choice is recorded in the file attributes here and applied to the bytes
        // later in write.
        fileAttributes.write(documentWriter.getOptions().isCompressed());

        ColorType2 colorType = new ColorType2(documentWriter);
        colorType.write();

        DocumentPropertiesWriter fontList = new DocumentPropertiesWriter(documentWriter);
        fontList.write(fontStore);

        // The viewer adds two frames, which write counts when it patches the frame count.
        if (documentWriter.getOptions().isViewerEnabled()) {
            documentWriter.getHeader().writeBytes(FoundationResources.getViewerSwf());

            documentWriter.endFile();
        }
    }

    /**
     * Writes the output stream.
     */
    public void write() {
        documentWriter.beginFile(documentWriter.getOptions().isViewerEnabled());
        documentWriter.getHeader().writeFrameSize(0, 0);

        // This body stream holds every byte written so far, header placeholders included.
        Stream memoryStream = documentWriter.getHeader().getBody().getStream();

        // The length stored is the uncompressed buffer length; for a 5000-byte buffer the field
        // holds 5000 even when the output is compressed.
        memoryStream.setPosition(lengthOffset);
        documentWriter.getHeader().writeLength((int) memoryStream.getLength());

        memoryStream.setPosition(glyphCountOffset);
        // The frame count is the number of sprite entries, plus 2 with the viewer; 3 entries with
        // the viewer give 5.
        documentWriter.getHeader().writeFrameCount((short) (documentWriter.getSpriteEntries().size()
                + (documentWriter.getOptions().isViewerEnabled() ? 2 : 0)));

        // Rewinding is required because the patches above leave the position past offset 19, and
        // both copy paths read from the current position.
        memoryStream.setPosition((long) 0);

        if (documentWriter.getOptions().isCompressed()) {
            writeCompressed(memoryStream);
        } else {
            EmptyArrays.copy(memoryStream, outputStream);
        }
    }

    /**
     * Visit page start.
     *
     * @param page The page.
     */
    @Override
    public void visitPageStart(Page2 page) {
        // Only the outer page sprite gets the page id and the recorded bounds.
        short pageId = documentWriter.nextId();
        documentWriter.setPageBounds(pageId, page.getBounds().getSize());

        SpriteTagWriter grandParent = new SpriteTagWriter(documentWriter, pageId);
        pushPage(grandParent);

        // Both sprites are pushed, so the inner one is on top and receives the page's content;
        // visitPageEnd pops them in reverse order.
        SpriteTagWriter parent = new SpriteTagWriter(documentWriter, documentWriter.nextId());
        pushPage(parent);

        AnnotationNode clipMask = new AnnotationNode();
        PathFigure figure = new PathFigure();
        figure.addRect(new RectangleF2(0, 0, page.getWidth(), page.getHeight()));
        figure.setClosed(true);
        clipMask.add(figure);

        // The flattened page rectangle is added as a plain shape entry (flag false), while
        // drawPath below adds the unflattened rectangle with the flag set to true.
        AnnotationNode flattened = clipMask.getFlattened();

        grandParent.addShapeEntry(documentWriter.getRegistry().addPath(flattened), transform, "", false);
        drawPath(clipMask, transform, grandParent);

        // The content sprite is placed inside the outer sprite only after the mask entries, using
        // the same 20x scale.
        grandParent.addEntry(parent.getSpriteId(), transform, null);
    }

    /**
     * Visit page end.
     *
     * @param page The page.
     */
    @Override
    public void visitPageEnd(Page2 page) {
        // The first pop removes the inner content sprite and hands it to the registry.
        documentWriter.getRegistry().addPage(popPage());

        // This second pop returns the sprite that visitPageStart called grandParent, the one
        // holding the page id.
        SpriteTagWriter parent = popPage();
        // The optional frame is a page-sized rectangle with a white fill and a 1.0-wide black
        // stroke. It is added after the content sprite entry.
        if (documentWriter.getOptions().hasPageFrame()) {
            AnnotationNode clipMask = new AnnotationNode();
            PathFigure figure = new PathFigure();
            figure.addRect(new RectangleF2(0, 0, page.getWidth(), page.getHeight()));
            figure.setClosed(true);
            clipMask.add(figure);
            clipMask.setFill(new ValueWrapper(Color2.WHITE));
            clipMask.setStroke(new Pen2(new ValueWrapper(Color2.BLACK), 1.0F));
            parent.addShapeEntry(documentWriter.getRegistry().addPath(clipMask), transform, "", false);
        }

        // Only the outer page sprite is written directly; inner and canvas sprites go through the
        // registry.
        documentWriter.writeSprite(parent);
    }

    /**
     * Visit canvas start.
     *
     * @param canvas The canvas.
     */
    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        SpriteTagWriter parent = currentPage();

        SpriteTagWriter child = new SpriteTagWriter(documentWriter, documentWriter.nextId());

        // The canvas clip path goes into the parent, ahead of the child's entry.
        if (canvas.getClipPath() != null) {
            drawPath(canvas.getClipPath(), canvas.getTransform(), parent);
        }

        String name = "";

        if (canvas.getHyperlink() != null) {
            // The entry name embeds the child's sprite id, so id 42 gives "hyperlink42", and the
            // link is registered under that same id.
            name = StringHelper.format("hyperlink{0}", new Object[]{child.getSpriteId()});
            documentWriter.getRegistry().addLink(child.getSpriteId(), canvas.getHyperlink());
        }

        parent.addEntry(child.getSpriteId(), canvas.getTransform(), name);

        // Pushing makes the child the current sprite, so nested nodes land in it until
        // visitCanvasEnd pops it.
        pushPage(child);
    }

    /**
     * Visit canvas end.
     *
     * @param canvas The canvas.
     */
    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        documentWriter.getRegistry().addPage(popPage());
    }

    /**
     * Visit glyphs.
     *
     * @param glyphs The glyphs.
     */
    @Override
    public void visitGlyphs(Glyphs glyphs) {
        SpriteTagWriter sprite = currentPage();

        // The glyphs are registered before any hyperlink sprite is created, so their id is lower
        // than the wrapper's.
        short glyphsId = documentWriter.getRegistry().addGlyphs(glyphs);

        if (glyphs.getHyperlink() != null) {
            // With a hyperlink, the selection shape, clip path and glyphs all go into the new
            // wrapper sprite instead of the current one.
            sprite = addHyperlink(glyphs.getHyperlink(), sprite);
        }

        // This local shadows the field. Scaling by 0.05, the reciprocal of the constructor's 20,
        // turns an identity matrix into a 0.05 scale.
        Matrix2 transform = glyphs.getTransform() != null ? glyphs.getTransform().getMatrix() : new Matrix2();
        transform.scale(0.05f, 0.05f, 0);

        AnnotationNode selectionPath = new AnnotationNode();
        PathFigure figure = new PathFigure();
        // The origin lies on the baseline, so the rectangle's top is the origin minus the font
        // ascent; origin (10, 50) with ascent 12 gives a top-left corner of (10, 38).
        figure.addRect(new RectangleF2(glyphs.getOrigin().getX(), glyphs.getOrigin().getY() - glyphs.getFont().getAscent(),
                glyphs.getRectangle().getWidth(), glyphs.getRectangle().getHeight()));

        figure.setClosed(true);
        selectionPath.add(figure);

        sprite.addShapeEntry(documentWriter.getRegistry().addPath(selectionPath),
                new Matrix2(), "", false);

        if (glyphs.getClipPath() != null) {
            // The clip path uses the glyphs' own transform, not the scaled copy above.
            drawPath(glyphs.getClipPath(), glyphs.getTransform(), sprite);
        }

        sprite.addEntry(glyphsId, transform, "");
    }

    /**
     * Visit path start.
     *
     * @param path The path.
     */
    @Override
    public void visitPathStart(AnnotationNode path) {
        SpriteTagWriter parent = currentPage();

        if (path.getClipPath() != null) {
            drawPath(path.getClipPath(), path.getTransform(), parent);
        }

        // Nothing is pushed for a path, so there is nothing to pop when it ends.
        parent.addEntry(documentWriter.getRegistry().addPath(path), path.getTransform(), "");
    }

    /**
     * Visit image.
     *
     * @param image The image.
     */
    @Override
    public void visitImage(ImageSource image) {
        image = image.resolve(this, imageResources, false, false);
        // resolve may yield null, in which case no image is drawn.
        if (image != null) {
            drawImage(image);
        }
    }

    /**
     * Visit bookmark.
     *
     * @param bookmark The bookmark.
     */
    @Override
    public void visitBookmark(Bookmark bookmark) {
        documentWriter.addBookmark(bookmark);
    }

    /**
     * Visit outline item.
     *
     * @param outlineItem The outline item.
     */
    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        documentWriter.addOutlineItem(outlineItem);
    }

    /**
     * Writes the stream in compressed form: the first 8 bytes as they are, the rest compressed.
     *
     * @param memoryStream The memory stream.
     */
    private void writeCompressed(Stream memoryStream) {
        // The raw header bytes and the compressed body both go to outputStream through this
        // writer, in that order.
        BitWidth compressedWriter = new BitWidth(outputStream);

        // The first 8 bytes of an SWF file (signature, version and length) stay uncompressed, so
        // they are copied as they are.
        byte[] firstBytes = new byte[8];
        memoryStream.read(firstBytes, 0, firstBytes.length);
        compressedWriter.write(firstBytes);

        // The stream position is 0 on entry, so after the 8 header bytes this reads the rest; a
        // 5000-byte buffer gives 4992 bytes to compress.
        byte[] data = new byte[(int) (memoryStream.getLength() - firstBytes.length)];
        memoryStream.read(data, 0, data.length);

        byte[] compressed = CompressionUtils.compress(data, 1);
        compressedWriter.write(compressed);
    }

    /**
     * Draws the image.
     *
     * @param imageSource The image source.
     */
    private void drawImage(ImageSource imageSource) {
        AnnotationNode path = new AnnotationNode();
        PathFigure figure = new PathFigure();

        // The rectangle starts at the origin with the bounds size; for bounds (100, 200, 50, 40)
        // it is 0,0,50,40, then translated by (100, 200).
        figure.addRect(new RectangleF2(0, 0, imageSource.getBounds().getWidth(), imageSource.getBounds().getHeight()));
        figure.setClosed(true);
        path.add(figure);
        path.setFill(createImageBrush(imageSource));

        Matrix2 transform = new Matrix2();
        // The translation moves the image to the position of its bounds, while the rectangle uses
        // the bounds size.
        transform.translate(imageSource.getBounds().getX(), imageSource.getBounds().getY(), 0);

        SpriteTagWriter sprite = currentPage();

        if (imageSource.getAnchor() != null) {
            sprite = addHyperlink(imageSource.getAnchor(), sprite);
        }

        // The image path is placed with addEntry, not addShapeEntry as used for clip and selection
        // shapes.
        sprite.addEntry(documentWriter.getRegistry().addPath(path), transform, "");
    }

    /**
     * Creates the image brush.
     *
     * @param imageSource The image source.
     * @return The image brush.
     */
    private static FontRun createImageBrush(ImageSource imageSource) {
        FontRun imageBrush = new FontRun(imageSource.getData());
        imageBrush.setRuns(4);

        Matrix2 transform = new Matrix2();

        ImageInfo info = ImageHelper.getInfo(imageSource.getData());
        // The brush scale is the bounds size divided by the image DPI; a width of 300 at 96 DPI
        // gives 3.125.
        transform.scale(
                imageSource.getBounds().getWidth() / info.getHorizontalDpi(),
                imageSource.getBounds().getHeight() / info.getVerticalDpi(), 0);

        imageBrush.setFontSource(transform);

        return imageBrush;
    }

    /**
     * Adds the hyperlink.
     *
     * @param anchor     The anchor.
     * @param pageWriter The page writer.
     * @return The added sprite.
     */
    private SpriteTagWriter addHyperlink(Anchor anchor, SpriteTagWriter pageWriter) {
        // The wrapper is not pushed on the stack, so only the caller's returned sprite receives
        // the wrapped content, and later nodes go back to the current page.
        SpriteTagWriter hyperlink = new SpriteTagWriter(documentWriter, documentWriter.nextId());
        pageWriter.addEntry(hyperlink.getSpriteId(), new Matrix2(),
                StringHelper.format("hyperlink{0}", new Object[]{hyperlink.getSpriteId()}));

        documentWriter.getRegistry().addLink(hyperlink.getSpriteId(), anchor);

        pageWriter = hyperlink;
        // The wrapper is registered as a sprite of its own, so it is emitted through the registry
        // like canvas sprites.
        documentWriter.getRegistry().addPage(pageWriter);
        return pageWriter;
    }

    /**
     * Adds the path to the parent, with its own transform combined with the specified matrix.
     *
     * @param node   The node.
     * @param matrix The matrix.
     * @param parent The parent.
     */
    private void drawPath(AnnotationNode node, Matrix2 matrix, SpriteTagWriter parent) {
        short pathId = documentWriter.getRegistry().addPath(node);
        // The node's own transform is combined with the given matrix; a null matrix leaves the
        // node transform alone.
        Matrix2 transform = node.getTransform() != null ? node.getTransform().getMatrix() : new Matrix2();

        if (matrix != null) {
            transform.multiply(matrix, 0);
        }

        // Shapes added here carry the flag set to true, unlike the flattened page mask and
        // selection rectangles.
        parent.addShapeEntry(pathId, transform, "", true);
    }

    /**
     * Pushes the page.
     *
     * @param pageWriter The page writer.
     */
    private void pushPage(SpriteTagWriter pageWriter) {
        pageStack.push(pageWriter);
    }

    /**
     * Removes the current page from the stack.
     *
     * @return The removed page.
     */
    private SpriteTagWriter popPage() {
        return pageStack.pop();
    }

    /**
     * Gets the current page.
     *
     * @return The current page.
     */
    private SpriteTagWriter currentPage() {
        // The top of the stack is the innermost open canvas, or otherwise the page content sprite.
        return pageStack.peek();
    }
}
