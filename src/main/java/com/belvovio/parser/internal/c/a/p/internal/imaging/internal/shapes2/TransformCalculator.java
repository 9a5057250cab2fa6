/*
 * Computes the combined bounding rectangle of an element tree by visiting it. Enter and leave
 * callbacks push and pop a stack of accumulated transforms, while stroked paths also push half
 * their pen width. Each shape's bounds are grown by the current half width, mapped through the top
 * transform and merged into one result. computeTransform starts a pass and returns that result.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.Disposable;

import java.util.Iterator;

public class TransformCalculator extends ElementVisitor {
    /**
     * Created on first use by getChildStack and reused for every Bezier segment.
     */
    private BezierFitter childStack;
    /**
     * Despite its name this flag is false until the first rectangle lands in result, and it tells
     * accumulate whether to copy or to merge.
     */
    private boolean firstItem;
    private final RectangleF2 result = new RectangleF2();
    /**
     * The top holds the product of all enclosing transforms, so each shape needs only a peek.
     */
    private final ObjectStack transformStack = new ObjectStack();
    /**
     * Holds boxed Floats, each half of a pen width, and is pushed and popped together with the
     * transform stack by stroked elements.
     */
    private final ObjectStack widthStack = new ObjectStack();

    @Override
    public void leaveLayer(Group2 layer) {
    }

    @Override
    public void enterLayer(Group2 layer) {
    }

    @Override
    public void visitCanvas(Canvas canvas) {
        pushTransform(canvas);
    }

    // Pushes the item's transform combined with the current top of the stack.
    private void pushTransform(Paintable itm) {
        Matrix2 transform = itm.getTransform();
        // A missing transform is replaced by a new Matrix2, so the push and the later pop stay
        // paired.
        if (transform == null) {
            transform = new Matrix2();
        }
        if (this.transformStack.size() > 0) {
            Matrix2 top = (Matrix2) this.transformStack.peek();
            Matrix2 copy = transform.copy();
            copy.multiply(top, 1);
            this.transformStack.push(copy);
            return;
        }
        this.transformStack.push(transform);
    }

    @Override
    public void leaveCanvas(Canvas canvas) {
        popTransform();
    }

    /**
     * Only the top is removed, so after leaving one item the enclosing transforms remain for its
     * siblings.
     */
    private void popTransform() {
        this.transformStack.pop();
    }

    @Override
    public void visitContainer(TextShape container) {
        // The push and the pop both happen inside this one call because containers have no leave
        // callback here.
        pushTransform(container);
        accumulate(container.getBounds());
        popTransform();
    }

    @Override
    public void visitStrokedElement(GraphicsPath2 path) {
        pushTransform(path);
        if (path.getPen() != null) {
            // Bounds grow by half the pen width because a stroke reaches that far on each side of
            // the outline: a width of 4 inflates by 2.
            this.widthStack.push(path.getPen().getWidth() / 2.0f);
        } else {
            this.widthStack.push(Float.valueOf(0.0f));
        }
    }

    @Override
    public void leaveStrokedElement(GraphicsPath2 path) {
        // Removes only the last pushed width.
        this.widthStack.pop();
        popTransform();
    }

    @Override
    public void visitMarker(PathFigure marker) {
    }

    @Override
    public void leaveMarker(PathFigure marker) {
    }

    @Override
    public void visitPoints(PolyLineSegment points) {
        // Each point is added as a zero-size rectangle, and the iterator is disposed even if an
        // add throws.
        Iterator iterator = points.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                addPoint((PointF3) iterator.next());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment2 points) {
        // The curve's bounds come from the shared fitter and then go through the same inflate and
        // transform steps as any other shape.
        accumulate(getChildStack().computeBounds(points));
    }

    @Override
    public void visitPath(FilterElement path) {
        addPoint(path.getPosition());
    }

    @Override
    public void visitNamedShape(NamedShape namedShape) {
        addPoint(namedShape.getPosition());
    }

    @Override
    public void visitText(TextElement textStyle) {
        addPoint(textStyle.getPosition());
    }

    @Override
    public void visitRectangle(Ellipse2 rectangle) {
        accumulate(rectangle.getMatrix());
    }

    @Override
    public void visitEllipse(CircleElement ellipse) {
        accumulate(ellipse.getBounds());
    }

    @Override
    public void visitPolygon(LegendShape polygon) {
        accumulate(polygon.getBounds());
    }

    @Override
    public void visitLine(Line2 line) {
        accumulate(line.getMatrix());
    }

    @Override
    public void visitTextBlock(TextBlock textBlock) {
        accumulate(textBlock.getBounds());
    }

    @Override
    public boolean accepts(BaseAttributesContainer attributes) {
        // Accepting every attribute container means no element is filtered out of the measurement.
        return true;
    }

    public RectangleF2 computeTransform(ChildItem layer) {
        // Resets the shared result, so any rectangle returned by an earlier call is overwritten.
        RectangleF2.EMPTY.copyTo(this.result);
        this.firstItem = false;
        if (layer == null) {
            // A null tree returns the EMPTY constant itself, not the internal result object.
            return RectangleF2.EMPTY;
        }
        layer.accept(this);
        return this.result;
    }

    // Inflates by half the stroke width, applies the current transform and merges into the result.
    private void accumulate(RectangleF2 src) {
        // The order matters: the rectangle is inflated in local coordinates first and only then
        // transformed, so the stroke width is scaled along with the shape.
        RectangleF2 rect = src;
        if (this.widthStack.size() > 0) {
            float w = ((Float) TypeUtils.castTo(this.widthStack.peek(), Float.TYPE)).floatValue();
            rect = RectangleF2.inflate(rect, w, w);
        }
        if (this.transformStack.size() > 0) {
            rect = ((Matrix2) this.transformStack.peek()).transform(rect);
        }
        // The first rectangle replaces the reset result, and later ones are merged with union, so
        // the empty starting value never enters the merge.
        if (this.firstItem) {
            RectangleF2.union(this.result, rect).copyTo(this.result);
        } else {
            rect.copyTo(this.result);
            this.firstItem = true;
        }
    }

    private void addPoint(PointF3 point) {
        accumulate(new RectangleF2(point, SizeF2.EMPTY));
    }

    private BezierFitter getChildStack() {
        if (this.childStack == null) {
            this.childStack = new BezierFitter();
        }
        return this.childStack;
    }
}
