/*
 * Builds one PDF page object. The constructor sets up a content stream and path, text and
 * stroke/color writers over it, flips the y axis, and registers the page in the page store.
 * Drawing methods append operators to that stream. Most of them first close any open text block
 * through pathState.endText, then pair a content-state apply in applyClip with a restore in
 * endClip; drawShape must therefore be followed by endShape for the same shape. Annotation and
 * form XObject references are collected in a list that is created on first use. writeTo emits the
 * page dictionary and then the content stream.
 */
package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.c.a.n.internal.acroform.WidgetAnnotation2;
import com.belvovio.parser.internal.ported.library.net.internal.content.ClipNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LabeledNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.c.a.n.internal.content.NamedPoint;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.content.PolylineNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Quadrilateral;
import com.belvovio.parser.internal.ported.library.net.internal.content.RenderException;
import com.belvovio.parser.internal.ported.library.net.internal.content.RenderRules;
import com.belvovio.parser.internal.ported.library.net.internal.content.ShapeException;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.ported.library.net.internal.drawing.Matrix2;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.graphics.PathWriter;
import com.belvovio.parser.internal.c.a.n.internal.graphics.StrokeWriter;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.ported.library.net.internal.links.LinkTargets;

public class PageWriter extends PageElement {
    private final float mediaWidth;
    private final float mediaHeight;
    private final ContentStreamObject contentStream;
    private final PathWriter operatorWriter;
    private final PageTextWriter pathState;
    private final StrokeWriter shadingWriter;
    /**
     * Stays null until the first annotation or form XObject is added; writeDictionary leaves out
     * /Annots while it is null.
     */
    private ReferenceList annotations;

    public PageWriter(PdfContext context, float width, float height) {
        this(context, width, height, 0);
    }

    public PageWriter(PdfContext context, float width, float height, int instanceId) {
        super(context, instanceId);
        mediaWidth = width;
        mediaHeight = height;
        contentStream = new ContentStreamObject(ownsOutput);
        operatorWriter = new PathWriter(contentStream);
        pathState = new PageTextWriter(ownsOutput, contentStream);
        shadingWriter = new StrokeWriter(ownsOutput, ownsOutput.getColorSpaces(), contentStream);

        // The shared content state is reset first, so this page starts from the flip matrix alone.
        // The matrix (1,0,0,-1,0,height) maps y to height - y; with height 792, a point at y 0
        // lands at 792.
        ownsOutput.getContentState().reset();
        ownsOutput.getContentState().apply(new Matrix2(1f, 0f, 0f, -1f, 0f, height), contentStream);

        AnnotationRef ref = createImageReference(PointF2.ORIGIN.getOffset());
        // The key is the page tree's count plus one, read at construction time; for example, it is
        // 1 while the tree holds no pages yet.
        ownsOutput.getPageStore().put(getContext().getPageTree().getPageCount() + 1, ref);
    }

    public void resetGraphicsState() {
        pathState.endText();
    }

    /**
     * Passes force false, so the content state is applied only when RenderRules reports the node
     * as visible.
     */
    public void drawPath(ClipNode node) {
        pathState.endText();
        applyClip(node, false);
    }

    public void drawImage(Group2 image) {
        // Restores the state opened for the group, under the same visibility test used when it was
        // applied.
        endClip(image, false);

        if (image.getEffect() != null) {
            addFormXObject(image.getEffect());
        }
    }

    public void drawText(TextRun text) {
        // Order matters: apply state and clip, write the text segment, draw any clip path, then
        // restore the state opened by the first step.
        applyClip(text, false);
        pathState.writeSegment(text);
        if (text.getClip() != null) {
            drawPath(text.getClip());
        }
        endClip(text, false);
    }

