/*
 * Builds one PDF page: it turns layout items (text runs, paths, images, anchors, headings, form
 * widgets) into content-stream operators, link annotations, destinations, outline entries and,
 * when the context is tagged, structure elements with marked-content ids. Every writer shares one
 * content stream, and all coordinates go through the context's transform stack, which the
 * constructor resets and flips. Graphics states opened by writePath must be closed by endPath with
 * the same force flag, and paths are drawn as visitFrame, then the path segment calls, then
 * endTextRun. beginTag and endTag move a cursor through the structure tree, and write emits the
 * page dictionary followed by its content stream.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.acroform.WidgetAnnotation2;
import com.belvovio.parser.internal.c.a.s.internal.actions.PdfAction2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.StrokeWriteException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.graphics2.PathWriter;
import com.belvovio.parser.internal.graphics2.StrokeWriter;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.Condition;
import com.belvovio.parser.internal.c.a.s.internal.layout.GeometryChecks;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.Link;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.Shaped;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.signature.SignatureWidget;
import com.belvovio.parser.internal.c.a.s.internal.structtree.MarkedContent;
import com.belvovio.parser.internal.c.a.s.internal.structtree.StructElement;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

/**
 * A PDF page object with its content stream, annotations and structure tags.
 */
public class TaggedPage extends PdfObject {

    private final float pageWidth;
    private final float pageHeight;
    private final StreamObject contentStream;
    private final PathWriter graphicsWriter;
    private final PdfContentWriter markedContent;
    private final StrokeWriter drawer;
    private final MarkedContent structWriter;
    /**
     * Index from allocateStructParents, used as the parent-tree key for every marked-content id on
     * this page; it stays 0 when the page is untagged.
     */
    private int structParent;
    /**
     * Cursor into the structure tree. It starts at the page element, beginTag moves it down, and
     * endTag moves it back up.
     */
    private StructElement currentElement;
    /**
     * Created lazily by getAnnotations, so /Annots is written only once at least one annotation or
     * widget has been added.
     */
    private DrawParams annotations;

    public TaggedPage(PdfContext context, float width, float height) {
        super(context);
        this.pageWidth = width;
        this.pageHeight = height;
        this.contentStream = new StreamObject(context);
        this.graphicsWriter = new PathWriter(contentStream);
        this.markedContent = new PdfContentWriter(context, contentStream);
        this.drawer = new StrokeWriter(context, context.getResourceCache(), contentStream);
        this.structWriter = new MarkedContent();
        // The flip matrix maps (x, y) to (x, pageHeight - y), putting the origin at the top-left
        // with y growing downward; with height 792, y = 100 lands at 692.
        context.getTransforms().reset();
        context.getTransforms().concat(new Matrix2(1f, 0f, 0f, -1f, 0f, pageHeight), contentStream);
        PageDestination destination = createFontRef(PointF2.EMPTY.copy());
        // Registers a destination at the transformed origin under the page tree count plus one,
        // the number this page takes if the tree does not yet count it.
        context.getDestinations().setPageDestination(getContext().getPageTree().getCount() + 1, destination);
        if (context.isTagged()) {
            this.structParent = context.getStructureTree().allocateStructParents();
            this.currentElement = context.getStructureTree().getPageElement(getReference());
        }
    }

    /**
     * Closes any open text object so that non-text operators can follow.
     */
    public final void endGraphics() {
        markedContent.endText();
    }

    public final void drawPath(Shaped shape) {
        markedContent.endText();
        writePath(shape, false);
    }

    public final void drawElement(BlockElement block) {
        // Restores the state opened for the block (if it had geometry) before opening a new one
        // for its bounds.
        endPath(block, false);
        if (block.getBounds() != null) {
            drawPath(block.getBounds());
        }
    }

    /**
     * Header and footer become structure children but are marked as /Artifact in the content. List
     * and list item only add structure elements with no marked content. Label and body get both.
     * Any other type leaves the cursor where it is.
     */
    public final void beginTag(Condition condition) {
        if (!context.isTagged()) {
            return;
        }
        StructElement element = null;
        if ("Footer".equals(condition.getType())) {
            element = currentElement.addChild("/Footer");
            int mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            structWriter.beginTagged("/Artifact", mcid, contentStream);
        } else if ("Header".equals(condition.getType())) {
            element = currentElement.addChild("/Header");
            int mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            structWriter.beginTagged("/Artifact", mcid, contentStream);
        } else if ("List".equals(condition.getType())) {
            element = currentElement.addChild("/L");
        } else if ("ListItem".equals(condition.getType())) {
            element = currentElement.addChild("/LI");
        } else if ("ListLabel".equals(condition.getType())) {
            element = currentElement.addChild("/Lbl");
            int mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            structWriter.beginTagged("/Lbl", mcid, contentStream);
        } else if ("ListBody".equals(condition.getType())) {
            element = currentElement.addChild("/LBody");
            int mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            structWriter.beginTagged("/LBody", mcid, contentStream);
        }
        if (element != null) {
            currentElement = element;
        }
    }

