/*
 * Collects drawing commands into an ordered list of StringUtils segments and turns them into
 * PathBuilder2 paths. Each add method goes through ensureSegment, which starts a segment with the
 * builder's fixed origin, fill mode, closed and flagX settings when there is none or the current
 * one reports it is finished. startNewSegment forces a new segment at any time. getScaleX converts
 * the segments, scaling each path by the two scale fields when needed, and copy or cloneT produce
 * a builder holding copied segments.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

final class PathBuilder implements IGenericCloneable {
    private final double originY;
    /**
     * Segments in creation order; finished segments stay in the list and are converted along with
     * the rest.
     */
    private final List<StringUtils> segments = new List<>();
    private final boolean closed;
    private final int fillMode;
    private final boolean flagX;
    private final double originX;
    private double scaleX;
    private double scaleY;
    /**
     * Segment receiving new commands; it is null before the first command and right after
     * extendSegment drops a segment that cannot be extended.
     */
    private StringUtils currentSegment;

    public PathBuilder(double originX, double originY, int fillMode, boolean closed, boolean flagX) {
        this.originX = originX;
        this.originY = originY;
        this.fillMode = fillMode;
        this.closed = closed;
        this.flagX = flagX;
        setScaleX(1.0D);
        setScaleY(1.0D);
    }

    public final void addCubic(double x1, double y1, double x2, double y2) {
        ensureSegment().addCubic(x1, y1, x2, y2);
    }

    /**
     * Returns one path per segment, in list order; getFillMode() here returns scaleX.
     */
    final List<PathBuilder2> getScaleX() {
        List list = new List();
        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                PathBuilder2 path = ((StringUtils) iterator
                        .next()).toPath();
                // The transform runs only if either scale differs from 1 by more than 0.01, so
                // scales of 1.005 and 1 leave the path as built, while 1.02 and 1 rescale it.
                if (MathHelper.abs(1.0D - getFillMode()) > 0.01D ||
                        MathHelper.abs(1.0D - getScaleY()) > 0.01D){
                    path.setScale(getFillMode(), getScaleY(), true);
                    path.transform();
                }
                list.addItem(path);
            }
        } finally {
            // The iterator is disposed even if toPath or the transform throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return list;
    }

    public final PathBuilder copy() {
        // The copy starts with scaleX and scaleY at 1 and no current segment, so its next command
        // opens a new segment instead of extending a copied one.
        PathBuilder copy = new PathBuilder(this.originX, this.originY, this.fillMode, this.closed, this.flagX);
        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                copy.addSegment(((StringUtils) iterator.next()).copy());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return copy;
    }

    public final void addCubicPoints(PointD2 p1, PointD2 p2, PointD2 p3) {
        ensureSegment().addCubicPoints(p1.copy(), p2.copy(), p3.copy());
    }

    public final void startNewSegment() {
        this.currentSegment = new StringUtils(this.originX, this.originY, this.fillMode, this.closed, this.flagX);
        addSegment(this.currentSegment);
    }

    public final void closeSegment() {
        ensureSegment().close();
    }

    public final void addMove(double x, double y) {
        ensureSegment().moveTo(x, y);
    }

    public final void extendSegment(double x, double y) {
        // If the current segment cannot take another point, it is dropped so the following
        // ensureSegment call appends a fresh segment that receives the point.
        if (!ensureSegment().canExtend()) {
            this.currentSegment = null;
        }

        ensureSegment().extend(x, y);
    }

    public final void addQuad(PointD2 p1, PointD2 p2) {
        ensureSegment().addQuad(p1.copy(), p2.copy());
    }

    final double getFillMode() {
        return this.scaleX;
    }

    final void setScaleX(double value) {
        this.scaleX = value;
    }

    final double getScaleY() {
        return this.scaleY;
    }

    final void setScaleY(double value) {
        this.scaleY = value;
    }

    private void addSegment(StringUtils segment) {
        this.segments.addItem(segment);
    }

    private StringUtils ensureSegment() {
        // A finished segment is never reopened; later commands go to a new segment appended to the
        // list.
        if ((this.currentSegment == null) || (this.currentSegment.isFinished())) {
            this.currentSegment = new StringUtils(this.originX, this.originY, this.fillMode, this.closed, this.flagX);
            addSegment(this.currentSegment);
        }
        return this.currentSegment;
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
