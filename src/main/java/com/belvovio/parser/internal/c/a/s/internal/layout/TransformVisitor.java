/*
 * Measures the bounding rectangle of an element tree by walking it as an ElementVisitor. Blocks,
 * runs and paths push their matrix, combined with the enclosing one, onto clipStack. Paths also
 * push onto widthStack a margin taken from their origin. Each leaf location is widened by the top
 * margin, mapped by the top matrix and merged into currentMatrix, which measure resets before each
 * walk and then returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class TransformVisitor extends ElementVisitor {
    private BezierBounds transformStack;
    /**
     * measure returns this object itself, so a later measure overwrites an earlier result.
     */
    private RectangleF2 currentMatrix = new RectangleF2();
    private Stack<Float> widthStack = new Stack<>();
    /**
     * Stays false until the first rectangle is merged, so that rectangle replaces the empty start
     * instead of being joined to it.
     */
    private boolean matrixSet;
    private Stack<Matrix2> clipStack = new Stack<>();

    @Override
    public void visitHook(AnchoredPoint point) {
    }

    @Override
    public void endHook(AnchoredPoint point) {
    }

    @Override
    public void visitBlock(BlockElement block) {
        pushMatrix(block);
    }

    private void pushMatrix(Shaped element) {
        Matrix2 local = element.getMatrix();
        if (local == null) {
            local = new Matrix2();
        }
        // A nested element pushes a copy of its matrix multiplied by the parent's, so the
        // element's own matrix is not changed, while at the top level the element's matrix object
        // itself is pushed.
        if (this.clipStack.size() > 0) {
            Matrix2 parent = this.clipStack.peek();
            Matrix2 combined = local.copy();
            combined.multiply(parent, 1);
            this.clipStack.push(combined);
            return;
        }
        this.clipStack.push(local);
    }

    @Override
    public void endBlock(BlockElement block) {
        popMatrix();
    }

    private void popMatrix() {
        this.clipStack.pop();
    }

    @Override
    public void visitRun(TextRun run) {
        // The run's matrix applies only to its own rectangle and is popped right afterwards.
        pushMatrix(run);
        accumulate(run.getLayoutRect().getLocation());
        popMatrix();
    }

    @Override
    public void endFrame(TextPath path) {
        pushMatrix(path);
        if (path.getOrigin() != null) {
            // Half of the origin's x becomes the margin applied to every rectangle merged until
            // visitFrame pops it, so an origin x of 8 gives a margin of 4.
            this.widthStack.push(Float.valueOf(path.getOrigin().getX() / 2.0f));
        } else {
            this.widthStack.push(Float.valueOf(0.0f));
        }
    }

    @Override
    public void visitFrame(TextPath path) {
        // Pops what endFrame pushed, so for each path endFrame must run before visitFrame.
        this.widthStack.pop();
        popMatrix();
    }

    @Override
    public void visitNote(GraphicsPath2 path) {
    }

    @Override
    public void endNote(GraphicsPath2 path) {
    }

    @Override
    public void visitGroup(PolylinePath polyline) {
        Iterator it = polyline.getPoints().iterator();
        try {
            while (it.hasNext()) {
                addPoint(((PointF2) it.next()).copy());
            }
        } finally {
            // The iterator is disposed even when processing a point throws, if it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    @Override
    public void visitShape(BezierPath bezier) {
        // BezierBounds computes the path's bounds, and only that result's location rectangle is
        // merged.
        accumulate(getTransformStack().getBounds(bezier).getLocation().getLocation());
    }

    @Override
    public void visitImage(GraphicsState2 image) {
        accumulate(image.getTransform().getLocation());
    }

    @Override
    public void visitAnchor(AnchorElement anchor) {
        addPoint(anchor.getLocation().copy());
    }

    @Override
    public void visitLink(LinkElement link) {
        addPoint(link.getOrigin().copy());
    }

    @Override
    public void visitText(TextElement text) {
        accumulate(text.getBounds().getLocation());
    }

    @Override
    public void visitBorder(StrokedShape shape) {
        accumulate(shape.getBounds().getLocation());
    }

    @Override
    public void visitList(ListElement2 list) {
        accumulate(list.getBounds().getLocation());
    }

    @Override
    public void visitRect(RectElement rect) {
        accumulate(rect.getBounds().getLocation());
    }

    @Override
    public void visitBox(TextElement2 box) {
        accumulate(box.getBounds().getLocation());
    }

    @Override
    public boolean visitCondition(ConditionElement condition) {
        return true;
    }

    public final RectangleF2 measure(BaseItem item) {
        // Resetting both fields lets one visitor be reused across measurements.
        RectangleF2.Empty.copyTo(this.currentMatrix);
        this.matrixSet = false;
        if (item == null) {
            // A null item returns the shared Empty rectangle instead of currentMatrix.
            return RectangleF2.Empty;
        }
        accept(item);
        return this.currentMatrix;
    }

    private void accumulate(RectangleF2 bounds) {
        if (this.widthStack.size() > 0) {
            float strokeWidth = this.widthStack.peek().floatValue();
            // The margin is applied on both axes before the matrix transform, so it is measured in
            // the element's local units.
            RectangleF2.inflate(bounds.getLocation(), strokeWidth, strokeWidth).copyTo(bounds);
        }
        if (this.clipStack.size() > 0) {
            this.clipStack.peek().transform(bounds.getLocation()).copyTo(bounds);
        }
        if (this.matrixSet) {
            // Later rectangles are combined with the running one through fromCorners, while the
            // first one simply replaces it.
            RectangleF2.fromCorners(this.currentMatrix.getLocation(), bounds.getLocation()).copyTo(this.currentMatrix);
            return;
        }
        bounds.copyTo(this.currentMatrix);
        this.matrixSet = true;
    }

    private void addPoint(PointF2 point) {
        // A point is merged as a rectangle of empty size at its location.
        accumulate(new RectangleF2(point.copy(), SizeF2.Empty.copy()));
    }

    private BezierBounds getTransformStack() {
        // Created on first use and reused for every later Bezier path.
        if (this.transformStack == null) {
            this.transformStack = new BezierBounds();
        }
        return this.transformStack;
    }
}
