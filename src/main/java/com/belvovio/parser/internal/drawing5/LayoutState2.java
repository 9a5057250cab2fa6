/*
 * Holds a plain set of layout values: visible and enabled flags, minimum, maximum, offset, size
 * and length, and two corner points plus a segment between them. The constructor fills the two
 * points from a Segment2's raw left/top and right/bottom and builds the transform from duplicates
 * of them; the other values start at false or zero and change only through the setters.
 */
package com.belvovio.parser.internal.drawing5;

class LayoutState2
{
    private boolean visible;
    private boolean enabled;
    private double minimum;
    private double maximum;
    private double offset;
    private double size;
    private double length;
    /**
     * The only constructor overwrites these three initial values, so they are never observed.
     */
    private Point2D2 outerBounds = new Point2D2();
    private Point2D2 innerBounds = new Point2D2();
    private Segment2 transform = new Segment2();

    public boolean isVisible()
    { return visible; }

    public void setVisible(boolean value)
    { visible = value; }

    public boolean isEnabled()
    { return enabled; }

    public void setEnabled(boolean value)
    { enabled = value; }

    public double getMinimum()
    { return minimum; }

    public void setMinimum(double value)
    { minimum = value; }

    public double getMaximum()
    { return maximum; }

    public void setMaximum(double value)
    { maximum = value; }

    public double getOffset()
    { return offset; }

    public void setOffset(double value)
    { offset = value; }

    public double getSize()
    { return size; }

    public void setSize(double value)
    { size = value; }

    public double getLength()
    { return length; }

    public void setLength(double value)
    { length = value; }

    public Point2D2 getOuterBounds()
    { return outerBounds; }

    public Point2D2 getInnerBounds()
    { return innerBounds; }

    public Segment2 getTransform()
    { return transform; }

    public LayoutState2(Segment2 shape)
    {
        outerBounds = new Point2D2(shape.getRawLeft(),  shape.getRawTop());
        innerBounds = new Point2D2(shape.getRawRight(), shape.getRawBottom());

        // The transform gets duplicate() results rather than the outerBounds and innerBounds
        // objects themselves.
        transform = new Segment2(outerBounds.duplicate(), innerBounds.duplicate());
    }

}