    public void drawShape(GroupNode shape) {
        pathState.endText();

        if (shape.getStroke() != null) {
            // A one-slot array receives the error from tryGet. The error is thrown only when the
            // stroke lookup fails, an output intent is set, and that intent does not handle the
            // error.
            RenderException[] error = new RenderException[1];
            final boolean needToThrow = !getContext().getFonts().tryGet(shape.getStroke(), error)
                    && getContext().getSaveOptions().getOutputIntent() != null
                    && !getContext().getSaveOptions().getOutputIntent().handle(error[0]);
            RenderException ex = error[0];

            if (needToThrow) {
                throw ex;
            }
        }

        // The shape's visibility is passed as force, and endShape passes the same value, so the
        // apply here and the restore there stay paired.
        applyClip(shape, RenderRules.isVisible(shape));

        if (shape.getFill() != null) {
            shadingWriter.writeColor(shape.getFill(), false);
        }

        if (shape.getStroke() != null) {
            // A ShapeException from the stroke style is swallowed only when an output intent
            // exists and handles it; otherwise it is rethrown.
            try {
                shadingWriter.writeStrokeStyle(shape.getStroke());
            } catch (ShapeException e) {
                if (getContext().getSaveOptions().getOutputIntent() == null || !getContext().getSaveOptions().getOutputIntent().handle(e)) {
                    throw e;
                }
            }
        }
    }

    public void endShape(GroupNode shape) {
        // Ends the path with the operator chosen from the shape's fill and stroke, then draws any
        // clip path and restores the state applied in drawShape.
        contentStream.writeOperatorLine(getPaintOperator(shape));

        if (shape.getClip() != null) {
            drawPath(shape.getClip());
        }

        endClip(shape, RenderRules.isVisible(shape));
    }

    /**
     * Fill and stroke together give B, or b when hasPrecedingFill is true. Fill alone gives f.
     * Stroke alone gives S or s. Depth 0 appends * to the fill forms, which is the PDF even-odd
     * variant; for example, both set at depth 0 with no preceding fill gives B*. With neither set,
     * the result is an empty string.
     */
    private static String getPaintOperator(GroupNode shape) {
        TextBuffer current = new TextBuffer();

        if (shape.getFill() != null && shape.getStroke() != null) {
            current.append(shape.hasPrecedingFill() ? "b" : "B");

            if (shape.getDepth() == 0) {
                current.append("*");
            }
        } else if (shape.getFill() != null) {
            current.append("f");

            if (shape.getDepth() == 0) {
                current.append("*");
            }
        } else if (shape.getStroke() != null) {
            current.append(shape.hasPrecedingFill() ? "s" : "S");
        }

        return current.toString();
    }

    public void applyStroke(PathNode stroke) {
        operatorWriter.writePath(stroke);
    }

    public void resetStroke(PathNode stroke) {
        operatorWriter.writeClosedPath(stroke);
    }

    public void applyFill(PolylineNode fill) {
        operatorWriter.writePath(fill);
    }

    public void applyColor(Quadrilateral color) {
        operatorWriter.writePath(color);
    }

    public void drawGlyphs(PixelImage glyph) {
        pathState.endText();

        Rectangle3 bounds = glyph.getColorInfo().getBounds();

        // Non-empty load options take the bounds width as their scale, and the bounds themselves,
        // before the image is drawn at that width.
        if (!RectangleInsets.isEmpty(glyph.getLoadOptions())) {
            glyph.getLoadOptions().withScale(bounds.getWidth()).withBounds(bounds);
        }

        shadingWriter.drawImage(glyph.getData(), glyph.getLoadOptions(), bounds.getWidth(), glyph.getClipRegion(), true);

        // A glyph state adds a form XObject whose reference joins the page's annotation list.
        if (glyph.getState() != null) {
            addFormXObject(glyph.getState());
        }
    }

    public void addAnnotation(WidgetAnnotation2 target) {
        getAnnotations().add(target.getReference());
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The dictionary is written first and the content stream follows as its own object, which
        // /Contents points to.
        writeDictionary(writer);
        contentStream.writeTo(writer);
    }

