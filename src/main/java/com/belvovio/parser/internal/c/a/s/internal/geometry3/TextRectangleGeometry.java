package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class TextRectangleGeometry extends ShapeBase {
    private RectInsets inset;
    private int type;

    public final RectInsets getInset() {
        return inset;
    }

    public final void setInset(RectInsets value) {
        if (null == value) {
            throw new ArgumentNullException("value");
        }

        inset = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Initializes a new instance of the class.
     */
    public TextRectangleGeometry() {
        super(1);
        // Default inset is 50 on every side and the default type is 3.
        setInset(new RectInsets(50, 50, 50, 50));
        setType(3);
    }

    public TextRectangleGeometry(RectInsets inset, int type) {
        super(1);
        // Goes through setInset, so a null inset throws here as well.
        setInset(inset);
        setType(type);
    }

    /**
     * Creates a deep copy of the spec.
     *
     * @return The ShapeSpec that is a deep copy of the spec.
     */
    @Override
    public ShapeSpec copy() {
        // The inset is copied so the two specs do not share it; copyTo then carries over the base
        // fields.
        TextRectangleGeometry result = new TextRectangleGeometry(getInset().copy(), getType());
        copyTo(result);
        return result;
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
