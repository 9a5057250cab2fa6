/*
 * Square annotation: it writes itself to XFDF as a "square" element, builds its appearance form,
 * and produces the drawing operators for its border and interior. getFrameInsets feeds both the
 * form's bounding box and the drawn rectangle. The box grows outward by the insets, while the
 * rectangle shrinks inward by them plus half the line width, which keeps the stroke inside the
 * box.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.FillStroke;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetDash;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.xml.dom.XfdfWriter2;

import java.util.List;

public final class SquareAnnotation extends CommonFigureAnnotation {
    @Override
    void writeAppearanceStream(XfdfWriter2 writer) {
        writer.writeStartElement("square");
        writeXfdfAttributes(writer);
        writeXfdfElements(writer);
        writer.writeEndElement();
    }

    public SquareAnnotation(IDocument document) {
        super(document);
        getEngineDict().setEntry("Subtype", new PdfName("Square"));
    }

    /**
     * Wraps an existing annotation object, so the Subtype entry is left as stored.
     */
    SquareAnnotation(PdfObject engineAnnot, IDocument document) {
        super(engineAnnot, document);
    }

    @Override
    public void accept(AnnotationSelector visitor) {
        visitor.visit((SquareAnnotation) this);
    }

    public SquareAnnotation(Page page, Rectangle rect) {
        super(page, rect);
        getEngineDict().setEntry("Subtype", new PdfName("Square"));
    }

    @Override
    boolean needsAppearance() {
        return isAppearanceNeeded();
    }

    /**
     * Returns per-side insets in left, bottom, right, top order. Without a frame, or with a frame
     * of zero or negative width, each side gets 0.5. Otherwise the frame's four corner coordinates
     * are used directly as the insets.
     */
    private double[] getFrameInsets() {
        double[] insets;
        if (getFrame() == null || getFrame().getWidth() <= 0.0d) {
            insets = new double[]{0.5d, 0.5d, 0.5d, 0.5d};
        } else {
            insets = new double[]{getFrame().getLLX(), getFrame().getLLY(), getFrame().getURX(), getFrame().getURY()};
        }
        return insets;
    }

    @Override
    XForm createAppearanceForm(String str, Annotation annotation) {
        XForm createAppearanceForm = super.createAppearanceForm(str, annotation);
        new Rectangle(annotation.getRect().getLLX(), annotation.getRect().getLLY(), annotation.getRect().getURX(),
                annotation.getRect().getURY());
        double[] frameInsets = getFrameInsets();
        // Widens the rect by the insets: rect (10, 20, 110, 70) with the default insets gives the
        // box (9.5, 19.5, 110.5, 70.5).
        createAppearanceForm.setBBox(new Rectangle(annotation.getRect().getLLX() - frameInsets[0], annotation.getRect().getLLY() - frameInsets[1], annotation.getRect().getURX() + frameInsets[2], annotation.getRect().getURY() + frameInsets[3]));
        // Translating by the negated box corner, here (-9.5, -19.5), maps the box's lower-left to
        // the form origin.
        createAppearanceForm.setMatrix(new Matrix(1.0d, 0.0d, 0.0d, 1.0d, -createAppearanceForm.getBBox().getLLX(), -createAppearanceForm.getBBox().getLLY()));
        return createAppearanceForm;
    }

    /**
     * Wraps all operators in a save/restore pair so the color, width and dash settings do not leak
     * into later drawing. strokeOnly stays true only when there is no interior color.
     */
    GenericList<Operator> createBorderOperators(Annotation.AnnotationState2 annotationState2, Annotation annotation) {
        GenericList arrayList = new GenericList();
        arrayList.addItem(new GSave());
        // With an interior color present, the rectangle is filled, so the fill color must be set
        // before the paint operator.
        boolean strokeOnly = true;
        if (getInteriorColor() != null) {
            arrayList.addItem(new SetRGBColor(getInteriorColor().toRgb()));
            strokeOnly = false;
        }
        arrayList.addItem(new SetRGBColorStroke(getColor().toRgb()));
        if (getBorder() != null) {
            arrayList.addItem(new SetLineWidth(getBorder().getWidth()));
        }
        if (!(getBorder() == null || getBorder().getDash() == null)) {
            // The dash array holds one on length and one off length, with phase 0.
            arrayList.addItem(new SetDash(new int[]{getBorder().getDash().getOn(), getBorder().getDash().getOff()}, 0));
        }
        double width = getBorder() == null ? 0.0d : getBorder().getWidth();
        double[] frameInsets = getFrameInsets();
        // Insets by the frame plus half the line width: rect (0, 0, 100, 50) with default insets
        // and width 2 gives (1.5, 1.5, 98.5, 48.5), drawn as a 97 by 47 re.
        Rectangle rectangle = new Rectangle(getRect().getLLX() + frameInsets[0] + (width / 2.0d), getRect().getLLY() + frameInsets[1] + (width / 2.0d), (getRect().getURX() - frameInsets[2]) - (width / 2.0d), (getRect().getURY() - frameInsets[3]) - (width / 2.0d));
        // With no border or a zero width and no interior color, no path is emitted. The list then
        // holds only the state save, the color settings and the restore.
        if (width > 0.0d || !strokeOnly) {
            arrayList.addItem(new Re(rectangle.getLLX(), rectangle.getLLY(), rectangle.getWidth(), rectangle.getHeight()));
            // Sets the width again just before painting. With no border this is the only width
            // operator, and it holds 0.
            arrayList.addItem(new SetLineWidth(width));
            // This branch is reached only with a width above zero, because stroke-only with zero
            // width skips the whole block.
            if (strokeOnly) {
                arrayList.addItem(new Stroke());
            } else if (width > 0.0d) {
                arrayList.addItem(new FillStroke());
            } else {
                // Without a border width only the interior is filled; no hairline is stroked.
                arrayList.addItem(new Fill());
            }
        }
        arrayList.addItem(new GRestore());
        return arrayList;
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Square;
    }

    @Override
    List createStrokeOperators(Annotation.AnnotationState2 annotationState2, Annotation annotation) {
        return createBorderOperators(annotationState2, annotation);
    }
}
