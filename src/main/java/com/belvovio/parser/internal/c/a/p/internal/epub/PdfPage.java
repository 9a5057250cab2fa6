/*
 * Collects the drawing operations of one PDF page into a single content stream and writes the page
 * as a dictionary followed by that stream. A path writer, a text writer and an image painter all
 * append to the same stream, so operators appear in the order the methods are called. Path
 * segments are built first, then stroked, filled or clipped, and q and Q frame saved graphics
 * states. Stroking writes the dash settings from the layout builder first. Annotations, the
 * signature and links are collected as references and written as /Annots.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.actions.Action2;
import com.belvovio.parser.internal.c.a.p.internal.forms.FormField;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.pdf.paint.PathWriter;
import com.belvovio.parser.internal.pdf.paint.PdfPainter;
import com.belvovio.parser.internal.c.a.p.internal.pdfsignature.SignatureWidget;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PdfPage extends PdfResourceBase {
    private final float pageWidth;
    private final float pageHeight;
    private final ContentStream contents;
    private final PathWriter colorOps;
    private final TextOperators textOps;
    private final PdfPainter imageOps;
    private ReferenceList annotations;

    /**
     * Registers this page as the current page with the layout builder before building its writers.
     * All three writers share the one content stream.
     */
    public PdfPage(RenderContext2 renderContext, float pageWidth, float pageHeight) {
        super(renderContext);
        renderContext.getLayoutBuilder().setPage(this);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.contents = new ContentStream(this.document);
        this.colorOps = new PathWriter(this.contents);
        this.textOps = new TextOperators(this.document, this.contents);
        this.imageOps = new PdfPainter(this.document, this.document.getObjectPool(), this.contents);
    }

    public void close() {
    }

    public void showText(String text, PointF2 pos) {
        this.textOps.showText(text, pos.copy());
    }

    /**
     * A dash pattern is written for a nonzero dash style. Style 0 writes a solid pattern, so any
     * earlier dash does not carry over. Only the stroking methods call this, since filling does not
     * use a dash pattern.
     */
    private void applyLineStyle() {
        if (this.document.getLayoutBuilder().getLineDashStyle() != 0) {
            // Builds the pattern from the dash style, the custom pattern, the line width and
            // whether the line cap is nonzero, then writes it with the dash offset.
            this.writeDashPattern(PdfPainter.getDashPattern(this.document.getLayoutBuilder().getLineDashStyle(), this.document.getLayoutBuilder().getLineDashPattern(), this.document.getLayoutBuilder().getLineWidth(), this.document.getLayoutBuilder().getLineCap() != 0), this.document.getLayoutBuilder().getLineDashOffset());
        } else {
            this.contents.append("[] 0 d ");
        }

    }

    // Writes the "d" (dash pattern) operator.
    private void writeDashPattern(float[] pattern, float offset) {
        this.contents.append(pattern);
        this.contents.append(" ");
        this.contents.append(PdfWriter.formatNumber(offset));
        this.contents.append(" d ");
    }

    public void fillAndStroke(int fillRule) {
        this.applyLineStyle();
        // Fill rule 0 selects the even-odd operator B*, and any other value selects the
        // nonzero-winding B.
        this.contents.appendLine(fillRule == 0 ? " B*" : " B");
    }

    public void stroke() {
        this.applyLineStyle();
        this.contents.appendLine(" S");
    }

    public void fill(int fillRule) {
        // Fill rule 0 gives f* (even-odd), and any other value gives f (nonzero winding).
        this.contents.appendLine(fillRule == 0 ? " f*" : " f");
    }

    /**
     * Appends a move-to of the point to the current path through the path writer.
     */
    public void setStrokeColor(PointF2 pt) {
        this.colorOps.moveTo(pt.copy());
    }

    public void setFillColor(PointF2 pt) {
        this.colorOps.lineTo(pt.copy());
    }

    public void transform(RectangleF2 rect) {
        this.colorOps.appendRectangle(rect.copy());
    }

    /**
     * Copies the three points into a new three-element array and passes it to the path writer's
     * curveTo as one segment.
     */
    public void setRgbColor(PointF2 p1, PointF2 p2, PointF2 p3) {
        PointF2[] pts = (PointF2[]) SystemArray.unbox(SystemArray.createInstance(TypeHelper.getType(PointF2.class), 3));
        p1.copyTo(pts[0]);
        p2.copyTo(pts[1]);
        p3.copyTo(pts[2]);
        this.colorOps.curveTo(pts);
    }

    public void endPath() {
        this.colorOps.closePath();
    }

    public void clipPath(int fillRule) {
        // W or W* marks the current path as the clip, then n ends the path without painting it, so
        // the path only clips.
        this.contents.appendLine(fillRule == 0 ? " W*" : " W");
        this.contents.appendLine("n");
    }

    public void drawImage(byte[] image, RectangleF2 rect) {
        this.imageOps.drawImage(image, rect.copy(), true);
    }

    public void addAnnotation(FormField annotation) {
        this.getAnnotations().addItem(annotation.getReference());
    }

    public void addSignature(SignatureWidget signature) {
        this.getAnnotations().addItem(signature.getReference());
    }

    /**
     * The page dictionary is written before the content stream, and the stream is the separate
     * object that /Contents refers to.
     */
    @Override
    public void writeTo(PdfWriter2 writer) {
        this.writePageDictionary(writer);
        this.contents.writeTo(writer);
    }

    private void writePageDictionary(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRawEntry("/Type", "/Page");
        writer.writeRawEntry("/Parent", this.document.getDocumentInfo().getReference());
        writer.writeRawEntry("/Contents", this.contents.getReference());
        // The media box starts at the origin and spans the page's own width and height.
        writer.writeEntry("/MediaBox", new RectangleF2(0.0F, 0.0F, this.pageWidth, this.pageHeight));
        // The transparency group is added only when the document is not suppressed, which is also
        // the case where ResourceHub writes a 1.5 header.
        if (!this.document.isSuppressed()) {
            writer.writeRawEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        // /Annots is left out when nothing was added, because the list is created only by
        // getAnnotations.
        if (this.annotations != null) {
            writer.writeKey("/Annots");
            this.annotations.writeTo(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Creates a link annotation for the rectangle and action, lists it both in this page's
     * annotations and in the document's links, and returns it.
     */
    public LinkAnnotation addImage(RectangleF2 rect, Action2 action) {
        LinkAnnotation la = new LinkAnnotation(this.document, rect.copy(), action);
        this.getAnnotations().addItem(la.getReference());
        this.document.getLinks().add(la);
        return la;
    }

    public float getWidth() {
        return this.pageWidth;
    }

    public float getHeight() {
        return this.pageHeight;
    }

    private ReferenceList getAnnotations() {
        if (this.annotations == null) {
            this.annotations = new ReferenceList();
        }

        return this.annotations;
    }

    /**
     * q pushes the graphics state. Each call should be matched by a restoreState before the page
     * ends so the stream stays balanced.
     */
    public void saveState() {
        this.contents.appendLine("q\n");
    }

    public void restoreState() {
        this.contents.appendLine("Q\n");
    }

    public ContentStream getContents() {
        return this.contents;
    }

    public PdfPainter getImageOps() {
        return this.imageOps;
    }
}
