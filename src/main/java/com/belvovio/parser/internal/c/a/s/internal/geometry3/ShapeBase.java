/*
 * Base state shared by shapes: a guide list, visibility, flip mode, optional insets and a fixed
 * shape type. copyTo transfers the mutable parts to another instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public abstract class ShapeBase extends ShapeSpec
{
    private final SegmentList guides = new SegmentList();

    public SegmentList getGuides()
    { return guides; }

    private boolean visible;

    public boolean isVisible()
    { return visible; }

    public void setVisible(boolean value)
    { visible = value; }

    private int flipMode;

    public int getFlipMode()
    { return flipMode; }

    public void setFlipMode(int value)
    { flipMode = value; }

    private RectInsets insets;

    public RectInsets getInsets()
    { return insets; }

    public void setInsets(RectInsets value)
    { insets = value; }

    private final int shapeType;

    protected ShapeBase(int shapeType)
    {
        this.shapeType = shapeType;
        visible = true;
        flipMode = 0;
    }

    /**
     * Replaces rather than merges the target's guides, copying each one, and copies the insets
     * only when they are present. shapeType is final, so the target keeps its own.
     */
    protected void copyTo(ShapeBase target)
    {
        target.getGuides().clear();
        for (int i = 0; i < getGuides().count(); i++)
            target.getGuides().add(getGuides().get(i).copy());
        target.setVisible(isVisible());
        target.setFlipMode(getFlipMode());
        target.setInsets(getInsets() != null ? getInsets().copy() : null);
    }
}
