/*
 * Container node for a point whose x and y are kept as the width and height of a Size2, together
 * with a position index and a flag.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.export.html.render.internal.foundation.NumericUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

public class PointNode extends Container2 {

    private Size2 location = Size2.EMPTY.copy();
    private int index = 0;
    private static final int DEFAULT_INDEX = 0;
    private boolean flagged = false;

    /**
     * Gets the location of the point.
     */
    public Size2 getLocation() {
        return this.location;
    }
    public void setLocation(Size2 value) {
        value.copyTo(this.location);
    }

    /**
     * Gets the x coordinate of the point
     */
    public float getX() {
        return this.location.getWidth();
    }

    /**
     * Gets the y coordinate of the point
     */
    public float getY() {
        return this.location.getHeight();
    }

    public int getIntX() {
        return NumericUtils.toInt(getX());
    }

    public int getIntY() {
        return NumericUtils.toInt(getY());
    }

    /**
     * Gets the position index of the point.
     */
    public int getIndex() {
        return this.index;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean value) {
        this.flagged = value;
    }

    /**
     * The two-number form wraps x and y in a Size2 and uses index 0.
     */
    public PointNode(float x, float y) {
        this(new Size2(x, y), DEFAULT_INDEX);
    }

    public PointNode(Size2 location, int index) {
        location.copyTo(this.location);
        this.index = index;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        // leaveFrame is called before the children and enterFrame after them. The catch calls
        // enterFrame before rethrowing a VisitException, so every leaveFrame is matched even when
        // visiting a child fails.
        visitor.leaveFrame(this);
        try {
            super.accept(visitor);
        } catch (VisitException e) {
            visitor.enterFrame(this);
            throw e;
        }
        visitor.enterFrame(this);
    }

    /**
     * Public entry to the package-private dispose.
     */
    public void release() {
        dispose();
    }
}