    private void writeDictionary(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", ownsOutput.getPageTree().getReference());
        writer.writeEntry("/Contents", contentStream.getReference());
        writer.writeEntry("/MediaBox", new Rectangle3(0f, 0f, mediaWidth, mediaHeight));

        // The transparency group entry is written only when the output is not PDF/A.
        if (!ownsOutput.isPdfA()) {
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        if (annotations != null) {
            writer.writeKey("/Annots");
            annotations.writeTo(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Does nothing unless forced or the node is visible. Otherwise it ends text, applies the
     * content state, then applies the node's transform if it has one. When a clip is needed, it
     * writes the shape from copy() with its transform applied to the points and cleared, then adds
     * W n, which sets the clipping path without painting it.
     */
    private void applyClip(ClipNode clip, boolean force) {
        if (force || RenderRules.isVisible(clip)) {
            pathState.endText();
            ownsOutput.getContentState().apply(contentStream);

            if (RenderRules.hasTransform(clip)) {
                ownsOutput.getContentState().apply(clip.getTransform(), contentStream);
            }

            if (RenderRules.needsClip(clip)) {
                PathWriter writer = new PathWriter(contentStream);
                GroupNode shape = clip.getShape().copy();

                if (shape.getTransform() != null) {
                    shape.applyTransform(shape.getTransform());
                    shape.setTransform((Matrix2) null);
                }

                shape.setClip(writer);
                contentStream.writeOperatorLine("W n");
            }
        }
    }

    private void endClip(ClipNode clip, boolean force) {
        // Uses the same force-or-visible test as applyClip, so each restore matches an earlier
        // apply.
        if (force || RenderRules.isVisible(clip)) {
            pathState.endText();
            ownsOutput.getContentState().restore(contentStream);
        }
    }

    private void addFormXObject(LinkAction state) {
        // The form's bounds come from the content-state entry found for the action's target. Its
        // reference is listed with the page's annotations and the image is added to the page
        // store.
        PdfImage image = new PdfImage(ownsOutput, ownsOutput.getContentState().lookup(state.getTarget()).getBounds(),
                LinkTargets.create(state));
        getAnnotations().add(image.getReference());
        ownsOutput.getPageStore().add(image);
    }

    public void drawXObject(NamedPoint image) {
        // The reference is stored under the point's label. It is registered with the image
        // registry only when dpi is positive and the image is not hidden; a dpi of 0 skips
        // registration.
        AnnotationRef reference = createImageReference(image.getPoint().getOffset());
        ownsOutput.getPageStore().put(image.getLabel(), reference);

        int dpi = ownsOutput.getSaveOptions().getDpi();
        if (dpi > 0 && !image.isHidden()) {
            ownsOutput.getImageRegistry().register(image.getLabel(), dpi, reference);
        }
    }

    public void drawInlineImage(LabeledNode image) {
        AnnotationRef reference = createImageReference(image.getBounds().getOffset());
        int pageCount = ownsOutput.getSaveOptions().getPageCount();

        // Registers only when the image index is below the save options' page count. With a page
        // count of 0, no non-negative index is registered.
        if (image.getIndex() < pageCount) {
            ownsOutput.getImageRegistry().register(image.getLabel(), image.getIndex(), reference);
        }
    }

    private AnnotationRef createImageReference(PointF2 offset) {
        // Pairs this page's reference with the name the content state finds for the offset's key.
        return new AnnotationRef(getReference(), ownsOutput.getContentState().lookup(offset.getKey()).getName());
    }

    public float getMediaWidth() {
        return mediaWidth;
    }

    public float getMediaHeight() {
        return mediaHeight;
    }

    /**
     * Creates the list on first use, which is what lets writeDictionary detect a page with no
     * annotations by checking for null.
     */
    private ReferenceList getAnnotations() {
        if (annotations == null) {
            annotations = new ReferenceList();
        }

        return annotations;
    }
}
