package com.belvovio.parser.data;

/**
 * A rectangular area on a page; y grows downwards, so the top is less than the bottom.
 */
public final class Rectangle {
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;

    public Rectangle(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Rectangle(Point position, Size size) {
        this(position.getX(), position.getY(), position.getX() + size.getWidth(), position.getY() + size.getHeight());
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }

    /**
     * The top left corner.
     */
    public Point getPosition() {
        return new Point(left, top);
    }

    public Size getSize() {
        return new Size(right - left, bottom - top);
    }
}
