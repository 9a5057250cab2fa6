/*
 * Groups placement positions into one layout element whose aggregate metrics are computed lazily.
 * add keeps each position once and marks the group dirty through invalidate. The bounds, origin,
 * center, height, type and ratio getters call updateMetrics only while the group is dirty. The
 * group is its own enumerator: iterator() resets one shared cursor and returns this, so reset()
 * must run before hasNext or nextItem, and resetEnumerator must run before current or the canMove
 * methods.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.lib.engine.core.system.collections.IEnumerable;
import com.belvovio.parser.internal.lib.engine.core.system.collections.IEnumerator;
import com.belvovio.parser.internal.lib.engine.core.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.engine.core.system.exceptions.NotImplementedException;

public class BasicTextGrouping
        extends Element2
        implements Layoutable, IEnumerable<PlacementPosition>, IEnumerator {
    private boolean ready = false;
    /**
     * Set by invalidate and cleared at the start of updateMetrics; the cached-metric getters
     * recompute only while it is set.
     */
    private boolean dirty = false;
    private PlacementPositionList pieces;
    private Rectangle3 bounds = new Rectangle3();
    private PointF2 origin = new PointF2();
    private float height;
    private int lineCount;
    private PointF2 corner = new PointF2();
    private float maxWidth;
    /**
     * Cursor for hasNext, nextItem and next, created only by reset, so every loop over this group
     * shares it.
     */
    private IEnumerator<PlacementPosition> cursor;
    /**
     * Second enumeration path for current, canMoveBack and canMoveForward; it is assigned only in
     * resetEnumerator.
     */
    private Layoutable grouping;

    public BasicTextGrouping() {
        pieces = new PlacementPositionList();
    }

    public BasicTextGrouping(PlacementPosition item) {
        this();
        add(item);
    }

    public void addAll(BasicTextGrouping g) {
        for (PlacementPosition p : g)
            add(p);
    }

    public void add(PlacementPosition item) {
        // The contains check makes adding a position twice a no-op, which also leaves the dirty
        // flag as it was.
        if (!pieces.contains(item)) {
            pieces.add(item);
            invalidate();
        }
    }

    @Override
    public void render(PointNode g) {

    }

    @Override
    public void invalidate() {
        dirty = true;
        super.invalidate();
    }

    @Override
    public void reset() {
        cursor = pieces.iterator();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public IEnumerator<PlacementPosition> iterator() {
        // Returns this object rather than a fresh iterator, so starting a for-each over the group
        // restarts any iteration already in progress on it.
        IEnumerator c = this;
        c.reset();
        return c;
    }

    @Override
    public void resetEnumerator() {
        grouping = pieces.toEnumerable();
        grouping.resetEnumerator();
    }

    @Override
    public PlacementPosition current() {
        return grouping.current();
    }

    @Override
    public boolean canMoveBack() {
        return grouping.canMoveBack();
    }

    @Override
    public boolean canMoveForward() {
        return grouping.canMoveForward();
    }

    // Recomputes the cached bounds and aggregate values after the pieces changed.
    private void updateMetrics() {
        // Cleared first because the getBounds call below checks the flag; if it were still set,
        // that call would re-enter this method without end.
        dirty = false;
        pieces.setSortMode(0, false);
        // The union must be stored before densityOf runs, since that call reads it back through
        // getBounds.
        computeBounds().copyTo(bounds);
        maxWidth = ElementContainer.densityOf(this, getBounds().getWidth(), getBounds().getHeight());
        height = ElementContainer.averageHeightOf((IEnumerable) this);
        ElementContainer.averageCenter((IEnumerable) this).copyTo(corner);
        lineCount = ElementContainer.commonType((IEnumerable) this);
        // A new point is assigned so that points returned by earlier getOrigin calls are not
        // overwritten, and an empty group reports a default point.
        origin = new PointF2();
        // This uses the shared cursor, so calling a metric getter while looping over this group
        // restarts that loop.
        IEnumerator s = iterator();
        if (s.hasNext()) {
            ((PlacementPosition) s.next()).getItem().getOrigin().copyTo(origin);
        }
    }

    private Rectangle3 computeBounds() {
        Rectangle3 r = new Rectangle3();
        for (PlacementPosition p : pieces) {
            // The first piece, or any piece met while the rectangle is still empty, is copied
            // rather than unioned; with no pieces the result is an empty rectangle.
            if (r.isEmpty()) {
                p.getItem().getBounds().copyTo(r);
            } else {
                Rectangle3.union(r.toValue(), p.getItem().getBounds().toValue()).copyTo(r);
            }
        }
        return r;
    }


    private String buildText() {
        TextBuffer text = new TextBuffer();
        pieces.setSortMode(0, false);
        for (PlacementPosition p : pieces) {
            // Pieces are joined with no separator, so pieces reading "ab" and "cd" yield "abcd".
            text.append(p.getItem().getText());
        }
        return text.toString();
    }

    @Override
    public void print() {
        System.out.println("<bTextGR>");
        for (PlacementPosition p : pieces)
            p.getItem().print();
        System.out.println("</bTextGR>");
    }

    @Override
    public PointF2 getOrigin() {
        if (dirty)
            updateMetrics();
        return origin;
    }

    @Override
    public void setOrigin(PointF2 value) {
        // The origin is always taken from the first piece in updateMetrics, so it cannot be set
        // directly.
        throw new InvalidOperationException("Please report exception. Can not set origin point for BasicTextGrouping.");
    }

    @Override
    public Rectangle3 getBounds() {
        {
            if (dirty)
                updateMetrics();
            return bounds;
        }
    }

    @Override
    public String getText() {
        // Rebuilt on every call rather than cached with the other metrics.
        return buildText();

    }

    @Override
    public PointF2 getCenter() {
        {
            if (dirty)
                updateMetrics();
            return corner;
        }
    }

    @Override
    public float getAverageHeight() {
        {
            if (dirty)
                updateMetrics();
            return height;
        }
    }

    @Override
    public int getElementType() {
        {
            if (dirty)
                updateMetrics();
            return lineCount;
        }
    }

    @Override
    public float getRatio() {
        {
            if (dirty)
                updateMetrics();
            return maxWidth;
        }
    }

    @Override
    public float getMaxValue() {
        float x = 0;
        for (PlacementPosition p : this)
            x += p.getItem().getMaxValue();
        // Averages the items' max values and returns 0 for an empty group instead of dividing by
        // zero; pieces with 10 and 20 give 15.
        return size() == 0 ? 0 : (x / size());
    }

    @Override
    public PlacementPosition nextItem() {
        // Needs reset, or a for-each through iterator, to have created the cursor first.
        return cursor.next();
    }

    public int size() {
        return this.pieces.size();
    }

    public PlacementPosition getPiece(int i) {
        return pieces.get(i);
    }


    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public String getTypeName() {
        throw new NotImplementedException();
    }

    @Override
    public float getMeanValue() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isComposite() {
        throw new InvalidOperationException("Please report exception.");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextItem();
    }
}