    public final void endTag(Condition condition) {
        if (!context.isTagged()) {
            return;
        }
        // Moves up only from one of the six tag types that beginTag creates, and never when the
        // parent is the structure root returned by getCurrentElement.
        if (currentElement.getParent() != getCurrentElement()
                && ("/L".equals(currentElement.getType())
                || "/LI".equals(currentElement.getType())
                || "/LBody".equals(currentElement.getType())
                || "/Lbl".equals(currentElement.getType())
                || "/Header".equals(currentElement.getType())
                || "/Footer".equals(currentElement.getType()))) {
            currentElement = currentElement.getParent();
        }
        // Closes marked content for exactly the four types that opened it in beginTag. List and
        // ListItem opened none.
        if ("Footer".equals(condition.getType())
                || "Header".equals(condition.getType())
                || "ListLabel".equals(condition.getType())
                || "ListBody".equals(condition.getType())) {
            structWriter.endMarked(contentStream);
        }
    }

    /**
     * Link text gets only a fresh marked-content id here, because its /Link element is added after
     * the annotation exists. Other text gets a structure element tagged by headingTag (1 gives
     * /H1, 2 gives /H2, anything else /P), with its own marked sequence only when the cursor sits
     * directly under the root.
     */
    public final void drawText(TextRun textRun) {
        if (context.isTagged()) {
            if (textRun.getLinkInfo() != null) {
                int mcid = getContext().getStructureTree().getParentTree().nextMarkedContentId(structParent);
                structWriter.beginLink(mcid, contentStream);
            } else {
                String tag = headingTag(textRun.getAlignment());
                StructElement element = currentElement.addTagged(tag, textRun.getText());
                element.setLang(textRun.getLanguage());
                if (currentElement.getParent() == getCurrentElement()) {
                    int mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
                    structWriter.beginTagged(tag, mcid, contentStream);
                }
            }
        }
        // A rotated matrix forces the state save even without geometry; the same flag goes to
        // endPath so the save and restore stay paired.
        boolean flag = textRun.getMatrix() != null && textRun.getMatrix().isRotated();
        writePath(textRun, flag);
        if (textRun.getLinkInfo() != null) {
            LinkAnnotation2 linkAnnotation = addLink(textRun.getLinkInfo());
            if (context.isTagged()) {
                StructElement element = currentElement.addLinkElement(linkAnnotation.getReference());
                getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
                linkAnnotation.setStructParent(getContext().getStructureTree().getStructParentIndex(element.getReference()));
                linkAnnotation.setContents(textRun.getText());
            }
        }
        markedContent.writeText(textRun);
        endPath(textRun, flag);
        // Mirrors the two cases that opened a marked sequence above; changing one condition
        // requires changing the other.
        if (context.isTagged() && (textRun.getLinkInfo() != null || currentElement.getParent() == getCurrentElement())) {
            structWriter.endMarked(contentStream);
        }
    }

