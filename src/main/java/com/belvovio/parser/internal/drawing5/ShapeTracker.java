/*
 * Tracks a shape's laid-out position for a SlideShapeRenderer and counts its holders, starting at
 * one. The release that brings the count to zero tells the owner once; later releases do nothing.
 * applyTransform moves the start point to a given point plus the offset between layout bounds and
 * frame, then notifies the changed callback.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeTracker extends WorkerRange
{
    final Shape shape;
    private final SlideShapeRenderer owner;
    private int lockCount;
	private PointF3 startPoint = new PointF3();
	private PointF3 endPoint = new PointF3();
    private PointF3 offset = new PointF3();

	public ShapeTracker(Shape shape, SlideShapeRenderer slide)
	{
        lockCount = 1;
        this.shape = shape;
        this.owner = slide;

		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = shape.getRenderData().getLayout().getBounds();
        startPoint = new PointF3(bounds.getLeft(), bounds.getTop());
        endPoint = new PointF3(bounds.getRight(), bounds.getBottom());

		IShapeFrame frame = shape.getFrame();
        // E.g. bounds left 110 with frame x 100 give an offset x of 10, so applyTransform with x
        // 50 sets the start x to 60.
        offset = new PointF3(bounds.getLeft() - frame.getX(),
                                            bounds.getTop() - frame.getY());
	}

	@Override
	public final PointF3 getOuterBounds(){
		// Returns the live point, so callers see later moves made by applyTransform.
		return startPoint;
	}

	@Override
	public final PointF3 getInnerBounds()
	{
		return endPoint;
	}

    final void acquire()
    {
        lockCount ++;
    }

    public final void release()
    {
        if (lockCount > 0)
        {
            lockCount -- ;
            if (lockCount == 0)
            {
			    owner.onTrackerReleased(this);
            }
        }
    }

	final void applyTransform(PointF3 pt)
	{
        PointF3.add(pt, offset).copyTo(startPoint);

        if (changed != null)
        {
            changed.invoke(this);
        }
	}
}
