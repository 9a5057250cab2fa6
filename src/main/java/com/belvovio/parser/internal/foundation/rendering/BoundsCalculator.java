/*
 * Computes one running minimum and maximum over the numbers found while walking an element tree as
 * a visitor. measure resets the state and dispatches the root's accept. Each visit method then
 * passes points, sizes, rectangles and pen widths to includeValue. X and Y values, widths, heights
 * and pen widths all fold into the same two scalars, so the result is a single numeric span rather
 * than a 2D box. Transforms and fonts go to empty methods and never change the result. After
 * measure, isInitialized tells whether anything was seen; otherwise min and max stay 0.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.graphics.PointF;
import com.belvovio.parser.internal.core.embedded.document.internal.graphics.RectangleF;
import com.belvovio.parser.internal.core.embedded.document.internal.graphics.SizeF;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.Brush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.FontMetrics;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.PaintableElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.core.embedded.document.internal.textlayout2.TextureBrush;
import com.belvovio.parser.internal.core.embedded.document.internal.utils.TypeHelper;

public class BoundsCalculator extends ElementVisitor {
    /**
     * Stays false until the first value arrives, which separates "no input" from a real range of 0
     * to 0.
     */
    private boolean initialized;
    private float maxValue;
    private float minValue;

    /**
     * All three fields are reset before visiting, so repeated calls on one instance do not merge
     * earlier results.
     */
    public void measure(ApsNode element) {
        minValue = 0;
        maxValue = 0;
        initialized = false;
        element.accept(this);
    }

    @Override
    public void visitCanvasStart(RenderNodeList element) {
        if (element.getStartAnchor() != null) {
            includeStrokeWidth(element.getStartAnchor());
        }
        if (element.getEndAnchor() != null) {
            includeStrokeWidth(element.getEndAnchor());
        }
        if (element.getContent() != null) {
            element.getContent().accept(this);
        }
    }

    private void includeStrokeWidth(Anchor anchor) {
        includeLineStyle(anchor.getBounds().getPen());
    }

    /**
     * The first value seeds both ends, and later values only widen them. For example, 5 then -2
     * then 9 gives min 5 and max 5, then min -2, then max 9.
     */
    private void includeValue(float value) {
        if (!isInitialized()) {
            initialized = true;
            minValue = value;
            maxValue = value;
        } else {
            if (value < getMinValue()) {
                minValue = value;
            }
            if (value > getMaxValue()) {
                maxValue = value;
            }
        }
    }

    /**
     * Callers can use this directly to widen the current range. Before any value has been seen,
     * the rectangle's X seeds both ends.
     */
    public void includeBounds(RectangleF bounds) {
        includeValue(bounds.getX());
        includeValue(bounds.getY());
        includeValue(bounds.getMaxX());
        includeValue(bounds.getMaxY());
    }

    /**
     * Intentionally empty, so coordinates are collected exactly as stored and any transform is
     * ignored.
     */
    private static void skipTransform(Matrix matrix) {
    }

    @Override
    public void visitGlyphs(Glyphs element) {
        // The clip path is visited first, so its geometry also widens the range.
        if (element.getClipPath() != null) {
            element.getClipPath().accept(this);
        }
        if (element.getTransform() != null) {
            skipTransform(element.getTransform());
        }
        if (element.getFont() != null) {
            skipFont(element.getFont());
        }
        includePoint(element.getOrigin().copy());
        includeSize(element.getSize().copy());
    }

    private static void skipFont(FontMetrics font) {
    }

    @Override
    public void visitPathStart(Path element) {
        if (element.getFill() != null) {
            includePaint(element.getFill());
        }
        if (element.getPen() != null) {
            includeLineStyle(element.getPen());
        }
        if (element.getTransform() != null) {
            skipTransform(element.getTransform());
        }
        if (element.getContent() != null) {
            element.getContent().accept(this);
        }
    }

    /**
     * Only fills that cast to PaintableElement count. Kind 3 is cast to TextureBrush, and its
     * image transform is ignored. Kind 5 is cast to Brush2; its start point is added and its paint
     * is visited. Any other kind adds nothing.
     */
    private void includePaint(Brush fill) {

        PaintableElement paintable = TypeHelper.tryCast(fill, PaintableElement.class);
        if (paintable == null) {
            return;
        }
        skipTransform(paintable.getEdges());
        switch (fill.getKind()) {
            case 3:
                skipTransform(TextureBrush.class.cast(fill).getImage().getTransform());
                break;
            case 5:
                Brush2 element = Brush2.class.cast(fill);
                includePoint(element.getStart().copy());
                element.getPaint().accept(this);
                break;
            default:
                break;
        }
    }

    /**
     * The pen width is added as a plain value into the same range as the coordinates.
     */
    private void includeLineStyle(Pen2 style) {
        includeValue(style.getWidth());
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment element) {
        for (int i = 0; i < element.getPoints().size(); ++i) {
            includePoint(element.getPoints().get(i).copy());
        }
    }

    private void includePoint(PointF point) {
        includeValue(point.getX());
        includeValue(point.getY());
    }

    @Override
    public void visitBezierSegment(BezierSegment element) {
        includePoint(element.getCurve().getControlPoint1().copy());
        includePoint(element.getCurve().getControlPoint2().copy());
        includePoint(element.getCurve().getEndPoint().copy());
        includePoint(element.getCurve().getStartPoint().copy());
    }

    @Override
    public void visitImage(ImageSource element) {
        if (element.getAnchor() != null) {
            includeStrokeWidth(element.getAnchor());
        }
        includePoint(element.getLocation().copy());
        includeSize(element.getSize().copy());
    }

    /**
     * Width and height are added as standalone values, not as offsets from an origin.
     */
    private void includeSize(SizeF size) {
        includeValue(size.getWidth());
        includeValue(size.getHeight());
    }

    @Override
    public void visitBookmark(Bookmark element) {
        includePoint(element.getLocation().copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem element) {
        includePoint(element.getLocation().copy());
    }

    @Override
    public void visitFormFieldText(TextFormField element) {
        includePoint(element.getOrigin().copy());
        includeSize(element.getSize().copy());
    }

    @Override
    public void visitFormFieldCheckbox(CheckBoxField element) {
        includePoint(element.getOrigin().copy());
        includeSize(element.getSize());
    }

    @Override
    public void visitFormComboBox(ComboBoxField element) {
        includePoint(element.getOrigin().copy());
    }

    @Override
    public boolean visitGroup(Group element) {
        return true;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