    /**
     * Checks the stroke, opens marked content (a span for links, an artifact otherwise) and a
     * graphics state with clip, then sets fill and stroke styles. The segment calls that follow
     * write the geometry, and endTextRun closes what was opened here.
     */
    public final void visitFrame(TextPath textPath) {
        markedContent.endText();

        // An unsupported stroke fails unless the error handler accepts it
        if (textPath.getStroke() != null) {
            WriterException[] errorHolder = {null};
            // Counts as failed only when the check rejects the stroke, a handler exists and the
            // handler refuses the error; with no handler a rejected stroke is let through.
            boolean failed = !getContext().getStrokeChecker().check(textPath.getStroke(), errorHolder)
                    && getContext().getOptions().getErrorHandler() != null
                    && !getContext().getOptions().getErrorHandler().handle(errorHolder[0]);
            WriterException error = errorHolder[0];
            if (failed) {
                throw error;
            }
        }

        if (context.isTagged()) {
            if (textPath.getLinkInfo() != null) {
                int mcid = getContext().getStructureTree().getParentTree().nextMarkedContentId(structParent);
                structWriter.beginSpan(mcid, contentStream);
            } else {
                structWriter.beginArtifact(contentStream);
            }
        }

        // Forced when the path has text, and endTextRun passes the same test so the restore
        // matches this save.
        writePath(textPath, GeometryChecks.hasText(textPath));

        if (textPath.getFill() != null) {
            drawer.writePaint(textPath.getFill(), false);
        }

        if (textPath.getStroke() != null) {
            try {
                drawer.writeStrokeStyle(textPath.getStroke());
            } catch (StrokeWriteException ex) {
                // Unlike the check above, a write failure with no handler is rethrown.
                if (getContext().getOptions().getErrorHandler() == null
                        || !getContext().getOptions().getErrorHandler().handle(ex)) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Writes the painting operator of the path, adds its link annotation
     * and closes its graphics state and marked content.
     *
     * @param textPath Text path
     */
    public final void endTextRun(TextPath textPath) {
        // Writes an empty line when the path has neither fill nor stroke.
        contentStream.writeLine(buildStyleKey(textPath));
        if (textPath.getLinkInfo() != null) {
            LinkAnnotation2 linkAnnotation = addLink(textPath.getLinkInfo());
            if (context.isTagged()) {
                StructElement element = currentElement.addLinkElement(linkAnnotation.getReference());
                getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
                linkAnnotation.setStructParent(getContext().getStructureTree().getStructParentIndex(element.getReference()));
                // Uses the link key as the annotation contents, since a path has no text of its
                // own.
                linkAnnotation.setContents(textPath.getLinkInfo().getKey());
            }
        }
        endPath(textPath, GeometryChecks.hasText(textPath));
        if (context.isTagged()) {
            structWriter.endMarked(contentStream);
        }
    }

    // Path painting operator: fill and/or stroke, "*" for the even-odd rule
    private static String buildStyleKey(TextPath textPath) {
        // For example, fill and stroke on a closed path with fill mode 0 gives "b*", an open
        // stroke-only path gives "S", and fill only with another mode gives "f".
        TextBuilder2 builder = new TextBuilder2();
        if (textPath.getFill() != null && textPath.getStroke() != null) {
            builder.append(textPath.isClosed() ? "b" : "B");
            if (textPath.getFillMode() == 0) {
                builder.append("*");
            }
        } else if (textPath.getFill() != null) {
            builder.append("f");
            if (textPath.getFillMode() == 0) {
                builder.append("*");
            }
        } else if (textPath.getStroke() != null) {
            builder.append(textPath.isClosed() ? "s" : "S");
        }
        return builder.toString();
    }

    /**
     * The four methods below forward path segments to the shared path writer between visitFrame
     * and endTextRun.
     */
    public final void setState(GraphicsPath2 path) {
        graphicsWriter.writeStart(path);
    }

    public final void restoreState(GraphicsPath2 path) {
        graphicsWriter.writeEnd(path);
    }

    public final void setPaint(PolylinePath polyline) {
        graphicsWriter.writePolyline(polyline);
    }

    public final void setLineStyle(BezierPath bezier) {
        graphicsWriter.writeBezier(bezier);
    }

    public final void drawImage(GraphicsState2 image) {
        markedContent.endText();
        // Bounds come from the image's transform rectangle and are mapped through its resources
        // transform when that is not null or zero.
        RectangleF2 bounds = image.getTransform().copy();
        if (!RectTransform.isNullOrZero(image.getResources())) {
            image.getResources().transformRect(bounds.copy()).copyTo(bounds);
        }
        if (context.isTagged()) {
            int mcid;
            // An image without a link gets a /Figure element here, named "Image" when it has no
            // name. A linked image only takes an id now, and its figure is nested under the /Link
            // element after the annotation is made.
            if (image.getPattern() == null) {
                if (StringHelper.isNullOrEmpty(image.getName())) {
                    image.setName("Image");
                }
                StructElement element = currentElement.addFigure(image.getName(), bounds.copy());
                mcid = getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            } else {
                mcid = getContext().getStructureTree().getParentTree().nextMarkedContentId(structParent);
            }
            structWriter.beginFigure(mcid, contentStream);
        }
        drawer.writeXObject(image.getData(), image.getResources(), bounds.copy(), image.getShading(), true);
        if (image.getPattern() != null) {
            LinkAnnotation2 linkAnnotation = addLink(image.getPattern());
            // The contents are set even for untagged output, unlike text links.
            linkAnnotation.setContents(image.getName());
            if (context.isTagged()) {
                StructElement element = currentElement.addLinkElement(linkAnnotation
                        .getReference()).addFigure(image.getName(), bounds.copy());
                getContext().getStructureTree().addMarkedContent(structParent, element.getReference());
            }
        }
        if (context.isTagged()) {
            structWriter.endMarked(contentStream);
        }
    }

    public final void addFormField(WidgetAnnotation2 widget) {
        // Widgets join the same /Annots list as links, in the order they are added.
        getAnnotations().addItem(widget.getReference());
    }

    public final void addFormField(SignatureWidget widget) {
        getAnnotations().addItem(widget.getReference());
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        // The page dictionary comes before its content stream, and both are written on every call.
        writePage(writer);
        contentStream.write(writer);
    }

    private void writePage(PdfDictionaryWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Type", "/Page");
        writer.writeRaw("/Parent", context.getPageTree().getReference());
        writer.writeRaw("/Contents", contentStream.getReference());
        writer.writeRectangle("/MediaBox", new RectangleF2(0f, 0f, pageWidth, pageHeight));
        writer.writeKey("/Resources");
        writer.beginDictionary();
        context.getPageTree().getResources().write(writer);
        writer.endDictionary();
        // The transparency group is left out of PDF/A output.
        if (!context.isPdfACompliant()) {
            writer.writeRaw("/Group",
                    "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (annotations != null) {
            writer.writeKey("/Annots");
            annotations.write(writer);
        }
        if (context.isTagged()) {
            // /Tabs /S orders tab navigation by structure, and /StructParents ties this page's
            // marked content to its parent-tree entry.
            writer.writeRaw("/Tabs", "/S");
            writer.writeInteger("/StructParents", structParent);
        }
        writer.endDictionary();
        writer.endObject();
    }

    private void writePath(Shaped shape, boolean force) {
        // Does nothing unless forced or the shape has geometry; in that case it saves the state,
        // applies the shape matrix when it has a brush, and clips to the clip path.
        if (force || GeometryChecks.hasGeometry(shape)) {
            markedContent.endText();
            context.getTransforms().save(contentStream);
            if (GeometryChecks.hasBrush(shape)) {
                context.getTransforms().concat(shape.getMatrix(), contentStream);
            }
            if (GeometryChecks.hasEntries(shape)) {
                new PathWriter(contentStream).writeShape((BaseItem) shape.getClipPath());
                // Use the path as the clipping path without painting it
                contentStream.writeLine("W n");
            }
        }
    }

    private void endPath(Shaped shape, boolean force) {
        // Must use the same force as the matching writePath, or the content stream's save and
        // restore fall out of balance.
        if (force || GeometryChecks.hasGeometry(shape)) {
            markedContent.endText();
            context.getTransforms().restore(contentStream);
        }
    }

    public final LinkAnnotation2 addLink(LinkInfo linkInfo) {
        // The link rectangle goes through the current transform stack, so it is stored in flipped
        // page coordinates; adding it to the destinations lets its action be resolved when
        // annotations are written.
        LinkAnnotation2 linkAnnotation = new LinkAnnotation2(context,
                context.getTransforms().transformRect(linkInfo.getBounds().copy()).copy(),
                PdfAction2.create(linkInfo));
        getAnnotations().addItem(linkAnnotation.getReference());
        context.getDestinations().addDestination(linkAnnotation);
        return linkAnnotation;
    }

    public final void drawRectangle(AnchorElement anchor) {
        PageDestination destination = createFontRef(anchor
                .getLocation().copy());
        context.getDestinations().setNamedDestination(anchor.getName(), destination);
        // An outline entry is added at this level only when the level is positive and the anchor
        // is not hidden; the named destination is set in every case.
        int pages = context.getOptions().getAnchorOutlineLevel();
        if (pages > 0 && !anchor.isHidden()) {
            context.getOutlines().add(anchor.getName(), pages, destination);
        }
    }

    public final void clipRectangle(Link link) {
        PageDestination destination = createFontRef(link.getLocation().copy());
        // With 3 heading outline levels, a level 2 link is added and a level 3 link is not.
        int count = context.getOptions().getHeadingOutlineLevels();
        if (link.getLevel() < count) {
            context.getOutlines().add(link.getTitle(), link.getLevel(), destination);
        }
    }

    // Destination at the given point of this page
    private PageDestination createFontRef(PointF2 point) {
        // The point goes through the current transform stack, so it lands in page coordinates.
        return new PageDestination(getReference(), context.getTransforms().transformPoint(point.copy()).copy());
    }

    private static String headingTag(int level) {
        switch (level) {
            case 1:
                return "/H1";
            case 2:
                return "/H2";
            default:
                return "/P";
        }
    }

    public final float getWidth() {
        return pageWidth;
    }

    public final float getHeight() {
        return pageHeight;
    }

    private DrawParams getAnnotations() {
        if (annotations == null) {
            annotations = new DrawParams();
        }
        return annotations;
    }

    /**
     * Returns the structure tree root, not the cursor; comparing a parent with it tests whether an
     * element sits directly under the root.
     */
    private StructElement getCurrentElement() {
        return contentStream.getContext().getStructureTree().getRoot();
    }

}
